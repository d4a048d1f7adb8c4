/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which Maven Central does not serve.
 * Asks through the platform's runtime-permission API from a fragment without a view added to the
 * activity, and emits one Permission for each permission asked (or one for them all), then completes.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissionsFragment";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> notGranted = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    emitter.onNext(new Permission(permission, true, false));
                } else {
                    notGranted.add(permission);
                }
            }
            if (notGranted.isEmpty()) {
                emitter.onComplete();
                return;
            }
            getFragment().request(notGranted.toArray(new String[0]), (names, grantResults) -> {
                for (int i = 0; i < names.length; i++) {
                    boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    emitter.onNext(new Permission(names[i], granted,
                            !granted && activity.shouldShowRequestPermissionRationale(names[i])));
                }
                emitter.onComplete();
            });
        });
    }

    /** One answer for all the permissions asked: granted when each one is, a rationale when any one asks for it. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().toObservable().map(each -> {
            boolean granted = true;
            boolean rationale = false;
            for (Permission permission : each) {
                granted &= permission.granted;
                rationale |= permission.shouldShowRequestPermissionRationale;
            }
            return new Permission(String.join(", ", permissions), granted, rationale);
        });
    }

    private PermissionsFragment getFragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        return fragment;
    }

    interface ResultListener {
        void onResult(String[] permissions, int[] grantResults);
    }

    /**
     * Unlike the library's fragment, this one is not retained, so a result that arrives after the
     * activity is recreated finds an empty listener list and the Observable never emits or
     * completes.
     */
    public static class PermissionsFragment extends Fragment {

        private final List<ResultListener> listeners = new ArrayList<>();

        void request(String[] permissions, ResultListener listener) {
            listeners.add(listener);
            requestPermissions(permissions, listeners.size() - 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode >= 0 && requestCode < listeners.size() && listeners.get(requestCode) != null) {
                ResultListener listener = listeners.get(requestCode);
                listeners.set(requestCode, null);
                listener.onResult(permissions, grantResults);
            }
        }
    }
}
