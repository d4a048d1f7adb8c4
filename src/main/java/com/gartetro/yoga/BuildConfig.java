package com.gartetro.yoga;

public final class BuildConfig {

}
