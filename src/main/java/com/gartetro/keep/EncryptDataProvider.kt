/*
 * Adapts StringDecoder.encode to the analytics EncryptDataSupplier interface, for use by the
 * analytics config built at startup.
 */
package com.gartetro.keep

import com.gartetro.keep.common.utils.crypto.StringDecoder
import com.gartetro.keep.intl.analytics.api.EncryptDataSupplier

object EncryptDataProvider : EncryptDataSupplier {
    override fun getEncryptData(s: String): String {
        return StringDecoder.encode(s)
    }
}
