// Stand-in for the Pangle ad SDK: hands out loaders. Each load answers on the main thread with
// one plain ad view, or with onError when TTAdSdk.init was never called.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TTAdManager {

    private static final int ERROR_NOT_INIT = -1;
    private static final String MSG_NOT_INIT = "TTAdSdk.init was not called";

    TTAdManager() {
    }

    public TTAdNative createAdNative(final Context context) {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new TTAdNative() {
            // The timeout argument is ignored here, so onTimeout is never called; Pangle's SDK
            // reports onTimeout when loading runs past it.
            @Override
            public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TTAdSdk.sInited) {
                            listener.onError(ERROR_NOT_INIT, MSG_NOT_INIT);
                            return;
                        }
                        listener.onSplashAdLoad(new TTSplashAd(makeAdView(context)));
                    }
                });
            }

            // Exactly one ad is returned whatever count the slot asked for.
            @Override
            public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TTAdSdk.sInited) {
                            listener.onError(ERROR_NOT_INIT, MSG_NOT_INIT);
                            return;
                        }
                        List<TTNativeExpressAd> ads = new ArrayList<>();
                        ads.add(new TTNativeExpressAd(makeAdView(context), adSlot));
                        listener.onNativeExpressAdLoad(ads);
                    }
                });
            }
        };
    }

    // The plain ad: a light grey box labelled "AD"
    private static View makeAdView(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }
}
