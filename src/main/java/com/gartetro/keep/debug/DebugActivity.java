/*
 * Builds a developer screen that shows the current API hosts, device model and app info, and lets
 * the user switch backend hosts, toggle a crash-at-start flag, fake a new device id, route traffic
 * through a proxy, export logs and open various test screens. onCreate binds the two switch fields
 * and the title bar back icon, then initViews wires every widget. hostList is filled by
 * loadHostEntries after HostAdapter is attached, and the adapter reads that list directly. Host
 * and proxy choices are stored through the PreferenceManager providers. Choosing a host wipes
 * several caches and then ends the process once the new host has been stored.
 */
package com.gartetro.keep.debug;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chenenyu.router.annotation.Route;
import com.gartetro.framework.KRouter;
import com.gartetro.framework.services.AccountService;
import com.gartetro.framework.services.SocialMeta;
import com.gartetro.framework.services.SocialService;
import com.gartetro.keep.common.utils.AppEnvironment;
import com.gartetro.keep.common.utils.CrypLib;
import com.gartetro.keep.common.utils.ToastUtils;
import com.gartetro.keep.commonui.base.BaseCompatActivity;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.config.AppConfigProvider;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.http.UrlConfig;
import com.gartetro.keep.data.model.common.DebugHostEntity;
import com.gartetro.keep.data.persistence.manager.DataCacheManager;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.AppInfoUtils;
import com.gartetro.keep.domain.utils.file.FileDirs;
import com.gartetro.keep.domain.utils.file.FileUtils;
import com.gartetro.keep.domain.utils.timer.TimerHelper;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.fitness.FitnessChartType;
import com.gartetro.keep.fitness.FitnessChartFragment;
import com.gartetro.keep.logger.AppLogger;
import com.gartetro.keep.schema.SchemaRouter;
import com.gartetro.keep.setting.activity.NetDiagnoseActivity;
import com.gartetro.keep.utils.ActivityNavigator;
import com.gartetro.keep.utils.AppUtils;
import com.gartetro.keep.utils.FeedbackUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Subscriber;

