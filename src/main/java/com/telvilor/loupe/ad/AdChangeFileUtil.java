/*
 * Keeps a table of numeric ad settings, stored as strings and read by position, and refreshes it
 * from a small file on device storage. downladActionSwitch first applies any copy already on disk,
 * then downloads a new copy under the same name and re-reads it on success. The table keeps its
 * built-in defaults until a file's first line splits on '|' into at least five fields. getSdPath
 * chooses the folder both the download and the read use, so the two always agree.
 */
package com.telvilor.loupe.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.util.DownloadUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class AdChangeFileUtil {

    public static final String AD_URL_DETAIL = "http://img.adconfig.example/ad/ad_change_detail_2.txt";
    public static final String DISMISS_FILE = ".symadfile1";
    /**
     * Defaults used until a valid file is read; position 3 starts as "10", and every other
     * position starts as "0".
     */
    public static String[] adChange = {"0","0","0","10","0"};

    /**
     * Returns 0 when the position is past the end or the entry is not an integer. With the
     * defaults, getADChange(3) gives 10 and getADChange(7) gives 0. The position must be
     * non-negative, because a negative index passes the length check and then throws.
     */
    public static int getADChange(int changePosition){
        int adchange = 0;
        if (adChange == null || adChange.length <= changePosition){
            return adchange;
        }
        try {
            adchange = Integer.parseInt(adChange[changePosition]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return adchange;
    }

    public static void downladActionSwitch(){
        // Reading before downloading applies the last saved values at once, without waiting on the
        // network.
        readAdChangeFile();
        String folderPath = getSdPath(Myapp.mContext);
        DownloadUtil util = new DownloadUtil();
        util.download(AD_URL_DETAIL, folderPath, DISMISS_FILE, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.i("loupe","--------onDownloadSuccess--------");
                // Runs only after a successful download; on failure the table keeps whatever was
                // last loaded.
                readAdChangeFile();
            }
            @Override
            public void onDownloading(int progress) {
            }
            @Override
            public void onDownloadFailed(Exception e) {
            }
        });
    }

    // Only the first line is read: values separated by '|', at least 5 of them
    public static void readAdChangeFile(){
        File file = new File(getSdPath(Myapp.mContext), DISMISS_FILE);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = reader.readLine();
            if (tempString != null) {
                // For example, "1|0|2|10|0" gives five fields and is adopted, while "1|2" is
                // ignored. split drops trailing empty strings, so "1|2|3|4|" yields only four
                // fields and is also rejected.
                String[] tempStrs = tempString.split("\\|");
                if (tempStrs != null && tempStrs.length >= 5){
                    // Fields are kept as raw strings and parsed only in getADChange, so a
                    // non-numeric field turns into 0 there rather than being rejected here.
                    adChange = tempStrs;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    private static String getSdPath(Context context) {
        String path = "";
        // Uses the external storage root when it is mounted or is non-removable; otherwise it
        // falls back to the app's cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !isExternalStorageRemovable()) {
            path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            path = context.getCacheDir().getAbsolutePath();
        }
        return path;
    }

    @SuppressLint("NewApi")
    private static boolean isExternalStorageRemovable() {
        // isExternalStorageRemovable exists from API 9 on; below that, storage is treated as
        // removable.
        if (Build.VERSION.SDK_INT >= 9) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }
}
