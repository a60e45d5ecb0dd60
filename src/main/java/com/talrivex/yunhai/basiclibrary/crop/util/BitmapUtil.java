/*
 * Static helpers that decode image files into ARGB_8888 bitmaps, cut rectangular regions from
 * them, and write bitmaps as compressed files under the external storage root.
 * saveTakePictureResult drives the save path: getTakePictureCacheDir supplies the root,
 * ensureDirectoryExist prepares the subdirectory, and compressToFile writes the JPEG. Failures are
 * mostly caught and printed, and reported through null or false results.
 */
package com.talrivex.yunhai.basiclibrary.crop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加载解码工具类
 *
 */
public class BitmapUtil {

    private static final String TAG = BitmapUtil.class.getSimpleName();

    private BitmapUtil() {

    }

    /**
     * 读取本地图片
     *
     * @param filePath 本地文件路径
     * @return 本地图片的Bitmap
     */

    public static Bitmap loadBitmapFromFile(String filePath) {
        // Stays null for a null path, for a file the decoder cannot read, and when decoding runs
        // out of memory, so callers get null in every failure case.
        Bitmap mLoadSrcImage = null;
        try {
            if (filePath != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes pixel data rather than bounds only, at four bytes per pixel.
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                mLoadSrcImage = BitmapFactory.decodeFile(filePath, options);
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mLoadSrcImage;
    }

    /**
     * Copies the region given by frame, for example Rect(10,20,110,70) gives a 100x50 bitmap
     * starting at (10,20). On OutOfMemoryError the uncropped src is returned instead; other
     * exceptions from Bitmap.createBitmap, such as a frame extending past src, are not caught.
     */
    public static Bitmap createBitmap(Bitmap src, Rect frame) {
        Bitmap croppedBitmap = src;
        try {
            croppedBitmap = Bitmap.createBitmap(src, frame.left, frame.top, frame.width(), frame.height());
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        return croppedBitmap;
    }

    /**
     * Writes bitmap to <external root>/<takePictureSaveDir>/<takePictureSaveName>. It returns
     * false when storage is not mounted, the directory check fails or the file cannot be created.
     * Once compressToFile has been called it returns true, because compressToFile reports nothing
     * back.
     */
    public static boolean saveTakePictureResult(Context context, String takePictureSaveDir, String takePictureSaveName, Bitmap bitmap) {
        String cacheDir = getTakePictureCacheDir(context);
        if (TextUtils.isEmpty(cacheDir)) {
            return false;
        }
        // With root /sdcard and dir crops, the directory becomes /sdcard/crops.
        takePictureSaveDir = cacheDir + File.separator + takePictureSaveDir;
        File saveFileDir = new File(takePictureSaveDir);
        if (!ensureDirectoryExist(saveFileDir)) {
            return false;
        }
        File saveFile = new File(takePictureSaveDir + File.separator + takePictureSaveName);
        boolean b = false;
        try {
            // An existing file counts as success and is then overwritten by the output stream in
            // compressToFile.
            if (!saveFile.exists()) {
                b = saveFile.createNewFile();
            } else {
                b = true;
            }
        } catch (IOException e) {

        }
        if (!b) {
            return false;
        }
        compressToFile(bitmap, 100, takePictureSaveDir + File.separator + takePictureSaveName);
        return true;
    }

    /**
     * Returns null when external storage is not mounted.
     */
    public static String getTakePictureCacheDir(Context context) {
        File cacheDir = null;
        if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
            // 仅在外存已挂载时使用外存根目录，否则返回null
            cacheDir = Environment.getExternalStorageDirectory();
        }
        return (cacheDir != null) ? cacheDir.getAbsolutePath() : null;
    }

    /**
     * False only for a null argument or a SecurityException from mkdirs; the boolean result of
     * mkdirs is not checked.
     */
    public static boolean ensureDirectoryExist(File takePictureSaveDir) {
        // 为空则表示获取目录失败，直接返回失败
        if (takePictureSaveDir == null) {
            return false;
        }

        // 目录不存在则尝试创建
        if (!takePictureSaveDir.exists()) {
            try {
                takePictureSaveDir.mkdirs();
            } catch (SecurityException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Always JPEG; the quality argument is passed through unchanged.
     */
    public static void compressToFile(Bitmap bmp, int quality, String fileName) {
        compressToFile(bmp, Bitmap.CompressFormat.JPEG, quality, fileName);
    }

    /**
     * On any exception the partly written file is deleted so no truncated image remains, and the
     * stream is closed in finally on every path.
     */
    public static void compressToFile(Bitmap bmp, Bitmap.CompressFormat format, int quality, String fileName) {
        File file = new File(fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(format, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();

            try {
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

        } catch (Exception e) {

            try {
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Keeps the trailing separator, so /a/b/c.jpg gives /a/b/; a path with no separator comes back
     * unchanged, and a null path throws NullPointerException.
     */
    public static String readFolderName(String path) {
        int lastSeparatorIndex = path.lastIndexOf(File.separator);
        if (lastSeparatorIndex >= 0) {
            path = path.substring(0, lastSeparatorIndex + 1);
        }
        return path;
    }
}
