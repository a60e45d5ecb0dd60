/*
 * Writes a bitmap to the given path as JPEG, creating the parent directories first.
 */
package com.example.opencv.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class PicUtil {

    /**
     * 把图片以 JPEG 保存到 path，目录不存在时先创建
     */
    public static void saveBitmap2File(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 90 on a 0 to 100 scale; the try-with-resources closes the stream even if
            // compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
