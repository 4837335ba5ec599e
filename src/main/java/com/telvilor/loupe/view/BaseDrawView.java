package com.telvilor.loupe.view;

import android.content.Context;
import android.view.View;

/**
 * Base of the picture views that zoom with two fingers.
 */
public class BaseDrawView extends View {

	/** True while a pinch is going on; single-finger moves are then ignored. */
	public boolean isRateMode = false;

	public BaseDrawView(Context context) {
		super(context);
	}
}
