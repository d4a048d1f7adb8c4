/*
 * Marker event that SessionActivity answers with an upload-later dialog on the main thread.
 */
package com.gartetro.yoga.player.event

class UploadLaterEvent
