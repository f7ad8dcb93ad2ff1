/*
 * Downloads a book's chapters as one JSON file into a BookDownload folder on external storage,
 * then stores each chapter in the cache. Each intent supplies the URL, book id and book name. The
 * service raises the application's chapter-gathering flag, writes the HTTP body to a per-book
 * file, reads it back and saves every chapter through CacheManager, keyed by book id and sequence
 * number. Progress and outcome go out as broadcasts on a single action, with download_result set
 * to "loading", "error" or an empty string. A Handler runnable repeats the loading broadcast until
 * the service is destroyed.
 */
package com.ixrorix.mjzdksxx.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.bean.main.DownloadChaptersBean;
import com.ixrorix.mjzdksxx.manager.CacheManager;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 描述:书籍下载服务
 */
public class DownloadBookService extends IntentService {
    private static final String TAG = "DownloadBookService";
    /**
     * Overwritten by each intent; IntentService handles intents one at a time on its worker
     * thread, so a new intent's values replace these only after the previous download has
     * returned.
     */
    String downloadLinkUrl;
    String bookId;
    String bookName;
    public DownloadBookService() {
        super("DownloadBookService");
    }

    /**
     * 调用startService()时执行
     * @param intent
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        if (intent != null) {

            MyApplication.getInstance().setGatherDownloadChapters(true);//设置正在收集下载章节

            downloadLinkUrl = intent.getStringExtra("downloadLinkUrl");

            bookId = intent.getStringExtra("bookId");

            bookName = intent.getStringExtra("bookName");

            // mkdir creates only the last path level, and its result is not checked; a failure
            // shows up later when the output stream cannot be opened.
            File bookPath = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/BookDownload");
            if (!bookPath.exists()) {
                bookPath.mkdir();
            }
            // For example, bookId "42" gives BookDownload/42list.json; a null bookId makes concat
            // throw before any broadcast is sent.
            File file = new File(bookPath, bookId.concat("list")
                    .concat(".json"));
            // A bookId with path segments such as "../" would resolve outside BookDownload; then
            // the flag is cleared and the method returns without any broadcast.
            if (!isInsideFolder(bookPath, file)) {
                MyApplication.getInstance().setGatherDownloadChapters(false);
                return;
            }

            downloadFile(downloadLinkUrl,file);


        }
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Adding the separator stops a sibling folder whose name merely starts with
            // "BookDownload" from passing the prefix test; an IOException while resolving paths
            // counts as outside.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void downloadFile(String urlSrc, File file) {

        HttpURLConnection huc ;
        InputStream ips = null;
        FileOutputStream fos = null;
        try {
            // Opening the stream empties any earlier file for this book before the request is
            // made; if it cannot be opened, receivers get "error" and no connection is made.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MyApplication.getInstance().setGatherDownloadChapters(false);
            Intent sendIntent = new Intent("com.ixrorix.downloadChapterComplete");
            sendIntent.putExtra("download_result", "error");
            sendBroadcast(sendIntent);
            return;
        }
        try {
            URL url = new URL(urlSrc);
            LogUtils.e(TAG, url.toString());
            huc = (HttpURLConnection) url.openConnection();

            huc.setRequestMethod("GET");
            // Read timeout 10 s, connect timeout 3 s; a timeout surfaces as an IOException and
            // leads to the "error" broadcast.
            huc.setReadTimeout(10000);
            huc.setConnectTimeout(3000);
            huc
                    .setRequestProperty("Content-type",
                            "application/x-java-serialized-object");
            try {
                // Is -1 when the server sends no length, and that value is what receivers get as
                // filelength.
                fileLength = huc.getContentLength(); // 获取文件大小
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getInputStream is called before the status is checked; for status 400 or above it
            // throws IOException, so those replies reach the IOException handler rather than the
            // else branch.
            ips = huc.getInputStream();
            int hand = huc.getResponseCode();
            if (hand == 200) {
                // Starts the repeating progress broadcast only for status 200; it keeps running
                // after the loop ends until onDestroy removes it.
                handler.post(run); // 启动更新广播
                int len;
                byte[] bytes = new byte[1024];
                while ((len = ips.read(bytes)) != -1) {
                    fos.write(bytes,0,len);
                    // Running total that the progress runnable reads from the main thread while
                    // this loop runs on the worker thread.
                    downloadLength = downloadLength + len;
                }
            }else{
                Intent sendIntent = new Intent("com.ixrorix.downloadChapterComplete");
                sendIntent.putExtra("download_result", "error");
                sendBroadcast(sendIntent);
            }
            StringBuffer sb = new StringBuffer();
            // Lines are joined without separators, which does not change a JSON array whose line
            // breaks fall between tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file))) ;
            String str = null;
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            List<DownloadChaptersBean> downloadChaptersList = new ArrayList<>();
            try {
                LogUtils.e(TAG,sb.toString());
                // The file must hold a JSON array; a JSONException skips both the cache writes and
                // the success broadcast.
                downloadChaptersList = DownloadChaptersBean.getList(new JSONArray(sb.toString()));
                if(downloadChaptersList != null && downloadChaptersList.size()>0){
                    // 保存章节缓存
                    for (int i=0;i<downloadChaptersList.size();i++){
                        // Each seq must be a decimal integer string; otherwise
                        // NumberFormatException leaves this method through the finally block with
                        // no completion broadcast.
                        CacheManager.getInstance().saveChapterFile(bookId,Integer.parseInt(downloadChaptersList.get(i).getSeq()), PublicUtils.decode_chapter(downloadChaptersList.get(i).getTxt(),""));
                    }
                }
                Intent sendIntent = new Intent("com.ixrorix.downloadChapterComplete");
                // An empty download_result tells receivers the chapters were saved.
                sendIntent.putExtra("download_result", "");
                sendBroadcast(sendIntent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            // A malformed URL ends the download without any broadcast; only the finally block
            // runs.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Intent sendIntent = new Intent("com.ixrorix.downloadChapterComplete");
            sendIntent.putExtra("download_result", "error");
            sendBroadcast(sendIntent);
        } finally {
            // Clears the flag whether the transfer worked or failed; the streams are closed after
            // it.
            MyApplication.getInstance().setGatherDownloadChapters(false);//设置收集下载章节完成
            try {
                if (fos != null) {
                    fos.close();
                }
                if (ips != null) {
                    ips.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private int fileLength;//文件大小
    private int downloadLength;//已经缓存的文件大小

    /**
     * Created when the service object is constructed on the main thread, so run executes on the
     * main looper, not on the worker thread that handles the intent.
     */
    private Handler handler = new Handler();
    // 每200毫秒广播一次下载进度
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            Intent sendIntent = new Intent("com.ixrorix.downloadChapterComplete");
            sendIntent.putExtra("download_result", "loading");
            sendIntent.putExtra("filelength",fileLength);
            sendIntent.putExtra("downloadLength",downloadLength);
            sendBroadcast(sendIntent);
            // Reposts itself, which gives the 200 ms interval; only removeCallbacks in onDestroy
            // stops the chain.
            handler.postDelayed(run, 200);
        }
    };


    @Override
    public void onDestroy() {
        // IntentService calls onDestroy after its queue of intents is empty, so progress
        // broadcasts continue until then.
        handler.removeCallbacks(run); // 停止更新广播
        super.onDestroy();
    }

}
