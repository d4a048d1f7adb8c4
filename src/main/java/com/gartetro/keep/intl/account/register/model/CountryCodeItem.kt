package com.gartetro.keep.intl.account.register.model

/**
 * One entry of the "country" asset: display name, ISO country code and calling code.
 */
class CountryCodeItem {
    var name: String = ""
    var country: String = ""
    var code: String = ""
}
