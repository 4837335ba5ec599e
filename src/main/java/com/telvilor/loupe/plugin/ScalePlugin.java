package com.telvilor.loupe.plugin;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger zoom of a view's matrix. Each move scales by the ratio of the current finger
 * distance to the previous one, about the fingers' midpoint, then redraws the view.
 */
public class ScalePlugin {

    private View view;
    private Matrix matrix;
    // Finger distance at the last event; 0 until a second finger comes down.
    private float oldDist = 0;

    public ScalePlugin(View view, Matrix matrix) {
        this.view = view;
        this.matrix = matrix;
    }

    /** Called for events with two or more pointers; uses the first two. */
    public void scaleMode(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_POINTER_DOWN:
            oldDist = spacing(event);
            break;
        case MotionEvent.ACTION_MOVE:
            float newDist = spacing(event);
            if (oldDist > 0 && newDist > 0) {
                float ratio = newDist / oldDist;
                matrix.postScale(ratio, ratio, (event.getX(0) + event.getX(1)) / 2,
                        (event.getY(0) + event.getY(1)) / 2);
            }
            oldDist = newDist;
            break;
        default: break;
        }
        view.invalidate();
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
