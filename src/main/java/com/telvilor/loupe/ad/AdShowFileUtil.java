/*
 * Keeps a remotely controlled ad switch: the first line of a small control file in the app's
 * storage folder is cached in a static string, and a download refreshes that file from a fixed
 * URL. downladActionSwitch reads the local copy first, so the value from an earlier download is
 * available at once, then starts the download and reads the file again when it succeeds. Callers
 * read isShow directly, and it stays null until a read succeeds.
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

public class AdShowFileUtil {

    public static final String AD_CONTROL_URL = "http://user.adconfig.example/loupe/loupe_contrl_show.txt";
    public static final String AD_CONTROL_FILENAME = ".symconf_ls";

    /**
     * Raw first line of the control file, without its line terminator; a read that fails leaves
     * the previous value in place.
     */
    public static String isShow;

    public static void downladActionSwitch(){
        readAdChangeFile();
        String folderPath = UiUtil.getSdPath(Myapp.mContext);
        DownloadUtil downloadUtil = new DownloadUtil();
        downloadUtil.download(AD_CONTROL_URL, folderPath, AD_CONTROL_FILENAME, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.i("xcf", "--------onDownloadSuccess--------");
                // Reread so the freshly downloaded contents replace the value cached before the
                // download started.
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

    //读取广告开关文件的第一行
    public static void readAdChangeFile() {
        File adFile = new File(UiUtil.getSdPath(Myapp.mContext),AD_CONTROL_FILENAME);
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(adFile));
            isShow = bufferedReader.readLine();
            Log.i("xcf", "isShow:"+isShow);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
