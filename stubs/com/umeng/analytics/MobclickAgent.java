// Stand-in for the Umeng analytics SDK: no analytics service here, so each call only logs.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(TAG, "setPageCollectionMode:" + mode);
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "onPageStart:" + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "onPageEnd:" + page);
    }
}
