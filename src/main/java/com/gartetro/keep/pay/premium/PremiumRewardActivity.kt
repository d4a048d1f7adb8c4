/*
 * Shows the premium reward screen by placing a PremiumRewardFragment built from the launch
 * intent's extras.
 */
package com.gartetro.keep.pay.premium

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.data.model.account.PremiumRewardEntity
import com.gartetro.keep.utils.ActivityNavigator
import java.io.Serializable

@Page
class PremiumRewardActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context, rewardData: PremiumRewardEntity.PremiumRewardData) {
            val trainIntent = Intent()
            // A non-Activity context, such as an application or service context, needs
            // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
            if (context !is Activity) {
                trainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The reward data is stored under this key as a Serializable, and onCreate passes all
            // the extras to the fragment.
            trainIntent.putExtra("intent.key.premium.data", rewardData as Serializable)
            ActivityNavigator.startActivityWithIntent(context, PremiumRewardActivity::class.java, trainIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(PremiumRewardFragment.newInstance(this, intent.extras))
    }
}
