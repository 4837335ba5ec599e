/*
 * Static helpers shared by the screens. They cover dp and pixel conversion, the storage root for
 * app files, and bitmap and string checks. They also make runtime permission requests, whose
 * answers arrive in the calling activity's onRequestPermissionsResult with code 0.
 */
package com.telvilor.loupe.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

public class UiUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest. For example, 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        // The same rounding in reverse: 16 px at density 1.5 gives 10.67 + 0.5 = 11.17, so 11 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // Same rule as AdChangeFileUtil: external storage root when mounted or not removable, else the cache dir
    public static String getSdPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getCacheDir().getAbsolutePath();
    }

    public static void clearBmp(Bitmap bitmap) {
        if (isBitmapNotNull(bitmap)) {
            bitmap.recycle();
        }
    }

    public static boolean isBitmapNotNull(Bitmap bitmap) {
        // A recycled bitmap counts as absent, so clearBmp never recycles the same bitmap twice.
        return bitmap != null && !bitmap.isRecycled();
    }

    public static Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public static boolean isStringNull(String str) {
        // A string of only whitespace counts as null too.
        return str == null || str.trim().length() == 0;
    }

    public static Bitmap getBitmap(String path) {
        // Returns null when the file is missing or does not decode as an image.
        return BitmapFactory.decodeFile(path);
    }

    // Asks with request code 0 when the permission is not held yet; returns whether it is held
    public static boolean initPermission(Activity activity, String permission) {
        // Runtime permissions exist from API 23. Below that, the install-time grant is treated as
        // held.
        if (Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{permission}, 0);
        return false;
    }

    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty result array, as given for an interrupted request, counts as not granted.
        return grantResults.length > 0;
    }

    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle throws NullPointerException, which the catch turns into
            // null like any other error.
            return info.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            return null;
        }
    }
}
