// Stand-in for the CSJ (Pangle) ad SDK: dislike callback type. Not the real SDK; no network.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);
        void onCancel();
        void onRefuse();
    }
}
