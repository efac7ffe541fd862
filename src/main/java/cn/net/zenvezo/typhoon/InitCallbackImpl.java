/*
 * Receives the ad SDK's initialization result and ignores both the success and the failure report.
 */
package cn.net.zenvezo.typhoon;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public final class InitCallbackImpl implements TTAdSdk.InitCallback {
    @Override
    public void success() {
    }

    @Override
    public void fail(int code, String msg) {
    }
}
