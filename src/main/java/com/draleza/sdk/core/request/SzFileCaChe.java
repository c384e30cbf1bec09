/*
 * Keeps two on-disk caches under a per-game data folder, a text cache ("txCache") and an image
 * cache ("imgCache"), where each entry is a file named by the MD5 hex digest of its URL. There is
 * no in-memory state: each call rebuilds the path through getDataDir, getTxCacheDir or
 * getImgCacheDir, and getMD5Str, and creates any missing folders along the way. Text and stream
 * writes delete the entry if they fail, the two clear methods delete on a pool thread, and
 * checkCacheClean removes old, empty or (when space is low) all images, plus text files not
 * modified today.
 */
package com.draleza.sdk.core.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzSdkConfigDm;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.utility.SzThreadManage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class SzFileCaChe {
    /**
     * File.lastModified gives 0 when the entry does not exist, so 0 means "not cached".
     */
    public static long getTxCacheLastModifiedTime(String url) {
        String fileName = SzFileCaChe.getTxCacheDir() + File.separator + SzFileCaChe.getMD5Str(url);
        File file = new File(fileName);
        return file.lastModified();
    }

    /**
     * Makes the folder on demand so callers can create files directly under the returned path.
     */
    public static String getTxCacheDir() {
        String path = getDataDir() + File.separator + "txCache";
        File dbFolder = new File(path);
        if (!dbFolder.exists()) {
            dbFolder.mkdirs();
        }
        return path;
    }

    public static boolean checkFileExist(String url) {
        String fileName = SzFileCaChe.getTxCacheDir() + File.separator + SzFileCaChe.getMD5Str(url);
        File file = new File(fileName);
        return file.exists();
    }


    /**
     * Returns null when the URL has no cached file; otherwise a File for the same MD5-named path
     * that checkFileExist tested.
     */
    public static File getFileByUrl(String url) {
        File result = null;
        if (checkFileExist(url)) {
            String fileName = SzFileCaChe.getTxCacheDir() + File.separator + SzFileCaChe.getMD5Str(url);
            result = new File(fileName);
        }
        return result;
    }

    /**
     * Stores the text with the platform default charset, the same one readTxCaCheData uses to
     * decode it, and overwrites any earlier entry for the URL.
     */
    public static void writeTxCacheData(String url, String dataStr) {
        try {
            String fileName = SzFileCaChe.getTxCacheDir() + File.separator + SzFileCaChe.getMD5Str(url);
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            byte[] bytes = dataStr.getBytes();
            try (FileOutputStream fout = new FileOutputStream(fileName)) {
                fout.write(bytes);
            }
        } catch (Exception e) {
            // On any failure the entry is removed so a half-written file is not later served as a
            // cache hit.
            e.printStackTrace();
            deleteTxCache(url);
        }
    }

    /**
     * 存文件
     */
    public static void writeData(String url, InputStream is) {
        // Copies the stream in 2048-byte chunks into the URL's text-cache file, replacing its
        // contents; the input stream is not closed here and the caller must close it.
        try {
            byte[] buf = new byte[2048];
            int len = 0;
            String fileName = SzFileCaChe.getTxCacheDir() + File.separator + SzFileCaChe.getMD5Str(url);
            FileOutputStream fos = new FileOutputStream(new File(fileName));
            try {
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting after a failed copy is what lets SzFileLoader treat a missing file as a
            // failed download.
            deleteTxCache(url);
        }

    }


    /**
     * Returns "" when the file is missing or cannot be opened; a read error partway through
     * returns the bytes read so far.
     */
    public static String readTxCaCheData(String url) {
        ByteArrayOutputStream strBuild = new ByteArrayOutputStream();
        String fileName = SzFileCaChe.getTxCacheDir() + File.separator + SzFileCaChe.getMD5Str(url);
        File file = new File(fileName);
        if (file.exists()) {
            BufferedInputStream bufferedInput = null;
            try {
                bufferedInput = new BufferedInputStream(new FileInputStream(file));
                // 1 << 20 = 1,048,576 bytes, so most entries are read in a single pass.
                byte[] buffer = new byte[1 << 20];
                int byteRead;
                while (((byteRead = bufferedInput.read(buffer)) != -1)) {
                    strBuild.write(buffer, 0, byteRead);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedInput != null) bufferedInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new String(strBuild.toByteArray());
    }

    public static void deleteTxCache(String url) {
        String fileName = SzFileCaChe.getTxCacheDir() + File.separator + SzFileCaChe.getMD5Str(url);
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns at once; the deletion runs later on a pool thread, so entries can still be present
     * right after the call. Only direct children of the folder are deleted.
     */
    public static void clearTxtCache() {
        SzThreadManage.getSomeThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String fileName = SzFileCaChe.getTxCacheDir();
                File file = new File(fileName);
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (File cacheFile : files) {
                            cacheFile.delete();
                        }
                    }

                }
            }
        });
    }

    public static String getImgCacheDir() {
        String path = getDataDir() + File.separator + "imgCache";
        File dbFolder = new File(path);
        if (!dbFolder.exists()) {
            dbFolder.mkdirs();
        }
        return path;
    }

    /**
     * A null bitmap is only logged; otherwise it is stored as JPEG at quality 100 under the URL's
     * MD5 name, replacing any older image.
     */
    public static void addBitmap(String url, Bitmap bitmap) {
        if (bitmap == null) {
            SzLogger.error("SzFileCaChe::addBitmap:bitmap==null");
            return;
        }
        try {
            String imgPath = getImgCacheDir() + File.separator + SzFileCaChe.getMD5Str(url);
            File file = new File(imgPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fOut = new FileOutputStream(imgPath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the text writes, a failure here keeps any partial file; the error is passed
            // to SzException.saveLog.
            SzException.saveLog(e.toString());
        }
    }

    /**
     * Null when nothing is cached for the URL, and also when BitmapFactory cannot decode the file.
     */
    public static Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        String imgPath = getImgCacheDir() + File.separator + SzFileCaChe.getMD5Str(url);
        File imgFile = new File(imgPath);
        if (imgFile.exists()) {
            bitmap = BitmapFactory.decodeFile(imgPath);
        }
        return bitmap;
    }

    public static void clearImgCache() {
        SzThreadManage.getSomeThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String fileName = SzFileCaChe.getImgCacheDir();
                File file = new File(fileName);
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (File cacheFile : files) {
                            cacheFile.delete();
                        }
                    }

                }
            }
        });
    }

    public static void deleteImgCache(String url) {
        String fileName = SzFileCaChe.getImgCacheDir() + File.separator + SzFileCaChe.getMD5Str(url);
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }


    // checkCacheClean:定时缓存清理
    public static void checkCacheClean() {
        // Runs synchronously on the calling thread and scans both cache folders.
        long currentTime = System.currentTimeMillis();
        // 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which still fits in int arithmetic.
        long deleteTime = 2 * 24 * 60 * 60 * 1000;// 2天
        boolean deleteAll = false;
        long memory = getAvailableInternalMemorySize();
        // 20 * 1024 * 1024 = 20,971,520 bytes; with less free space than this every cached image
        // is removed.
        if (memory < 20 * 1024 * 1024l) {
            deleteAll = true;
        }
        //网络图片的清理
        System.out.println("memory size:" + (memory / 1024 / 1024));
        File cacheDirectory = new File(getImgCacheDir());
        if (cacheDirectory.isDirectory()) {
            File[] images = cacheDirectory.listFiles();
            if (images != null && images.length > 0) {
                for (File img : images) {
                    // An image goes if it is older than two days, if free space is low, or if it
                    // is empty; e.g. one modified 49 hours ago is deleted even when space is
                    // plentiful.
                    if ((currentTime - img.lastModified() > deleteTime) || deleteAll || (img.length() == 0)) {
                        img.delete();
                    }
                }
            }
        }
        //网络文本的清理
        Date curDate = new Date(currentTime);// 获取当前时间
        File cacheDirectoryText = new File(getTxCacheDir());
        if (cacheDirectoryText.isDirectory()) {
            File[] texts = cacheDirectoryText.listFiles();
            if (texts != null && texts.length > 0) {
                for (File text : texts) {
                    Date fDate = new Date(text.lastModified());
                    // The Date getters use the default time zone, so a file written at 23:59 is
                    // deleted by a run two minutes later, after midnight.
                    if (!(curDate.getYear() == fDate.getYear()
                            && curDate.getMonth() == fDate.getMonth()
                            && curDate.getDate() == fDate.getDate())) {
                        text.delete();
                    }
                }
            }
        }

    }


    /**
     * Measures external storage when it is mounted, otherwise the free bytes of the data folder's
     * file system.
     */
    public static long getAvailableInternalMemorySize() {
        long result = 0;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            // 得到一个代表文件系统的一个对象
            StatFs stat = new StatFs(sdcardDir.getPath());
            // 获取一个block的size
            long blockSize = stat.getBlockSize();
            // 获取block的数目
            long blockCount = stat.getBlockCount();
            // 获取可用的block的数目
            long availCount = stat.getAvailableBlocks();
            Log.d("dd", "block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:"
                    + blockSize * blockCount / 1024 + "KB");
            Log.d("dd", "可用的block数目：:" + availCount + ",剩余空间:" + availCount * blockSize
                    / 1024 + "KB");
            // Free bytes = available blocks × block size; e.g. 5,000 blocks of 4,096 bytes =
            // 20,480,000, below the checkCacheClean limit.
            result = availCount * blockSize;
        } else {
            result = new StatFs(getDataDir()).getAvailableBytes();
        }
        return result;
    }


    /**
     * Each of the 16 digest bytes becomes two lowercase hex digits, so the name is always 32
     * characters; e.g. byte 0x0a gives "a", padded to "0a". A missing MD5 provider exits the
     * process.
     */
    public static String getMD5Str(String url) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(url.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.toString();
    }

    /**
     * Uses the external storage root when it is mounted, otherwise the parent of the app's files
     * folder; the folder name carries the game id from SzSdkConfigDm. The internal branch needs
     * SzApplication.getInstance() to be non-null.
     */
    public static String getDataDir() {
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getPath() + File.separator + "SzSdk_2.5.1_" + SzSdkConfigDm.getGameId();
        } else {
            path = SzApplication.getInstance().getFilesDir().getParent() + File.separator + "SzSdk_2.5.1_" + SzSdkConfigDm.getGameId();
        }
        File dbFolder = new File(path);
        if (!dbFolder.exists()) {
            dbFolder.mkdirs();
        }
        return path;
    }

    /**
     * Sums file sizes recursively in megabytes; e.g. a single 1,572,864-byte file gives 1.5. A
     * missing path prints a message and counts as 0.
     */
    public static double getDirSize(File file) {
        //判断文件是否存在
        if (file.exists()) {
            //如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                double size = 0;
                if (children != null && children.length > 0) {
                    for (File f : children) {
                        size += getDirSize(f);
                    }
                }
                return size;
            } else {//如果是文件则直接返回其大小,以“兆”为单位
                return (double) file.length() / 1024 / 1024;
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            return 0.0;
        }
    }
}
