// Stand-in for the Kuaishou ad SDK: play settings (the stand-in keeps none of them). Not the real SDK; no network.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    public static class Builder {
        public Builder showLandscape(boolean landscape) { return this; }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
