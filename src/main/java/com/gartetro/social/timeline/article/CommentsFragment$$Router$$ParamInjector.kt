/*
 * Copies router arguments into CommentsFragment's private fields by reflection: "entry_id" goes
 * into c and "userId" into d, and each field keeps its current value when its key is missing. Each
 * field is set in its own try block, so a failure such as null arguments is printed and the other
 * field is still tried.
 */
package com.gartetro.social.timeline.article

import com.chenenyu.router.template.ParamInjector

class `CommentsFragment$$Router$$ParamInjector` : ParamInjector {
    override fun inject(targetObj: Any?) {
        with(targetObj as CommentsFragment) {
            val intent = arguments
            try {
                var field = CommentsFragment::class.java.getDeclaredField("c")
                field.isAccessible = true
                field.set(this, intent!!.getString("entry_id", field.get(this) as String?))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                var field = CommentsFragment::class.java.getDeclaredField("d")
                field.isAccessible = true
                field.set(this, intent!!.getString("userId", field.get(this) as String?))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
