/*
 * Shows the page at the url extra in a full-screen WebView built in code, with no layout file.
 */
package com.telvilor.loupe.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.telvilor.loupe.BaseActivity;

public class SimpleWebView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
