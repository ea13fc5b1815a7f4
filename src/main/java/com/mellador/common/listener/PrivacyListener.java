/*
 * PrivacyActivity calls onAccept when the agree button is tapped.
 */
package com.mellador.common.listener;

public interface PrivacyListener {
    void onAccept();
}
