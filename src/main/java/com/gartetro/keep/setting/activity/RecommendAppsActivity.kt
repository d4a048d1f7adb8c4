package com.gartetro.keep.setting.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.utils.ActivityNavigator

@Page
class RecommendAppsActivity : BaseCompatActivity() {

    private lateinit var type: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "from" extra is required. start() always supplies it, and a launch without it throws
        // here.
        type = intent.getStringExtra("from")!!
        setContentView(getLayoutResId())
        showAppImage()
        initClickListeners()
        markRecommendSeen()
    }

    private fun showAppImage() {
        // The yoga build shows the trainer image. Every other build shows the yoga image.
        val imgRes = if (AppEnvironment.isYoga) R.drawable.img_keep_trainer else R.drawable.img_keep_yoga
        findViewById<KeepImageView>(R.id.imgApp).loadImage(imgRes)
    }

    private fun initClickListeners() {
        findViewById<ImageView>(R.id.imgRiverDiversionClose).setOnClickListener{
            finish()
        }

        findViewById<View>(R.id.btnRiverDiversion).setOnClickListener {
            openRecommendedApp()
        }

    }

    private fun openRecommendedApp() {
        // The link depends on both the build and the source. "trainingLog" has its own link, and
        // any other source gets the default one.
        val link = if (AppEnvironment.isTraining) {
            when (type) {
                "trainingLog" -> "https://first-app.example/RrhxEaOiPP"
                else -> "https://first-app.example/5HAqMnRiPP"
            }
        } else {
            when (type) {
                "trainingLog" -> "https://second-app.example/iMKV1fxmPP"
                else -> "https://second-app.example/RfcU5FBmPP"
            }
        }

        // If no app can open the link, the exception is swallowed and the screen stays open.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: ActivityNotFoundException) {
            // do nothing
        }
    }

    private fun getLayoutResId() =
        if (AppEnvironment.isTraining) R.layout.activity_river_diversion_yoga else R.layout.activity_river_diversion_training

    /**
     * commit() persists the seen flag as soon as the screen is shown, not when the user acts.
     */
    private fun markRecommendSeen() {
        PreferenceManager.notDeleteWhenLogoutDataProvider.isRiverTips = true
        PreferenceManager.notDeleteWhenLogoutDataProvider.save()
    }

    override fun finish() {
        super.finish()
        // On exit the screen slides out downward.
        overridePendingTransition(0, R.anim.slide_out_from_bottom)
    }

    companion object {

        fun start(context: Context, from: String) {
            val bundle = Bundle()
            bundle.putString("from", from)
            ActivityNavigator.startActivityWithBundle(context, RecommendAppsActivity::class.java, bundle)
        }
    }
}
