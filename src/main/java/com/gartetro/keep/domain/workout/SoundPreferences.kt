package com.gartetro.keep.domain.workout

import android.content.Context
import android.content.SharedPreferences
import com.gartetro.keep.data.local.LocalDataManager

/**
 * Where the training sounds keep their volume and on/off settings: the preferences file the
 * player's full-video volume is kept in too.
 */
class SoundPreferences {
    companion object {
        fun getSharedPreferences(): SharedPreferences =
                LocalDataManager.context.getSharedPreferences("preference_sharepererence", Context.MODE_PRIVATE)
    }
}
