// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): an ad service cannot be had here,
// so loads answer with one plain local ad, and fail when init was never called.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {

    static boolean sInited = false;
    private static final TTAdManager sAdManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        sInited = true;
        Log.i("TTAdSdk", "init appId:" + config.mAppId);
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
