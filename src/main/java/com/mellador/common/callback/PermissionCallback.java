/*
 * Called once the permission step has succeeded.
 */
package com.mellador.common.callback;

public interface PermissionCallback {
    void onRequestPermissionsSuccess();
}
