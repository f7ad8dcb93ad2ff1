/*
 * Builds paths for cached books and chapters and runs recursive file operations: writing text with
 * parent creation, deleting a tree, summing its size and formatting a byte count. Book paths are
 * plain string concatenation onto StaticData.BASE_PATH, so that prefix has to end with a separator
 * for bookId to become its own directory.
 */
package com.ixrorix.mjzdksxx.utils;

import android.content.Context;
import android.os.Environment;

import com.ixrorix.mjzdksxx.constants.StaticData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;

/**
 * description：本地书籍文件与缓存目录工具
 */
public class FileUtils {

    /**
     * @return 缓存根目录：SD 卡可用时为外部缓存目录，否则为内部缓存目录
     */
    public static String createRootPath(Context context) {
        // A null context yields an empty string instead of a path.
        if (context == null) {
            return "";
        }
        File dir = null;
        if (isSdCardAvailable()) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even while the card is mounted, so the internal
        // directory is the fallback in both cases.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return 书籍目录 BASE_PATH/bookId
     */
    public static File getBookDir(String bookId) {
        return new File(StaticData.BASE_PATH + bookId);
    }

    /**
     * @return 章节文件 BASE_PATH/bookId/chapter.txt，不会为 null（文件未缓存时长度为 0）
     */
    public static File getChapterFile(String bookId, int chapter) {
        // Example: bookId "123", chapter 5 gives BASE_PATH + "123" + separator + "5.txt". Only a
        // File object is built; nothing is checked on disk.
        return new File(StaticData.BASE_PATH + bookId + File.separator + chapter + ".txt");
    }

    /**
     * 以 UTF-8 写入文本，需要时创建上级目录
     */
    public static void writeFile(String filePath, String content, boolean isAppend) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Missing parent directories are created so the FileOutputStream below can open the file.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = null;
        try {
            // isAppend true adds to the end, false truncates. Null content writes nothing but
            // still creates or empties the file.
            writer = new OutputStreamWriter(new FileOutputStream(file, isAppend), "UTF-8");
            writer.write(content == null ? "" : content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 删除文件或整个目录；不存在时什么也不做
     */
    public static void deleteFileOrDirectory(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because File.delete fails on a directory that is not empty.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileOrDirectory(child);
                }
            }
        }
        // The first failure throws, which can leave the tree partly deleted.
        if (!file.delete()) {
            throw new IOException("无法删除 " + file.getPath());
        }
    }

    /**
     * @return 目录（或文件）的总字节数
     */
    public static long getFolderSize(String path) {
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        // A missing path counts as 0 bytes.
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * @return 如 "0B"、"12.50KB"、"3.20MB"
     */
    public static String formatFileSizeToString(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Examples: 1023 gives "1023B", 1536 gives "1.50KB", 5,242,880 gives "5.00MB"; zero and
        // negative sizes give "0B".
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
