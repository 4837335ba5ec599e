/*
 * Screen with no layout that opens this app's own store page through a market: link and then
 * closes at once.
 */
package com.telvilor.loupe.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telvilor.loupe.BaseActivity;

public class AppRecommend extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When no app handles market: links, the exception is logged and the screen still
            // finishes.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }
}
