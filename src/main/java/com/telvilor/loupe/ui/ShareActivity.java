/*
 * Opens the system share chooser for the image file named by the path extra. The activity then
 * finishes at once, so it never stays on screen.
 */
package com.telvilor.loupe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.telvilor.loupe.BaseActivity;
import com.telvilor.loupe.R;

import java.io.File;

public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getIntent().getStringExtra("path"));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The file is handed over as a FileProvider content Uri, which the receiving app reads
        // through the read-grant flag.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.telvilor.loupe.fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.str_share)));
        finish();
    }
}
