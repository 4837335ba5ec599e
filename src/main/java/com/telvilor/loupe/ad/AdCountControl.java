/*
 * Counts ad showings in a lazily created singleton and resets the count based on time taken from
 * the network. The count and a server timestamp are each saved as one decimal line in separate
 * hidden files under UiUtil.getSdPath, and the constructor loads both. getNetTime adds one to the
 * count; on the first showing after a reset, it fetches the HTTP Date header on a background
 * thread and saves it as the window start. Once isLoadAd sees the count above MAX_COUNT, it
 * refuses and starts compareTime, which zeroes the count when the server time is more than 13
 * hours past the saved one. Both network threads hand their results to the main thread through
 * runOnUiThread before touching the singleton.
 */
package com.telvilor.loupe.ad;

import android.app.Activity;

import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.util.UiUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 *
 * 1.广告显示最大次数：10 ；超过最大次数不显示
 * 2.超过最大次数后，获取网络时间，距记录时间超过13小时则重新开始计数
 */
public class AdCountControl {

    /**
     * isLoadAd uses a strict comparison, so loading is allowed while count is 0 through 10 and
     * refused from 11 up.
     */
    public static final int MAX_COUNT = 10;
    /**
     * Stays 0 when the count file is missing or unreadable, because readCount only assigns on a
     * successful parse.
     */
    private int count = 0;
    /**
     * Epoch milliseconds from the server's Date header; 0 until a value is read or written.
     */
    private long date = 0;
    private static AdCountControl adCountControl;

    private static final String fileNameCount = ".system_ban1";
    private static final String fileNameDate = ".system_ban2";

    private AdCountControl(){
        readCount();
        readDate();
    }

    /**
     * Drops the cached instance and builds a new one, so both values are re-read from their files.
     */
    public static void refresh(){
        adCountControl = null;
        get();
    }

    /**
     * Built on the first call; later calls return the same object until refresh clears it.
     */
    public static AdCountControl get(){
        if (adCountControl == null){
            adCountControl = new AdCountControl();
        }
        return adCountControl;
    }

    public int getCount() {
        return count;
    }

    /**
     * The in-memory count goes up even when the write fails and this returns false.
     */
    public boolean saveCount(){
        count++;
        return writeCount();
    }

    public boolean refreshCount(){
        count = 0;
        return writeCount();
    }

    /**
     * FileWriter truncates the file, so it holds only the latest count, for example "3". The
     * return value is decided before the finally block flushes and closes, and errors there are
     * only logged.
     */
    public boolean writeCount(){
        File file = new File(UiUtil.getSdPath(Myapp.mContext), fileNameCount);
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(count + "");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (writer != null){
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Parses only the first line; an empty file gives null, parseInt throws NumberFormatException,
     * and count keeps its earlier value.
     */
    public void readCount(){
        File file = new File(UiUtil.getSdPath(Myapp.mContext), fileNameCount);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String countStr = reader.readLine();
            count = Integer.parseInt(countStr);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public long getDate() {
        return date;
    }

    /**
     * The field is updated before the write, so getDate reflects the new time even if saving it
     * fails.
     */
    public boolean writeDate(long date){
        this.date = date;
        File file = new File(UiUtil.getSdPath(Myapp.mContext), fileNameDate);
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(date + "");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (writer != null){
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Same as readCount but for the date file; a missing or non-numeric file leaves date
     * unchanged.
     */
    public void readDate(){
        File file = new File(UiUtil.getSdPath(Myapp.mContext), fileNameDate);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String countStr = reader.readLine();
            date = Long.parseLong(countStr);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * When over the limit, it starts an asynchronous check that may reset the count, but this call
     * still returns false, so a reset only helps later calls.
     */
    public boolean isLoadAd(Activity activity){
        if (getCount() > MAX_COUNT){
            compareTime(activity);
            return false;
        }
        return true;
    }

    public void getNetTime(final Activity activity){
        get().saveCount();
        // After the increment, count is at most 1 only when it started at 0, as on first use or
        // after refreshCount; so the saved time marks the start of each counting window.
        if (count <= 1){
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        //取得资源对象
                        URL url = new URL("http://www.baidu.com");
                        //生成连接对象
                        URLConnection uc = url.openConnection();
                        //发出连接
                        uc.connect();
                        //取得网站日期时间
                        // getDate() is 0 when the response has no Date header, and that 0 is what
                        // gets stored.
                        final long time = uc.getDate();
                        // Passes the time to the main thread so the singleton's date is written
                        // there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdCountControl.get().writeDate(time);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }


    }
    /**
     * The wait is measured against the saved date. A gap of 46,800,001 ms resets the count, while
     * exactly 46,800,000 does not. If no date was ever saved, it is 0, so any real server time
     * passes the check and the count resets.
     */
    public void compareTime(final Activity activity){
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    //取得资源对象
                    URL url = new URL("http://www.baidu.com");
                    //生成连接对象
                    URLConnection uc = url.openConnection();
                    //发出连接
                    uc.connect();
                    //取得网站日期时间
                    final long time = uc.getDate();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 13 hours since the recorded date
                            if ((time - get().getDate()) > 46800000l){
                                get().refreshCount();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    // true when more than 12 hours have passed since the given time
    public boolean isLoadAd(long date) {
        // Uses the device clock rather than server time. Exactly 43,200,000 ms elapsed returns
        // false, a date in the future gives a negative gap and also false, and a date of 0 returns
        // true.
        if ((System.currentTimeMillis() - date) > 43200000l){
            return true;
        }
        return false;
    }


}