@Route("keepintl://debug")
@SuppressLint("SetTextI18n")
public class DebugActivity extends BaseCompatActivity {
    /**
     * Static, so it survives this activity being closed and reopened in the same process;
     * initNewDeviceId checks the switch when it is non-empty and shows it as the switch text.
     */
    public static String newDeviceId = "";
    private Switch crashStartSwitch;
    private Switch wcpProxySwitch;
    /**
     * Rows of the host list in display order, read by HostAdapter and by position in the item
     * click handler.
     */
    private List<DebugHostEntity> hostList;
    private HostAdapter hostAdapter;
    private TextView newDeviceIdText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        wcpProxySwitch = findViewById(R.id.switch_use_wcp_proxy);
        crashStartSwitch = findViewById(R.id.switch_crash_start);
        ((CustomTitleBarItem) findViewById(R.id.headerView)).getLeftIcon().setOnClickListener(this::goBack);
        // Must run after both switch fields are assigned, since initViews and initProxySwitch use
        // them.
        initViews();
    }

    private void goBack(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        ListView listView = findViewById(R.id.debuglist);
        TextView apiText = findViewById(R.id.current_api);
        TextView deviceNameText = findViewById(R.id.device_name);
        // The stored flag is applied before the listener is attached, so restoring the state does
        // not write it back.
        crashStartSwitch.setChecked(PreferenceManager.INSTANCE.getSystemDataProvider().isShouldCrashAtStart());
        crashStartSwitch.setOnCheckedChangeListener(DebugActivity::onCrashStartChanged);
        initProxySwitch();
        // Shows the api and show base URLs currently in effect, one per line.
        apiText.setText("当前api：" + UrlConfig.INSTANCE.getApiUrl() + "\n当前show api:" + UrlConfig.INSTANCE.getShowUrl());
        // Must exist before HostAdapter is attached below, because the adapter reads it for every
        // count and row.
        hostList = new ArrayList<>();
        String deviceModel = "model：" + Build.MODEL + "  android version:" + Build.VERSION.RELEASE;
        String appInfo = "AppInfo：" + AppInfoUtils.getAppInfo(this) + " release";
        deviceNameText.setText(deviceModel + "\n" + appInfo);
        initNewDeviceId();
        hostAdapter = new HostAdapter();
        listView.setAdapter(hostAdapter);
        // Looked up once and captured by the friend list handler, which checks it for null.
        AccountService accountService = KRouter.INSTANCE.getService(AccountService.class);
        // Positions map straight into hostList, whose order is fixed by loadHostEntries: 0 online,
        // 1 pre, 2 mock, then the saved host when it is none of these.
        listView.setOnItemClickListener(this::onHostItemClick);
        initHosts();
        findViewById(R.id.testCamera).setOnClickListener(this::onTestCameraClick);
        findViewById(R.id.entryPost).setOnClickListener(this::onEntryPostClick);
        findViewById(R.id.friendList).setOnClickListener(v -> DebugActivity.onFriendListClick(accountService, v));
        findViewById(R.id.fitnessChart).setOnClickListener(DebugActivity::onFitnessChartClick);
        ((TextView) findViewById(R.id.notification_data)).setText(
                "notification data：" + PreferenceManager.INSTANCE.getNotificationDataProvider().getNotificationData());
    }

    /**
     * Writes the flag and saves it at once, so it is persisted for the next start.
     */
    private static void onCrashStartChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceManager.INSTANCE.getSystemDataProvider().setShouldCrashAtStart(isChecked);
        PreferenceManager.INSTANCE.getSystemDataProvider().save();
    }

    /**
     * clearCacheAndRestart only posts the process kill 500 ms later, so the chosen host is still
     * stored by the next lines before the process ends.
     */
    private void onHostItemClick(AdapterView parent, View view, int position, long id) {
        clearCacheAndRestart();
        DebugHostEntity debugHostEntity = hostList.get(position);
        PreferenceManager.INSTANCE.getSystemDataProvider().updateDebugHost(debugHostEntity);
    }

    private void onTestCameraClick(View view) {
        SchemaRouter.INSTANCE.openCamera(this);
    }

    private void onEntryPostClick(View view) {
        SocialService socialService = KRouter.INSTANCE.getService(SocialService.class);
        if (socialService != null) {
            // Opens the post entry screen with an empty SocialMeta; nothing happens when no social
            // service is registered.
            socialService.openEntryPost(this, new SocialMeta());
        }
    }

    /**
     * Takes the service captured in initViews; does nothing without a service or a non-empty user
     * id, otherwise opens that user's following list.
     */
    private static void onFriendListClick(AccountService accountService, View v) {
        if (accountService != null) {
            String userId = accountService.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                SchemaRouter.INSTANCE.openFriendsList(v.getContext(), userId, "following");
            }
        }
    }

    private static void onFitnessChartClick(View v) {
        // nextInt(2) yields only 0 or 1, so one of the first two FitnessChartType constants is
        // picked at random.
        FitnessChartFragment.Companion.start(v.getContext(), FitnessChartType.values()[new Random().nextInt(2)]);
    }

    private void initNewDeviceId() {
        Switch newDeviceIdSwitch = findViewById(R.id.switch_new_device_id);
        newDeviceIdText = findViewById(R.id.text_new_device_id);
        // The switch is restored from the static id before the listener is attached, so restoring
        // it does not generate a new id.
        newDeviceIdSwitch.setChecked(!TextUtils.isEmpty(newDeviceId));
        newDeviceIdSwitch.setText(newDeviceId);
        newDeviceIdSwitch.setOnCheckedChangeListener(this::onNewDeviceIdChanged);
    }

    private void onNewDeviceIdChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Builds 32 hex digits, each from Integer.toHexString of a value 0 to 15, and stores
            // the CrypLib-encrypted form rather than the raw digits.
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < 32; index++) {
                builder.append(Integer.toHexString(new Random().nextInt(16)));
            }
            newDeviceId = CrypLib.encrypt(this, builder.toString());
        } else {
            // Turning the switch off hands an empty id to AppConfigProvider (the device's own id again).
            newDeviceId = "";
        }
        // Both branches push the value to AppConfigProvider and show it under the switch, so the
        // static field, the config and the label stay in step.
        AppConfigProvider.INSTANCE.setDeviceId(newDeviceId);
        newDeviceIdText.setText(newDeviceId);
    }

    private void initProxySwitch() {
        // The stored flag is applied before the listener is attached, so showing the saved state
        // triggers neither a fetch nor a re-init.
        wcpProxySwitch.setChecked(PreferenceManager.INSTANCE.getProxyDataProvider().getUseWcpProxy());
        wcpProxySwitch.setOnCheckedChangeListener(this::onProxyChanged);
    }

    private void onProxyChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ToastUtils.show("get proxy ip");
            // fetchProxyIp makes a blocking execute call; it is handed to TimerHelper.schedule
            // rather than run inline in the listener.
            TimerHelper.schedule(this::onProxyIpFetched);
        } else {
            // Turning the proxy off clears both the flag and the stored ip and saves them before
            // logout re-initialises RestDataSource.
            PreferenceManager.INSTANCE.getProxyDataProvider().setUseWcpProxy(false);
            PreferenceManager.INSTANCE.getProxyDataProvider().setWcpProxyIp("");
            PreferenceManager.INSTANCE.getProxyDataProvider().save();
            logout();
        }
    }

    /**
     * Callback for TimerHelper.schedule; the subscriber argument is not used.
     */
    private void onProxyIpFetched(Subscriber subscriber) {
        fetchProxyIp();
    }

    public void openSchemaDebugActivity(View view) {
        ActivityNavigator.startActivity(this, DebugSchemaActivity.class);
    }

    public void goToNetDebug(View view) {
        ActivityNavigator.startActivity(this, NetDiagnoseActivity.class);
    }

    public void goToUIDemoDebug(View view) {
        ActivityNavigator.startContainer(this, DebugUiDemoFragment.class);
    }

    public void exportLog(View view) {
        // getExternalCacheDir returns null when external storage is unavailable, so the storage
        // root is used as a fallback.
        String dir = getExternalCacheDir() == null ? Environment.getExternalStorageDirectory().getPath() :
                getExternalCacheDir().getPath();
        String fileName = "log";
        // Produces dir/log_<millis>.txt, so each export writes a new file.
        String exportPath = String.format(Locale.CHINA, "%s/%s_%d.txt", dir, fileName, System.currentTimeMillis());
        AppLogger.exportLog(exportPath, new AppLogger.ExportCallback() {
            // Progress is ignored; only the final result is shown as a toast.
            @Override public void onProgress(double totalProcess) {
            }

            @Override public void onSuccess() {
                ToastUtils.show("导出成功");
            }

            @Override public void onFailure(String message) {
                ToastUtils.show("导出失败：" + message);
            }
        });
    }

    public void testFunctionEntrance(View view) {
        SchemaRouter.INSTANCE.openCalorieTab(this);
    }

    public void gotoWebViewDebugActivity(View view) {
        ActivityNavigator.startActivity(this, DebugWebViewActivity.class);
    }

    public void goHelpCenter(View view) {
        FeedbackUtils.INSTANCE.openFeedback(this);
    }

    public void goFeedbackList(View view) {
        FeedbackUtils.INSTANCE.openRequestList(this);
    }

    public void goFeedbackDetail(View view) {
        FeedbackUtils.INSTANCE.openTicketDetail(this, "24070");
    }

    public void goFeedbackStar(View view) {
        FeedbackUtils.INSTANCE.openStarFeedback(this, 4);
    }

    public void openVideo(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // Lets the user pick any video through the system content picker, with request code 1.
        startActivityForResult(intent, 1);
    }

    // Reads the proxy host from the PAC file and stores it as the proxy ip
    private void fetchProxyIp() {
        try {
            Request proxyPacRequest = new Request.Builder().url("http://proxy.fitapp.example/proxy.pac").build();
            OkHttpClient okHttpClient = new OkHttpClient();
            // execute() is synchronous, so this method blocks its caller until the PAC response
            // arrives.
            Response proxyPacResponse = okHttpClient.newCall(proxyPacRequest).execute();
            String pacText = proxyPacResponse.body().string();
            // Captures everything between "PROXY " and ":8081", e.g. a PAC line containing PROXY
            // abc:8081 gives group 1 = abc; the greedy group runs to the last :8081 on a line.
            Pattern pattern = Pattern.compile("PROXY (.*):8081");
            Matcher matcher = pattern.matcher(pacText);
            // Only the first match is used; the flag, the ip and the save are written together, so
            // the flag is never set without an ip.
            if (matcher.find()) {
                PreferenceManager.INSTANCE.getProxyDataProvider().setUseWcpProxy(true);
                PreferenceManager.INSTANCE.getProxyDataProvider().setWcpProxyIp((matcher.group(1)));
                PreferenceManager.INSTANCE.getProxyDataProvider().save();
            } else {
                ToastUtils.show("match fail");
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show("error:" + e);
        }
        ToastUtils.show("success");
        logout();
    }

    /**
     * Re-initialises RestDataSource with the current AppConfigProvider; both proxy paths call
     * this after saving the proxy settings.
     */
    private void logout() {
        RestDataSource.INSTANCE.init(this, false, AppConfigProvider.INSTANCE);
    }

    private void initHosts() {
        loadHostEntries();
    }

    private void loadHostEntries() {
        // The online and pre rows take all three URLs from UrlConfig with the flag false and true
        // respectively and a null second argument.
        DebugHostEntity onlineEntity = new DebugHostEntity();
        onlineEntity.setName("online");
        DebugHostEntity.ApisEntity apisEntity = new DebugHostEntity.ApisEntity();
        apisEntity.setApi(UrlConfig.INSTANCE.getApiUrl(false, (String) null));
        apisEntity.setShow(UrlConfig.INSTANCE.getShowUrl(false, null));
        apisEntity.setApm(UrlConfig.INSTANCE.getApmUrl(false, null));
        onlineEntity.setApis(apisEntity);
        hostList.add(onlineEntity);

        DebugHostEntity preEntity = new DebugHostEntity();
        preEntity.setName("pre");
        DebugHostEntity.ApisEntity preApi = new DebugHostEntity.ApisEntity();
        preApi.setApi(UrlConfig.INSTANCE.getApiUrl(true, (String) null));
        preApi.setShow(UrlConfig.INSTANCE.getShowUrl(true, null));
        preApi.setApm(UrlConfig.INSTANCE.getApmUrl(true, null));
        preEntity.setApis(preApi);
        hostList.add(preEntity);

        // Only the mock row's api URL points at a mock server, chosen by whether AppEnvironment
        // reports yoga; its show and apm URLs reuse the pre values.
        String url = AppEnvironment.INSTANCE.isYoga() ? "https://mock-si.sre.fitapp.example/mock/5b2a17eb0bc2c243d1ff86f7/yoga"
                : "https://mock-si.sre.fitapp.example/mock/5b29ce9e5b3db136a803cc46/mock";
        DebugHostEntity mockEntity = new DebugHostEntity();
        mockEntity.setName("mock");
        DebugHostEntity.ApisEntity mockApi = new DebugHostEntity.ApisEntity();
        mockApi.setApi(url);
        mockApi.setShow(UrlConfig.INSTANCE.getShowUrl(true, null));
        mockApi.setApm(UrlConfig.INSTANCE.getApmUrl(true, null));
        mockEntity.setApis(mockApi);
        hostList.add(mockEntity);

        // The saved host this build started with (such as the local server) stays a choice too.
        DebugHostEntity savedEntity = PreferenceManager.INSTANCE.getSystemDataProvider().getDebugHost();
        // Appended only when it carries apis and its api URL matches none of the three rows, so
        // reselecting a built-in host never adds a duplicate row.
        if (savedEntity != null && savedEntity.getApis() != null && !isListedHost(savedEntity.getApis().getApi())) {
            hostList.add(savedEntity);
        }
        // The adapter was attached before the list was filled, so it has to be told about the
        // new rows.
        hostAdapter.notifyDataSetChanged();
    }

    /**
     * Compares each row's api URL with equals, so a null argument never matches; every row must
     * carry a non-null ApisEntity.
     */
    private boolean isListedHost(String api) {
        for (DebugHostEntity entity : hostList) {
            if (entity.getApis().getApi().equals(api)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the enclosing activity's hostList on every call, so it shows whatever the list holds
     * once notifyDataSetChanged is called.
     */
    private class HostAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return DebugActivity.this.hostList.size();
        }

        @Override
        public Object getItem(int position) {
            return DebugActivity.this.hostList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, matching the index into hostList.
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on each call and ignores convertView; the text is name, colon
            // and api URL, e.g. "pre: " followed by the pre api URL.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_debug_host, parent, false);
            ((TextView) itemView.findViewById(R.id.debug_item_text)).setText(
                    DebugActivity.this.hostList.get(position).getName() + ": " + DebugActivity.this.hostList.get(
                            position).getApis().getApi());
            return itemView;
        }
    }

    /**
     * Everything except the kill runs at once; the no-argument Handler binds to the calling
     * thread's looper, here the UI thread of the click.
     */
    private void clearCacheAndRestart() {
        // clear cache
        getSharedPreferences("alarm", MODE_PRIVATE).edit().clear().apply();
        FileUtils.deleteRecursively(new File(FileDirs.cacheDir));
        DataCacheManager.getInstance().clearAll();
        AppUtils.clearAppCache(this);
        // restart
        new Handler().postDelayed(DebugActivity::killApp, 500);
    }

    private static void killApp() {
        // Ends the current process by its own pid, so no further lifecycle callbacks of this
        // activity run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
