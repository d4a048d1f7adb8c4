/*
 * One card of the TV's settings row: its type (0 language, 1 terms, 2 privacy, 3 cache), picture
 * and text.
 */
package com.gartetro.androidtv.base.model

class SettingsModel(val type: Int, val imageUrl: String?, val text: Int)
