/*
 * Gates start-up. A settings flag decides whether the agreement dialog comes first, and storage is
 * asked for before any file work. start() runs the ad-file fetches, the one-time picture copy and
 * the splash ad, and queues a 3-second fallback message. jump() is the exit used by both that
 * message and the skip button. It clears any pending message, so MainActivity is started only
 * once.
 */
package com.telvilor.loupe.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvilor.loupe.BaseActivity;
import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.R;
import com.telvilor.loupe.ad.AdChangeFileUtil;
import com.telvilor.loupe.ad.AdControlFileUtil;
import com.telvilor.loupe.ad.AdShowFileUtil;
import com.telvilor.loupe.ad.DYSplashAd;
import com.telvilor.loupe.util.FileUtil;
import com.telvilor.loupe.util.UiUtil;
import com.telvilor.loupe.view.CommonDialog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Launcher. The first run asks for the agreement; then storage is asked for, the ad files are
 * fetched, the default picture is copied once, and the splash ad loads. Message 0 or the skip
 * button opens MainActivity.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Message 0 is the fallback sent in start. The same handler is also passed to the splash ad.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                jump();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        // The agree button sets this flag, so later launches skip the dialog.
        if (Myapp.mSettings.getBoolean(Myapp.AGREE_PROTOCO_KEY, false)) {
            askStorage();
        } else {
            showAgreement();
        }
    }

    private void showAgreement() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.agree_title);
        View view = View.inflate(this, R.layout.agree_layout, null);
        view.findViewById(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the flag synchronously, so it is saved before storage is asked
                // for.
                Myapp.mSettings.edit().putBoolean(Myapp.AGREE_PROTOCO_KEY, true).commit();
                // Resources are initialized here only on the agreeing launch. The already-agreed
                // path in onCreate does not make this call.
                Myapp.initRes(getApplicationContext());
                dialog.dismiss();
                askStorage();
            }
        });
        view.findViewById(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Refusing closes the activity without starting anything else.
                finish();
            }
        });
        dialog.setContentView(view);
        // The dialog is not cancelable, so back or an outside tap cannot skip the choice.
        dialog.setCancelable(false);
        dialog.show();
    }

    // The ad files and pictures go to external storage: start once it is held or answered
    private void askStorage() {
        if (UiUtil.initPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refusal also leads here. If the picture copy then fails to write, the exception is
        // caught and COPY_TIME stays unset, so the copy is tried again on the next launch.
        start();
    }

    private void start() {
        AdShowFileUtil.downladActionSwitch();
        AdControlFileUtil.downladActionSwitch();
        AdChangeFileUtil.downladActionSwitch();
        copyPictures();
        TextView skip = (TextView) findViewById(R.id.splash_skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump();
            }
        });
        // Sent before the ad loads: a loaded ad removes it and opens MainActivity itself when it ends
        mHandler.sendEmptyMessageDelayed(0, 3000);
        DYSplashAd.loadSplashAd(this, (ViewGroup) findViewById(R.id.splash_container), skip, mHandler);
    }

    // The picture loupe's OCR reads defpic and the My tab shares shareimg
    private void copyPictures() {
        // COPY_TIME is set only after both files are written, so one failed write makes the whole
        // copy repeat next time.
        if (Myapp.mSettings.getBoolean(Myapp.COPY_TIME, false)) {
            return;
        }
        // Both copies are the same pick_default image, saved as PNG without a file extension. The
        // quality value 100 is ignored for PNG.
        String dir = UiUtil.getSdPath(this) + "/bbloupe/share/";
        FileUtil.mkDirs(dir);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pick_default);
        try {
            for (String name : new String[]{"defpic", "shareimg"}) {
                FileOutputStream out = new FileOutputStream(dir + name);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
            Myapp.mSettings.edit().putBoolean(Myapp.COPY_TIME, true).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void jump() {
        // Clearing the pending fallback stops a skip or ad end before 3 seconds from starting
        // MainActivity twice.
        mHandler.removeMessages(0);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
