/*
 * Feedback screen: the typed text, unless empty, goes out as the body of a mailto: send intent,
 * with the feedback title as subject, through a chooser.
 */
package com.telvilor.loupe.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilor.loupe.BaseActivity;
import com.telvilor.loupe.R;
import com.telvilor.loupe.util.UiUtil;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        // setContentView runs first, so BaseActivity has already wired top_return to finish before
        // it is made visible here.
        findViewById(R.id.top_return).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.top_title)).setText(R.string.str_feedback);
        final EditText content = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString();
                // isStringNull decides what counts as empty; in that case only a toast shows and
                // no intent is sent.
                if (UiUtil.isStringNull(text)) {
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Handed to a mail app; the user picks the address there
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_feedback));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // The chooser lists only apps that handle a bare mailto: send, and its title
                // reuses the feedback string.
                startActivity(Intent.createChooser(intent, getString(R.string.str_feedback)));
            }
        });
    }
}
