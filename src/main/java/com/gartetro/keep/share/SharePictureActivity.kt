/*
 * Hosts the share-picture screen: the static launchers pack the subject, file paths, image path
 * and labels into Intent extras, and onCreate hands those extras as the bundle to
 * SharePictureFragment. startPictureActivity sends no "use_cardview" extra, so the fragment falls
 * back to mode 1 and shows the two given files, while the two card launchers set mode 2 or 3 so
 * the fragment builds a card instead.
 */
package com.gartetro.keep.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.utils.ActivityNavigator

class SharePictureActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // extras is asserted non-null, so an Intent with no extras throws here;
        // startPictureActivity always adds some.
        this.showFragment(SharePictureFragment.newInstance(this, intent.extras!!))
    }

    companion object {

        fun startPictureActivity(context: Context, subject: String, subjectId: String, shortFilePath: String, longFilePath: String) {
            val intent = Intent(context, SharePictureActivity::class.java)
            if (context !is Activity) {
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that
                // is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // These keys must match the ones read in the fragment's parseParams; the long path
            // backs the "more" share and gallery save, the short path backs the Instagram share.
            intent.putExtra("intent.key.subject", subject)
            intent.putExtra("intent.key.subject.id", subjectId)
            intent.putExtra("intent.key.long.file.path", longFilePath)
            intent.putExtra("intent.key.short.file.path", shortFilePath)
            context.startActivity(intent)
        }

        fun launchCardStyleTwo(context: Context, imagePath: String?, param1: String?, param2: String?, param3: String?, subject: String) {
            val fragObjParams = Intent()

            // The value 2 selects setupCardMode in the fragment, which shows all three labels.
            fragObjParams.putExtra("use_cardview", 2)
            fragObjParams.putExtra("intent.key.subject", subject)
            // Null values are left out, so the fragment's getString returns null and
            // setTextIfNotNull keeps the layout's own text for that label.
            if (imagePath != null) {
                fragObjParams.putExtra("image_path", imagePath)
            }
            if (param1 != null) {
                fragObjParams.putExtra("param_label1", param1)
            }
            if (param2 != null) {
                fragObjParams.putExtra("param_label2", param2)
            }
            if (param3 != null) {
                fragObjParams.putExtra("param_label3", param3)
            }
            ActivityNavigator.startActivityWithIntent(context, SharePictureActivity::class.java, fragObjParams)
        }

        fun launchCardStyleThree(context: Context, imagePath: String?, param1: String?, param2: String?, param3: String?, subject: String) {
            val fragObjParams = Intent()

            // The value 3 selects setupBadgeCardMode, which shows only labels 1 and 3, so param2
            // is passed along but not displayed.
            fragObjParams.putExtra("use_cardview", 3)
            fragObjParams.putExtra("intent.key.subject", subject)
            if (imagePath != null) {
                fragObjParams.putExtra("image_path", imagePath)
            }
            if (param1 != null) {
                fragObjParams.putExtra("param_label1", param1)
            }
            if (param2 != null) {
                fragObjParams.putExtra("param_label2", param2)
            }
            if (param3 != null) {
                fragObjParams.putExtra("param_label3", param3)
            }
            ActivityNavigator.startActivityWithIntent(context, SharePictureActivity::class.java, fragObjParams)
        }
    }

}
