/*
 * Receives the loaded OtherConfig.
 */
package com.mellador.common.callback;

import com.mellador.common.bean.OtherConfig;

public interface ConfigCallback {
    void onConfigLoaded(OtherConfig config);
}
