/*
 * Keeps one app-wide progress dialog in static state, built from CommonDialog with its title
 * hidden and an optional message. progressControl counts shown dialogs: showProgressDialog builds
 * and shows a new one only while it is 0 and then increments it, and the dismiss listener
 * decrements it when the dialog closes by dismissProgressDialog, by cancel or by an outside touch.
 * A non-null Handler receives PROGRESS_KEY after 30 seconds, so the caller can end the wait.
 */
package com.telvilor.loupe.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvilor.loupe.R;

public class CommonProgressView {

	private static CommonDialog mProgressDialog;
	public static final int PROGRESS_KEY = 1000;
	private static int progressControl = 0;
	public static void showProgressDialog(Context c, final Handler h, int resId) {
		try {
			if (progressControl == 0) {
				mProgressDialog = new CommonDialog(c);
				mProgressDialog.setTitle(0);
				View contentView = LinearLayout.inflate(c, R.layout.window_layout, null);
				TextView text = (TextView) contentView.findViewById(R.id.progress_message);
				// A resId of 0 keeps whatever message text the layout already holds.
				if (resId != 0) {
					text.setText(resId);
				}
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						progressControl--;
					}
				});
				mProgressDialog.setContentView(contentView);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(true);
				if (progressControl == 0) {
					progressControl++;
					if (h != null) h.sendEmptyMessageDelayed(PROGRESS_KEY, 30000);
					mProgressDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Resets the count so that a failed build does not block every later call.
			progressControl = 0;
		}
	}

	public static void dismissProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				// The count is not changed here; the dismiss listener set in showProgressDialog
				// does that.
				mProgressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
