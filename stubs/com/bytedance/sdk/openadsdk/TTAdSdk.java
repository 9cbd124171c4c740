// Stand-in for the Pangle ad SDK, whose ads come from Pangle's servers: this one answers every load
// with one blank ad of its own, later on the main looper, as a network answer would come.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    /** Off unless a test sets it: every load then answers with an error. */
    public static boolean failLoads;

    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }
}
