/*
 * Sets up app-wide state when the process starts and, once the user has agreed, the third-party
 * SDKs. onCreate stores the application context and the default SharedPreferences in static fields
 * and pre-initializes Umeng. It runs the full setup only when the stored agreement flag is true.
 * That setup, in initRes, reads the screen size and version name, starts the ad SDK, fully starts
 * Umeng analytics with automatic page collection, and requests an OCR access token. Other classes,
 * such as the ad file helpers, read mContext directly, so they depend on onCreate having run
 * first.
 */
package com.telvilor.loupe;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class Myapp extends Application {
    /**
     * Set only in onCreate; getAppVersionName and the ad helpers dereference it, so calling them
     * before onCreate fails.
     */
    public static Context mContext;
    public static String currVersion = "";
    /**
     * Pixel size of the default display, or 0 until getScreenWidthHeight has run through initRes.
     */
    private static int mSWidth = 0;
    private static int mSHeight = 0;
    public static SharedPreferences mSettings;
    public final static String COPY_TIME = "copy_time";
    /**
     * Stored boolean that gates initRes at startup; its default of false means a fresh install
     * skips the SDK setup in onCreate.
     */
    public final static String AGREE_PROTOCO_KEY = "agree_protoco_key";

    public static int getmSWidth() {
        return mSWidth;
    }

    public static int getmSHeight() {
        return mSHeight;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        // preInit runs on every start, whatever the agreement flag says; the full UMConfigure.init
        // call happens only in initRes.
        UMConfigure.preInit(this,null,null);
        if (mSettings.getBoolean(AGREE_PROTOCO_KEY,false)){
            initRes(this);
        }
    }

    /**
     * Public and static, so it can also be run later with any Context; it reads mContext
     * indirectly, so onCreate must have run before it.
     */
    public static void initRes(Context context){
        getScreenWidthHeight(context);
        currVersion = getAppVersionName();
        initDYAD(context);
        // Completes the Umeng setup that onCreate began with preInit, registering the device as a
        // phone.
        UMConfigure.init(context,null,null,UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        OCR.getInstance(context).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {

            }

            @Override
            public void onError(OCRError ocrError) {

            }
        },context);
    }
    private static void initDYAD(Context context){
        // Starts the ad SDK with asynchronous init and multi-process support; its debug flag
        // follows BuildConfig.DEBUG, which is false in this release build.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .useTextureView(true)
                .appName("放大镜阅读神器")
                .titleBarTheme(1)
                .allowShowNotify(false)
                .allowShowPageWhenScreenLock(false)
                .debug(BuildConfig.DEBUG)
                .directDownloadNetworkType(4)
                .supportMultiProcess(true)
                .asyncInit(true)
                .build());
    }


    /**
     * Returns the versionName from the package manager, or "" when it is null or empty or when the
     * lookup throws, so callers never receive null.
     */
    public static String getAppVersionName() {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Fills the static width and height from the default display at call time; nothing here
     * updates them later, for example on rotation.
     */
    public static void getScreenWidthHeight(Context context) {
        // 创建一个DisplayMetrics对象
        DisplayMetrics dm = new DisplayMetrics();
        // 获取窗口管理
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // 获取默认显示对象
        Display d = windowManager.getDefaultDisplay();
        // 获取当前的屏幕信息
        d.getMetrics(dm);
        // 获取屏幕分辨率宽度
        mSWidth = dm.widthPixels;
        // 获取屏幕分辨率高度
        mSHeight = dm.heightPixels;
    }



}
