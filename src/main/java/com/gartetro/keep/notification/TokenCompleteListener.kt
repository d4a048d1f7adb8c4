package com.gartetro.keep.notification

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult

/**
 * Uploads the FCM token once Firebase has handed it out; a failed request uploads nothing.
 */
class TokenCompleteListener private constructor() : OnCompleteListener<InstanceIdResult> {

    override fun onComplete(task: Task<InstanceIdResult>) {
        if (task.isSuccessful) {
            task.result?.token?.let { PushManager.updateToken(it) }
        }
    }

    companion object {
        val instance = TokenCompleteListener()
    }
}
