// Plain stand-in for the CSJ ad SDK's error.
package com.bytedance.sdk.openadsdk;

public final class CSJAdError {
}
