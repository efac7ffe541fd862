// Plain stand-in for the CSJ ad SDK's configuration.
package com.bytedance.sdk.openadsdk;

/**
 * Every builder value is dropped here and build returns an empty config, unlike the ad SDK, whose
 * built config keeps them.
 */
public final class TTAdConfig {
    public static final class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
