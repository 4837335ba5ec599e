/*
 * Shows a full-screen splash ad on a launch screen and then moves to MainActivity. The public
 * entry checks AdCountControl, picks one of two slot IDs by time parity, and loads an ad sized to
 * the screen. On an error or a timeout it retries with the other ID. The static count is shared by
 * every call, so the process makes at most two retries in all. When an ad arrives, the code hides
 * the default skip view, cancels the handler's message 0, and shows the splash view. Skipping the
 * ad or letting its countdown end opens MainActivity and finishes the launch activity.
 */
package com.telvilor.loupe.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvilor.loupe.ui.MainActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class DYSplashAd {

    /**
     * Retry counter shared by every load in the process; it is only ever incremented, so once it
     * reaches 2, later failures do not retry.
     */
    public static int count = 0;

    public static void loadSplashAd(Context context, ViewGroup adContainer, TextView skipContainer, Handler mHandler){
        // context must be an Activity; when AdCountControl refuses, nothing loads and mHandler is
        // left untouched.
        if (!AdCountControl.get().isLoadAd((Activity) context)){
            return;
        }
        //2个ID会随机一个显示
        String codeid = "YOUR_SPLASH_CODE_ID_1";
        // Chooses by millisecond parity, so an odd time uses the second ID.
        if (System.currentTimeMillis() % 2 == 1) {
            codeid = "YOUR_SPLASH_CODE_ID_2";
        }
        loadSplashAd(context, adContainer, skipContainer, mHandler, codeid);
    }

    /**
     * Any ID other than the first maps to the first, so repeated calls alternate between the two
     * slots.
     */
    private static String getOtherId(String codeId){
        if ("YOUR_SPLASH_CODE_ID_1".equals(codeId)){
            codeId = "YOUR_SPLASH_CODE_ID_2";
        }
        else {
            codeId = "YOUR_SPLASH_CODE_ID_1";
        }
        return codeId;
    }

    public static void loadSplashAd(final Context context, final ViewGroup adContainer, final TextView skipContainer, final Handler mHandler, final String codeId) {
        //获取屏幕宽高
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        int mSWidth = metrics.widthPixels;
        // The screen size in pixels is requested as the image size, so the splash covers the
        // display.
        int mSHeight = metrics.heightPixels;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(mSWidth, mSHeight)
                .build();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d("xcf", "onError:" + s + ",i" + i);
                // Example: the first load errors with count 0, so it retries the other ID and
                // count becomes 1. That errors too, so it retries the original ID and count
                // becomes 2. A third failure stops without cancelling mHandler's message 0.
                if (count < 2) {
                    count++;
                    loadSplashAd(context, adContainer, skipContainer, mHandler, getOtherId(codeId));
                }
            }

            @Override
            public void onTimeout() {
                Log.d("xcf", "onTimeout");
                if (count < 2) {
                    count++;
                    loadSplashAd(context, adContainer, skipContainer, mHandler, getOtherId(codeId));
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Log.d("xcf", "开屏广告请求成功");
                // A null ad returns before message 0 is cancelled, so the skip view and the
                // handler stay as they were.
                if (ttSplashAd == null) {
                    return;
                }
                //获取网络时间
                AdCountControl.get().getNetTime((Activity)context);
                //隐藏默认跳转按钮
                skipContainer.setVisibility(View.INVISIBLE);
                //取消默认消息
                mHandler.removeMessages(0);
                //获取SplashView
                View view = ttSplashAd.getSplashView();
                // If the view can't be shown or the activity is finishing, navigation happens at
                // once, and the interaction listener is still set afterward.
                if (view != null && adContainer != null && !((Activity) context).isFinishing()) {
                    //把SplashView放到广告容器中
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                } else {
                    startMainActivity((Activity) context);
                }
                //设置SplashView的交互监听器
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("xcf", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("xcf", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("xcf", "onAdSkip");
                        startMainActivity((Activity) context);
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("xcf", "onAdTimeOver");
                        startMainActivity((Activity) context);
                    }
                });
            }
        }, 3000);
    }

    //跳转到mainactivity
    private static void startMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        // Finishing removes the splash screen from the back stack, so Back does not return to it.
        activity.finish();
    }

}
