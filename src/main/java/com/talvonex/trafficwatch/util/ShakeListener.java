/*
 * Callback that ShakeDetector invokes when a sample's scaled change reaches its threshold.
 */
package com.talvonex.trafficwatch.util;

public interface ShakeListener {
    public void onShake();
}
