/*
 * Connects an H5 page shown in a WebView to native Android features. Most bridge methods take the
 * page's JSON string, pull out its "params" field with getParamsData, pass it to a helper, and
 * send the helper's JSON back through mWebView.sendResponse under the caller's callbackId.
 * Features that open another activity finish later: the helper starts it with an
 * ActivityRequestCode value, and onActivityResult routes the returned Intent by that code. Calls
 * needing runtime permissions store their name and arguments plus a PermissionsRequestCode and
 * request the permissions. On success, lastRunningMethod replays the stored call by reflection; on
 * failure, a dialog chosen by the stored code points to app settings.
 */
package com.talrivex.yunhai.jsinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrivex.yunhai.basiclibrary.album.AlbumHelper;
import com.talrivex.yunhai.basiclibrary.book.BookHelper;
import com.talrivex.yunhai.basiclibrary.cache.CacheHelper;
import com.talrivex.yunhai.basiclibrary.call.CallHelper;
import com.talrivex.yunhai.basiclibrary.camera.CameraHelper;
import com.talrivex.yunhai.basiclibrary.datebase.DatabaseHelper;
import com.talrivex.yunhai.basiclibrary.file.FileHelper;
import com.talrivex.yunhai.basiclibrary.imageprocess.ImageProcessHelper;
import com.talrivex.yunhai.basiclibrary.qrdecode.QrDecodeActivity;
import com.talrivex.yunhai.basiclibrary.recordvoice.RecordVoiceHelper;
import com.talrivex.yunhai.basiclibrary.screenshot.ScreenShotHelper;
import com.talrivex.yunhai.basiclibrary.systeminfo.SystemInfoHelper;
import com.talrivex.yunhai.basiclibrary.update.UpdateHelper;
import com.talrivex.yunhai.basiclibrary.video.VideoHelper;
import com.talrivex.yunhai.funlibrary.share.ShareHelper;
import com.talrivex.yunhai.permission.system.PermissionHelper;
import com.talrivex.yunhai.permission.system.PermissionInterface;
import com.talrivex.yunhai.permission.system.PermissionUtil;
import com.talrivex.yunhai.YunHaiWebView;
import com.talrivex.yunhai.OnYunHaiCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 应用主页面H5与Java交互的接口
 */
public class MainJavascrotInterface extends YunHaiWebView.BaseJavascriptInterface implements IActivity, PermissionInterface {
    /**
     * Every answer to the page goes through this view's sendResponse, which pairs the JSON text
     * with the callbackId the page supplied.
     */
    private YunHaiWebView mWebView;   // 和H5交互的ViewGroup
    /**
     * Assigned only in onCreate. takePhoto, pickPic and screenShot do nothing while it is still
     * null.
     */
    private Activity mActivity;

    /**
     * Used only by doTaskDot, which passes it to startService when a task starts and to
     * stopService otherwise.
     */
    private Intent mLocationIntent;  // 定位采集服务


    /**
     * 上次运行的方法(权限申请使用)
     */
    private LastRunMethodInfo mLastRunMethodInfo = new LastRunMethodInfo();
    /**
     * Built in onCreate with this object as its PermissionInterface, so its results come back
     * through requestPermissionsSuccess and requestPermissionsFail.
     */
    private PermissionHelper mPermissionHelper;  // 权限申请帮助类
    /**
     * Set to a PermissionsRequestCode value just before each permission request. It is read back
     * through getPermissionsRequestCode. Only one pending request is tracked, so a second request
     * made before the first result arrives replaces this code and the stored method info.
     */
    private int mPermissionsRequestCode;  // 权限申请code

    /**
     * Keeps the request bean of the last photo request, and onActivityResult reads the callback id
     * back from it.
     */
    private CameraHelper mCameraHelper;  // 相机帮助类
    private AlbumHelper mAlbumHelper;  // 相册帮助类
    private ImageProcessHelper mImageProcessHelper; // 图片处理帮助类
    private ScreenShotHelper mScreenShotHelper; // 截屏帮助类
    private CallHelper mCallHelper; // 电话帮助类
    private RecordVoiceHelper mRecordVoiceHelper; // 录音帮助类
    private VideoHelper mVideoHelper;  // 录像帮助类
    private DatabaseHelper mDatabaseHelper;  // 数据库帮助类
    private FileHelper mFileHelper;  // 文件帮助类
    private BookHelper mBookHelper;  // 通讯录帮助类
    private ShareHelper mShareHelper;  // 分享帮助类
    private SystemInfoHelper mSystemInfoHelper;  // 系统信息帮助类
    private CacheHelper mCacheHelper;  // 缓存帮助类
    private UpdateHelper mUpdateHelper;  // 升级帮助类


    /**
     * 请求码
     */
    public class ActivityRequestCode {
        /**
         * Each value must stay distinct, because onActivityResult picks its branch only by
         * comparing the returned request code against these constants in order.
         */
        public static final int CAMERA_REQUEST_CODE = 1;   // 相机请求码
        public static final int ALBUM_REQUEST_CODE = 2;  // 相册请求码
        public static final int SCREENSHOT_REQUEST_CODE = 3;  // 截屏请求码
        public static final int RECORD_VIDEO_REQUEST_CODE = 4;  // 录像请求码
        public static final int CHOOSE_FILE_REQUEST_CODE = 5;  // 选择文件请求码
        /**
         * Request code for picking an entry from the address book, started by addressBook and
         * answered in onActivityResult through mBookHelper.
         */
        public static final int CHOOSE_ADDRESS_BOOK_CODE = 6;
        /**
         * Used by scanGetCode; the scan result carries both the scanned text and the callback id
         * in its extras.
         */
        public static final int SCAN_CODE = 7;  // 扫描请求码
    }

