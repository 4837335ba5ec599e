/*
 * Loads one native express ad into a supplied container and swaps it with a header image. getAd
 * requests an ad sized to the container width, then for the first ad returned attaches a render
 * listener and a dislike dialog before calling render. Only when rendering succeeds is the ad view
 * placed in adroot and loupe_top hidden. Choosing a dislike reason clears adroot and shows
 * loupe_top again, so the image and the ad take the same place in turn.
 */
package com.telvilor.loupe.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvilor.loupe.util.UiUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class DYDialogADUtil {

    /**
     * width is in pixels and is converted to dp for the SDK; context must be an Activity because
     * it is cast when the dislike dialog is built.
     */
    public static void getAd(Context context, ViewGroup adroot, float width, ImageView loupe_top){
        String codeId = "YOUR_EXPRESS_CODE_ID_1";
        // Picks one of two ad slots by the parity of the current millisecond: a time ending in
        // 1700 uses the first ID, and one ending in 1701 uses the second, so requests split
        // roughly evenly.
        if (System.currentTimeMillis() % 2 != 0){
            codeId = "YOUR_EXPRESS_CODE_ID_2";
        }
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(UiUtil.px2dp(context, width), 0)
                .setImageAcceptedSize(640, 360)
                .build();
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i("xcf", "--------------onError:s:"+s+",i:"+i);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.i("xcf", "--------------onNativeExpressAdLoad:ads:"+ads);
                // An empty or null result returns early and leaves both the container and
                // loupe_top untouched.
                if(ads == null || ads.size() == 0){
                    return;
                }
                Log.i("xcf", "--------------onNativeExpressAdLoad:ads:"+ads.size());
                TTNativeExpressAd mTTAd = ads.get(0);
                bindAdListener(mTTAd, adroot, loupe_top);
                bindDislike((Activity) context, mTTAd, adroot, loupe_top);
                // Both listeners are bound before render is called, so the render result is never
                // missed.
                mTTAd.render();
            }
        });
    }

    //自定义dislike
    private static void bindDislike(Activity context, TTNativeExpressAd ad, ViewGroup adroot, ImageView loupe_top) {
        // Without dislike info or filter words, no custom dialog is attached to the ad.
        DislikeInfo dislikeInfo = ad.getDislikeInfo();
        if (dislikeInfo == null) {
            return;
        }
        List<FilterWord> words = dislikeInfo.getFilterWords();
        PersonalizationPrompt personalizationPrompt = dislikeInfo.getPersonalizationPrompt();

        if (words == null || words.isEmpty()) {
            return;
        }
        // The dialog lists the filter words, and choosing any one of them hides the ad whichever
        // word it was.
        DislikeDialog dislikeDialog = new DislikeDialog(context, words, personalizationPrompt);
        dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
            @Override
            public void onItemClick(FilterWord filterWord) {
                //屏蔽广告
                adroot.removeAllViews();
                loupe_top.setVisibility(View.VISIBLE);
            }
        });
        ad.setDislikeDialog(dislikeDialog);
    }

    //设置dislike
    private static void setDisLike(Activity context, TTNativeExpressAd mTTAd, ViewGroup adroot) {
        mTTAd.setDislikeDialog(new TTDislikeDialogAbstract(context) {
            @Override
            public int getLayoutId() {
                return 0;
            }

            @Override
            public int[] getTTDislikeListViewIds() {
                return new int[0];
            }

            @Override
            public ViewGroup.LayoutParams getLayoutParams() {
                return null;
            }
        });

    }

    //广告渲染结果监听
    private static void bindAdListener(TTNativeExpressAd mTTAd, ViewGroup adroot, ImageView loupe_top) {
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String s, int i) {
            }

            @Override
            public void onRenderSuccess(View view, float x, float y) {
                //把广告view放到界面
                adroot.removeAllViews();
                adroot.addView(view);
                // INVISIBLE rather than GONE keeps the image's layout space, so the surrounding
                // views do not shift.
                loupe_top.setVisibility(View.INVISIBLE);
            }
        });
    }
}
