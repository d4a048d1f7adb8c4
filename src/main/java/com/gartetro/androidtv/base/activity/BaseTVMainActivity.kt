package com.gartetro.androidtv.base.activity

/**
 * TV 主页面 Activity 基类
 */
open class BaseTVMainActivity : BaseTVActivity()
