/*
 * Outcome of the permission request; on refusal RequestActivity calls onDenied and then onFailed.
 */
package com.mellador.common.listener;

public interface PermissionListener {
    void onGranted();

    void onDenied();

    void onFailed();
}
