// Plain stand-in for the GDT ad SDK's error.
package com.qq.e.comm.util;

public final class AdError {
}
