/*
 * Shows a share screen in one of three modes picked from the "use_cardview" argument: mode 1
 * displays two ready-made images from the long and short file paths, while modes 2 and 3 fill a
 * card or badge card with a picture, labels, the user's avatar and name. The chosen mode sets
 * shouldSaveCard and cardType, which the share buttons read at click time. In card modes each
 * button first renders the visible card to a file and points both file paths at it. The gallery,
 * Instagram and "more" buttons then share or copy whatever those paths hold.
 */
package com.gartetro.keep.share

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.common.utils.FileUriUtils
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.keep.commonui.utils.BitmapUtils
import com.gartetro.keep.commonui.utils.PermissionUtils
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.file.FileUtils
import com.gartetro.keep.domain.utils.timer.TimerUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keepshare.ShareLogParams
import com.gartetro.keepshare.ShareUtils
import java.io.File
import java.util.concurrent.Callable

class SharePictureFragment : LazyFragment(){

    /**
     * True only in modes 2 and 3; while false, saveCardImage returns at once and the paths from
     * the arguments are shared unchanged.
     */
    private var shouldSaveCard = false
    private var imagePath: String? = null
    private var imageLabel1: String? = null
    private var imageLabel2: String? = null
    private var imageLabel3: String? = null

    private var subject = ""
    private var subjectId = ""
    private var longFilePath = ""
    private var shortFilePath = ""

    /**
     * Set to 2 or 3 by the card setups; saveCardImage renders the badge content for any value
     * other than 2, but in mode 1 it returns before reaching that choice.
     */
    private var cardType = 1

    protected override fun getLayoutId(): Int {
        return R.layout.fragment_share_picture
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        initCardMode()
        bindClickListeners()
        setAppBranding()
    }

    private fun setAppBranding() {
        // The when has no else branch, so any other app value leaves the layout's own icon and
        // label.
        when (AppEnvironment.currentApp) {
            App.training -> {
                view!!.findViewById<ImageView>(R.id.cardIcon).setImageResource(R.drawable.ic_share_keeplogo)
                view!!.findViewById<TextView>(R.id.cardLabel).text = context?.getString(R.string.keep_app_name)
            }
            App.yoga -> {
                view!!.findViewById<ImageView>(R.id.cardIcon).setImageResource(R.drawable.ic_share_keeplogo)
                view!!.findViewById<TextView>(R.id.cardLabel).text = context?.getString(R.string.keep_yoga_app_name)

            }
            App.women -> {
                view!!.findViewById<ImageView>(R.id.cardIcon).setImageResource(R.drawable.ic_share_women_logo)
                view!!.findViewById<TextView>(R.id.cardLabel).text = context?.getString(R.string.women_app_name)
            }
        }
    }

    /**
     * Empty: all binding happens in initView.
     */
    override fun loadData() {}

    private fun initCardMode() {
        // Null arguments leave this null, and so does any value other than 1 to 3; no setup then
        // runs and both card views keep their layout visibility.
        var cardMode: Int? = null
        val arguments = arguments
        if (arguments != null) {
            // A missing key defaults to 1, the file mode that startPictureActivity relies on.
            cardMode = arguments.getInt("use_cardview", 1)
        }

        if (cardMode == 1) {
            setupFileMode()
        } else if (cardMode == 2) {
            setupCardMode()
        } else if (cardMode == 3) {
            setupBadgeCardMode()
        }
    }

    /**
     * Both cards are hidden, and the two pre-rendered images are decoded from the paths passed in.
     */
    private fun setupFileMode() {
        parseParams()
        view!!.findViewById<View>(R.id.imageCard).visibility = View.GONE
        view!!.findViewById<View>(R.id.badgeImageCard).visibility = View.GONE

        shouldSaveCard = false

        var longImageView = view!!.findViewById<KeepImageView>(R.id.imgShareLongFile)
        loadRealBitmap(longImageView, longFilePath)
        var shortImageView = view!!.findViewById<KeepImageView>(R.id.imgShareShortFile)
        loadRealBitmap(shortImageView, shortFilePath)
    }

    private fun setupCardMode() {
        parseParams()
        view!!.findViewById<View>(R.id.badgeImageCard).visibility = View.GONE
        view!!.findViewById<View>(R.id.imageCard).visibility = View.VISIBLE

        shouldSaveCard = true
        cardType = 2

        bindCardData()
        resizeImageCard()
    }

