/*
 * Checks runtime permissions and, when any is missing, asks for them through a child fragment with
 * no view. That fragment turns the system's answer into exactly one onGranted or onDenied call.
 * requestPermissions either answers at once, or attaches the fragment and requests through it; the
 * fragment removes itself when the result arrives.
 */
package com.dalredex.xzwxdt.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionHelper {

    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Callers pass this code to requestPermissions; the result handler here does not check it.
     */
    public static final int LOCATION_REQUEST_CODE = 9001;

    /**
     * True only if every listed permission is granted. With no permissions passed the loop never
     * runs, so the result is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls onGranted at once when everything is granted; otherwise asks through a headless child
     * fragment that reports the answer and removes itself.
     */
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode,
                                          PermissionCallback callback) {
        if (hasPermissions(fragment.requireContext(), permissions)) {
            callback.onGranted();
            return;
        }
        RequestFragment request = new RequestFragment();
        request.callback = callback;
        // commitNow attaches the fragment synchronously, so it is already added when
        // requestPermissions is called on it below.
        fragment.getChildFragmentManager().beginTransaction().add(request, "permission_request").commitNow();
        request.requestPermissions(permissions, requestCode);
    }

    public static class RequestFragment extends Fragment {
        private PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            // An empty grantResults array, which occurs when the request is interrupted, counts as
            // denied. Otherwise a single denial makes the whole request denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment is removed before the callback runs. commitAllowingStateLoss lets the
            // removal go through even after the host has saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                if (granted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * A no-op base class, so callers can override just one of the two callbacks.
     */
    public static class PermissionCallbackAdapter implements PermissionCallback {
        @Override
        public void onGranted() {
        }

        @Override
        public void onDenied() {
        }
    }
}
