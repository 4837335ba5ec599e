// Stand-in for the Pangle ad SDK: a splash ad. Once its listener is set and its view is attached
// it reports onAdShow, then onAdTimeOver after 3 s (cancelled if the view is detached first).
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The plain view has no skip control, so onAdSkip is never called, unlike Pangle's splash ad.
 */
public class TTSplashAd {

    private static final long SHOW_TIME = 3000;
    private final View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdInteractionListener mListener;
    private boolean mShown = false;
    private final Runnable mTimeOver = new Runnable() {
        @Override
        public void run() {
            mListener.onAdTimeOver();
        }
    };

    TTSplashAd(View view) {
        mView = view;
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(v, 0);
                }
            }
        });
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeCallbacks(mTimeOver);
            }
        });
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
        startShow();
    }

    private void startShow() {
        if (mShown || mListener == null || !mView.isAttachedToWindow()) {
            return;
        }
        mShown = true;
        mListener.onAdShow(mView, 0);
        mHandler.postDelayed(mTimeOver, SHOW_TIME);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
