/*
 * Base for every screen with a title bar: each time the content view changes, a view with id
 * top_return, if the layout has one, is wired to close the activity.
 */
package com.telvilor.loupe;

import android.app.Activity;
import android.view.View;

public class BaseActivity extends Activity {

    // The title bar's back button finishes the screen
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Layouts without top_return get nothing, and a later setContentView rewires the new
        // button.
        View back = findViewById(R.id.top_return);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
