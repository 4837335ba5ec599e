/*
 * Wraps any caller-supplied view in a shared frame with a title bar above a content area. The two
 * public constructors inflate that frame and preset a default title; setContentView then installs
 * the frame as the dialog's real content and appends the given view into its content area. The
 * title setters and setContentView all use fields filled by that inflation, so the protected
 * three-argument constructor, which skips it, leaves title and contentLayout null.
 */
package com.telvilor.loupe.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvilor.loupe.R;
import com.telvilor.loupe.util.UiUtil;

public class CommonDialog extends Dialog {
	
	private static final String TAG = CommonDialog.class.getSimpleName();
	private Context mContext;
	private LayoutInflater inflater;
	protected View contentView;
	private TextView title;
	protected LinearLayout contentLayout;

	protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public CommonDialog(Context context, int theme) {
		super(context, theme);
		commonOperate(context);
	}
	
	public CommonDialog(Context context) {
		super(context, R.style.theme_dialog_alert);
		commonOperate(context);
	}
	
	private void commonOperate(Context c) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
		// Inflated with no parent; the frame is attached to the window only when setContentView
		// runs.
		contentView = inflater.inflate(R.layout.common_dialog, null);
		title = (TextView)contentView.findViewById(R.id.common_title);
		// Default title text, kept until a setTitle call changes or hides it.
		title.setText(R.string.toast_str);
		contentLayout = (LinearLayout)contentView.findViewById(R.id.common_content);
	}
	
	private void setBackground(){
		contentLayout.setBackgroundResource(R.drawable.white_corner);
	}
	
	public void setHeaderViewBackGround(int color) {
		title.setBackgroundColor(color);
	}
	
	// 0 hides the title, -1 keeps the current text
	@Override
	public void setTitle(int titleStr) {
		if (titleStr == 0) {
			title.setVisibility(View.GONE);
		} else if (titleStr == -1) {
		} else {
			// Any value other than 0 or -1 is treated as a string resource id.
			title.setText(titleStr);
		}
	}
	
	public void setTitleSize(int size){
		title.setTextSize(size);
	}
	
	public void setTitle(String titleStr) {
		// A string that UiUtil.isStringNull reports as null hides the whole title bar rather than
		// showing it blank.
		if(UiUtil.isStringNull(titleStr)){
			title.setVisibility(View.GONE);
		}else{
			title.setText(titleStr);
		}
	}
	
	@Override
	public void setContentView(View v) {
		// The frame, not v, becomes the window content, and v goes inside it; addView never
		// removes earlier children, so each call adds one more view to contentLayout.
		super.setContentView(contentView);
		contentLayout.addView(v);
	}
}
