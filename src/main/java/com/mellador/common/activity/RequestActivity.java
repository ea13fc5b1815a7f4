package com.mellador.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.mellador.common.CommonSdk;

/**
 * Asks for the permissions CommonSdk.checkPermissions found missing (extra "PERMISSIONS"), tells
 * CommonSdk.permissionListener the answer and finishes.
 */
@TargetApi(Build.VERSION_CODES.M)
public class RequestActivity extends Activity {
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present. The result does not check the request code, since only one
        // request is made.
        requestPermissions(getIntent().getStringArrayExtra("PERMISSIONS"), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the request was cancelled: not granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) {
            CommonSdk.permissionListener.onGranted();
        } else {
            // The game goes on without them.
            CommonSdk.permissionListener.onDenied();
            // Both are called, onDenied first.
            CommonSdk.permissionListener.onFailed();
        }
        // Finishes after either answer, with no UI of its own.
        finish();
    }
}