    private fun setupBadgeCardMode() {
        parseParams()
        view!!.findViewById<View>(R.id.imageCard).visibility = View.GONE
        view!!.findViewById<View>(R.id.badgeImageCard).visibility = View.VISIBLE

        shouldSaveCard = true
        cardType = 3

        bindBadgeData()
        resizeBadgeCard()
    }

    /**
     * Missing keys become empty strings; in card modes the long and short paths usually stay empty
     * until saveCardImage replaces them.
     */
    private fun parseParams() {
        val bundle = arguments
        if (bundle != null) {
            subject = bundle.getString("intent.key.subject", "")
            subjectId = bundle.getString("intent.key.subject.id", "")
            longFilePath = bundle.getString("intent.key.long.file.path", "")
            shortFilePath = bundle.getString("intent.key.short.file.path", "")
        }
    }

    /**
     * Only labels 1 and 3 are bound in the badge layout.
     */
    private fun bindBadgeData() {
        readImagePaths()
        view!!.findViewById<KeepImageView>(R.id.badgePicture)
                .loadImage(imagePath, R.drawable.img_badge_default)
        setTextIfNotNull(view!!.findViewById(R.id.badgeLabel1), imageLabel1)
        setTextIfNotNull(view!!.findViewById(R.id.badgeLabel3), imageLabel3)
        // Avatar and user name come from stored preferences, not from the arguments.
        val userInfoDataProvider = PreferenceManager.userInfoDataProvider
        AvatarUtils.loadAvatar(view!!.findViewById<CircularImageView>(R.id.badgeAvatar), userInfoDataProvider.getAvatar(), userInfoDataProvider.getUserName())
        view!!.findViewById<TextView>(R.id.badgeUserName).text = userInfoDataProvider.getUserName()
    }

    private fun bindCardData() {
        readImagePaths()
        // The card picture is decoded from a local file, unlike the badge picture, which goes
        // through KeepImageView.loadImage.
        loadRealBitmap(view!!.findViewById<ImageView>(R.id.picture), imagePath)
        setTextIfNotNull(view!!.findViewById(R.id.label1), imageLabel1)
        setTextIfNotNull(view!!.findViewById(R.id.label2), imageLabel2)
        setTextIfNotNull(view!!.findViewById(R.id.label3), imageLabel3)
        val userInfoDataProvider = PreferenceManager.userInfoDataProvider
        AvatarUtils.loadAvatar(view!!.findViewById<CircularImageView>(R.id.avatar), userInfoDataProvider.getAvatar(), userInfoDataProvider.getUserName())
        view!!.findViewById<TextView>(R.id.userName).text = userInfoDataProvider.getUserName()
    }

    /**
     * getString without a default returns null for missing keys, which setTextIfNotNull then
     * skips.
     */
    private fun readImagePaths() {
        val bundle = arguments
        if (bundle != null) {
            imagePath = bundle.getString("image_path")
            imageLabel1 = bundle.getString("param_label1")
            imageLabel2 = bundle.getString("param_label2")
            imageLabel3 = bundle.getString("param_label3")
        }
    }

    private fun resizeImageCard() {
        var targetLp = view!!.findViewById<View>(R.id.imageCard).layoutParams
        // Height is the screen width minus a margin on each side; for example, a 1080 px wide
        // screen with a 48 px margin gives 1080 - 96 = 984 px.
        targetLp.height = ViewUtils.getScreenWidth(requireContext()) - 2 * resources.getDimensionPixelSize(R.dimen.fitness_share_card_margin)
        var cardView = view!!.findViewById<View>(R.id.imageCard) as CardView
        // CardView takes radius and elevation in pixels, so these values do not scale with screen
        // density.
        cardView.setRadius(18F)
        cardView.setCardElevation(18F)
    }

    private fun resizeBadgeCard() {
        var targetLp = view!!.findViewById<View>(R.id.badgeImageCard).layoutParams
        targetLp.height = ViewUtils.getScreenWidth(requireContext()) - 2 * resources.getDimensionPixelSize(R.dimen.fitness_share_card_margin)
        var cardView = view!!.findViewById<View>(R.id.badgeImageCard) as CardView
        cardView.setRadius(18F)
        cardView.setCardElevation(18F)
    }

