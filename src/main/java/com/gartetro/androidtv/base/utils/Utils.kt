/*
 * Provides token parsing, app restart and local data wiping. Both token helpers split the token on
 * dots, decode the second part as URL-safe Base64 and read a JSON field. One reads the user id
 * from "_id"; the other reads the "exp" expiry in seconds. Any failure yields null or "expired".
 * clearAppData deletes the app data directory's contents except "lib", and keeps any path
 * containing either of two file names.
 */
package com.gartetro.androidtv.base.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.Calendar

object Utils {

    fun getUserIdFromToken(token: String?): String? {
        var result: String? = null
        if (!TextUtils.isEmpty(token)) {
            // the payload is the second dot-separated part of the token
            val array = token?.split("\\.".toRegex())!!.dropLastWhile { it.isEmpty() }.toTypedArray()
            try {
                val bytes = Base64.decode(array[1], Base64.URL_SAFE)
                val dataString = String(bytes)
                try {
                    val `object` = JSONObject(dataString)
                    result = `object`.getString("_id")
                } catch (e: JSONException) {
                    // A missing "_id" or malformed JSON prints the stack trace and returns null.
                    e.printStackTrace()
                }
            } catch (e: Exception) {
            }

        }
        return result
    }

    fun isTokenExpired(token: String?): Boolean {
        var expired = true
        if (!TextUtils.isEmpty(token)) {
            val array = token?.split("\\.".toRegex())!!.dropLastWhile { it.isEmpty() }.toTypedArray()
            try {
                val bytes = Base64.decode(array[1], Base64.URL_SAFE)
                val dataString = String(bytes)
                try {
                    val `object` = JSONObject(dataString)
                    val exp = `object`.getLong("exp")
                    val calendar = Calendar.getInstance()
                    // Compares in seconds: 1000500 ms becomes 1000 s, so exp 1000 is not expired
                    // and exp 999 is. An empty or unparsable token counts as expired.
                    expired = calendar.timeInMillis / 1000 > exp
                } catch (e: JSONException) {
                }

            } catch (e: Exception) {
            }

        }
        return expired
    }

    fun startMainActivity(context: Context) {
        val intent = Intent()
        intent.action = context.packageName + ".MainActivity"
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    fun clearAppData(context: Context) {
        // The parent of the cache directory is the app's data directory, so all its entries are
        // candidates.
        val packageDataPath = context.cacheDir.parent
        val packageDataFile = File(packageDataPath)
        if (!packageDataFile.exists()) {
            return
        }
        val fileList = packageDataFile.list()
        fileList
                .filterNot { it == "lib" }
                .forEach {
                    deleteRecursively(File(packageDataFile, it))
                }
    }

    private fun deleteRecursively(dirPath: File?): Boolean {
        dirPath?.let {
            if (it.isDirectory) {
                val allDeleted = it.list()
                        .none { dir -> !deleteRecursively(File(dirPath, dir)) }
                if (!allDeleted) {
                    return false
                }
            }
            // Matching paths are kept but reported as deleted. A directory holding one therefore
            // fails its own delete and stays on disk.
            if (it.toString().contains("NotDeleteWhenLogout.xml")) {
                return true
            }
            return if (it.toString().contains("alarm.xml")) { true } else { dirPath.delete() }
        }
        // Reached only for a null path, which yields false.
        return !(dirPath == null || !dirPath.delete())
    }
}
