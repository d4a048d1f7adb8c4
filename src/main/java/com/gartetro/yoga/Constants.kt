/*
 * Declares an empty singleton object with no members.
 */
package com.gartetro.yoga

object Constants {
}
