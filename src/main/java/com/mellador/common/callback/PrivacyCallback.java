/*
 * Called once the player has accepted the privacy agreement.
 */
package com.mellador.common.callback;

public interface PrivacyCallback {
    void onPrivacyAccept();
}
