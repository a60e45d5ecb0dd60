package com.talrivex.yunhai.basiclibrary.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.talrivex.yunhai.basiclibrary.album.bean.AlbumRequestBean;
import com.talrivex.yunhai.basiclibrary.album.bean.AlbumRequestBean_def;
import com.talrivex.yunhai.basiclibrary.album.bean.AlbumResultBean;
import com.talrivex.yunhai.basiclibrary.album.util.ImageFileUtil;
import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumHelper {
	private static final String TAG = "AlbumHelper";
	/**
	 * Set by startSystemAlbum and exposed through getAlbumRequestBean; it is null until
	 * startSystemAlbum has run.
	 */
	private AlbumRequestBean mAlbumRequestBean;
	private AlbumRequestBean_def mAlbumRequestBean_def;
	private Gson mGson = new Gson();
	private Activity mActivity = null;
	
	/**
	 * getResultBeanToJson calls this synchronously, on the calling thread, before it returns.
	 */
	public interface CallBack{
		void call(String json);
	}
	
	public AlbumHelper(Activity activity){
		this.mActivity = activity;
	}

	public void startSystemAlbum(Activity activity,String json,String id,int requestCode){
		
		// initRequestData never returns null, so the callback id can be set even when the JSON is
		// malformed.
		mAlbumRequestBean = initRequestData(json);
		mAlbumRequestBean.setCallbackId(id);
		
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        // A picNum below 2, including the default 0 from an empty or unparsable request, selects
        // mode 0 without a max_select_count extra. Otherwise mode 1 is capped at picNum; for
        // example, picNum 5 allows up to five pictures.
        if(mAlbumRequestBean.getPicNum() < 2){
        	intent.putExtra("select_count_mode", 0);
        }else{
        	intent.putExtra("max_select_count", mAlbumRequestBean.getPicNum());
            intent.putExtra("select_count_mode", 1);
        }
        // The picker is started from mActivity, and the activity argument is only used to build
        // the Intent.
        mActivity.startActivityForResult(intent, requestCode);
		
	}
	
	private AlbumRequestBean initRequestData(String json){
		AlbumRequestBean bean = null;
		// Parse exceptions are swallowed. A null result, for example from null json, falls back to
		// an empty bean with picNum 0 and no callback id.
		try{
			bean = mGson.fromJson(json, AlbumRequestBean.class);
		}catch(Exception e){
		}
        if(bean == null){
        	bean = new AlbumRequestBean();
        }
		return bean;
	}
	
	/**
	 * 获得照片列表
	 * @param data
	 * @param back
	 */
	public void getResultBeanToJson(Intent data,CallBack back){
		List<String> paths;
		Bundle b=data.getExtras();
		// select_result holds the chosen file paths. Each path becomes one AlbumBean named after
		// the text following its last separator.
		paths=b.getStringArrayList("select_result");
		AlbumResultBean bean = new AlbumResultBean();
		// Code 0 and the success message are set unconditionally, so an empty selection still
		// reports success with an empty data list.
		bean.setCode("0");
		bean.setMessage("成功");
		AlbumResultBean.AlbumBean albumBean = null;
		ArrayList<AlbumResultBean.AlbumBean> beans = new ArrayList<AlbumResultBean.AlbumBean>();
		for(String path:paths){
			// AlbumBean is an inner class, so it is created through the outer bean instance.
			albumBean = bean.new AlbumBean();
			albumBean.setPhotoPath(path);
			albumBean.setPhotoName(ImageFileUtil.readFileName(path));
			beans.add(albumBean);
		}
		bean.setData(beans);
		back.call(mGson.toJson(bean));
	}
	
	public AlbumRequestBean getAlbumRequestBean(){
		return mAlbumRequestBean;
	}
	
	
    /**
     * 调用系统相册
     * @param type
     * @param callbackKey
     * @param requestCode
     */
    public void startSystemAlbumDef(String type,String callbackKey,int requestCode) {
        // Each call replaces any earlier request, and getResultData later reads this object's
        // type.
        mAlbumRequestBean_def = new AlbumRequestBean_def();
        mAlbumRequestBean_def.setType(type);
        mAlbumRequestBean_def.setCallbackKey(callbackKey);
        Intent intent = new Intent(mActivity, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        // This is always single-selection mode, which is why getResultData reads only the first
        // path.
        intent.putExtra("select_count_mode", 0);
        mActivity.startActivityForResult(intent, requestCode);
    }
	
    /**
     * 获得照片数据
     * @param data
     * @return
     */
    public String getResultData(Intent data){
        Bundle b=data.getExtras();
        List<String> paths = b.getStringArrayList("select_result");
        String photoPath = paths.get(0);
        // Type "0" returns the picture as a base64 data URI under the key tumbnail. Any other
        // type, including null, returns the raw path under the key path. If encoding fails,
        // tumbnail is an empty string.
        if("0".equals(mAlbumRequestBean_def.getType())){
            JSONObject json = new JSONObject();
            try {
                // getStrBm2Base64 已带 data:image/jpeg;base64, 前缀
                json.put("tumbnail", ImageFileUtil.getStrBm2Base64(photoPath));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }else{
            JSONObject json = new JSONObject();
            try {
                json.put("path", photoPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }
    
    
    public AlbumRequestBean_def getAlbumRequestBean_def(){
        return mAlbumRequestBean_def;
    }
	
    /**
     * 保存图片到系统相册
     * @param mUri
     */
    public void saveImageToAlbum(String mUri){
        // Null or empty input is ignored. insertImage declares FileNotFoundException, which is
        // caught and dropped, so the caller gets no report of failure.
        try {
            if(mUri != null && !mUri.isEmpty()){
                if(mUri.startsWith("file://")){
                    MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), Uri.parse(mUri).getPath(), "title", "description"); // insertImage 要文件路径，不要 file:// URI
                    // The scan broadcast asks the media scanner to index the file so that it
                    // appears in the gallery.
                    mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(mUri)));
                }else{
                    Bitmap bitmap = getImageBitmap(mUri);
                    // Downloaded images are written as temp_<millis>.jpg under yunhai/image/ on
                    // external storage before being inserted into the gallery.
                    String path = Environment.getExternalStorageDirectory().toString() + "/yunhai/image/";
                    String imgName = "temp_" + System.currentTimeMillis() + ".jpg";
                    ImageFileUtil.saveBitmapLocal(path, imgName, bitmap);
                    MediaStore.Images.Media.insertImage(mActivity.getContentResolver(),  path + imgName, "title", "description");
                    mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + imgName)));
                }
            }
        } catch (FileNotFoundException e) {
        }
    }
    
    public Bitmap getImageBitmap(String imageurl){ 
        URL url; 
        HttpURLConnection connection=null; 
        Bitmap bitmap=null; 
        try {  
               url = new URL(imageurl);   
               connection=(HttpURLConnection)url.openConnection();  
               connection.setConnectTimeout(6000); //设置超时
               connection.setDoInput(true);  
               connection.setUseCaches(false); //不缓存
               InputStream inputStream=connection.getInputStream();    
               // decodeStream returns null for data it cannot decode. That case and any exception
               // both make the method return null.
               bitmap=BitmapFactory.decodeStream(inputStream);   
               inputStream.close(); 
        } 
        catch (Exception e) { 
        	e.printStackTrace();
        } 
        return bitmap; 
    } 
}
