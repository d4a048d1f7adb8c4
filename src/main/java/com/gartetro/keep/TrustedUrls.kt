/*
 * Exposes a fixed-size list of four URL strings as the package-level property urls.
 */
package com.gartetro.keep

import java.util.Arrays

val urls: List<String> = Arrays.asList(
        "https://api.fitapp.example/training/test",
        "https://static1.fitcdn.example/2018/05/09/1525861454156_36x36.png",
        "https://www.facebook.com/",
        "https://www.amazon.com/"
)
