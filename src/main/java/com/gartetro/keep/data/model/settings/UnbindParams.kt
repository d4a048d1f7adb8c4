/*
 * Holds a single unbind type string; reading type before it is assigned throws.
 */
package com.gartetro.keep.data.model.settings

class UnbindParams {

    lateinit var type: String

    constructor() {}
}
