/*
 * Connects a page hosted in YunHaiWebView to native Android features: camera, album, screenshots,
 * voice and video, files, a local SQLite store, contacts, device information, caches, telephony,
 * location, speech and app navigation. Each page call arrives as a bridge method taking a
 * parameter string and a callback key, and results go back through mWebView.sendResponse or
 * sendErrResponse with that same key. onCreate must run first because it stores the activity and
 * builds every helper the bridge methods use. Calls that start another activity finish in
 * onActivityResult, which routes the result by request code. Calls blocked by a missing runtime
 * permission are saved in mLastRunMethodInfo and replayed by reflection when
 * requestPermissionsSuccess is called.
 */
package com.talrivex.yunhai.jsinterface;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.aip.asrwakeup3.core.SpeechManagerHelper;
import com.talrivex.yunhai.OnYunHaiCallback;
import com.talrivex.yunhai.YunHaiWebView;
import com.talrivex.yunhai.activity.SubAppActivity;
import com.talrivex.yunhai.basiclibrary.album.AlbumHelper;
import com.talrivex.yunhai.basiclibrary.album.bean.AlbumRequestBean_def;
import com.talrivex.yunhai.basiclibrary.audio.AudioHelper;
import com.talrivex.yunhai.basiclibrary.beep.BeepHelper;
import com.talrivex.yunhai.basiclibrary.book.BookHelper;
import com.talrivex.yunhai.basiclibrary.cache.CacheHelper;
import com.talrivex.yunhai.basiclibrary.call.CallHelper;
import com.talrivex.yunhai.basiclibrary.camera.CameraHelper;
import com.talrivex.yunhai.basiclibrary.camera.bean.CameraRequestBean_def;
import com.talrivex.yunhai.basiclibrary.datebase.DatabaseHelper;
import com.talrivex.yunhai.basiclibrary.file.FileHelper;
import com.talrivex.yunhai.basiclibrary.imageprocess.ImageProcessHelper;
import com.talrivex.yunhai.basiclibrary.location.LocationManagerHelper;
import com.talrivex.yunhai.basiclibrary.packageList.PackageManagerHelper;
import com.talrivex.yunhai.basiclibrary.qrdecode.QrDecodeActivity;
import com.talrivex.yunhai.basiclibrary.recordvoice.RecordVoiceHelper;
import com.talrivex.yunhai.basiclibrary.screenshot.ScreenShotHelper;
import com.talrivex.yunhai.basiclibrary.sms.SMSHelper;
import com.talrivex.yunhai.basiclibrary.systeminfo.SystemInfoHelper;
import com.talrivex.yunhai.basiclibrary.update.UpdateHelper;
import com.talrivex.yunhai.basiclibrary.update.UpdateManager;
import com.talrivex.yunhai.basiclibrary.video.VideoHelper;
import com.talrivex.yunhai.dataprocess.MosApp;
import com.talrivex.yunhai.funlibrary.share.ShareHelper;
import com.talrivex.yunhai.permission.system.PermissionHelper;
import com.talrivex.yunhai.permission.system.PermissionInterface;
import com.talrivex.yunhai.permission.system.PermissionUtil;
import com.mob.pushsdk.MobPush;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class YunHaiJavaScripInterface extends YunHaiWebView.BaseJavascriptInterface implements IActivity, PermissionInterface {

    /**
     * Permission group of the most recent request, set just before each requestPermissions call
     * and read back through getPermissionsRequestCode in requestPermissionsFail to pick the dialog
     * text. It starts at 0, which matches no PermissionsRequestCode constant, so a failure report
     * before any request shows no dialog.
     */
    private int mPermissionsRequestCode;
    /**
     * Host activity from onCreate; null until then, so permission checks, dialogs and activity
     * launches all depend on onCreate having run.
     */
    private Activity mActivity;
    /**
     * The page's WebView; every result or error of this bridge is delivered through it, tagged
     * with the caller's key.
     */
    private YunHaiWebView mWebView;
    /**
     * Container view passed to AudioHelper in onCreate; only the three-argument constructor sets
     * it, so it stays null with the two-argument one.
     */
    private RelativeLayout mView;

    /**
     * Single slot holding the name and arguments of the last call that had to wait for a
     * permission; a newer blocked call overwrites it, so only the latest waiting call is replayed
     * after a grant.
     */
    private LastRunMethodInfo mLastRunMethodInfo = new LastRunMethodInfo();

    /**
     * This and every helper field below are created in onCreate and are null before it, so any
     * bridge call made earlier fails with a NullPointerException.
     */
    private PermissionHelper mPermissionHelper;
    private CameraHelper mCameraHelper;
    private AlbumHelper mAlbumHelper;
    private ImageProcessHelper mImageProcessHelper;
    private ScreenShotHelper mScreenShotHelper;
    private CallHelper mCallHelper;
    private RecordVoiceHelper mRecordVoiceHelper;
    private VideoHelper mVideoHelper;
    private FileHelper mFileHelper;
    private DatabaseHelper mDatabaseHelper;
    private BookHelper mBookHelper;
    private ShareHelper mShareHelper;
    private SystemInfoHelper mSystemInfoHelper;
    private CacheHelper mCacheHelper;
    private UpdateHelper mUpdateHelper;
    private BeepHelper mBeepHelper;
    private SMSHelper mSMSHelper;

    private LocationManagerHelper locationHelper;
    private PackageManagerHelper packageManagerHelper;
    private SpeechManagerHelper speechHelper;

    private AudioHelper audioHelper;

    private Intent mLocationIntent;

    /**
     * Fixed content-provider row (path /user/1) that loginCallBack reads and then updates or
     * inserts the user name into.
     */
    private Uri userproviderUri = Uri.parse("content://com.jljt.imsdk.userprovider/user/1");

    /**
     * Registers this object as the base class's baseJavascriptInterface; in this variant mView
     * stays null and is passed to AudioHelper as null.
     */
    public YunHaiJavaScripInterface(Map<String, OnYunHaiCallback> yunHaiCallbackMap, YunHaiWebView webView) {
        super(yunHaiCallbackMap);
        baseJavascriptInterface = this;
        this.mWebView = webView;
    }

    /**
     * Same as the two-argument constructor but also keeps the container view that AudioHelper
     * receives in onCreate.
     */
    public YunHaiJavaScripInterface(Map<String, OnYunHaiCallback> yunHaiCallbackMap, YunHaiWebView yunHaiWebView, RelativeLayout mView) {
        super(yunHaiCallbackMap);
        baseJavascriptInterface = this;
        this.mWebView = yunHaiWebView;
        this.mView = mView;
    }


    /**
     * Stores the activity and builds one helper per feature; it must precede any bridge call. The
     * permission helper is given this object as its PermissionInterface, which is how permission
     * outcomes reach requestPermissionsSuccess and requestPermissionsFail here. AudioHelper
     * additionally gets the WebView and the container view.
     */
    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
        mPermissionHelper = new PermissionHelper(activity, this);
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
        mBeepHelper = new BeepHelper(activity);
        mSMSHelper = new SMSHelper(activity);

        packageManagerHelper = new PackageManagerHelper(activity);
        locationHelper = new LocationManagerHelper(activity);
        speechHelper = new SpeechManagerHelper(activity);
        audioHelper = new AudioHelper(activity,mWebView,mView);
    }

    /**
     * Routes results of activities launched by the bridge methods, matching requestCode against
     * ActivityRequestCode. Each branch replies only when resultCode is RESULT_OK; a cancelled
     * activity sends nothing, so the page callback for that call never fires. Codes with no
     * branch, such as 123 from goToAppSetting, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ActivityRequestCode.CAMERA_REQUEST_CODE == requestCode) {
            // 拍照返回结果
            if (Activity.RESULT_OK == resultCode) {
                // The callback key is read back from the camera helper that getPhoto handed
                // callBackKey to, and the result payload also comes from the helper rather than
                // from the returned intent.
                CameraRequestBean_def requestBean = mCameraHelper.getCameraRequestBean_def();
                mWebView.sendResponse(mCameraHelper.getResultData(), requestBean.getCallbackKey());
            }
        } else if (ActivityRequestCode.ALBUM_REQUEST_CODE == requestCode) {
            // 相册图片选择返回结果
            if (Activity.RESULT_OK == resultCode) {
                // Unlike the camera branch, the album helper builds its result from the returned
                // intent, so data carries the picked image here.
                AlbumRequestBean_def requestBean = mAlbumHelper.getAlbumRequestBean_def();
                mWebView.sendResponse(mAlbumHelper.getResultData(data), requestBean.getCallbackKey());
            }
        } else if (ActivityRequestCode.SCREENSHOT_REQUEST_CODE == requestCode) {
            // 截屏返回结果
            if (Activity.RESULT_OK == resultCode) {
                // The screenshot result is converted through a callback; the key is looked up from
                // the helper when that callback runs, not before.
                mScreenShotHelper.getResultBeanToJson(data, new ScreenShotHelper.CallBack() {
                    @Override
                    public void call(String resultJson) {
                        String callBackKey = mScreenShotHelper.getCallId();
                        mWebView.sendResponse(resultJson, callBackKey);
                    }
                });
            }
        } else if (ActivityRequestCode.RECORD_VIDEO_REQUEST_CODE == requestCode) {
            // 录制视频返回结果
            if (Activity.RESULT_OK == resultCode) {
                mVideoHelper.getResultBeanToJson(data, new VideoHelper.CallBack() {
                    @Override
                    public void call(String resultJson) {
                        String callBackKey = mVideoHelper.getCallBackId();
                        // The helper's JSON is parsed and only its inner "data" object is
                        // forwarded, so the page receives that object without the surrounding
                        // fields.
                        JSONObject jsonObject = JSONObject.parseObject(resultJson);
                        mWebView.sendResponse(jsonObject.getJSONObject("data").toJSONString(), callBackKey);
                    }
                });
            }
        } else if (ActivityRequestCode.CHOOSE_FILE_REQUEST_CODE == requestCode) {
            // 文件选择器返回结果
            if (Activity.RESULT_OK == resultCode) {
                // The file chooser's result is resolved with the activity and the returned intent;
                // the key comes from the id chooseFile stored in the helper.
                mFileHelper.getResultBeanToJson(mActivity, data, new FileHelper.CallBack() {
                    @Override
                    public void call(String resultJson) {
                        String callBackKey = mFileHelper.getChooseFileCallBackId();
                        mWebView.sendResponse(resultJson, callBackKey);
                    }
                });
            }
        } else if (ActivityRequestCode.CHOOSE_ADDRESS_BOOK_CODE == requestCode) {
            // 联系人选择结果
            if (Activity.RESULT_OK == resultCode) {
                // Picked contact is turned into JSON by the book helper; the key is the one
                // addressBook passed when it started the picker.
                mBookHelper.getResultBeanToJson(data, new BookHelper.CallBack() {
                    @Override
                    public void call(String s) {
                        String callbackId = mBookHelper.getCallbackId();
                        mWebView.sendResponse(s, callbackId);
                    }
                });
            }
        } else if (ActivityRequestCode.SCAN_CODE == requestCode) {
            // 扫码返回结果
            if (Activity.RESULT_OK == resultCode) {
                // The QR result carries its own key: scanQrCode put callBackKey into the scanner
                // intent, and here both the decoded text (extra "scan") and the key are read from
                // the result extras. The reply is {"sn": text}.
                Bundle bundle = data.getExtras();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sn", bundle.getString("scan"));
                mWebView.sendResponse(jsonObject.toJSONString(), bundle.getString("callBackKey"));
            }
        }
    }

    /**
     * Does nothing until onCreate has set mActivity; the capture result arrives later in
     * onActivityResult under SCREENSHOT_REQUEST_CODE.
     */
    @JavascriptInterface
    public void screenShot(String json, String callbackId) {
        if (mActivity != null) {
            mScreenShotHelper.startSystemScreenShot(json, callbackId, ActivityRequestCode.SCREENSHOT_REQUEST_CODE);
        }
    }

    @JavascriptInterface
    public void cropRawPhoto(String json, String callbackId) {
        // The helper's JSON string is forwarded to the page unchanged under callbackId.
        mImageProcessHelper.cropRawPhoto(json, new ImageProcessHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void makeMark(String json, String callbackId) {
        // Same as cropRawPhoto, but the watermark helper also needs the activity.
        mImageProcessHelper.makeMark(mActivity, json, new ImageProcessHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void imgToBase64(String json, String callbackId) {
        // The helper yields a bare Base64 string, which is wrapped as {"imgBase64": s} before
        // sending.
        mImageProcessHelper.imageToBase64(json, new ImageProcessHelper.CallBack() {
            @Override
            public void call(String s) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imgBase64", s);
                mWebView.sendResponse(jsonObject.toJSONString(), callbackId);
            }
        });
    }

    @JavascriptInterface
    public void startRecordVoice(String json, String callbackId) {
        // 开始录音
        boolean startRecord = mRecordVoiceHelper.startRecord();
        // The code is a string, "0" when startRecord returned true and "1" otherwise, so a failed
        // start replies {"code":"1","message":"失败"}.
        JSONObject jsonObject = new JSONObject();
        if (startRecord) {
            jsonObject.put("code", "0");
            jsonObject.put("message", "成功");
        } else {
            jsonObject.put("code", "1");
            jsonObject.put("message", "失败");
        }
        mWebView.sendResponse(jsonObject.toJSONString(), callbackId);
    }

    @JavascriptInterface
    public void cancelRecordVoice(String json, String callbackId) {
        // 取消录音
        mRecordVoiceHelper.cancelRecord();
        // The reply is always code "0"; cancelRecord gives no result to check.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", "0");
        jsonObject.put("message", "成功");
        mWebView.sendResponse(jsonObject.toJSONString(), callbackId);
    }

    @JavascriptInterface
    public void stopRecordVoice(String json, String callbackId) {
        // 结束录音
        mRecordVoiceHelper.stopRecord(new RecordVoiceHelper.CallBack() {
            @Override
            public void call(String s) {
                // Nests the helper's result under "data", giving
                // {"code":"0","message":"成功","data":{...}}; s must be JSON object text for
                // parseObject to accept it.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "0");
                jsonObject.put("message", "成功");
                jsonObject.put("data", JSONObject.parseObject(s));
                mWebView.sendResponse(jsonObject.toJSONString(), callbackId);
            }
        });
    }

    @JavascriptInterface
    public void playVoice(String json, String callbackId) {
        // 播放音频文件
        try {
            // A SecurityException from playback is only printed, and in that case no reply reaches
            // the page.
            mRecordVoiceHelper.playVoiceBySystem(mActivity, json, new RecordVoiceHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void playVideo(String json, String callbackId) {
        // 播放视频文件
        try {
            // Same handling as playVoice: the helper's JSON is forwarded, and a SecurityException
            // is printed with no reply.
            mVideoHelper.playVideoBySystem(json, new VideoHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void createTableInfo(String json, String callbackId) {
        // 创建表
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // Hands the raw json to DatabaseHelper's onUpgrade overload, which reports through the
        // callback; the database opened on the line before is closed once that call returns.
        mDatabaseHelper.onUpgrade(db, json, new DatabaseHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
        db.close();
    }

    @JavascriptInterface
    public void dropTable(String json, String callbackId) {
        // 删除表
        try {
            // Expects {"tableName":"t"}; a parse error or any other non-SQL exception falls
            // through to the generic catch below.
            JSONObject jsonObject = JSONObject.parseObject(json);
            String tableName = jsonObject.getString("tableName");
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            // The name is quoted by quoteIdentifier so spaces or quotes in it stay part of one
            // identifier; a missing "tableName" yields null, which quoteIdentifier dereferences,
            // ending in the generic Exception branch.
            db.execSQL("DROP TABLE " + quoteIdentifier(tableName) + ";");
            db.close();
            mWebView.sendResponse("{\"code\":\"0\",\"message\":\"删除成功\"}", callbackId);
        } catch (SQLException e) {
            // SQL errors, for example a table that does not exist, return the localized message
            // encoded with JSON.toJSONString, so quotes inside the message keep the reply valid
            // JSON.
            mWebView.sendResponse("{\"code\":\"1\",\"message\":" + JSON.toJSONString(e.getLocalizedMessage()) + "}", callbackId);
        } catch (Exception e) {
            // Any other exception, such as unparsable json, gets a fixed parameter-error message.
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"获取删除参数异常\"}", callbackId);
        }
    }

    @JavascriptInterface
    public void insertInfo(String json, String callbackId) {
        // 插入数据
        String tableName = null;
        JSONArray column = null;
        try {
            // Expected shape:
            // {"tableName":"t","column":[{"name":"a","value":"1"},{"name":"b","value":"2"}]}; a
            // parse error replies before the database is opened.
            JSONObject jsonObject = JSONObject.parseObject(json);
            tableName = jsonObject.getString("tableName");
            column = jsonObject.getJSONArray("column");
        } catch (Exception e) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"获取插入数据参数异常\"}", callbackId);
            return;
        }
        // Missing or empty column list, or a missing or empty table name, is rejected before
        // opening the database.
        if (column == null || column.size() <= 0 || (tableName == null || tableName.isEmpty())) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"插入数据失败\"}", callbackId);
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 0; i < column.size(); i++) {
            JSONObject object = column.getJSONObject(i);
            // Column names go into ContentValues as given, without quoteIdentifier, while the
            // table name is quoted; every value is stored as a string, and a repeated name keeps
            // its last value.
            values.put(object.getString("name"), object.getString("value"));
        }
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so -1 is the
        // only failure signal checked below.
        long insert = db.insert(quoteIdentifier(tableName), null, values);
        db.close();
        if (-1 == insert) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"插入数据失败\"}", callbackId);
        } else {
            mWebView.sendResponse("{\"code\":\"0\",\"message\":\"插入数据成功\"}", callbackId);
        }
    }

    @JavascriptInterface
    public void deleteInfo(String json, String callbackId) {
        // 删除数据
        String tableName = null;
        int deleted = 0;
        JSONObject condition = null;
        try {
            // Expected shape: {"tableName":"t","condition":{"name":"id","value":"3"}}; only this
            // single equality condition is supported.
            JSONObject jsonObject = JSONObject.parseObject(json);
            tableName = jsonObject.getString("tableName");
            condition = jsonObject.getJSONObject("condition");
        } catch (Exception e) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"获取删除数据参数异常\"}", callbackId);
            return;
        }
        // An absent or empty condition is rejected, so this method never deletes every row of a
        // table.
        if (condition == null || condition.size() <= 0 || (tableName == null || tableName.isEmpty())) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"删除数据失败\"}", callbackId);
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        try {
            // The condition column is quoted and its value bound as the only selection argument:
            // name "id", value "3" becomes the clause "id"=? with arguments ["3"], so the value is
            // never spliced into the SQL text.
            deleted = db.delete(quoteIdentifier(tableName), quoteIdentifier(condition.getString("name")) + "=?", new String[]{condition.getString("value")});
        } catch (SQLiteException e) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":" + JSON.toJSONString(e.getLocalizedMessage()) + "}", callbackId);
            return;
        } finally {
            // Runs after both the normal path and the SQLiteException path, whose return has
            // already queued its reply.
            db.close();
        }

        // Zero deleted rows is answered with code "1", the same as invalid arguments.
        if (0 == deleted) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"删除数据失败\"}", callbackId);
        } else {
            mWebView.sendResponse("{\"code\":\"0\",\"message\":\"删除数据成功\"}", callbackId);
        }
    }

    @JavascriptInterface
    public void selectInfos(String json, String callbackId) {
        // 查询数据
        String tableName = null;
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            // Only "tableName" is read; the query below has no filter, order or limit.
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
            // Selects all columns and rows; every value is read with Cursor.getString, so numeric
            // columns reach the page as text.
            Cursor cursor = db.query(quoteIdentifier(tableName), null, null, null, null, null, null);
            JSONObject result = new JSONObject();
            // Reply shape: {"code":"0","message":"查询数据成功","data":[{"col":"val",...},...]}; an
            // empty table yields an empty data array.
            result.put("code", "0");
            result.put("message", "查询数据成功");
            JSONArray data = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject content = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    content.put(cursor.getColumnName(i), cursor.getString(i));
                }
                data.add(content);
            }
            result.put("data", data);
            cursor.close();
            db.close();
            mWebView.sendResponse(result.toJSONString(), callbackId);
        } catch (Exception e) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"查询数据失败\"}", callbackId);
        }

    }

    @JavascriptInterface
    public void updateInfo(String json, String callbackId) {
        // 更新数据

        String tableName = null;
        JSONObject condition = null;
        JSONArray column = null;
        try {
            // Expected shape:
            // {"tableName":"t","column":[{"name":"a","value":"1"}],"condition":{"name":"id","value":"3"}};
            // condition is optional, column is required.
            JSONObject jsonObject = JSONObject.parseObject(json);
            tableName = jsonObject.getString("tableName");
            condition = jsonObject.getJSONObject("condition");
            column = jsonObject.getJSONArray("column");
        } catch (Exception e) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"获取更新数据参数异常\"}", callbackId);
            return;
        }
        if (tableName == null || tableName.isEmpty()) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"表名不能为空\"}", callbackId);
            return;
        } else if (column == null || column.size() == 0) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"修改的内容信息不能为空\"}", callbackId);
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Builds the new values the same way insertInfo does: unquoted column names, string
        // values, last duplicate wins.
        for (int i = 0; i < column.size(); i++) {
            JSONObject object = column.getJSONObject(i);
            values.put(object.getString("name"), object.getString("value"));
        }
        // Stays -1 when the update throws SQLiteException, so result <= 0 below covers both an SQL
        // error and zero matched rows.
        int result = -1;
        try {
            // With no condition, or an empty condition object, the update applies to every row of
            // the table.
            if (condition != null && condition.size() != 0) {
                result = db.update(quoteIdentifier(tableName), values, quoteIdentifier(condition.getString("name")) + "=?", new String[]{condition.getString("value")});
            } else {
                result = db.update(quoteIdentifier(tableName), values, null, null);
            }
        } catch (SQLiteException e) {
            // 表或列不存在：result 仍为 -1，按更新失败应答
        }
        db.close();
        if (result <= 0) {
            mWebView.sendResponse("{\"code\":\"1\",\"message\":\"更新数据失败\"}", callbackId);
        } else {
            mWebView.sendResponse("{\"code\":\"0\",\"message\":\"更新数据成功\"}", callbackId);
        }
    }


    /**
     * Wraps a name in double quotes and doubles each embedded double quote, the SQL rule for
     * quoted identifiers, so my"tab becomes "my""tab". A null name throws NullPointerException
     * from replace.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    @JavascriptInterface
    public void createfile(String json, String callbackId) {
        // 创建文件
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Pattern shared by the storage-backed methods: when getDeniedPermissions returns null,
        // treated here as nothing denied, the helper runs and its JSON goes back under callbackId.
        // Otherwise the call is saved, the code is set to WRITE_READ and the permission is
        // requested; on success the same method is called again by name with the same two
        // arguments.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mFileHelper.createFile(json, new FileHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("createfile");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void deleteFile(String json, String callbackId) {
        // 删除文件 或 文件夹
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Same storage gate as createfile; the helper decides from json whether the target is a
        // file or a folder.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mFileHelper.deleteFile(json, new FileHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("deleteFile");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void writeExternal(String json, String callbackId) {
        // 往文件中写入内容
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Same storage gate; the content to write and the target are taken from json by the
        // helper.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mFileHelper.writeExternal(json, new FileHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("writeExternal");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void readExternal(String json, String callbackId) {
        // 从文件中读取内容
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Same storage gate; the file's content is returned as the helper's JSON string.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mFileHelper.readExternal(json, new FileHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("readExternal");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void readFileToByte(String json, String callbackId) {
        // 读取文件流
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            // Uses the helper's ByteCallBack, whose result is an Object, and sends it through the
            // sendResponse overload that accepts an Object instead of a String.
            mFileHelper.readByte(json, new FileHelper.ByteCallBack() {
                @Override
                public void call(Object s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("readFileToByte");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void fileIsExists(String json, String callbackId) {
        // 判断文件是否存在
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Same storage gate; the helper answers with its own existence result for the path in
        // json.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mFileHelper.fileIsExists(json, new FileHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("fileIsExists");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void createFolder(String json, String callbackId) {
        // 创建文件夹
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Same storage gate and replay as createfile, with the folder path taken from json by the
        // helper.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mFileHelper.createFolder(json, new FileHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("createFolder");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void deleteDir(String json, String callbackId) {
        // 删除文件夹
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Same storage gate; deletion of the folder named in json is done by the helper.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mFileHelper.deleteDir(json, new FileHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("deleteDir");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void getFilesAllName(String json, String callbackId) {
        // 获取文件夹下所有文件的名字
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Same storage gate; the names found in the folder from json come back in the helper's
        // JSON.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mFileHelper.getFilesAllName(json, new FileHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("getFilesAllName");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void dirIsExists(String json, String callbackId) {
        // 判断文件夹是否存在
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Same storage gate as fileIsExists, for a directory path.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mFileHelper.dirIsExists(json, new FileHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("dirIsExists");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void getFileSize(String json, String callbackId) {
        // 获取文件的大小
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Same storage gate; the size is computed and formatted by the helper.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mFileHelper.getFileSize(json, new FileHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("getFileSize");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void upZipFile(String json, String callbackId) {
        // 解压文件
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Same storage gate; source archive and destination are read from json by the helper.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mFileHelper.upZipFile(json, new FileHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("upZipFile");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void zipFile(String json, String callbackId) {
        // 创建zip文件
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Same storage gate; the helper builds the archive described by json.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mFileHelper.zipFile(json, new FileHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("zipFile");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void chooseFile(String json, String callbackId) {
        // 选择文件
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            // No callback here: the helper starts the picker with CHOOSE_FILE_REQUEST_CODE and
            // keeps callbackId, and the chosen file is reported later from onActivityResult.
            mFileHelper.chooseFile(mActivity, json, callbackId, ActivityRequestCode.CHOOSE_FILE_REQUEST_CODE);
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("chooseFile");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void addContact(String json, String callbackId) {
        // 存通讯录联系人
        mBookHelper.addContact(json, new BookHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }

    public void getIdentifyPhoto(String json, String callbackId) {
    }

    @JavascriptInterface
    public void updataCotact(String json, String callbackId) {
        // 修改通讯录联系人
        mBookHelper.updateContact(json, new BookHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }


    @JavascriptInterface
    public void deleteContact(String json, String callbackId) {
        // 删除通讯录联系人
        mBookHelper.deleteContact(json, new BookHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });

    }

    @JavascriptInterface
    public void addressBook(String json, String callbackId) {
        // 本地选取一个通讯录联系人
        mBookHelper.addressBook(callbackId, ActivityRequestCode.CHOOSE_ADDRESS_BOOK_CODE);
    }

    @JavascriptInterface
    public void getAllContacts(String json, String callbackId) {
        // 本地获取所有的本地联系人信息
        mBookHelper.getAllContacts(new BookHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void getCurrentNetType(String json, String callbackId) {
        // 获取当前网络类型
        mSystemInfoHelper.getCurrentNetType(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void isNetworkConnected(String json, String callbackId) {
        // 判断网络是否连接
        mSystemInfoHelper.isNetworkConnected(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }


    @JavascriptInterface
    public void getWifiInfo(String json, String callbackId) {
        // 获取WIFI信息
        mSystemInfoHelper.getWifiInfo(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }

    public void jShare(String json, String callbackId) {
    }

    @JavascriptInterface
    public void stationmessage(String json, String callbackId) {
        // 获取基站信息
        mSystemInfoHelper.stationMessage(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void getnetip(String json, String callbackId) {
        // 获取IP
        mSystemInfoHelper.getNetIp(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void getPhoneType(String json, String callbackId) {
        // 获取手机型号
        mSystemInfoHelper.getPhoneType(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void devicesmessage(String json, String callbackId) {
        // 获取手机设备详细信息
        mSystemInfoHelper.devicesMessage(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void getUniqueID(String json, String callbackId) {
        // 获取设备唯一标识符
        mSystemInfoHelper.getUniqueID(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }


    @JavascriptInterface
    public void getSimMessage(String json, String callbackId) {
        // 获取 SIM卡信息

        mSystemInfoHelper.getSimMessage(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }


    @JavascriptInterface
    public void systemBrightness(String json, String callbackId) {
        // 获取系统亮度
        mSystemInfoHelper.systemBrightness(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }


    @JavascriptInterface
    public void getVoice(String json, String callbackId) {
        // 获取系统音量
        mSystemInfoHelper.getVoice(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }


    @JavascriptInterface
    public void landscapeOrPortrait(String json, String callbackId) {
        // 判断当前屏幕是横屏 竖屏
        mSystemInfoHelper.landscapeOrPortrait(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }


    @JavascriptInterface
    public void getMemory(String json, String callbackId) {
        // 获取内存
        mSystemInfoHelper.getMemory(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }


    @JavascriptInterface
    public void getDisplayMetrics(String json, String callbackId) {
        // 获取屏幕大小
        mSystemInfoHelper.getDisplayMetrics(new SystemInfoHelper.CallBack() {
            @Override
            public void call(String s) {
                mWebView.sendResponse(s, callbackId);
            }
        });
    }

    public void getSysInfo(String json, String callbackId) {
    }

    @JavascriptInterface
    public void shareToSocial(String json, String callbackId) {
        // 调取系统分享功能
        mShareHelper.startSystemShare(mActivity, json, callbackId);
    }

    @JavascriptInterface
    public void writeLocalCache(String json, String callbackId) {
        // 写入本地缓存
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Same storage gate and replay pattern as the file methods, applied to the persistent
        // cache.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mCacheHelper.writeLocalCache(json, new CacheHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("writeLocalCache");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void readLocalCache(String json, String callbackId) {
        // 读取本地缓存
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Same storage gate; the cached value for the key in json is returned as the helper's
        // JSON.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mCacheHelper.readLocalCache(json, new CacheHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("readLocalCache");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void clearLocalCacheWithKey(String json, String callbackId) {
        // 清理指定key的本地存储缓存
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Same storage gate; only the entry named by the key in json is cleared.
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            mCacheHelper.clearLocalCacheWithKey(json, new CacheHelper.CallBack() {
                @Override
                public void call(String s) {
                    mWebView.sendResponse(s, callbackId);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("clearLocalCacheWithKey");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    @JavascriptInterface
    public void checkForUpdate(String json, String callbackId) {
        // 检测H5是否有更新
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            // When storage is granted only json reaches the update helper; callbackId is used only
            // if the call has to be replayed after a permission grant.
            mUpdateHelper.checkApp(json);
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("checkForUpdate");
            mLastRunMethodInfo.setMethodParams(new Object[]{json, callbackId});
            mPermissionsRequestCode = PermissionsRequestCode.WRITE_READ;
            mPermissionHelper.requestPermissions(permissions);
        }
    }


    //关闭应用
    public void closeApp(String param, String callBackKey) {
        // Exits the application through MosApp and then finishes the host activity; param and
        // callBackKey are not read.
        MosApp.getInstance().exit();
        mActivity.finish();
    }

    //打开外链
    public void openUrl(String param, String callBackKey) {
        try {
            // Expects ["url"]; the first element is sent as extra "menuUrl" on an implicit intent
            // with the action "subApp". Parse, index and null errors are swallowed and no reply is
            // sent.
            JSONArray jsonArray = JSON.parseArray(param);
            Intent intent = new Intent();
            intent.setAction("subApp");
            intent.putExtra("menuUrl", jsonArray.getString(0));
            mActivity.startActivity(intent);
        } catch (JSONException e) {

        } catch (IndexOutOfBoundsException e) {

        } catch (NullPointerException e) {

        }
    }

    //openNativeApp
    public void openNativeApp(String param, String callBackKey) {
        try {
            // The array is parsed only so a malformed param throws before launching; the intent
            // names a fixed explicit component, and any exception, including a missing target, is
            // swallowed.
            JSONArray.parseArray(param);
            Intent intent = new Intent();
            intent.setClassName("com.linxcool", "com.linxcool.PlaneActivity");
            mActivity.startActivity(intent);
        } catch (Exception e) {

        }
    }

    //setCache
    public void setCache(String param, String callBackKey) {
        try {
            // Expects ["key","value"] and stores the pair in the helper's memory cache; nothing is
            // sent back.
            JSONArray jsonArray = JSONArray.parseArray(param);
            String key = jsonArray.getString(0);
            String value = jsonArray.getString(1);
            mCacheHelper.setMemoryCache(key, value);
        } catch (Exception e) {

        }
    }

    //getCache
    public void getCache(String param, String callBackKey) {
        try {
            JSONArray jsonArray = JSONArray.parseArray(param);
            String key = jsonArray.getString(0);

            // Replies {"value": v}, unlike getMemoryCache and getOfflineCache, which send the raw
            // value.
            String memoryCache = mCacheHelper.getMemoryCache(key);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("value", memoryCache);

            mWebView.sendResponse(jsonObject.toString(), callBackKey);
        } catch (Exception e) {

        }
    }

    //removeCache
    public void removeCache(String param, String callBackKey) {
        try {
            JSONArray jsonArray = JSONArray.parseArray(param);
            String key = jsonArray.getString(0);
            // Removes one key from the memory cache; removeMemoryCache and removeOfflineCache do
            // the same call.
            mCacheHelper.removeMemoryCache(key);
        } catch (Exception e) {

        }
    }

    //clearCache
    public void clearCache(String param, String callBackKey) {
        try {
            // Clears the whole memory cache; clearMemoryCache and clearOfflineCache call the same
            // method.
            mCacheHelper.clearMemoryCache();
        } catch (Exception e) {

        }
    }

    //getMemoryCache
    public void getMemoryCache(String param, String callBackKey) {
        try {
            JSONArray jsonArray = JSONArray.parseArray(param);
            String key = jsonArray.getString(0);
            String memoryCache = mCacheHelper.getMemoryCache(key);
            // Same lookup as getCache but the value is sent unwrapped.
            mWebView.sendResponse(memoryCache, callBackKey);
        } catch (Exception e) {

        }

    }

    //removeMemoryCache
    public void removeMemoryCache(String param, String callBackKey) {
        try {
            JSONArray jsonArray = JSONArray.parseArray(param);
            String key = jsonArray.getString(0);
            mCacheHelper.removeMemoryCache(key);
        } catch (Exception e) {

        }
    }

    //clearMemoryCache
    public void clearMemoryCache(String param, String callBackKey) {
        try {
            mCacheHelper.clearMemoryCache();
        } catch (Exception e) {

        }
    }

    //setOfflineCache
    public void setOfflineCache(String param, String callBackKey) {
        try {
            JSONArray jsonArray = JSONArray.parseArray(param);
            String key = jsonArray.getString(0);
            String value = jsonArray.getString(1);
            // Writes to the same memory cache as setCache, so an "offline" key and a memory key
            // with the same name share one entry.
            mCacheHelper.setMemoryCache(key, value);
        } catch (Exception e) {

        }
    }

    //getOfflineCache
    public void getOfflineCache(String param, String callBackKey) {
        try {
            JSONArray jsonArray = JSONArray.parseArray(param);
            String key = jsonArray.getString(0);

            // Same memory-cache lookup as getMemoryCache, sent unwrapped.
            String value = mCacheHelper.getMemoryCache(key);
            mWebView.sendResponse(value, callBackKey);


        } catch (Exception e) {

        }
    }

    //removeOfflineCache
    public void removeOfflineCache(String param, String callBackKey) {
        try {
            JSONArray jsonArray = JSONArray.parseArray(param);
            String key = jsonArray.getString(0);
            // Same memory-cache removal as removeCache.
            mCacheHelper.removeMemoryCache(key);
        } catch (Exception e) {

        }
    }

    //clearOfflineCache
    public void clearOfflineCache(String param, String callBackKey) {
        try {
            // Clears the same memory cache as clearCache.
            mCacheHelper.clearMemoryCache();
        } catch (Exception e) {

        }
    }

    public void back(String param, String callBackKey) {
        // Posted to the WebView's thread because navigation calls must run on the thread that owns
        // the view; goes back one history entry when possible, otherwise finishes the host
        // activity.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    mActivity.finish();
                }
            }
        });
    }

    public void getNetInfo(String param, String callBackKey) {
        // Expects one type name: ["IP"] and ["IPV4"] both give the IPv4 address, ["IPV6"] and
        // ["MAC"] their own values; the match is case-sensitive, so ["ipv4"] or any other value
        // sends nothing.
        JSONArray jsonArray = JSON.parseArray(param);
        String ipType = jsonArray.getString(0);
        if ("IP".equals(ipType) || "IPV4".equals(ipType)) { //IP 的处理
            mWebView.sendResponse(mSystemInfoHelper.getIPV4(), callBackKey);
        } else if ("IPV6".equals(ipType)) {
            mWebView.sendResponse(mSystemInfoHelper.getIPV6(), callBackKey);
        } else if ("MAC".equals(ipType)) {
            mWebView.sendResponse(mSystemInfoHelper.getMAC(), callBackKey);
        }

    }

    public void getPhoto(String param, String callBackKey) {
        // Returns silently when there is no activity yet; camera and both storage permissions are
        // required before capture starts.
        if (mActivity != null) {
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
                JSONArray jsonArray = JSONArray.parseArray(param);
                String path = jsonArray.getString(0);
                // A missing or empty first element is replaced with the literal "path" before
                // being passed to the camera helper.
                if (path == null || path.isEmpty()) {
                    path = "path";
                }
                // The photo result comes back through onActivityResult under CAMERA_REQUEST_CODE,
                // which replies with this callBackKey.
                mCameraHelper.startSystemPhoto_def(path, callBackKey, ActivityRequestCode.CAMERA_REQUEST_CODE);
            } else {
                // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
                mLastRunMethodInfo.setMethodName("getPhoto");
                mLastRunMethodInfo.setMethodParams(new Object[]{param, callBackKey});
                // Uses the CAMERA group so a denial shows the camera dialog; the replay reuses the
                // same param.
                mPermissionsRequestCode = PermissionsRequestCode.CAMERA;
                mPermissionHelper.requestPermissions(permissions);
            }
        }

    }

    public void getPicture(String param, String callBackKey) {
        if (mActivity != null) {
            // No permission check here; the picker starts with ALBUM_REQUEST_CODE and its result
            // is sent from onActivityResult.
            JSONArray jsonArray = JSONArray.parseArray(param);
            String path = jsonArray.getString(0);
            if (path == null || path.isEmpty()) {
                path = "path";
            }
            mAlbumHelper.startSystemAlbumDef(path, callBackKey, ActivityRequestCode.ALBUM_REQUEST_CODE);
        }

    }

    public void getClientResourceVersion(String param, String callBackKey) {
        // Sends the version code as a decimal string, so a code of 12 arrives as "12".
        mWebView.sendResponse(String.valueOf(mSystemInfoHelper.getVersionCode()), callBackKey);
    }

    //beep方法
    public void beep(String param, String callBackKey) {
        try {
            // Expects [loop]: [3] plays the sound with 3. An empty array or a value getIntValue
            // cannot convert throws, and the catch plays it once instead.
            JSONArray jsonArray = JSON.parseArray(param);
            int loop = jsonArray.getIntValue(0);
            mBeepHelper.playSound(loop);
        } catch (Exception e) {
            mBeepHelper.playSound(1);
        }
    }

    //方法  调用方法震动手机
    public void shock(String param, String callBackKey) {
        String[] permissions = {Manifest.permission.VIBRATE};
        if (null != PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("shock");
            mLastRunMethodInfo.setMethodParams(new Object[]{param, callBackKey});
            mPermissionsRequestCode = PermissionsRequestCode.VIBRATE;
            mPermissionHelper.requestPermissions(permissions);
        }
        // Expects [milliseconds]: [500] vibrates for half a second. Parse errors are swallowed and
        // no reply is sent.
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Service.VIBRATOR_SERVICE);
        try {
            JSONArray jsonArray = JSON.parseArray(param);
            int milliseconds = jsonArray.getIntValue(0);
            vibrator.vibrate(milliseconds);
        } catch (Exception e) {

        }
    }

    //方法call拨打电话
    public void call(String param, String callBackKey) {
        String[] permissions = {Manifest.permission.CALL_PHONE};
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            try {
                // Expects ["number"] or ["number", notice]; the notice flag is read only when the
                // array has at least two elements, so ["123"] dials with notice false and ["123",
                // true] with notice true.
                JSONArray jsonArray = JSONArray.parseArray(param);

                String number = jsonArray.getString(0);
                boolean notice = false;
                if (jsonArray.size() >= 2) {
                    notice = jsonArray.getBoolean(1);
                }
                //调用拨打电话功能
                mCallHelper.callSystemPhone(number, notice);
            } catch (Exception e) {

            }
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("call");
            mLastRunMethodInfo.setMethodParams(new Object[]{param, callBackKey});
            // Stored so requestPermissionsFail shows the phone-call dialog if the grant is
            // refused.
            mPermissionsRequestCode = PermissionsRequestCode.CALL_PHONE;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    //方法 sms   发短信
    public void sms(String param, String callBackKey) {

        String[] permissions = {Manifest.permission.SEND_SMS};
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            try {
                // Expects ["phone","text"] with an optional third boolean notice; ["123","hi"]
                // sends with notice false.
                JSONArray jsonArray = JSONArray.parseArray(param);
                String telephone = jsonArray.getString(0);
                String sms = jsonArray.getString(1);
                boolean notice = false;
                if (jsonArray.size() >= 3) {
                    notice = jsonArray.getBoolean(2);
                }
                //调用短信功能
                mSMSHelper.sendSMS(telephone, sms, notice);

            } catch (Exception e) {

            }
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("sms");
            mLastRunMethodInfo.setMethodParams(new Object[]{param, callBackKey});
            mPermissionsRequestCode = PermissionsRequestCode.SEND_SMS;
            mPermissionHelper.requestPermissions(permissions);
        }
    }

    //定位

    public void location(String param, final String callBackKey) {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            // Both fine and coarse location must be granted; one fix is requested and answered as
            // {"LATITUDE": lat, "LONGITUDE": lon}, the provider argument is not used.
            locationHelper.requestSingleLocation(new LocationManagerHelper.CallBack() {
                @Override
                public void call(String provider, double latitude, double longitude) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("LATITUDE", latitude);
                    jsonObject.put("LONGITUDE", longitude);
                    mWebView.sendResponse(jsonObject.toJSONString(), callBackKey);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("location");
            mLastRunMethodInfo.setMethodParams(new Object[]{param, callBackKey});
            mPermissionsRequestCode = PermissionsRequestCode.LOCATION;
            mPermissionHelper.requestPermissions(permissions);
        }

    }

    public void textToSpeech(String param, String callBackKey) {
        String[] permissions = {Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            // The first array element is the text to speak; no reply is sent.
            speechHelper.textToSpeech(JSONArray.parseArray(param).getString(0));
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("textToSpeech");
            mLastRunMethodInfo.setMethodParams(new Object[]{param, callBackKey});
            mPermissionsRequestCode = PermissionsRequestCode.SPEECHTEXT;
            mPermissionHelper.requestPermissions(permissions);
        }
    }


    //方法 speechToText  语音识别
    public void speechToText(String param, final String callBackKey) {
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Parsed before the permission check, so a malformed param throws before any permission
        // request is made.
        JSONArray jsonArray = JSONArray.parseArray(param);
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            String action = jsonArray.getString(0).trim();
            // The action is trimmed and compared exactly: " start " starts recognition, while
            // "stop", "START" or any other text stops it; only the stop path replies, with
            // {"text": result}.
            if ("start".equals(action)) {
                speechHelper.speechToTextStart();
            } else {
                speechHelper.speechToTextStop(new SpeechManagerHelper.OnEndLinster() {
                    @Override
                    public void sendResult(String result) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("text", result);
                        mWebView.sendResponse(jsonObject.toString(), callBackKey);
                    }
                });
            }
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("speechToText");
            mLastRunMethodInfo.setMethodParams(new Object[]{param, callBackKey});
            mPermissionsRequestCode = PermissionsRequestCode.SPEECH;
            mPermissionHelper.requestPermissions(permissions);
        }
    }


    //二维码扫描 scanQrCode

    public void scanQrCode(String param, String callBackKey) {

        String[] permissions = {Manifest.permission.CAMERA};
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            // callBackKey travels with the scanner intent so onActivityResult can read it back
            // from the result extras under SCAN_CODE.
            Intent intent = new Intent(mActivity, QrDecodeActivity.class);
            intent.putExtra("isFirstRun", false);
            intent.putExtra("callBackKey", callBackKey);
            mActivity.startActivityForResult(intent, ActivityRequestCode.SCAN_CODE);
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("scanQrCode");
            mLastRunMethodInfo.setMethodParams(new Object[]{param, callBackKey});
            mPermissionsRequestCode = PermissionsRequestCode.CAMERA;
            mPermissionHelper.requestPermissions(permissions);
        }


    }

    //方法 shareByBluetooth    蓝牙分享

    public void shareByBluetooth(String param, String callBackKey) {

        try {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            share.setPackage("com.android.bluetooth");
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser intent gets its own NEW_TASK flag, since the flag on the inner intent
            // does not apply to the chooser activity.
            Intent chooser = Intent.createChooser(share, "Share app");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(chooser);
        } catch (Exception e) {

        }
    }


    //方法 openBrowser
    public void openBrowser(String param, String callBackKey) {
        try {
            // Expects ["url"] and opens it with ACTION_VIEW; any exception, including no app to
            // handle it, is swallowed.
            JSONArray jsonArray = JSONArray.parseArray(param);
            String url = jsonArray.getString(0);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
        } catch (Exception e) {

        }
    }

    //音频录制
    public void audioRecord(String param, final String callBackKey) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
            JSONArray jsonArray = JSONArray.parseArray(param);

            jsonArray.getBoolean(0);
            // Needs storage and audio-recording permissions; each path the helper reports is sent
            // as {"path": path}.
            audioHelper.startRecord(new AudioHelper.OnAudioPathListener() {
                @Override
                public void onAudioPath(String path) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("path", path);
                    mWebView.sendResponse(jsonObject.toJSONString(), callBackKey);
                }
            });
        } else {
            // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
            mLastRunMethodInfo.setMethodName("audioRecord");
            mLastRunMethodInfo.setMethodParams(new Object[]{param, callBackKey});
            mPermissionsRequestCode = PermissionsRequestCode.AUDIO;
            mPermissionHelper.requestPermissions(permissions);
        }

    }

    //方法 audioPlay   仅解析参数
    public void audioPlay(String param, String callBackKey) {
        try {
            JSONArray jsonArray = JSONArray.parseArray(param);
            jsonArray.getString(0);
            jsonArray.getBoolean(1);
        } catch (Exception e) {

        }
    }

    //方法 recordVideo   录制视频

    public void recordVideo(String param, String callBackKey) {
        try {
            // Expects ["path","seconds"], e.g. ["v.mp4","15"] records for 15; when the second
            // element is absent time stays 0. Parsing happens before the permission check, so bad
            // params fail before any request.
            JSONArray jsonArray = JSONArray.parseArray(param);
            String path = jsonArray.getString(0);
            String second = jsonArray.getString(1);
            int time = 0;
            if (second != null) {
                time = Integer.valueOf(second);
            }

            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (null == PermissionUtil.getDeniedPermissions(mActivity, permissions)) {
                mVideoHelper.startSystemRecordVideo_def(path, time, callBackKey, ActivityRequestCode.RECORD_VIDEO_REQUEST_CODE);
            } else {
                // 当用户授权后继续此方法时需要用到最后一次运行的方法和参数，所以此处先进行参数的赋值操作
                mLastRunMethodInfo.setMethodName("recordVideo");
                mLastRunMethodInfo.setMethodParams(new Object[]{param, callBackKey});
                mPermissionsRequestCode = PermissionsRequestCode.RECORD_VIDEO;
                mPermissionHelper.requestPermissions(permissions);
            }

        } catch (Exception e) {
            // Only exceptions whose text names ClassNotFoundException or NumberFormatException,
            // e.g. ["v.mp4","abc"], get an error reply; other exceptions are swallowed.
            if (e.toString().contains("ClassNotFoundException")
                    || e.toString().contains("NumberFormatException")) {
                mWebView.sendErrResponse("参数格式有误。", callBackKey);
            }
        }
    }

    public void saveImageToAlbum(String param, String callBackKey) {
        try {
            // Expects ["path"]; the helper saves that image into the album and nothing is sent
            // back.
            JSONArray jsonArray = JSONArray.parseArray(param);
            String path = jsonArray.getString(0);
            mAlbumHelper.saveImageToAlbum(path);
        } catch (Exception e) {

        }
    }

    //打开蓝牙配对页面
    public void deviceList(String param, String callBackKey) {

        try {
            // Opens the system Bluetooth settings screen in a new task; param is not read.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    public void getLoginInfo(String param, String callBackKey) {
        try {
            // Reads the "loginInfo" extra from the intent that started the host; when that intent
            // has no extras getExtras returns null, the resulting exception is caught and the
            // activity is finished.
            Bundle extras = mActivity.getIntent().getExtras();
            String loginInfo = extras.getString("loginInfo");
            mWebView.sendErrResponse(loginInfo, callBackKey);
        } catch (Exception e) {
            mActivity.finish();
        }
    }

    //登录成功后的回调
    public void loginCallBack(String param, String callBackKey) {
        // Expects ["token","userName"]; the token is stored under "token" in the system cache,
        // which openH5Menu and openNativeMenu later read.
        JSONArray jsonArray = JSONArray.parseArray(param);
        String token = jsonArray.getString(0);
        String userName = jsonArray.getString(1);
        mCacheHelper.setSysCache("token", token);
        ContentResolver contentResolver = MosApp.getContext().getContentResolver();
        Cursor cursor = contentResolver.query(userproviderUri, null, null, null, null);
        ContentValues values = new ContentValues();
        values.put("user_name", userName);
        // Update-or-insert on the provider row: if the query returns at least one row, user_name
        // is updated there, otherwise a new row is inserted with it.
        if (cursor.moveToFirst()) {
            contentResolver.update(userproviderUri, values, null, null);
        } else {
            contentResolver.insert(userproviderUri, values);
        }
        cursor.close();
    }

    public void loginOutCallBack(String param, String callBackKey) {
        // Only finishes the host activity; param and key are not read.
        mActivity.finish();
    }

    //存储值到缓存
    public void setSysCache(String param, String callBackKey) {
        // Expects ["key","value"]; every pair is stored, and a "userId" key is also set as the
        // push alias first.
        JSONArray jsonArray = JSONArray.parseArray(param);
        String key = jsonArray.getString(0);
        String value = jsonArray.getString(1);
        if ("userId".equals(key)) {
            MobPush.setAlias(value);
            // Push is restarted only if it was stopped, so repeated userId writes do not restart a
            // running service.
            if (MobPush.isPushStopped()) {
                MobPush.restartPush();
            }
        }
        mCacheHelper.setSysCache(key, value);
    }

    //读取缓存数据
    public void getSysCache(String param, String callBackKey) {
        // Looks up the key; if the lookup throws, the string "false" is sent instead of a value.
        JSONArray jsonArray = JSONArray.parseArray(param);
        String key = jsonArray.getString(0);
        try {
            String value = mCacheHelper.getSysCache(key);
            mWebView.sendErrResponse(value, callBackKey);
        } catch (Exception e) {
            mWebView.sendErrResponse("false", callBackKey);
        }
    }

    public void updateNativeApp(String param, String callBackKey) {
        JSONArray jsonArray = JSONArray.parseArray(param);
        // An empty array leaves url as "", which is still passed on; the download file is named
        // from the current epoch milliseconds so each download gets a distinct name.
        String url = "";
        if (jsonArray.size() > 0) {
            url = jsonArray.getString(0);
        }
        UpdateManager updateManager = new UpdateManager(mActivity);
        updateManager.updateApp(url, "您有新版本", System.currentTimeMillis() + ".apk");
    }

    public void getNativeAppVersion(String param, String callBackKey) {
        JSONArray jsonArray = JSONArray.parseArray(param);
        // Expects ["package.name"]; an uninstalled package raises NameNotFoundException and is
        // answered with an error text.
        String packageName = jsonArray.getString(0);
        try {
            String nativeAppVersion = packageManagerHelper.getNativeAppVersion(packageName);
            mWebView.sendResponse(nativeAppVersion, callBackKey);
        } catch (PackageManager.NameNotFoundException e) {
            mWebView.sendErrResponse("应用君走丢了", callBackKey);
        }
    }

    public void openH5Menu(String param, String callBackKey) {
        JSONArray jsonArray = JSONArray.parseArray(param);
        // Opens SubAppActivity with "menuUrl" from the first element, "message" from the second
        // when present, and the stored "token".
        Intent intent = new Intent(mActivity, SubAppActivity.class);
        try {
            if (jsonArray.size() > 0) {
                intent.putExtra("menuUrl", jsonArray.getString(0));
            }
            if (jsonArray.size() > 1) {
                intent.putExtra("message", jsonArray.getString(1));
            }
            intent.putExtra("token", mCacheHelper.getSysCache("token"));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            mWebView.sendErrResponse("获取参数异常，打开界面失败", callBackKey);
        }
    }

    public void closeH5(String param, String callBackKey) {
        mActivity.finish();
    }

    public void openNativeMenu(String param, String callBackKey) {
        // Expects ["package","class"] with an optional third message; the component is set only
        // when at least two elements exist.
        JSONArray jsonArray = JSONArray.parseArray(param);
        try {
            Intent intent = new Intent();
            ComponentName componentName = null;
            if (jsonArray.size() > 1) {
                componentName = new ComponentName(jsonArray.getString(0), jsonArray.getString(1));
            }
            // The extras travel inside one bundle under "NATIVE_MENU_BUNDLE" with keys "MESSAGE"
            // and "TOKEN"; any failure, including no matching activity, replies with an error
            // text.
            Bundle bundle = new Bundle();
            if (jsonArray.size() > 2) {
                bundle.putString("MESSAGE", jsonArray.getString(2));
            }
            bundle.putString("TOKEN", mCacheHelper.getSysCache("token"));
            intent.putExtra("NATIVE_MENU_BUNDLE", bundle);
            intent.setComponent(componentName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            mWebView.sendErrResponse("应用君走丢了", callBackKey);
        }
    }

    public void setMenuCache(String param, String callBackKey) {
        try {
            // Expects ["key","value"] for the menu cache; replies "成功" on success and "失败" on any
            // exception.
            JSONArray jsonArray = JSONArray.parseArray(param);
            mCacheHelper.setMenuCache(jsonArray.getString(0), jsonArray.getString(1));
            mWebView.sendErrResponse("成功", callBackKey);
        } catch (Exception e) {
            mWebView.sendErrResponse("失败", callBackKey);
        }
    }

    public void getMenuCache(String param, String callBackKey) {
        try {
            // Expects ["key"]; the cached menu value is sent, or "失败" if the lookup throws.
            JSONArray jsonArray = JSONArray.parseArray(param);
            mWebView.sendErrResponse(mCacheHelper.getMenuCache(jsonArray.getString(0)), callBackKey);
        } catch (Exception e) {
            mWebView.sendErrResponse("失败", callBackKey);
        }
    }

    public void setAllMenusCache(String param, String callBackKey) {
        try {
            // Expects an array whose first element is the list:
            // [[{"menuId":"m1",...},{"menuId":"m2",...}]] stores each object's JSON text under its
            // own menuId, so m1 maps to the text of the first object.
            JSONArray jsonArray = JSONArray.parseArray(param).getJSONArray(0);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mCacheHelper.setMenuCache(jsonObject.getString("menuId"), jsonArray.getString(i));
            }
            mWebView.sendErrResponse("成功", callBackKey);
        } catch (Exception e) {
            mWebView.sendErrResponse("失败", callBackKey);
        }


    }

    public void getAllMenusCache(String param, String callBackKey) {
        try {
            // Sends everything the menu cache holds as one string; an exception replies with a
            // fixed "empty" message.
            String value = mCacheHelper.getAllMenusCache();
            mWebView.sendErrResponse(value, callBackKey);
        } catch (Exception e) {
            mWebView.sendErrResponse("获取菜单信息为空", callBackKey);
        }
    }

    @Override
    public String send(String content) {
        // content is ignored; this bridge always returns the same fixed text.
        return "it is default response";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system's result to the permission helper, which was built with this object as
        // its PermissionInterface.
        mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getPermissionsRequestCode() {
        return mPermissionsRequestCode;
    }

    @Override
    public void requestPermissionsSuccess() {
        // Replays the call saved before the request; any exception from the replay, including an
        // argument mismatch from Method.invoke, is swallowed.
        try {
            lastRunningMethod();
        } catch (Exception e) {
        }
    }

    @Override
    public void requestPermissionsFail() {
        // Chooses the dialog from the stored request code; each of the eleven
        // PermissionsRequestCode values has a branch, SPEECH and SPEECHTEXT share the same text,
        // and the initial 0 shows nothing.
        if (PermissionsRequestCode.CAMERA == getPermissionsRequestCode()) {
            showPermissionsSelectDialog("相机权限不可用", "请在-应用设置-权限中，允许APP使用相机权限!");
        } else if (PermissionsRequestCode.CALL_PHONE == getPermissionsRequestCode()) {
            showPermissionsSelectDialog("拨打电话权限不可用", "请在-应用设置-权限中，允许APP使用拨打电话权限!");
        } else if (PermissionsRequestCode.RECORD_VIDEO == getPermissionsRequestCode()) {
            showPermissionsSelectDialog("录像权限不可用", "请在-应用设置-权限中，允许APP使用录像权限!");
        } else if (PermissionsRequestCode.WRITE_READ == getPermissionsRequestCode()) {
            showPermissionsSelectDialog("存储权限不可用", "请在-应用设置-权限中，允许APP使用存储权限!");
        } else if (PermissionsRequestCode.LOCATION == getPermissionsRequestCode()) {
            showPermissionsSelectDialog("定位权限不可用", "请在-应用设置-权限中，允许APP使用定位权限!");
        } else if (PermissionsRequestCode.VIBRATE == getPermissionsRequestCode()) {
            showPermissionsSelectDialog("震动权限不可用", "请在-应用设置-权限中，允许APP使用震动权限!");
        } else if (PermissionsRequestCode.SEND_SMS == getPermissionsRequestCode()) {
            showPermissionsSelectDialog("发送短信权限不可用", "请在-应用设置-权限中，允许APP使用发送短信权限!");
        } else if (PermissionsRequestCode.AUDIO == getPermissionsRequestCode()) {
            showPermissionsSelectDialog("语音录制权限不可用", "请在-应用设置-权限中，允许APP使用语音录制权限!");
        } else if (PermissionsRequestCode.SPEECH == getPermissionsRequestCode()) {
            showPermissionsSelectDialog("语音权限不可用", "请在-应用设置-权限中，允许APP使用语音权限!");
        } else if (PermissionsRequestCode.INSTALL_APP == getPermissionsRequestCode()) {
            showPermissionsSelectDialog("安装应用权限不可用", "请在-应用设置-权限中，允许安装未知来源应用权限!");
        } else if (PermissionsRequestCode.SPEECHTEXT == getPermissionsRequestCode()) {
            showPermissionsSelectDialog("语音权限不可用", "请在-应用设置-权限中，允许APP使用语音权限!");
        }
    }

    /*必须跳转到应用设置界面才允许使用该功能时调用该方法显示提示*/
    private void showPermissionsSelectDialog(String title, String message) {
        // The dialog cannot be dismissed by back or outside taps, so the user must pick one
        // button; the positive one opens the app settings page.
        new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 跳转应用设置界面
     */
    private void goToAppSetting() {
        // Opens this app's details page in system settings using a package: URI built from the
        // activity's package name.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        // Request code 123 has no branch in onActivityResult, so returning from settings sends
        // nothing and does not replay the waiting call.
        mActivity.startActivityForResult(intent, 123);
    }

    /**
     * 如果一个方法内需要申请多个权限，并让用户自行选择，那么就会导致用户只同意部分权限，而拒绝部分权限的情况
     * 这样就要求用户拒绝的权限对于该方法来说是非必需的，不然该方法也无法正常运行
     * 所有需要注意在申请权限时判断权限申请时如果部分被拒绝，部分被允许的情况下也能正常运行的合理性
     */
    public void lastRunningMethod() {
        // getMethods returns public methods, including inherited ones, so only public methods can
        // be replayed. Every method whose name matches is invoked with the stored array, without
        // stopping at the first; with no saved name nothing matches and nothing runs.
        Method[] methods = this.getClass().getMethods();
        for (Method method : methods) {
            if (method.getName().equals(mLastRunMethodInfo.getMethodName())) {
                Object[] params = mLastRunMethodInfo.getMethodParams();
                try {
                    method.invoke(this, params);
                } catch (IllegalAccessException e) {

                } catch (InvocationTargetException e) {

                }
            }
        }
    }

    /**
     * Plain holder for the pending call; it is non-static, so each instance belongs to one bridge
     * object.
     */
    class LastRunMethodInfo {
        /**
         * 用户在权限申请对话框上授权之后需要继续执行的方法的名字
         */
        private String methodName;

        /**
         * Always two elements in this class: the original parameter string and the callback key,
         * in the order the method takes them.
         */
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
     * Group codes compared only against mPermissionsRequestCode; they must differ from each other
     * but not from ActivityRequestCode, where the same numbers mean other things. The literals are
     * hexadecimal, so INSTALL_APP is 16 and SPEECHTEXT 17, not 10 and 11.
     */
    public class PermissionsRequestCode {
        public static final int CAMERA = 0x01;
        public static final int CALL_PHONE = 0x02;
        public static final int RECORD_VIDEO = 0x03;
        public static final int WRITE_READ = 0x04;
        public static final int LOCATION = 0x05;
        public static final int VIBRATE = 0x06;
        public static final int SEND_SMS = 0x07;
        public static final int AUDIO = 0x09;
        public static final int SPEECH = 0x08;
        public static final int INSTALL_APP = 0x10;
        public static final int SPEECHTEXT = 0x11;
    }

    /**
     * Request codes passed to startActivityForResult through the helpers and matched in
     * onActivityResult; each value must stay unique within this group and differ from 123, which
     * goToAppSetting uses.
     */
    public class ActivityRequestCode {
        public static final int CAMERA_REQUEST_CODE = 0x01;
        public static final int ALBUM_REQUEST_CODE = 0x02;
        public static final int SCREENSHOT_REQUEST_CODE = 0x03;
        public static final int RECORD_VIDEO_REQUEST_CODE = 0x04;
        public static final int CHOOSE_FILE_REQUEST_CODE = 0x05;
        public static final int CHOOSE_ADDRESS_BOOK_CODE = 0x06;
        public static final int SCAN_CODE = 0x07;
    }
}
