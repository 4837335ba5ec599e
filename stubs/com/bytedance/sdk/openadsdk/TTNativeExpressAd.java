// Stand-in for the Pangle ad SDK: an express (ready-made view) ad. render() reports
// onRenderSuccess on the main thread; a click on the view opens the dislike dialog it was given.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TTNativeExpressAd {

    private final View mView;
    private final AdSlot mAdSlot;
    private ExpressAdInteractionListener mListener;
    private TTDislikeDialogAbstract mDislikeDialog;

    TTNativeExpressAd(View view, AdSlot adSlot) {
        mView = view;
        mAdSlot = adSlot;
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(v, 0);
                }
                if (mDislikeDialog != null) {
                    mDislikeDialog.show();
                }
            }
        });
    }

    /**
     * These three reasons are fixed here, whereas Pangle's SDK supplies its own reasons for each
     * ad.
     */
    public DislikeInfo getDislikeInfo() {
        List<FilterWord> words = new ArrayList<>();
        words.add(new FilterWord("Not interested"));
        words.add(new FilterWord("Seen it too often"));
        words.add(new FilterWord("Poor content"));
        return new DislikeInfo(words, new PersonalizationPrompt());
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        mDislikeDialog = dialog;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Only success is reported here; onRenderFail and onAdShow are never called, unlike in
     * Pangle's SDK.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRenderSuccess(mView, mAdSlot.mExpressWidth, mAdSlot.mExpressHeight);
                }
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        // Width and height in dp
        void onRenderSuccess(View view, float width, float height);
    }
}
