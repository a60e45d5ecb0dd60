/*
 * Static image helpers that take a file name from a path, encode an image file as a JPEG base64
 * data URI, and write a Bitmap to a JPEG file. They share no state.
 */
package com.talrivex.yunhai.basiclibrary.album.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtil {
	private static final String TAG = "ImageFileUtil";
	
	public static String readFileName(String path){
		// Splits on the platform separator. For example, "/sdcard/a/b.jpg" gives "b.jpg", and a
		// path with no separator is returned unchanged.
		int filePos = path.lastIndexOf(File.separator);
		if(filePos>=0){
			return path.substring(filePos+1, path.length());
		}
		
		return path;
	}
	 
    public static String getStrBm2Base64(String path){
        String strBase64 = "";
        if(path != null && !path.isEmpty()){
            try{
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // decodeFile returns null for a missing or undecodable file. The exception that
                // compress then throws is caught, so the result is an empty string.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // Re-encodes at quality 100 whatever the source format is, which is why the prefix
                // always says jpeg.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArray = baos.toByteArray();
                strBase64 = Base64.encodeToString(byteArray, 0, byteArray.length,
                        Base64.NO_WRAP);//NO_WRAP不进行换行
                baos.flush();
                baos.close();
                strBase64 = new StringBuffer()
                .append("data:image/jpeg;base64,").append(strBase64).toString();
            }catch(Exception e){
                strBase64 = "";
            }
        }
        return strBase64;
    }
    
    /**
     * 保存bitmap到SD卡
     * @param path
     * @param imgName
     * @param mbitmap
     */
    public static void saveBitmapLocal(String path,String imgName,Bitmap mbitmap){
        // Missing parent directories are created, and an existing file with the same name is
        // overwritten.
        File fileParent=new File(path);
        if(!fileParent.exists()){
            fileParent.mkdirs();
        }   
        File file=new File(fileParent,imgName);       
        try {
            FileOutputStream out = new  FileOutputStream(file);
            // Errors opening or writing the file are only printed, so callers cannot tell whether
            // the save succeeded.
            mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);        
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
             e.printStackTrace();
        } catch (IOException e) {
             e.printStackTrace();
        }
    }
}
