/*
 * Reads the navigation bar height in pixels by looking up the framework's dimension resource by
 * name.
 */
package com.telvilor.loupe.util;

import android.content.Context;
import android.content.res.Resources;

public class NavigationBarUtil {

    // 0 when the system defines no navigation bar height
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier gives 0 for an unknown name, so only ids above 0 are read.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
