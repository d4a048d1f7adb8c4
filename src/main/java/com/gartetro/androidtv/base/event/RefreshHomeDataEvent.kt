/*
 * Posted on the default EventBus when the signed-in users change (a code login for another account,
 * a switch or a removal), so the TV main screen reloads its rows and account cards.
 */
package com.gartetro.androidtv.base.event

class RefreshHomeDataEvent
