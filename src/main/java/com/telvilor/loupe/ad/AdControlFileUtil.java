/*
 * Follows the same read-then-download pattern as the ad-change helper, but with its own URL and
 * file name in the folder from UiUtil.getSdPath. It keeps the file's first line, unparsed, in the
 * static limitDate. The file is read once before the download starts and again after each
 * successful download.
 */
package com.telvilor.loupe.ad;

import android.util.Log;

import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.util.DownloadUtil;
import com.telvilor.loupe.util.UiUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class AdControlFileUtil {

    public static final String AD_CONTROL_URL = "http://user.adconfig.example/loupe/loupe_contrl_ad2.txt";
    public static final String AD_CONTROL_FILENAME = ".symconf_loupe";

    public static void downladActionSwitch(){
        // Loads the previously saved value right away, so limitDate is set before the network
        // answers.
        readAdChangeFile();
        String folderPath = UiUtil.getSdPath(Myapp.mContext);
        DownloadUtil util = new DownloadUtil();
        util.download(AD_CONTROL_URL, folderPath, AD_CONTROL_FILENAME, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.i("loupe","--------onDownloadSuccess--------");
                // Runs only on success; a failed download leaves limitDate as it was.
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

    /**
     * Raw first line of the control file; it stays null until a read succeeds.
     */
    public static String limitDate;
    public static void readAdChangeFile(){
        File file = new File(UiUtil.getSdPath(Myapp.mContext), AD_CONTROL_FILENAME);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = reader.readLine();
            // readLine returns null for an empty file, so limitDate becomes null in that case; a
            // missing file leaves the old value untouched.
            limitDate = tempString;
            Log.i("loupe","limitDate:" + limitDate);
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


}
