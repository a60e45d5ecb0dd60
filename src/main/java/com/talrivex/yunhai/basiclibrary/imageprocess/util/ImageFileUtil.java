/*
 * Moves images between files, Bitmaps and Base64 text. saveBitmap2File splits the path with
 * readFileName, creates the directory part, and writes the Bitmap there as a JPEG at quality 100.
 * getStrBm2Base64 decodes a file, re-encodes it as a JPEG and returns that as single-line Base64.
 * Both I/O methods catch every exception and return false or "".
 */
package com.talrivex.yunhai.basiclibrary.imageprocess.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageFileUtil {
    private static final String TAG = "ImageFileUtil";

    /**
     * Returns the text after the last File.separator. For example, "/a/b/c.jpg" gives "c.jpg", a
     * path with no separator comes back whole, and a path ending in a separator gives "".
     */
    public static String readFileName(String filePath){
        String fileName= filePath;
        int index = fileName.lastIndexOf(File.separator);
        if(index >= 0){
            fileName = fileName.substring(index +1, fileName.length());
        }
        return fileName;
    }

    public static boolean saveBitmap2File(Bitmap bm, String filePath){
        try {
            BufferedOutputStream out;
            String filename = readFileName(filePath);
            if(filename != null && !filename.isEmpty()) {
                // Cuts off the file name and keeps the trailing separator, so "/a/b/c.jpg" becomes
                // "/a/b/".
                filePath = filePath.substring(0, filePath.length() - filename.length());
            }
            File f = new File(filePath);
            if(!f.exists()) {
                f.mkdirs();
            }


            File file = new File(filePath, filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new BufferedOutputStream(new FileOutputStream(file));

            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    public static String getStrBm2Base64(String filePath) {
        String result = "";
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // decodeFile returns null when the file can't be decoded. The compress call then
            // throws, and the method returns "".
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byte[] byteArray = baos.toByteArray();
            // NO_WRAP puts the whole encoding on one line with no line breaks.
            result = Base64.encodeToString(byteArray, 0, byteArray.length,
                    Base64.NO_WRAP);

            baos.flush();
            baos.close();
        } catch (Exception e) {
            return "";
        }

        return result;
    }
}
