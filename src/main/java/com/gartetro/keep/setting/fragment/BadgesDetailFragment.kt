/*
 * Badge detail screen that fills its views from a BadgeData in the fragment arguments and lets the
 * user share an achieved badge as a picture card. initView creates the progress dialog before
 * binding the arguments. The title bar share icon shows that dialog and then hands off to
 * SharePictureActivity. While the fragment is resumed it registers a CallbackRegistry callback
 * that can trigger the same share, and it removes that callback in onStop.
 */
package com.gartetro.keep.setting.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.gartetro.keep.common.utils.CallbackRegistry
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.widget.LoadingDialog
import com.gartetro.keep.commonui.utils.DialogUtils
import com.gartetro.keep.data.model.person.BadgesWallEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.schema.SchemaRouter2
import com.gartetro.keep.share.SharePictureActivity
import kotlinx.android.synthetic.main.fragment_badges_detail.*

class BadgesDetailFragment : BaseFragment() {

    private lateinit var progressDialog: LoadingDialog
    private lateinit var badgeData: BadgesWallEntity.BadgeData

    //region life cycle

    private fun loadBadgeArguments() {
        // The arguments must hold a BadgeData under this key. A missing bundle throws on !!, and a
        // value of another type fails the cast.
        badgeData = arguments!!.getSerializable("intent.key.badge.data") as BadgesWallEntity.BadgeData
        bindBadgeData(badgeData)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_badges_detail
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        createProgressDialog()
        loadBadgeArguments()
        bindTitleBarActions()
    }

    private fun createProgressDialog() {
        progressDialog = LoadingDialog.create(context!!)
        progressDialog.setMessage(getString(R.string.loading))
    }

    private fun bindTitleBarActions() {
        titleBarTrophiesDetail.leftIcon.setOnClickListener {
            activity?.finish()
        }
        titleBarTrophiesDetail.rightIcon.setOnClickListener {
            progressDialog.show()
            shareBadgeImage()
        }
    }

    //endregion

    //region private

    private fun bindBadgeData(badge: BadgesWallEntity.BadgeData) {
        // INVISIBLE rather than GONE keeps the icon's space in the title bar while hiding share
        // for badges not yet earned.
        titleBarTrophiesDetail.rightIcon.visibility = if (badge.isAchieved) View.VISIBLE else View.INVISIBLE

        imgBadgeIcon.loadImage(badge.picture, R.drawable.img_badge_default)
        textBadgeName.text = badge.name
        textBadgeDesc.text = badge.desc
        textBadgeAchievedDate.text = if (badge.isAchieved) {
            badge.achievedDate
        } else {
            getString(R.string.not_acquired)
        }

        // 不为空才 show
        if (!TextUtils.isEmpty(badge.link) && !TextUtils.isEmpty(badge.appIcon) && !TextUtils.isEmpty(badge.linkDesc)) {
            godLayout.visibility = View.VISIBLE
            godIcon.loadImage(badge.appIcon)
            godTitle.text = badge.linkDesc
            godLayout.setOnClickListener {
                context?.let {
                    SchemaRouter2.openSchema(it, badge.link)
                }
            }
        }
    }

    private fun shareBadgeImage() {
        // The progress dialog shown by the share click is dismissed right away, before the share
        // activity is launched.
        DialogUtils.dismissDialog(progressDialog)
        context?.let {
            SharePictureActivity.launchCardStyleThree(
                    it, badgeData.picture,
                    badgeData.name,
                    "",
                    badgeData.achievedDate, "badge"
            )
        }
    }

    //endregion

    override fun onResume() {
        super.onResume()
        // The callback shares only achieved badges, matching the share icon being visible only for
        // them.
        CallbackRegistry.register(this.context, object: CallbackRegistry.Callback{
            override fun onCallback(route: String?) {
                if (badgeData.isAchieved) {
                    shareBadgeImage()
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        CallbackRegistry.unregister()
    }

    companion object {

        /**
         * The bundle becomes the fragment's arguments, so it must carry the badge data that
         * loadBadgeArguments reads.
         */
        fun create(context: Context, bundle: Bundle?): BadgesDetailFragment {
            return Fragment.instantiate(context, BadgesDetailFragment::class.java.name, bundle) as BadgesDetailFragment
        }
    }
}
