// Plain stand-in for the CSJ ad SDK's ad request.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    public static final class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
