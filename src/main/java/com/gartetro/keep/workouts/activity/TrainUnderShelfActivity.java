/*
 * Shows a notice that a training plan has been taken down and lets the user leave it. start packs
 * the plan id, name and two flags into the launch extras that onCreate reads back; when the user
 * had joined the plan or it came from the schedule, a quit button is shown, back and outside taps
 * are blocked, and the button either just closes the page or first asks the server to quit the
 * plan. Every exit goes through finish, which reports RESULT_OK to the caller.
 */
package com.gartetro.keep.workouts.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.data.http.ResponseCallback;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.utils.ActivityNavigator;

/**
 * Desc: 训练计划下架页面(显示页面和配置join状态等逻辑)<br/>
 */
public class TrainUnderShelfActivity extends Activity {

    private String trainId;
    private boolean hasJoin;
    private boolean isFromSchedule;

    /**
     * 启动TrainUnderShelfActivity
     *
     * @param hasJoin 是否参加过该训练计划
     * @param trainId 训练计划ID
     * @param trainName 训练计划名字
     * @param isFromSchedule 是否从schedule中下架
     */
    public static void start(Activity context, boolean hasJoin, String trainId,
            String trainName, boolean isFromSchedule) {
        // These keys must match the ones read in onCreate.
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_join", hasJoin);
        bundle.putString("train_name", trainName);
        bundle.putString("id", trainId);
        bundle.putBoolean("is_from_schedule", isFromSchedule);

        // Request code 100 is what the caller's onActivityResult will receive.
        ActivityNavigator.startActivityForResultWithBundle(context, TrainUnderShelfActivity.class, bundle,
                100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        hasJoin = bundle.getBoolean("has_join");
        isFromSchedule = bundle.getBoolean("is_from_schedule");
        // Only this branch wires finish_button and blocks outside taps, so the user must leave
        // through the button.
        if (hasJoin || isFromSchedule) {
            setContentView(R.layout.activity_train_under_shelf_with_quit_button);
            setupFinishButton();
            setFinishOnTouchOutside(false);
            ((TextView) findViewById(R.id.finish_button)).setText(ResourceUtils.getString(R.string.intl_guide_stop_course));
        } else {
            setContentView(R.layout.activity_train_under_shelf);
        }
        trainId = bundle.getString("id");
        String trainName = bundle.getString("train_name");
        ((TextView) findViewById(R.id.under_shelf_txt)).setText(ResourceUtils.getString(R.string.intl_collection_unself, trainName));
    }

    private void setupFinishButton() {
        findViewById(R.id.finish_button).setOnClickListener(TrainUnderShelfActivity.this::onFinishClicked);
    }

    private void onFinishClicked(View v) {
        if(isFromSchedule) {
            finishPage();
        }else {
            // For a joined plan the quit request is sent first; success and failure both close the
            // page, so a failed request does not keep the user here.
            quitTrainCollection(trainId);
        }
    }

    private void quitTrainCollection(String trainId) {
        RestDataSource.INSTANCE.getTrainingService()
                .quitTrainCollection(trainId)
                .enqueue(new ResponseCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse result) {
                        finishPage();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        finishPage();
                    }
                });
    }

    private void finishPage() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored whenever the quit button is shown, leaving that button as the only way
        // out.
        if (!hasJoin && !isFromSchedule) super.onBackPressed();
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
        // Passing 0 for both animations removes the transition when the page closes.
        overridePendingTransition(0, 0);
    }
}