    /**
     * 权限请求类型码
     */
    public class PermissionsRequestCode{
        /**
         * These codes are separate from ActivityRequestCode. The same number means different
         * things in the two classes; for example, 1 is the camera permission here and the camera
         * activity there.
         */
        public static final int CAMERA = 1;  //相机权限
        public static final int CALL_PHONE = 2;  //电话权限
        public static final int RECORD_VIDEO = 3;  //录像权限
        /**
         * One code covers every storage request (file, cache and update calls), so all of them
         * share the same failure dialog.
         */
        public static final int WRITE_READ = 4;  //读写内存权限
        public static final int LOCATION = 5;  //定位权限
    }



    /**
     * Only stores the callback map and the view. No helper exists until onCreate runs, so bridge
     * calls that arrive earlier would reach null helper fields.
     */
    public MainJavascrotInterface(Map<String, OnYunHaiCallback> callbackMap, YunHaiWebView webView) {
        super(callbackMap);
        mWebView = webView;
    }

    /**
     * The hosting activity must call this before the page can use the bridge, since every helper
     * field is created here and never elsewhere.
     */
    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
        // Passing this object lets the helper ask getPermissionsRequestCode for the current
        // request and report the outcome back through the success and failure callbacks.
        mPermissionHelper = new PermissionHelper(activity, this);  // 申请权限帮助类
        mCameraHelper = new CameraHelper(activity);
        mAlbumHelper = new AlbumHelper(activity);
        mImageProcessHelper = new ImageProcessHelper();
        mScreenShotHelper = new ScreenShotHelper(activity);
        mCallHelper = new CallHelper(activity);
        mRecordVoiceHelper = new RecordVoiceHelper();
        mVideoHelper = new VideoHelper(activity);
        mDatabaseHelper = new DatabaseHelper(activity);
        mFileHelper = new FileHelper();
        mBookHelper = new BookHelper(activity);
        mShareHelper = new ShareHelper();
        mSystemInfoHelper = new SystemInfoHelper(activity);
        mCacheHelper = new CacheHelper(activity);
        mUpdateHelper = new UpdateHelper(activity);
    }

    /**
     * Dispatches a finished activity to the helper that started it. Only RESULT_OK is handled, so
     * a cancelled pick, photo, scan or recording sends nothing back and the page's callback is
     * never answered. Each helper turns the Intent into JSON asynchronously through its CallBack.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // The callback id is not carried in the Intent here. It is read from the helper, which
        // stored it when the activity was launched.
        if (ActivityRequestCode.CAMERA_REQUEST_CODE == requestCode) {  // 相机处理结果
            if (Activity.RESULT_OK == resultCode) {
                mCameraHelper.getResultBeanToJson(data, new CameraHelper.CallBack() {
                    @Override
                    public void call(String resultBeanJson) {
                        // Taken from the request bean that startSystemPhoto saved. A second photo
                        // request before this result arrives would replace the id that gets
                        // answered.
                        String callbackId = mCameraHelper.getCameraRequestBean().getCallbackId();
                        mWebView.sendResponse(resultBeanJson, callbackId);
                    }
                });
            }
        } else if (ActivityRequestCode.ALBUM_REQUEST_CODE == requestCode) {  // 相册处理结果
            if (Activity.RESULT_OK == resultCode) {
                mAlbumHelper.getResultBeanToJson(data, new AlbumHelper.CallBack() {
                    @Override
                    public void call(String resultBeanJson) {
                        // The album helper keeps the id from startSystemAlbum the same way the
                        // camera helper does.
                        String callbackId = mAlbumHelper.getAlbumRequestBean().getCallbackId();
                        mWebView.sendResponse(resultBeanJson, callbackId);
                    }
                });
            }
        } else if (ActivityRequestCode.SCREENSHOT_REQUEST_CODE == requestCode) {  // 系统截屏处理结果
            if (Activity.RESULT_OK == resultCode) {
                mScreenShotHelper.getResultBeanToJson(data, new ScreenShotHelper.CallBack() {
                    @Override
                    public void call(String resultBeanJson) {
                        // The screen-shot helper keeps the id passed to startSystemScreenShot.
                        String callbackId = mScreenShotHelper.getCallId();
                        mWebView.sendResponse(resultBeanJson, callbackId);
                    }
                });
            }
        } else if (ActivityRequestCode.RECORD_VIDEO_REQUEST_CODE == requestCode) {  // 系统录像处理结果
            if (Activity.RESULT_OK == resultCode) {
                mVideoHelper.getResultBeanToJson(data, new VideoHelper.CallBack() {
                    @Override
                    public void call(String resultBeanJson) {
                        // Id stored by startSystemRecordVideo when recordVideo launched the
                        // recorder.
                        String callBackId = mVideoHelper.getCallBackId();
                        mWebView.sendResponse(resultBeanJson, callBackId);
                    }
                });
            }
        } else if (ActivityRequestCode.CHOOSE_FILE_REQUEST_CODE == requestCode) {  // 选择文件处理结果
            if (Activity.RESULT_OK == resultCode) {
                // Unlike the other helpers, the file helper receives the activity with the result
                // Intent as well as its own state.
                mFileHelper.getResultBeanToJson(mActivity, data, new FileHelper.CallBack() {
                    @Override
                    public void call(String resultBeanJson) {
                        String callBackId = mFileHelper.getChooseFileCallBackId();
                        mWebView.sendResponse(resultBeanJson, callBackId);
                    }
                });
            }
        }else if (ActivityRequestCode.CHOOSE_ADDRESS_BOOK_CODE == requestCode) {
                // The address-book result is handled like the other helper-backed results: the
                // helper builds JSON from the Intent and supplies the stored id.
                if (Activity.RESULT_OK == resultCode) {
                    mBookHelper.getResultBeanToJson(data, new BookHelper.CallBack() {
                        @Override
                        public void call(String resultBeanJson) {
                            String callBackId = mBookHelper.getCallbackId();
                            mWebView.sendResponse(resultBeanJson, callBackId);
                        }
                    });
                }
        }else if (ActivityRequestCode.SCAN_CODE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The scan result carries its own callback id in the extras. The scanning activity
                // therefore has to return the "callbackId" extra that scanGetCode put into its
                // launching Intent, together with the "scan" text.
                Bundle bundle = data.getExtras();
                JSONObject jsonObject=new JSONObject();
                // Wraps the scanned text so the page receives an object like {"data":"<scanned
                // text>"}.
                jsonObject.put("data",bundle.getString("scan"));
                mWebView.sendResponse(jsonObject.toJSONString(), bundle.getString("callbackId"));
            }
        }
    }



    // 相机入口===============================================================
    @JavascriptInterface
    public void takePhoto(final String data, final String callbackId) {
        // With no activity yet, the call returns silently and no response is sent.
        if(mActivity!=null){
            // The photo flow needs the camera permission and both storage permissions; any one of
            // them missing sends the call down the permission path.
            String[] hasPermissions = new String[]{
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // A null result from getDeniedPermissions is treated as "all listed permissions
            // granted", and any other value as "at least one missing".
            if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
                mCameraHelper.startSystemPhoto(getParamsData(data), callbackId, ActivityRequestCode.CAMERA_REQUEST_CODE);
            } else {
                // 记录当前方法
                mLastRunMethodInfo.setMethodName("takePhoto");
                // The raw data string, not the extracted params, is stored. The replay then calls
                // takePhoto again with exactly the page's original arguments and re-runs the
                // params extraction.
                mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
                // 权限申请
                mPermissionsRequestCode=PermissionsRequestCode.CAMERA;
                // The result returns through onRequestPermissionsResult, and a grant re-enters
                // this method through lastRunningMethod.
                mPermissionHelper.requestPermissions(hasPermissions);
            }
        }

    }




    // 相册入口=========================================================================
    @JavascriptInterface
    public void pickPic(final String data, final String callbackId) {
        if(mActivity!=null){
            // The album needs no permission check here; the helper receives the activity and the
            // request code so the result comes back through onActivityResult.
            mAlbumHelper.startSystemAlbum(mActivity, getParamsData(data), callbackId, ActivityRequestCode.ALBUM_REQUEST_CODE);
        }
    }




    // 系统截屏入口=======================================================================
    @JavascriptInterface
    public void screenShot(final String data, final String callbackId) {
        if(mActivity!=null){
            // Receives the raw data string rather than its params field, unlike the photo and
            // album calls.
            mScreenShotHelper.startSystemScreenShot(data, callbackId, ActivityRequestCode.SCREENSHOT_REQUEST_CODE);
        }
    }



    // 图片处理============================================================================
    @JavascriptInterface
    public void cropRawPhoto(final String data, final String callbackId) {  // 对图片进行裁剪
        // The cropped result JSON is passed straight to the page under this call's callbackId,
        // which the anonymous callback captures.
        mImageProcessHelper.cropRawPhoto(getParamsData(data), new ImageProcessHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });

    }

    @JavascriptInterface
    public void makeMark(final String data, final String callbackId) {  // 给图片加水印
        // Adding a watermark needs the activity, unlike cropping and Base64 conversion.
        mImageProcessHelper.makeMark(mActivity, getParamsData(data), new ImageProcessHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });

    }

    @JavascriptInterface
    public void imgToBase64(final String data, final String callbackId) {
        // The helper's result string is treated as the bare Base64 text and placed under
        // "imgBase64". A result of "abc" reaches the page as {"imgBase64":"abc"}.
        mImageProcessHelper.imageToBase64(getParamsData(data), new ImageProcessHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                JSONObject rtnJson = new JSONObject();
                rtnJson.put("imgBase64", resultBeanJson);
                mWebView.sendResponse(rtnJson.toJSONString(), callbackId);
            }
        });

    }

    // 电话拨打============================================================================
    @JavascriptInterface
    public void telephoneCall(final String data, final String callbackId) {

        // Only CALL_PHONE is required. Without it, the call is stored and replayed after the user
        // grants it.
        String[] hasPermissions = new String[]{
                android.Manifest.permission.CALL_PHONE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mCallHelper.callSystemPhone(getParamsData(data), callbackId, new CallHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                }
            });

        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("telephoneCall");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.CALL_PHONE;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }




    // 录音相关===================================================================================
    @JavascriptInterface
    public void startRecordVoice(String data, String callbackId) {
        // Answers synchronously with code "0" when startRecord reports that recording began and
        // "1" when it did not. Both codes are strings, not numbers.
        boolean started = mRecordVoiceHelper.startRecord();
        JSONObject jsonObject = new JSONObject();
        if (started) {
            jsonObject.put("code", "0");
            jsonObject.put("message", "成功");
        } else {
            jsonObject.put("code", "1");
            jsonObject.put("message", "失败");
        }
        mWebView.sendResponse(jsonObject.toJSONString(), callbackId);
    }

    @JavascriptInterface
    public void cancelRecordVoice(String data, String callbackId) {
        // Always answers success, whatever cancelRecord did.
        mRecordVoiceHelper.cancelRecord();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", "0");
        jsonObject.put("message", "成功");
        mWebView.sendResponse(jsonObject.toJSONString(), callbackId);
    }

    @JavascriptInterface
    public void stopRecordVoice(String data, final String callbackId) {
        // The page is answered only from inside the helper callback, so the response comes
        // whenever stopRecord delivers its result.
        mRecordVoiceHelper.stopRecord(new RecordVoiceHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "0");
                jsonObject.put("message", "成功");
                // The helper's result is parsed and nested as an object under "data", so
                // stopRecord must hand back JSON object text. A result like {"path":"a"} arrives
                // as {"code":"0","message":"成功","data":{"path":"a"}}.
                jsonObject.put("data", JSONObject.parseObject(resultBeanJson));
                mWebView.sendResponse(jsonObject.toJSONString(), callbackId);
            }
        });
    }

    @JavascriptInterface
    public void playVoice(String data, final String callbackId) {
        try {
            // The activity is passed so the helper can start playback through the system.
            mRecordVoiceHelper.playVoiceBySystem(mActivity, getParamsData(data), new RecordVoiceHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson,callbackId);
                }
            });
        } catch (SecurityException e) {
            // A SecurityException from the helper is only printed, and the page receives no
            // response for this call.
            e.printStackTrace();
        }
    }



    // 系统录像============================================================================
    @JavascriptInterface
    public void recordVideo(String data, final String callbackId) {
        // Recording video adds RECORD_AUDIO to the camera and storage permissions required for
        // photos.
        String[] hasPermissions = new String[]{
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            // Receives the raw data string, and the result comes back later through
            // onActivityResult under RECORD_VIDEO_REQUEST_CODE.
            mVideoHelper.startSystemRecordVideo(data, callbackId, ActivityRequestCode.RECORD_VIDEO_REQUEST_CODE);
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("recordVideo");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.RECORD_VIDEO;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    @JavascriptInterface
    public void playVideo(String data, final String callbackId) {
        try {
            // Playback has no permission check. A SecurityException is printed below and leaves
            // the page unanswered.
            mVideoHelper.playVideoBySystem(getParamsData(data), new VideoHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }


    // 数据库相关=============================================================================
    @JavascriptInterface
    public void createTableInfo(String data, final String callbackId) {
        // The same database handle is given to the helper and then closed, so the helper's work on
        // it must finish before onUpgrade returns.
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // This is the helper's own overload taking the params text and a callback, not the (db,
        // oldVersion, newVersion) lifecycle form.
        mDatabaseHelper.onUpgrade(db, getParamsData(data), new DatabaseHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
        // Closed after onUpgrade returns, whether or not the callback has already fired.
        db.close();
    }

    @JavascriptInterface
    public void dropTable(String data, String callbackId) {
        try {
            // Expects params such as {"tableName":"t"}. A missing tableName makes replace throw
            // NullPointerException, which the last catch reports as a parameter error.
            JSONObject jsonObject = JSONObject.parseObject(getParamsData(data));
            String tableName = jsonObject.getString("tableName");
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            // 表名作为带引号的标识符拼接，避免注入
            String sql = "DROP TABLE \"" + tableName.replace("\"", "\"\"") + "\";";
            db.execSQL(sql);
            db.close();
            // The body is fixed text; only the callback id varies.
            mWebView.sendResponse("{\"code\":\"0\",\"message\":\"删除成功\"}", callbackId);
        } catch (SQLException e) {
            // JSON.toJSONString turns the exception message into a quoted, escaped JSON string (or
            // null), so the hand-built body remains valid JSON. android.database.SQLException must
            // be caught before the general Exception to get this message form.
            mWebView.sendResponse("{\"code\":\"1\",\"message\":" + JSON.toJSONString(e.getLocalizedMessage()) + "}", callbackId);
        } catch (Exception e) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"获取删除参数异常\"}", callbackId);
        }
    }

    @JavascriptInterface
    public void insertInfo(String data, String callbackId) {
        String tableName;
        JSONArray columnArray;
        try {
            // Expects params like {"tableName":"t","column":[{"name":"a","value":"1"}]}. Parsing
            // errors, or a "column" value that is not an array, end here with a parameter error.
            JSONObject jsonObject = JSONObject.parseObject(getParamsData(data));
            tableName = jsonObject.getString("tableName");
            columnArray = jsonObject.getJSONArray("column");
        } catch (Exception e) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"获取插入数据参数异常\"}", callbackId);
            return;
        }
        // An empty column list or a blank table name is rejected before any database is opened.
        if (columnArray == null || columnArray.size() <= 0 || tableName == null || tableName.isEmpty()) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"插入数据失败\"}", callbackId);
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Each entry supplies one column. Values are always put as strings, and a repeated name
        // keeps only its last value because ContentValues holds one value per key. Two entries a=1
        // and b=x produce one row with a="1" and b="x".
        for (int i = 0; i < columnArray.size(); i++) {
            String columnName = columnArray.getJSONObject(i).getString("name");
            String columnValue = columnArray.getJSONObject(i).getString("value");
            contentValues.put(columnName, columnValue);
        }
        // SQLiteDatabase.insert returns -1 instead of throwing when the insert fails, such as for
        // an unknown table or column, and that -1 is mapped to the failure response.
        long id = db.insert(tableName, null, contentValues);
        db.close();
        if (-1 == id) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"插入数据失败\"}", callbackId);
        } else {
            mWebView.sendResponse("{\"code\":\"0\",\"message\":\"插入数据成功\"}", callbackId);
        }
    }

    @JavascriptInterface
    public void deleteInfo(String data, String callbackId) {  // 只支持单个等值条件删除
        String tableName;
        JSONObject wheresObject;
        try {
            // Expects params like {"tableName":"t","condition":{"name":"id","value":"3"}}. Only
            // one name/value pair is read from the condition.
            JSONObject jsonObject = JSONObject.parseObject(getParamsData(data));
            tableName = jsonObject.getString("tableName");
            wheresObject = jsonObject.getJSONObject("condition");
        } catch (Exception e) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"获取删除数据参数异常\"}", callbackId);
            return;
        }
        // An absent or empty condition is refused, so this method never deletes a whole table's
        // rows.
        if (wheresObject == null || wheresObject.size() <= 0 || tableName == null || tableName.isEmpty()) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"删除数据失败\"}", callbackId);
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int num;
        try {
            // The column name is joined into the clause and the value bound as an argument. The
            // example condition becomes whereClause "id=?" with arguments ["3"].
            num = db.delete(tableName, wheresObject.getString("name") + "=?", new String[]{wheresObject.getString("value")});
        } catch (SQLiteException e) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":" + JSON.toJSONString(e.getLocalizedMessage()) + "}", callbackId);
            return;
        } finally {
            // The finally block closes the database on both the success path and the early return
            // from the catch.
            db.close();
        }
        // Zero deleted rows count as failure, so deleting a row that does not exist reports
        // "删除数据失败".
        if (num == 0) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"删除数据失败\"}", callbackId);
        } else {
            mWebView.sendResponse("{\"code\":\"0\",\"message\":\"删除数据成功\"}", callbackId);
        }
    }

    @JavascriptInterface
    public void selectInfos(String data, String callbackId) {
        String tableName;
        try {
            JSONObject jsonObject = JSONObject.parseObject(getParamsData(data));
            // Only tableName is read; any other params fields are ignored.
            tableName = jsonObject.getString("tableName");
        } catch (Exception e) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"获取查询数据参数异常\"}", callbackId);
            return;
        }
        if (tableName == null || tableName.isEmpty()) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"查询数据失败\"}", callbackId);
            return;
        }
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            // Selects every column of every row, with no filter, order or limit.
            Cursor cursor = db.query(tableName, null, null, null, null, null, null);
            JSONObject resultObject = new JSONObject();
            resultObject.put("code", "0");
            resultObject.put("message", "查询数据成功");
            JSONArray dataArray = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject objectInfo = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String columnName = cursor.getColumnName(i);
                    // Each column is read with getString, so numbers arrive as text. A row with id
                    // 1 and name a becomes {"id":"1","name":"a"} inside the "data" array.
                    String columnValue = cursor.getString(i);
                    objectInfo.put(columnName, columnValue);
                }
                dataArray.add(objectInfo);
            }
            resultObject.put("data", dataArray);
            cursor.close();
            db.close();
            mWebView.sendResponse(resultObject.toJSONString(), callbackId);
        } catch (Exception e) {
            // Any failure, including a missing table from query, produces the same generic failure
            // message.
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"查询数据失败\"}", callbackId);
        }
    }

    @JavascriptInterface
    public void updateInfo(String data, String callbackId) {  // 只支持单个等值条件更新，条件为空时更新全表
        String tableName;
        JSONObject wheres;
        JSONArray column;
        try {
            JSONObject dataJSONObject = JSONObject.parseObject(getParamsData(data));
            tableName = dataJSONObject.getString("tableName");
            // Takes an optional single-pair "condition" and a required "column" array of
            // name/value pairs.
            wheres = dataJSONObject.getJSONObject("condition");
            column = dataJSONObject.getJSONArray("column");
        } catch (Exception e) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"获取更新数据参数异常\"}", callbackId);
            return;
        }
        if (tableName == null || tableName.isEmpty()) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"表名不能为空\"}", callbackId);
            return;
        }
        if (column == null || column.size() == 0) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"修改的内容信息不能为空\"}", callbackId);
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < column.size(); i++) {
            JSONObject columnItem = column.getJSONObject(i);
            contentValues.put(columnItem.getString("name"), columnItem.getString("value"));
        }
        // -1 marks "no update happened". It survives only when update throws, since a successful
        // update returns the count of changed rows.
        int num = -1;
        try {
            // An absent or empty condition passes null clauses, which updates every row in the
            // table.
            if (wheres == null || wheres.size() == 0) {
                num = db.update(tableName, contentValues, null, null);
            } else {
                // As in deleteInfo, the column name is joined into the clause and the value is
                // bound; {"name":"id","value":"3"} gives "id=?" with ["3"].
                num = db.update(tableName, contentValues, wheres.getString("name") + "=?", new String[]{wheres.getString("value")});
            }
        } catch (SQLiteException e) {
            // 表或列不存在：num 仍为 -1，按更新失败应答
        }
        db.close();
        // Zero matched rows and a caught exception both count as failure; only one or more changed
        // rows report success.
        if (num <= 0) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"更新数据失败\"}", callbackId);
        } else {
            mWebView.sendResponse("{\"code\":\"0\",\"message\":\"更新数据成功\"}", callbackId);
        }
    }

    // 文件相关=====================================================================================
    @JavascriptInterface
    public void createfile(String data, final String callbackId) {
        // Every file call below follows this pattern: check both storage permissions, run the
        // helper with the params text, or store this method's own name and arguments for replay
        // under WRITE_READ.
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mFileHelper.createFile(getParamsData(data), new FileHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("createfile");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    @JavascriptInterface
    public void deleteFile(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            // The helper's JSON result is returned as is, without the wrapping done for the
            // recording and Base64 calls.
            mFileHelper.deleteFile(getParamsData(data), new FileHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("deleteFile");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }


    @JavascriptInterface
    public void writeExternal(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mFileHelper.writeExternal(getParamsData(data), new FileHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("writeExternal");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    @JavascriptInterface
    public void readExternal(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mFileHelper.readExternal(getParamsData(data), new FileHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("readExternal");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    @JavascriptInterface
    public void readFileToByte(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            // Uses ByteCallBack, whose result is an Object, so the view's Object-accepting
            // sendResponse delivers it unchanged.
            mFileHelper.readByte(getParamsData(data), new FileHelper.ByteCallBack() {
                @Override
                public void call(Object resultBean) {
                    mWebView.sendResponse(resultBean, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("readFileToByte");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    @JavascriptInterface
    public void fileIsExists(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mFileHelper.fileIsExists(getParamsData(data), new FileHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("fileIsExists");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    @JavascriptInterface
    public void createFolder(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mFileHelper.createFolder(getParamsData(data), new FileHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("createFolder");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    @JavascriptInterface
    public void deleteDir(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mFileHelper.deleteDir(getParamsData(data), new FileHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("deleteDir");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    @JavascriptInterface
    public void getFilesAllName(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mFileHelper.getFilesAllName(getParamsData(data), new FileHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("getFilesAllName");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    @JavascriptInterface
    public void dirIsExists(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mFileHelper.dirIsExists(getParamsData(data), new FileHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("dirIsExists");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    @JavascriptInterface
    public void getFileSize(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mFileHelper.getFileSize(getParamsData(data), new FileHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("getFileSize");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    @JavascriptInterface
    public void upZipFile(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mFileHelper.upZipFile(getParamsData(data), new FileHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("upZipFile");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }


    @JavascriptInterface
    public void zipFile(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mFileHelper.zipFile(getParamsData(data), new FileHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        }
        else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("zipFile");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    @JavascriptInterface
    public void chooseFile(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            // Opens a picker; the result arrives through onActivityResult under
            // CHOOSE_FILE_REQUEST_CODE, and the helper keeps the callback id until then.
            mFileHelper.chooseFile(mActivity, getParamsData(data), callbackId, ActivityRequestCode.CHOOSE_FILE_REQUEST_CODE);
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("chooseFile");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    //通讯录=====================================================================================
    @JavascriptInterface
    public void addContact(String data, final String callbackId) {
        // Contact calls run without any permission check here and reply with the helper's JSON
        // unchanged.
        mBookHelper.addContact(getParamsData(data), new BookHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void updataCotact(String data, final String callbackId) {
        mBookHelper.updateContact(getParamsData(data), new BookHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void deleteContact(String data, final String callbackId) {
        mBookHelper.deleteContact(getParamsData(data), new BookHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void addressBook(String data, String callbackId) {
        // The data string is ignored. Only the callback id and request code go to the helper,
        // which answers later through onActivityResult.
        mBookHelper.addressBook(callbackId, ActivityRequestCode.CHOOSE_ADDRESS_BOOK_CODE);
    }

    @JavascriptInterface
    public void getAllContacts(String json,final String callbackId) {
        // The json argument is not used; the full contact list comes entirely from the helper.
        mBookHelper.getAllContacts(new BookHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    // 系统信息=========================================================================================
    @JavascriptInterface
    public void getCurrentNetType(String data, final String callbackId) {
        // The system-info calls ignore their data argument and relay the helper's JSON unchanged
        // under the caller's callbackId.
        mSystemInfoHelper.getCurrentNetType(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void isNetworkConnected(String data, final String callbackId) {
        mSystemInfoHelper.isNetworkConnected(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void getWifiInfo(String data, final String callbackId) {
        mSystemInfoHelper.getWifiInfo(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void stationmessage(String data, final String callbackId) {
        // Bridge name in lower case for the page; the helper method it calls is stationMessage.
        mSystemInfoHelper.stationMessage(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void getnetip(String data, final String callbackId) {
        // Same relay as the other system-info calls; only the helper method differs.
        mSystemInfoHelper.getNetIp(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void getPhoneType(String data, final String callbackId) {
        mSystemInfoHelper.getPhoneType(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void devicesmessage(String data, final String callbackId) {
        // Delegates to devicesMessage and relays its JSON.
        mSystemInfoHelper.devicesMessage(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void getUniqueID(String data, final String callbackId) {
        mSystemInfoHelper.getUniqueID(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void getSimMessage(String data, final String callbackId) {
        mSystemInfoHelper.getSimMessage(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void systemBrightness(String data, final String callbackId) {
        // Relays the helper's brightness JSON without reading any input from the page.
        mSystemInfoHelper.systemBrightness(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void getVoice(String data, final String callbackId) {
        mSystemInfoHelper.getVoice(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void landscapeOrPortrait(String data, final String callbackId) {
        mSystemInfoHelper.landscapeOrPortrait(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void getMemory(String data, final String callbackId) {
        mSystemInfoHelper.getMemory(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void getDisplayMetrics(String data, final String callbackId) {
        mSystemInfoHelper.getDisplayMetrics(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String resultBeanJson) {
                mWebView.sendResponse(resultBeanJson, callbackId);
            }
        });
    }


    // SHARE=========================================================================================================
    @JavascriptInterface
    public void shareToSocial(String data, String callbackId) {
        // Receives the raw data string and no callback function, so any reply has to come from the
        // share helper using the callbackId it was given.
        mShareHelper.startSystemShare(mActivity, data, callbackId);
    }

    @JavascriptInterface
    public void scanGetCode(String data, String callbackId) {
        // Puts the callback id into the launching Intent, and onActivityResult reads it back from
        // the result extras under SCAN_CODE.
        Intent openCameraIntent = new Intent(mActivity, QrDecodeActivity.class);
        openCameraIntent.putExtra("callbackId", callbackId);
        mActivity.startActivityForResult(openCameraIntent, ActivityRequestCode.SCAN_CODE);
    }

    @JavascriptInterface
    public void getLocationInfo(String data,final String callbackId) {
        // 判断是否可用
        String[] permissions=new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // Only the missing-permission case is handled here. It records the call and asks for fine
        // and coarse location, and a grant replays this same method.
        if(PermissionUtil.getDeniedPermissions(mActivity,permissions)!=null){
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("getLocationInfo");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode=PermissionsRequestCode.LOCATION;
            mPermissionHelper.requestPermissions(permissions);
        }
    }


    @JavascriptInterface
    public void doTaskDot(String data,final String callbackId) {
        String[] permissions=new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // Location permissions must both be granted before the task is started or stopped.
        if(PermissionUtil.getDeniedPermissions(mActivity,permissions)==null){
            try {
                // Parse errors or a null params value fall into the catch and answer {"code":"1"}.
                JSONObject jsonObject=JSON.parseObject(getParamsData(data));
                // The literal is compared with the value, so a missing taskSts is treated like any
                // other non-"start" value and stops the service. "START" and "start" both start
                // it.
                if("start".equalsIgnoreCase(jsonObject.getString("taskSts"))){
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                    // The params text is stored under the key "doTaskDot" in the default shared
                    // preferences. commit writes synchronously, so the value is saved before
                    // startService is called.
                    editor.putString("doTaskDot",getParamsData(data));
                    editor.commit();
                    mActivity.startService(mLocationIntent);
                }else {
                    //关闭服务
                    mActivity.stopService(mLocationIntent);
                }
                // Sent for both start and stop, as long as no exception occurred.
                mWebView.sendResponse("{\"code\":\"0\"}", callbackId);
            }catch (Exception e){
                mWebView.sendResponse("{\"code\":\"1\"}", callbackId);
            }
        }else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("doTaskDot");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode=PermissionsRequestCode.LOCATION;
            mPermissionHelper.requestPermissions(permissions);
        }
    }


    // 缓存==========================================================================================================
    @JavascriptInterface
    public void writeLocalCache(String data, final String callbackId) {
        // The cache calls follow the same storage-permission and replay pattern as the file calls,
        // with the cache helper doing the work.
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mCacheHelper.writeLocalCache(getParamsData(data), new CacheHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("writeLocalCache");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    @JavascriptInterface
    public void readLocalCache(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mCacheHelper.readLocalCache(getParamsData(data), new CacheHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("readLocalCache");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }

    @JavascriptInterface
    public void clearLocalCacheWithKey(String data, final String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            mCacheHelper.clearLocalCacheWithKey(getParamsData(data), new CacheHelper.CallBack() {
                @Override
                public void call(String resultBeanJson) {
                    mWebView.sendResponse(resultBeanJson, callbackId);
                }
            });
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("clearLocalCacheWithKey");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }
    }


    //应用升级
    @JavascriptInterface
    public void checkForUpdate(String data, String callbackId) {
        String[] hasPermissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.getDeniedPermissions(mActivity, hasPermissions) == null) {
            // Only the params text reaches checkApp; callbackId is not used, so the page gets no
            // response from this call.
            mUpdateHelper.checkApp(getParamsData(data));
        } else {
            // 记录当前方法
            mLastRunMethodInfo.setMethodName("checkForUpdate");
            mLastRunMethodInfo.setMethodParams(new Object[]{data, callbackId});
            // 权限申请
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(hasPermissions);
        }


    }


    @JavascriptInterface
    public void backWebView(String data) {
        // Bridge methods run off the main thread, so the WebView's navigation calls are posted to
        // the view's own thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // When there is no history, nothing happens and nothing is reported to the page.
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    public void backToApp(String data, String callbackId) {
        // Closes the hosting activity without sending a response.
        mActivity.finish();
    }





    // 公共入口,主要负责拆分前台传递过来的数据=========================================
    private String getParamsData(String jsonParams) {
        // The page wraps every argument object as {"params":...}. getString returns a nested
        // object as JSON text, so {"params":{"tableName":"t"}} yields {"tableName":"t"}. A string
        // without "params" yields null, and null input leads to an exception at getString.
        JSONObject jsonObject = JSONObject.parseObject(jsonParams);
        return jsonObject.getString("params");
    }
    /**
     * Nests the helper's JSON object under "data" before handing it to the view. A result of
     * {"a":1} is sent as {"data":{"a":1}}.
     */
    private void sendResponse(String resultBeanJson, String callbackId) {
        JSONObject rtnObject = new JSONObject();
        rtnObject.put("data", JSONObject.parseObject(resultBeanJson));
        mWebView.sendResponse(rtnObject.toJSONString(), callbackId);
    }




    // 权限申请总回调入口======================================================
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The hosting activity has to forward its permission results here. The helper then decides
        // between requestPermissionsSuccess and requestPermissionsFail.
        mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 注入权限申请请求码
    @Override
    public int getPermissionsRequestCode() {
        // The permission helper reads this to learn which kind of request is pending.
        return mPermissionsRequestCode;
    }


    // 权限申请结果回调====================================================
    @Override
    public void requestPermissionsSuccess() {
        // 运行上次中断的方法
        try {
            // Any exception from the replay is swallowed, so a failure in the repeated call gives
            // the page no answer.
            lastRunningMethod();
        } catch (Exception e) {
        }
    }

    /**
     * Chooses the dialog text by the stored request code. takePhoto stores CAMERA, so a refusal
     * there shows the camera dialog; every storage-based call shares the WRITE_READ dialog. Any
     * other code shows nothing.
     */
    @Override
    public void requestPermissionsFail() {
        // 这里要根据不同的权限申请 弹出不同的弹框
        if(PermissionsRequestCode.CAMERA==getPermissionsRequestCode()){
            // 相机权限申请
            showPermissionsSelectDialog("相机权限不可用","请在-应用设置-权限中，允许APP使用相机权限!");
        }else if(PermissionsRequestCode.CALL_PHONE==getPermissionsRequestCode()){
            // 电话权限申请
            showPermissionsSelectDialog("拨打电话权限不可用","请在-应用设置-权限中，允许APP使用拨打电话权限!");
        }else if(PermissionsRequestCode.RECORD_VIDEO==getPermissionsRequestCode()){
            // 录像权限申请
            showPermissionsSelectDialog("录像权限不可用","请在-应用设置-权限中，允许APP使用录像权限!");
        }else if(PermissionsRequestCode.WRITE_READ==getPermissionsRequestCode()){
            // 存储空间权限申请
            showPermissionsSelectDialog("存储权限不可用","请在-应用设置-权限中，允许APP使用存储权限!");
        }else if(PermissionsRequestCode.LOCATION==getPermissionsRequestCode()){
            showPermissionsSelectDialog("定位权限不可用","请在-应用设置-权限中，允许APP使用定位权限!");
        }
    }

    /**
     * 权限申请失败时弹出提示框，引导用户去设置界面开启权限
     */
    private  void showPermissionsSelectDialog(String dialogTitle,String message){
        // Not cancelable, so the user must pick either the settings button or cancel.
        new AlertDialog.Builder(mActivity).setTitle(dialogTitle)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳到权限设置页面
                        goToAppSetting();
                        // Dismissed after launching settings so the dialog is gone when the user
                        // returns.
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 进入权限设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        // Opens this app's own details screen, where the user can grant permissions by hand.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        // Request code 123 matches no ActivityRequestCode value, so onActivityResult ignores the
        // return. The interrupted call is not replayed, and the page must repeat it after the user
        // grants access.
        mActivity.startActivityForResult(intent, 123);
    }

    /**
     * 上次中断的方法
     */
    public void lastRunningMethod(){
        // getMethods lists every public method, including inherited ones, and matching is by name
        // only. Renaming a bridge method therefore also requires changing the string stored before
        // its permission request.
        Method[] methods=this.getClass().getMethods();
        for(Method method:methods){
            // A stored name of null matches nothing, so nothing runs before any call has been
            // recorded.
            if(method.getName().equals(mLastRunMethodInfo.getMethodName())){
                Object[] methodParams=mLastRunMethodInfo.getMethodParams();
                try {
                    // The stored array holds the two original strings, which fits the (String,
                    // String) bridge methods. A method with a different parameter list would throw
                    // IllegalArgumentException, which is not caught here and reaches
                    // requestPermissionsSuccess.
                    method.invoke(this,methodParams);
                } catch (IllegalAccessException | InvocationTargetException e) {

                }
            }
        }
    }


    /**
     * Holds a single pending call, a method name and its argument array, overwritten by each new
     * permission request and left in place after a replay.
     */
    class LastRunMethodInfo {
        private String methodName;
        private Object[] methodParams;

        public String getMethodName() {
            return methodName;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public Object[] getMethodParams() {
            return methodParams;
        }

        public void setMethodParams(Object[] methodParams) {
            this.methodParams = methodParams;
        }
    }




    /**
     * Returns a fixed string for every input; data is ignored.
     */
    @Override
    public String send(String data) {
        return "it is default response";
    }


}
