// Stand-in for the Mintegral ad SDK: banner size (the stand-in keeps none of it). Not the real SDK; no network.
package com.mintegral.msdk.out;

public class BannerSize {
    public BannerSize(int type, int width, int height) {
    }
}