    // Renders the shown card to a file, which then replaces both share file paths
    private fun saveCardImage(cardType: Int) {
        // File mode keeps the paths from the arguments, since those files already exist.
        if (!shouldSaveCard) {
            return
        }

        val savedPath: String

        if (cardType == 2) {
            var shareContent = view!!.findViewById<RelativeLayout>(R.id.cardContentView)
            savedPath = captureViewToFile(shareContent)
        } else {
            var shareContent = view!!.findViewById<RelativeLayout>(R.id.badgeCardContentView)
            savedPath = captureViewToFile(shareContent)
        }

        // Both paths point at the one rendered file, so the gallery, Instagram and "more" actions
        // all use the same image; if rendering fails both become empty strings.
        longFilePath = savedPath
        shortFilePath = longFilePath
    }

    private fun captureViewToFile(view: ViewGroup): String {
        val bitmap = BitmapUtils.createBitmapFromView(view)
        // The rendered bitmap is written to imagePath, the same file the card picture was loaded
        // from. If imagePath is null, nothing is saved and an empty string is returned.
        var targetPath = File(imagePath ?: return "")
        val imageFile = BitmapUtils.saveBitmapToFile(bitmap, targetPath)
        var tmpPath = ""

        // A null result from saveBitmapToFile leaves the returned path empty.
        if (imageFile != null) {
            tmpPath = imageFile.absolutePath
        }

        return tmpPath
    }

    private fun loadRealBitmap(imageView: ImageView, path: String?) {
        if (!TextUtils.isEmpty(path)) {
            // Decoding runs through TimerUtils.runAsync and the second lambda receives the bitmap;
            // an empty or null path skips loading and the view keeps its current image.
            TimerUtils.runAsync({ BitmapFactory.decodeFile(path) }, { imageView.setImageBitmap(it) })
        }
    }

    private fun setTextIfNotNull(textView: TextView, content: String?) {
        if (content != null) {
            textView.text = content
        }
    }

    private fun bindClickListeners() {
        view!!.findViewById<ImageView>(R.id.imgShareClose).setOnClickListener {
            activity?.finish()
        }
        view!!.findViewById<TextView>(R.id.textShareCameraRoll).setOnClickListener {
            // Saving runs only after storage permission is granted.
            PermissionUtils.requestStorage(activity, object : PermissionUtils.PermissionCallback {
                override fun success() {
                    TimerUtils.runAsync(Callable {
                        // Rendering must come first, because saveImageToGallery copies from
                        // longFilePath, which saveCardImage replaces in card modes.
                        saveCardImage(cardType)
                        saveImageToGallery()
                    }, { })
                }
            })
        }

        view!!.findViewById<TextView>(R.id.textShareInstagram).setOnClickListener {
            // Unlike the gallery action, rendering here runs directly in the click handler before
            // the short path is shared.
            saveCardImage(cardType)
            ShareUtils.share(activity, buildShareParams(ShareUtils.Type.TYPE_INSTAGRAM, File(shortFilePath)))
        }

        view!!.findViewById<TextView>(R.id.textShareMore).setOnClickListener {
            saveCardImage(cardType)
            // The "more" share uses the long path, which in card modes is the same rendered file.
            ShareUtils.share(activity, buildShareParams(ShareUtils.Type.TYPE_OTHER, File(longFilePath)))
        }
    }

    private fun buildShareParams(shareType: ShareUtils.Type, file: File): ShareUtils.Builder {
        var uri = FileUriUtils.getUriForFile(context, file)
        // Log params carry the subject, subject id and the share type's name as the channel.
        val shareParams = ShareLogParams.Builder().setSubject(subject).setSubjectId(subjectId).setChannel(shareType.getName()).build()
        return ShareUtils.Builder(activity)
                .setUri(uri)
                .setShareType(shareType)
                .setLogParams(shareParams)
                .setTitle("").setUrl("")
    }

    private fun saveImageToGallery(): Boolean {
        // Names the copy from the current time with the pattern "yyyyMMdd-HHmmss" plus ".jpg", so
        // two saves in the same second target the same destination path.
        val fileName = DateUtils.formatTimeUs("yyyyMMdd-HHmmss", System.currentTimeMillis()) + ".jpg"
        val destPath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName).absolutePath
        // Copies from longFilePath, so in file mode the gallery gets the long image, not the short
        // one.
        return FileUtils.copyFile(longFilePath, destPath)
    }

    companion object {

        fun newInstance(context: Context, bundle: Bundle): SharePictureFragment {
            // Fragment.instantiate sets the bundle as the fragment's arguments, which
            // initCardMode, parseParams and readImagePaths read.
            return Fragment.instantiate(context, SharePictureFragment::class.java.name, bundle) as SharePictureFragment
        }
    }
}
