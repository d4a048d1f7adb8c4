/*
 * Binds one workout row to a HomeTrainItemView and handles quitting that workout. bindData fills
 * the downloaded badge, cover, name, difficulty and duration, records the workout id, and wires a
 * tap to the detail screen and a long press to a popup menu. Choosing the quit item opens a
 * confirmation dialog. Confirming sends a quit request to the training or yoga service, depending
 * on the app, and only a successful response runs the onQuit callback.
 */
package com.gartetro.keep.home.mvp.items

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.image.options.ImageOptions
import com.gartetro.keep.commonui.image.type.OfflineType
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.ImageUrlUtils
import com.gartetro.keep.domain.workout.WorkoutTypeHelper
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.TrainItemModel
import com.gartetro.keep.home.mvp.view.HomeTrainItemView
import com.gartetro.keep.schema.SchemaRouter

class TrainItemPresenter(view: HomeTrainItemView, private val onQuit: (() -> Unit)?) : Presenter<HomeTrainItemView, TrainItemModel>(view) {

    /**
     * Holds the id from the latest bindData; the tap handler and the quit request read it when
     * they run, so a rebound view acts on the workout it shows now.
     */
    private var workoutId = ""
    /**
     * Created on the first long press and reused afterwards, so its anchor and click handler come
     * from that first call.
     */
    private var popupMenu: PopupMenu? = null

    override fun bindData(item: TrainItemModel) {
        val workout = item.plan
        workoutId = workout.id

        val offlineProvider = PreferenceManager.trainOfflineProvider

        // The badge uses INVISIBLE rather than GONE, so the row keeps the badge's space whether or
        // not the workout is cached.
        if (offlineProvider.workoutCache.contains(workoutId)) {
            view.findViewById<TextView>(R.id.textHomeTrainDownloaded).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.textHomeTrainDownloaded).visibility = View.INVISIBLE
        }

        view.findViewById<KeepImageView>(R.id.imgHomeTrainCover).loadImage(ImageUrlUtils.getImageUrl(workout.picture), ImageOptions().setOfflineType(OfflineType.TRAIN).setPlaceholder(R.drawable.place_holder))

        view.findViewById<TextView>(R.id.textHomeTrainName).text = workout.name

        view.findViewById<TextView>(R.id.textHomeTrainDifficulty).text = WorkoutTypeHelper.getDifficulty(workout.difficulty).name

        view.findViewById<TextView>(R.id.textHomeTrainDuration).text = ResourceUtils.getString(R.string.intl_n_minutes, workout.averageDuration)

        // Returning true consumes the long press.
        view.setOnLongClickListener {
            showPopupMenu(view.findViewById<TextView>(R.id.textHomeTrainDuration))
            true
        }

        view.setOnClickListener {
            // Name and picture are captured from this bind's workout, while the id is read from
            // the field when the row is tapped.
            SchemaRouter.openWorkoutDetail(view.context, workoutId, workout.name, workout.picture)
        }
    }

    private fun showPopupMenu(anchor: View) {
        if (popupMenu == null) {
            popupMenu = PopupMenu(anchor.context, anchor).apply {
                gravity = Gravity.CENTER
                menuInflater.inflate(R.menu.menu_quite_workout, menu)
                setOnMenuItemClickListener {
                    if (it.itemId == R.id.quit_workout) {
                        showExitDialog()
                    }
                    // Returning false reports the menu click as unhandled to PopupMenu; the quit
                    // item has already opened its dialog by this point.
                    false
                }
            }
        }
        popupMenu?.show()
    }

    private fun showExitDialog() {
        // Only the main action gets a listener here, so the secondary button closes without
        // sending a quit request.
        CustomDialog.Builder(view.context)
                .contentRes(R.string.intl_confirm_to_exit_the_course)
                .mainActionRes(R.string.intl_confirm)
                .secondaryActionRes(R.string.think_more)
                .cancelableFlag(false)
                .mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                    override fun onClick(dialog: CustomDialog) {
                        requestQuit()
                    }
                })
                .createDialog()
                .show()
    }

    private fun requestQuit() {
        // The training app quits a train collection and any other build quits a yoga session, both
        // using the same workout id. A failed response does not reach onSuccess, so onQuit is not
        // called.
        if(AppEnvironment.isTraining) {
            RestDataSource.trainingService.quitTrainCollection(workoutId)
                    .enqueue(object: ResponseCallback<CommonResponse>() {
                        override fun onSuccess(response: CommonResponse?) {
                            onQuit?.invoke()
                        }
                    })
        } else {
            RestDataSource.yogaService.quitSession(workoutId)
                    .enqueue(object: ResponseCallback<CommonResponse>() {
                        override fun onSuccess(response: CommonResponse?) {
                            onQuit?.invoke()
                        }
                    })
        }
    }
}
