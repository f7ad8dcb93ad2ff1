/*
 * Downloads an APK from the URL in the start intent into the external Download folder, then asks
 * the application to install it. onHandleIntent runs on the IntentService worker thread. It flags
 * the app as updating, shows an ongoing notification with id 0, calls downloadFile synchronously,
 * and cancels the notification when that returns. downloadFile fills downloadLength and
 * fileLength, which the run Runnable reads once a second to redraw the progress bar until
 * onDestroy stops it.
 */
package com.ixrorix.mjzdksxx.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateAppService extends IntentService {
    NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;
    String upDateUrl;
    String ver_last;
    private int downloadLength;
    private int fileLength;
    private RemoteViews rViews;

    public UpdateAppService() {
        super("MyIntentsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        MyApplication.getInstance().setIsUpdating(true);
        upDateUrl = intent.getStringExtra("upDateUrl");
        ver_last = intent.getStringExtra("ver_last");
        File dirs = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download");
        if(!dirs.exists()){
            dirs.mkdir();
        }

        // The name is built from ver_last, so ver_last "2.1" gives zdks2.1.apk; mkdir above
        // creates only the last folder level.
        File file = new File(dirs  , "zdks".concat(ver_last).concat(".apk"));
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mBuilder = new NotificationCompat.Builder(this);

        rViews = new RemoteViews(getPackageName(), R.layout.downloadfile_layout);

        rViews.setImageViewResource(R.id.iv_subject, R.mipmap.plam_reading);

        mBuilder.setContent(rViews);
        mBuilder.setSmallIcon(R.mipmap.plam_reading);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setOngoing(true);
        mBuilder.setTicker("正在下载中...");

        // Id 0 is shared with the progress runnable and the cancel below, so all three act on the
        // same notification entry.
        mNotificationManager.notify(0, mBuilder.build());

        downloadFile(upDateUrl, file);

        mNotificationManager.cancel(0);

    }


    private void downloadFile(String upDateUrl, File file) {
        InputStream ips = null;
        FileOutputStream fos = null;
        try {
            // The file is opened before any network work, so if it cannot be created the method
            // returns without connecting.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            URL url = new URL(upDateUrl);
            HttpURLConnection huc = (HttpURLConnection) url.openConnection();
            huc.setRequestMethod("GET");
            huc.setReadTimeout(10000);
            huc.setConnectTimeout(3000);
            fileLength = huc.getContentLength();
            // HttpURLConnection's getInputStream throws IOException for error statuses, so a
            // failed request goes to the catch below before the 200 check.
            ips = huc.getInputStream();
            if (huc.getResponseCode() == 200) {
                // Progress polling starts only after a 200 response is confirmed.
                handler.post(run);
                byte[] buffer = new byte[1024 * 8];
                int len;
                while ((len = ips.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    downloadLength += len;
                }
            }
            try {
                MyApplication.getInstance().installApp(file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
                if (ips != null) ips.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Created while the service object is constructed, so this Handler is bound to that thread's
     * Looper and the runnable runs there, not on the download worker thread.
     */
    private Handler handler = new Handler();
    // 每秒刷新一次通知栏中的下载进度
    private Runnable run = new Runnable() {

        @Override
        public void run() {

            // Integer percent: 2,000,000 of 8,000,000 bytes gives 200,000,000 / 8,000,000 = 25.
            rViews.setProgressBar(R.id.downloadFile_pb, 100, downloadLength * 100 / fileLength, false);
            mBuilder.setContent(rViews);
            mNotificationManager.notify(0, mBuilder.build());

            handler.postDelayed(run, 1000);

        }

    };

    @Override
    public void onDestroy() {
        // Without this removal the self-reposting runnable would keep rescheduling after the
        // service ends.
        handler.removeCallbacks(run);
        super.onDestroy();
    }

}
