/*
 * Drives the system camera through two launch/result pairs that share the photoName and photoPath
 * fields. startSystemPhoto parses a JSON request, picks a timestamped file under external storage
 * and starts ACTION_IMAGE_CAPTURE for a result. getResultBeanToJson then recompresses that file
 * and reports code, message, name and path as JSON. startSystemPhoto_def and getResultData do the
 * same with a different folder and return either a Base64 thumbnail or the path. Each result
 * method reads the path set by the latest launch, so the launch must come first and one helper
 * serves one capture at a time.
 */
package com.talrivex.yunhai.basiclibrary.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.talrivex.yunhai.basiclibrary.album.util.ImageFileUtil;
import com.talrivex.yunhai.basiclibrary.camera.bean.CameraRequestBean;
import com.talrivex.yunhai.basiclibrary.camera.bean.CameraRequestBean_def;
import com.talrivex.yunhai.basiclibrary.camera.bean.CameraResultBean;
import com.talrivex.yunhai.basiclibrary.camera.bean.CameraResultBean_def;
import com.talrivex.yunhai.basiclibrary.camera.util.CameraUtil;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照工具类
 */
public class CameraHelper {

    private static final String TAG = CameraHelper.class.getSimpleName();

    /**
     * Request from the latest startSystemPhoto call, returned by getCameraRequestBean. It carries
     * the callbackId set at launch.
     */
    private CameraRequestBean mCameraRequestBean;

    private Activity mActivity;

    /**
     * Must be set by startSystemPhoto_def before getResultData runs, because getResultData reads
     * its type.
     */
    private CameraRequestBean_def mCameraRequestBean_def;

    public CameraHelper(Activity activity) {
        mActivity = activity;
    }

    /** Json解析 */
    private Gson mGson = new Gson();

    /** 拍照 */
    private String photoName; //拍照文件名称

    /** 图片保存路径位置 */
    private String photoPath;

    /**
     * 启动系统拍照
     */
    public void startSystemPhoto(String contentData, String callbackId, int requestCode) {
        mCameraRequestBean = initRequestData(contentData);
        mCameraRequestBean.setCallbackId(callbackId);

        // The timestamped name makes successive captures write separate files in the same folder.
        // This path is the one getResultBeanToJson later compresses in place.
        photoName = "ceshi_" + System.currentTimeMillis() + ".jpg";
        photoPath = Environment.getExternalStorageDirectory().toString() + "/mplat/image/" + photoName;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = new File(photoPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!photoFile.exists()){
                //将要保存图片的路径，创建其父目录
                photoFile.getParentFile().mkdirs();
            }
            // 媒体库自 Android 10 起拒收 _data 列，照片文件改经 FileProvider 交给相机
            Uri authorityUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, authorityUri);
        } else {
            // Creating the parent folder lets the camera write to the path passed in EXTRA_OUTPUT.
            photoFile.getParentFile().mkdirs();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        // These are not standard extras, so whether they take effect depends on the camera app
        // that receives them.
        intent.putExtra("orientation", 0);
        intent.putExtra("android.intent.extra.screenOrientation", 1);
        // The Activity receives the capture result in onActivityResult under this requestCode.
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * json解析请求参数bean
     * @return 请求参数Bean
     */
    private CameraRequestBean initRequestData(String contentData) {
        // A parse failure, or a null result from empty input, falls back to an empty bean, so
        // startSystemPhoto always sets the callbackId on a non-null object.
        CameraRequestBean cameraRequestBean = null;
        try {
            cameraRequestBean = mGson.fromJson(contentData, CameraRequestBean.class);
        } catch (Exception e) {
        }
        if (cameraRequestBean == null) {
            cameraRequestBean = new CameraRequestBean();
        }
        return cameraRequestBean;
    }

    /**
     * 获取结果bean
     *
     * @param data 系统相机返回的数据包
     */
    public void getResultBeanToJson(Intent data, final CallBack callback) {
        final CameraResultBean cameraResultBean = new CameraResultBean();
        try {
            // Rewrites the photo in place, rotated upright and compressed toward 200 KB (200 ×
            // 1000 bytes). Any exception thrown while reading or writing leaves code "1" and "失败"
            // with no data attached.
            CameraUtil.saveCompressionBmFromFile(photoPath, 200);
            cameraResultBean.setCode("0");
            cameraResultBean.setMessage("成功");
            CameraResultBean.CameraBean cameraBean = cameraResultBean.new CameraBean();
            cameraBean.setPhotoName(photoName);
            cameraBean.setPhotoPath(photoPath);
            cameraResultBean.setData(cameraBean);
        } catch (Exception e) {
            cameraResultBean.setCode("1");
            cameraResultBean.setMessage("失败");
        }
        // Reached on both success and failure, so the callback runs exactly once per call, on the
        // calling thread.
        callback.call(mGson.toJson(cameraResultBean));
    }

    /**
     * 拍照回调
     */
    public interface CallBack {
        /**
         * @param data 拍照完的结果
         */
        void call(String data);
    }

    public CameraRequestBean getCameraRequestBean() {
        return mCameraRequestBean;
    }

    /**
     * 启动系统拍照
     */
    public void startSystemPhoto_def(String type, String callback, int requestCode) {
        mCameraRequestBean_def = new CameraRequestBean_def();
        mCameraRequestBean_def.setType(type);
        mCameraRequestBean_def.setCallbackKey(callback);

        // Uses the same naming as startSystemPhoto but with a temp_ prefix and a yunhai/image
        // folder. It overwrites photoName and photoPath, so a pending startSystemPhoto result
        // would then read this new file.
        photoName = "temp_" + System.currentTimeMillis() + ".jpg";
        photoPath = Environment.getExternalStorageDirectory().toString() + "/yunhai/image/" + photoName;


        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = new File(photoPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!photoFile.exists()){
                //将要保存图片的路径，创建其父目录
                photoFile.getParentFile().mkdirs();
            }
            // 媒体库自 Android 10 起拒收 _data 列，照片文件改经 FileProvider 交给相机
            Uri authorityUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, authorityUri);
        } else {
            photoFile.getParentFile().mkdirs();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        intent.putExtra("orientation", 0);
        intent.putExtra("android.intent.extra.screenOrientation", 1);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取返回结构体的json数据
     */
    public String getResultData() {
        CameraResultBean_def resultBean = new CameraResultBean_def();
        // Type "0" puts the Base64 image into the thumbnail field. Any other type, including null,
        // returns {"path": photoPath} instead.
        if ("0".equals(mCameraRequestBean_def.getType())) {
            String base64Str = ImageFileUtil.getStrBm2Base64(photoPath); // 已带 data:image/jpeg;base64, 前缀
            resultBean.setThumbnail(base64Str);
            return mGson.toJson(resultBean);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("path", photoPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    public CameraRequestBean_def getCameraRequestBean_def() {
        return mCameraRequestBean_def;
    }

}
