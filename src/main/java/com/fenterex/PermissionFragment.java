/*
 * Retained fragment that runs one runtime-permission request at a time. Each callback is stored
 * under a random request code. askPermissions registers the callback and calls requestPermissions.
 * onRequestPermissionsResult clears the pending flag, removes the callback and reports either
 * onGranted or the denied permissions. Below Android M the callback is granted at once.
 */
package com.fenterex;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class PermissionFragment extends Fragment {
    /**
     * Set from askPermissions until the matching result arrives. While it is set, new requests are
     * refused at once.
     */
    private boolean pendingRequest;
    private SparseArray<PermissionHelper.PermissionCallback> callbacks = new SparseArray<>();
    private Random random = new Random();

    public interface PermissionCallback {

        void onGranted();

        void onDenied(String[] deniedPermissions);
    }

    /**
     * Draws codes in [0, 65534] and redraws a code that is already registered. After ten draws in
     * total the last code is returned whether or not it is taken.
     */
    private int nextRequestCode() {
        int r = random.nextInt(65535);
        int tries = 1;
        while (callbacks.indexOfKey(r) >= 0 && tries < 10) {
            r = random.nextInt(65535);
            ++tries;
        }
        return r;
    }

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the callbacks map across configuration changes while a
        // request is in flight.
        setRetainInstance(true);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        pendingRequest = false;
        PermissionHelper.PermissionCallback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);

        if (callback != null) {
            List<String> deniedPermissions = new ArrayList<>();
            // Each result is paired with the permission at the same index, e.g. results [granted,
            // denied] for [A, B] give onDenied with [B].
            for (int i = 0; i < grantResults.length; ++i) {
                int r = grantResults[i];
                if (r != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (deniedPermissions.size() == 0) {
                callback.onGranted();
            } else {
                callback.onDenied(deniedPermissions.toArray(new String[0]));
            }
        }
    }

    public final void askPermissions(String[] permissions, PermissionHelper.PermissionCallback callback) {

        if (!pendingRequest) {
            pendingRequest = true;
            int requestCode = nextRequestCode();
            callbacks.put(requestCode, callback);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                pendingRequest = false;
                callback.onGranted();
            } else {
                requestPermissions(permissions, requestCode);
            }
            return;
        }

        // A request made while another is pending is not queued. It gets onDenied with an empty
        // array.
        callback.onDenied(new String[0]);
        Log.w(getClass().getSimpleName(), "Can reqeust only one set of permissions at a time");
    }
}
