package com.gartetro.keep.intl.account.register.adapter

/**
 * The initial letter heading a group of countries.
 */
class CountryCodeHeaderItem(val letter: String)
