/*
 * Static helpers that start activities and then apply an open transition looked up for the target
 * class from KRouter. Plain starts funnel into startActivityWithIntent, and result starts go
 * through the activity or the fragment. The container helpers put a fragment class under
 * "ARGUMENT_FRAGMENT_CLASS" and start ContainerActivity or ContainerFullScreenActivity with it.
 */
package com.gartetro.keep.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gartetro.framework.KRouter;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.activity.ContainerFullScreenActivity;
import com.gartetro.keep.commonui.utils.ActivityAnimMapper;
import com.gartetro.keep.commonui.utils.ActivityAnimType;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.webview.WebViewFragment;

public class ActivityNavigator {

    public static void startActivity(@NonNull Context context, @NonNull Class clazz) {
        startActivityWithIntent(context, clazz, new Intent());
    }

    public static void startActivityWithBundle(@Nullable Context context, @NonNull Class clazz, @NonNull Bundle arg) {
        Intent intent = new Intent();
        intent.putExtras(arg);
        startActivityWithIntent(context, clazz, intent);
    }

    /**
     * A null context makes this a no-op. setClass replaces any component already on the intent;
     * its extras and flags carry over.
     */
    public static void startActivityWithIntent(@Nullable Context context, @NonNull Class clazz, @Nullable Intent intent) {
        if (context != null) {
            if (intent == null) {
                intent = new Intent();
            }
            intent.setClass(context, clazz);
            // Added, not set, so flags the caller put on the intent stay; an Activity context gets
            // no extra flag.
            if (!(context instanceof Activity)) {
                intent.addFlags(268435456);
            }
            context.startActivity(intent);
            // The transition comes right after the start call and only when the context is an
            // Activity.
            applyOpenAnimation(context, clazz);
        }
    }

    public static void startActivityForResultWithBundle(@NonNull Activity activity, @NonNull Class clazz, @NonNull Bundle arg, int requestCode) {
        Intent intent = new Intent();
        intent.putExtras(arg);
        startActivityForResultWithIntent(activity, clazz, intent, requestCode);
    }

    public static void startActivityForResultWithIntent(@NonNull Activity activity, @NonNull Class clazz, @Nullable Intent intent, int requestCode) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(activity, clazz);
        activity.startActivityForResult(intent, requestCode);
        applyOpenAnimation(activity, clazz);
    }

    public static void startFragmentForResult(@NonNull Fragment fragment, @NonNull Class clazz, @Nullable Intent intent, int requestCode) {
        if (intent == null) {
            intent = new Intent();
        }
        FragmentActivity context = fragment.getActivity();
        intent.setClass(context, clazz);
        // Started through the fragment so the result returns to the fragment's own
        // onActivityResult; the fragment's activity supplies the package and the transition.
        fragment.startActivityForResult(intent, requestCode);
        applyOpenAnimation(context, clazz);
    }

    public static void startContainer(@Nullable Context context, @NonNull Class clazz) {
        startContainerWithArgs(context, clazz, null);
    }

    /**
     * title is a string resource id, not text.
     */
    public static void openWebView(@Nullable Context context, String url, @StringRes int title) {
        Bundle bundle = new Bundle();
        bundle.putString("ARGUMENT_WEB_VIEW_URL", url);
        bundle.putInt("ARGUMENT_WEB_TOOLBAR_TITLE", title);
        startContainerWithArgs(context, WebViewFragment.class, bundle);
    }

    public static void startContainerWithArgs(@Nullable Context context, @NonNull Class clazz, @Nullable Bundle args) {
        // Caller args are merged over the class entry, so an args bundle with its own
        // "ARGUMENT_FRAGMENT_CLASS" key replaces the fragment class.
        Bundle newArgs = createFragmentArgs(clazz);
        if (args != null) {
            newArgs.putAll(args);
        }
        startActivityWithBundle(context, ContainerActivity.class, newArgs);
    }

    public static void startFullScreenContainer(@Nullable Context context, @NonNull Class clazz, @Nullable Bundle args) {
        Bundle newArgs = createFragmentArgs(clazz);
        if (args != null) {
            newArgs.putAll(args);
        }
        startActivityWithBundle(context, ContainerFullScreenActivity.class, newArgs);
    }

    private static Bundle createFragmentArgs(Class clazz) {
        Bundle newArgs = new Bundle();
        newArgs.putSerializable("ARGUMENT_FRAGMENT_CLASS", clazz);
        return newArgs;
    }

    public static void startClearTask(@Nullable Context context, @NonNull Class<?> activityClazz, @Nullable Bundle param) {
        Intent intent = new Intent();
        // Both clear helpers add their flag to a fresh intent, and startActivityWithIntent may add
        // another for a non-Activity context; all stay set.
        intent.addFlags(32768);
        if (param != null) {
            intent.putExtras(param);
        }
        startActivityWithIntent(context, activityClazz, intent);
    }

    public static void startClearTop(@Nullable Context context, @NonNull Class<?> activityClazz, @Nullable Bundle param) {
        Intent intent = new Intent();
        intent.addFlags(67108864);
        if (param != null) {
            intent.putExtras(param);
        }
        startActivityWithIntent(context, activityClazz, intent);
    }

    public static void finishWithTransition(@Nullable Activity activity) {
        if (activity != null) {
            activity.finish();
            // Set after finish so these resources replace the default close animation.
            activity.overridePendingTransition(R.anim.open_main, R.anim.close_next);
        }
    }

    private static void applyOpenAnimation(Context context, Class clazz) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // KRouter's animation setting for the target class becomes an open and exit pair.
            // Non-Activity contexts keep the system default, since overridePendingTransition
            // exists only on Activity.
            ActivityAnimType animType = ActivityAnimMapper.toAnimType(KRouter.INSTANCE.getAnimation(clazz));
            activity.overridePendingTransition(animType.getOpenAnim(), animType.getExitAnim());
        }
    }
}
