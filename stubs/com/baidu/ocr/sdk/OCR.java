// Stand-in for the Baidu OCR SDK: its cloud server cannot be had here. Recognition hands the
// image file to Debian's tesseract command (Chinese and English) and returns its words, one per
// text line.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class OCR {
    private static OCR instance;
    private boolean hasToken;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /**
     * The token is granted at once and reported on the caller's thread without any credentials
     * being checked; Baidu's SDK instead gets it from its server and can report an error.
     */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        hasToken = true;
        listener.onResult(new AccessToken());
    }

    // Answers on a worker thread, as the SDK does
    public void recognizeGeneralBasic(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        new Thread() {
            @Override
            public void run() {
                if (!hasToken) {
                    listener.onError(new OCRError("access token not initialized"));
                    return;
                }
                try {
                    Process process = new ProcessBuilder("tesseract", params.getImageFile().getAbsolutePath(), "stdout", "-l", "chi_sim+eng")
                            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                    String out = read(process.getInputStream());
                    if (process.waitFor() != 0) {
                        listener.onError(new OCRError("image cannot be recognized"));
                        return;
                    }
                    GeneralResult result = new GeneralResult();
                    for (String line : out.split("\n")) {
                        if (line.trim().length() > 0) {
                            result.getWordList().add(new WordSimple(line.trim()));
                        }
                    }
                    listener.onResult(result);
                } catch (Exception e) {
                    listener.onError(new OCRError(e.toString()));
                }
            }
        }.start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
