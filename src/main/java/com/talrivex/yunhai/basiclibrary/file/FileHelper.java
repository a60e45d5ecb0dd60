/*
 * Takes requests as JSON strings and carries out file, folder, size, zip and file-picking
 * operations. Each public method parses its argument with the shared Gson instance into a request
 * bean, calls FileUtil or ZipUtils, and passes the result bean to the caller's CallBack as a JSON
 * string, with code "0" for success and "1" for failure. The simple operations answer
 * synchronously. Writing, reading and the two zip methods post their work through a Handler with a
 * 10 ms delay and answer from handleMessage. File picking takes several calls: chooseFile stores
 * the callback id and opens the system picker, and after the activity result the caller reads that
 * id back and turns the returned Uri into a path with getResultBeanToJson.
 */
package com.talrivex.yunhai.basiclibrary.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.talrivex.yunhai.basiclibrary.file.bean.ChooseFileReqBean;
import com.talrivex.yunhai.basiclibrary.file.bean.ChooseFileResultBean;
import com.talrivex.yunhai.basiclibrary.file.bean.FileReqBean;
import com.talrivex.yunhai.basiclibrary.file.bean.FileResultBean;
import com.talrivex.yunhai.basiclibrary.file.bean.FoldIsExistsResultBean;
import com.talrivex.yunhai.basiclibrary.file.bean.FoldReqBean;
import com.talrivex.yunhai.basiclibrary.file.bean.FoldResultBean;
import com.talrivex.yunhai.basiclibrary.file.bean.ReadFileSizeReqBean;
import com.talrivex.yunhai.basiclibrary.file.bean.ReadFileSizeResultBean;
import com.talrivex.yunhai.basiclibrary.file.bean.ZipFileReqBean;
import com.talrivex.yunhai.basiclibrary.file.bean.ZipFileResultBean;
import com.talrivex.yunhai.basiclibrary.file.util.FileUtil;
import com.talrivex.yunhai.basiclibrary.file.util.ZipUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

/**
 * js调用我
 */

public class FileHelper {

    private static final String TAG = FileHelper.class.getSimpleName();

    //文件信息请求实体
    private FileReqBean mFileReqBean;

    //文件夹请求实体
    private FoldReqBean mFoldReqBean;

    //选择文件请求实体
    private ChooseFileReqBean mChooseFileReqBean;

    //解压/压缩 请求实体类
    private ZipFileReqBean mZipFileReqBean;

    //读取文件大小请求实体类
    private ReadFileSizeReqBean mReadFileSizeReqBean;

    /**
     * One Gson instance parses every request and serializes every result. The request-bean fields
     * above are overwritten by each call that uses them, so each field holds only the most recent
     * request of its kind.
     */
    private Gson mGson = new Gson();

    /**
     * Receives the JSON of a result bean; every method except readByte and chooseFile reports
     * through it once per request.
     */
    public interface CallBack {
        void call(String json);
    }

    /**
     * Receives readByte's payload as a raw object with no JSON wrapping. On a read failure it
     * receives null, because the failure message carries no object.
     */
    public interface ByteCallBack {
        void call(Object object);
    }

    /*
        创建一个指定文件
        格式:{filePath:'xxxx'} // xxxx应写好全路径。
     */
    public void createFile(String json, final CallBack callBack) {

        // Only the FileUtil call is guarded. Malformed json makes fromJson throw before the try,
        // so no callback is sent. A null json makes fromJson return null, and the resulting
        // NullPointerException inside the try is reported as code "1".
        mFileReqBean = mGson.fromJson(json, FileReqBean.class);

        FileResultBean fileResultBean = new FileResultBean();

        try {
            FileUtil.createFile(mFileReqBean.getFilePath());
            // Success sets both issuccess and code "0", and failure sets issuccess false with code
            // "1", so callers can test either field.
            fileResultBean.setIssuccess(true);
            fileResultBean.setCode("0");
            fileResultBean.setMessage("创建成功");
        } catch (Exception e) {
            fileResultBean.setIssuccess(false);
            fileResultBean.setCode("1");
            fileResultBean.setMessage("创建失败");
        }

        // The callback runs synchronously, before createFile returns.
        callBack.call(mGson.toJson(fileResultBean));
    }

    /*
        删除一个指定文件
        格式:{filePath:'xxxx'}
     */
    public void deleteFile(String json, final CallBack callBack) {

        mFileReqBean = mGson.fromJson(json, FileReqBean.class);

        FileResultBean deleteFileResultBean = new FileResultBean();

        try {
            FileUtil.deleteFile(mFileReqBean.getFilePath());
            // Follows the same pattern as createFile but reports through isdelete instead of
            // issuccess.
            deleteFileResultBean.setIsdelete(true);
            deleteFileResultBean.setCode("0");
            deleteFileResultBean.setMessage("删除成功");
        } catch (Exception e) {
            deleteFileResultBean.setIsdelete(false);
            deleteFileResultBean.setCode("1");
            deleteFileResultBean.setMessage("删除失败");
        }

        callBack.call(mGson.toJson(deleteFileResultBean));

    }

    /*
        将字符串写入指定文件
        格式:{filePath:'xxxx',content:'xxxx'}
     */
    public void writeExternal(String json, final CallBack callBack) {

        // The bean is kept in a final local rather than in mFileReqBean, so the delayed Runnable
        // still sees this request even if a later call overwrites the shared field before it runs.
        final FileReqBean fileReqBean = mGson.fromJson(json, FileReqBean.class);

        // The no-argument Handler binds to the calling thread's Looper, so both the delayed write
        // and handleMessage run on that thread. Calling this from a thread without a Looper throws
        // here.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                FileResultBean fileResultBean = new FileResultBean();
                // what 0 means the write finished and 1 means it threw an IOException. issuccess
                // is never set on this path, only code and message.
                switch (msg.what) {
                    case 0:
                        fileResultBean.setCode("0");
                        fileResultBean.setMessage("写入成功");
                        break;
                    case 1:
                        fileResultBean.setCode("1");
                        fileResultBean.setMessage("写入失败");
                        break;

                }
                callBack.call(mGson.toJson(fileResultBean));
            }
        };

        // The 10 ms delay moves the work to a later turn of the looper, so the callback always
        // arrives after writeExternal has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtil.fileWriter(fileReqBean.getFilePath(), fileReqBean.getContent());
                    handler.sendEmptyMessage(0);
                } catch (IOException e) {
                    // Only IOException is caught here; any other exception leaves the Runnable and
                    // no message is sent.
                    handler.sendEmptyMessage(1);
                }
            }
        }, 10);

    }

    /*
        读出指定文件的内容
        格式:{filePath:'xxxx'}
     */
    public void readExternal(String json, final CallBack callBack) {

        final FileReqBean fileReqBean = mGson.fromJson(json, FileReqBean.class);

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                FileResultBean fileResultBean = new FileResultBean();
                switch (msg.what) {
                    case 0:
                        // The text read from the file travels in msg.obj and is copied into data
                        // only on success; on failure data is left unset.
                        String str = (String) msg.obj;
                        fileResultBean.setData(str);
                        fileResultBean.setCode("0");
                        fileResultBean.setMessage("读取成功");
                        break;
                    case 1:
                        fileResultBean.setCode("1");
                        fileResultBean.setMessage("读取失败");
                        break;
                }
                callBack.call(mGson.toJson(fileResultBean));
            }
        };


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    // The message is built by hand because it must carry the file content, while
                    // the failure path needs no payload and uses sendEmptyMessage.
                    Message m = new Message();
                    m.what = 0;
                    m.obj = FileUtil.fileReaderStr(fileReqBean.getFilePath());
                    handler.sendMessage(m);
                } catch (IOException e) {
                    handler.sendEmptyMessage(1);
                }

            }
        }, 10);

    }

    /*
        以字节形式读出指定文件的内容
        格式:{filePath:'xxxx'}
     */
    public void readByte(String json, final ByteCallBack byteCallBack) {

        final FileReqBean fileReqBean = mGson.fromJson(json, FileReqBean.class);

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what is ignored here. Success passes the reader's result and failure passes
                // null, so the caller tells them apart by checking for null.
                byteCallBack.call(msg.obj);
            }
        };

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Message m = new Message();
                    m.what = 0;
                    m.obj = FileUtil.fileReaderByte(fileReqBean.getFilePath());
                    handler.sendMessage(m);
                } catch (IOException e) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, 10);


    }

    /**
     * 判断文件是否存在
     * 格式:{filePath:'xxxx'}
     *
     * @param json
     * @param callBack
     */
    public void fileIsExists(String json, final CallBack callBack) {
        mFileReqBean = mGson.fromJson(json, FileReqBean.class);
        FileResultBean fileResultBean = new FileResultBean();
        try {
            // code "0" with fileIsExists false means the check ran and found no file, while code
            // "1" means the check itself threw.
            boolean isFile = FileUtil.isFile(mFileReqBean.getFilePath());
            fileResultBean.setFileIsExists(isFile);
            fileResultBean.setCode("0");
            fileResultBean.setMessage("成功");
        } catch (Exception e) {
            fileResultBean.setCode("1");
            fileResultBean.setMessage("失败");
        }
        callBack.call(mGson.toJson(fileResultBean));

    }

    /**
     * 创建文件夹
     *
     * @param callBack
     */
    public void createFolder(String json, final CallBack callBack) {
        mFoldReqBean = mGson.fromJson(json, FoldReqBean.class);
        FoldResultBean foldResultBean = new FoldResultBean();

        try {
            // FoldReqBean carries foldPath. Any exception from createFold becomes code "1" with no
            // further detail.
            FileUtil.createFold(mFoldReqBean.getFoldPath());
            foldResultBean.setCode("0");
            foldResultBean.setMessage("创建成功");
        } catch (Exception e) {
            foldResultBean.setCode("1");
            foldResultBean.setMessage("创建失败");
        }


        callBack.call(mGson.toJson(foldResultBean));

    }

    /**
     * 删除文件夹
     *
     * @param json
     * @param callBack
     */
    public void deleteDir(String json, final CallBack callBack) {

        mFoldReqBean = mGson.fromJson(json, FoldReqBean.class);

        FoldResultBean foldResultBean = new FoldResultBean();

        try {
            // Same request bean and result shape as createFolder, only the messages differ.
            FileUtil.deleteFold(mFoldReqBean.getFoldPath());
            foldResultBean.setCode("0");
            foldResultBean.setMessage("删除成功");
        } catch (Exception e) {
            foldResultBean.setCode("1");
            foldResultBean.setMessage("删除失败");
        }

        callBack.call(mGson.toJson(foldResultBean));
    }

    /**
     * 获取指定文件夹下所有文件
     *
     * @param json
     * @param callBack
     */
    public void getFilesAllName(String json, final CallBack callBack) {
        mFoldReqBean = mGson.fromJson(json, FoldReqBean.class);
        FoldResultBean foldResultBean = new FoldResultBean();
        try {
            // The listing goes into data only if getFilesAllName returns without throwing; on
            // failure data stays unset.
            foldResultBean.setData(FileUtil.getFilesAllName(mFoldReqBean.getFoldPath()));
            foldResultBean.setCode("0");
            foldResultBean.setMessage("获取子文件名成功");
        } catch (Exception e) {
            foldResultBean.setCode("1");
            foldResultBean.setMessage("获取子文件名失败");
        }

        callBack.call(mGson.toJson(foldResultBean));
    }

    /**
     * 判断文件夹是否存在
     *
     * @param json
     * @param callBack
     */
    public void dirIsExists(String json, final CallBack callBack) {
        mFoldReqBean = mGson.fromJson(json, FoldReqBean.class);
        // The result uses FoldIsExistsResultBean, whose data is a boolean, unlike the
        // FoldResultBean used by the other folder methods.
        FoldIsExistsResultBean isExistsResultBean = new FoldIsExistsResultBean();

        try {
            boolean result = FileUtil.isFold(mFoldReqBean.getFoldPath());
            isExistsResultBean.setData(result);
            isExistsResultBean.setCode("0");
            isExistsResultBean.setMessage("成功");
        } catch (Exception e) {
            isExistsResultBean.setCode("1");
            isExistsResultBean.setMessage("失败");
        }


        callBack.call(mGson.toJson(isExistsResultBean));
    }

    /**
     * 获取文件大小
     *
     * @param json     json串
     * @param callBack getFileSize callBack 回调函数
     */
    public void getFileSize(String json, final CallBack callBack) {
        // This request type carries savePath rather than filePath.
        mReadFileSizeReqBean = mGson.fromJson(json, ReadFileSizeReqBean.class);
        ReadFileSizeResultBean resultBean = new ReadFileSizeResultBean();
        try {
            // FileSizeBean is an inner class, so it can only be created through an existing
            // resultBean.
            ReadFileSizeResultBean.FileSizeBean fileSizeBean = resultBean.new FileSizeBean();
            String fileSize = FileUtil.readFileSize(mReadFileSizeReqBean.getSavePath(), 2);
            // The suffix is added here. If readFileSize returns "12.5", the JSON carries "12.5KB".
            // The second argument, 2, is passed through unchanged.
            fileSizeBean.setFileSize(fileSize + "KB");
            resultBean.setData(fileSizeBean);
            resultBean.setCode("0");
            resultBean.setMessage("成功");
        } catch (Exception e) {
            resultBean.setCode("1");
            resultBean.setMessage("失败");
        }
        callBack.call(mGson.toJson(resultBean));
    }

    /**
     * 解压zip文件
     *
     * @param json
     * @param callBack
     */
    public void upZipFile(String json, final CallBack callBack) {
        final ZipFileReqBean zipFileReqBean = mGson.fromJson(json, ZipFileReqBean.class);

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ZipFileResultBean zipFileResultBean = new ZipFileResultBean();
                switch (msg.what) {
                    case 0:
                        zipFileResultBean.setCode("0");
                        zipFileResultBean.setMessage("解压成功");
                        // Both branches attach a ZipFileBean whose own code repeats the outer
                        // code, so callers can read either one.
                        ZipFileResultBean.ZipFileBean zipFileBean0 = zipFileResultBean.new ZipFileBean();
                        zipFileBean0.setCode("0");
                        zipFileResultBean.setData(zipFileBean0);
                        break;
                    case 1:
                        zipFileResultBean.setCode("1");
                        zipFileResultBean.setMessage("解压失败");
                        ZipFileResultBean.ZipFileBean zipFileBean1 = zipFileResultBean.new ZipFileBean();
                        zipFileBean1.setCode("1");
                        zipFileResultBean.setData(zipFileBean1);
                        break;

                }
                callBack.call(mGson.toJson(zipFileResultBean));
            }
        };

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    String path = zipFileReqBean.getPath();
                    //解压到压缩包所在目录
                    String dir = new File(path).getParent();
                    // Extracts next to the archive: for /sdcard/a/b.zip the target directory is
                    // /sdcard/a. A bare file name has no parent, so null is passed as the
                    // directory.
                    ZipUtils.UnZipFolder(path, dir);
                    handler.sendEmptyMessage(0);

                } catch (Exception e) {
                    // Every Exception is caught here, unlike the read and write methods, so any
                    // failure during extraction becomes code "1".
                    handler.sendEmptyMessage(1);
                }

            }
        }, 10);


    }

    /**
     * 压缩文件
     *
     * @param json
     * @param callBack
     */
    public void zipFile(String json, final CallBack callBack) {
        final ZipFileReqBean zipFileReqBean = mGson.fromJson(json, ZipFileReqBean.class);

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ZipFileResultBean zipFileResultBean = new ZipFileResultBean();
                switch (msg.what) {
                    case 0:
                        zipFileResultBean.setCode("0");
                        zipFileResultBean.setMessage("压缩成功");
                        ZipFileResultBean.ZipFileBean zipFileBean0 = zipFileResultBean.new ZipFileBean();
                        zipFileBean0.setCode("0");
                        zipFileResultBean.setData(zipFileBean0);
                        break;
                    case 1:
                        zipFileResultBean.setCode("1");
                        zipFileResultBean.setMessage("压缩失败");
                        ZipFileResultBean.ZipFileBean zipFileBean1 = zipFileResultBean.new ZipFileBean();
                        zipFileBean1.setCode("1");
                        zipFileResultBean.setData(zipFileBean1);
                        break;

                }
                callBack.call(mGson.toJson(zipFileResultBean));
            }
        };

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    String path = zipFileReqBean.getPath();
                    File file = new File(path);
                    String fileName = file.getName();
                    String srcPath;
                    if (file.isFile()) {
                        //如果是个文件,去掉后缀名后生成zip
                        srcPath = file.getParent() + File.separator + (fileName.lastIndexOf('.') > 0 ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName);
                    } else {
                        //生成 文件夹+.zip
                        srcPath = file.getParent() + File.separator + fileName;
                    }
                    // The archive always lands beside the source, in its parent directory.
                    String zipPath=srcPath+".zip";
                    ZipUtils.ZipFolder(path, zipPath);
                    handler.sendEmptyMessage(0);

                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                }

            }
        }, 10);


    }

    /**
     * 选择文件
     *
     * @param activity   上下文
     * @param json       json串
     * @param callBackId 选择文件回调id 用于给js回调
     * @param code       启动activity result code
     */
    public void chooseFile(Activity activity, String json, String callBackId, int code) {
        // A new request bean replaces any earlier one, so only the latest callBackId is kept until
        // the result comes back.
        mChooseFileReqBean = new ChooseFileReqBean();
        mChooseFileReqBean.setCallBackId(callBackId);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//选择文件类型，不限类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, code);
    }

    /**
     * 获取选择文件回调id
     */
    public String getChooseFileCallBackId() {
        // Throws a NullPointerException if chooseFile has not yet run on this instance, because
        // the bean is only created there.
        return mChooseFileReqBean.getCallBackId();
    }

    /**
     * 选择文件回调结果返回json串
     */
    public void getResultBeanToJson(Context context, Intent data, CallBack callBack) {
        ChooseFileResultBean resultBean = new ChooseFileResultBean();
        Uri uri = data.getData();//本地文件返回的是一个uri
        // If the Uri cannot be resolved, the path is null and the default Gson omits filepath from
        // the JSON entirely.
        String path = getFilePath(context, uri);//通过uri转换
        resultBean.setFilepath(path);
        callBack.call(mGson.toJson(resultBean));
    }

    /**
     * 通过Uri转换文件具体地址
     *
     * @param context
     * @param uri
     * @return filePath
     */
    public static String getFilePath(final Context context, final Uri uri) {
        String filePath = null;
        // Only the content and file schemes are handled; any other scheme returns null. From
        // KitKat on, content Uris go through document-id decoding; on earlier versions they go
        // straight to the _data column query.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                filePath = getRealPathFromUriAboveApi19(context, uri);
            } else {
                filePath = getRealPathFromUriBelowAPI19(context, uri);
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * 适配api19以下(不包括api19),根据uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        // Queries the Uri directly with no selection.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 适配api19及以上,根据uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    @SuppressLint("NewApi")
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        // Document Uris from the media and downloads providers are decoded from their document id.
        // A document Uri from any other provider leaves filePath null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) { // MediaProvider
                // 使用':'分割: 类型(image/video/audio)和id
                String type = documentId.split(":")[0];
                // For an id like image:42, type is image and id is 42. An id without a colon makes
                // index 1 throw ArrayIndexOutOfBoundsException, which this method does not catch.
                String id = documentId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                Uri contentUri = "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                filePath = getDataColumn(context, contentUri, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                if (documentId.startsWith("raw:")) { // id为 "raw:" 加文件路径
                    // A raw: id holds the path itself: raw:/storage/emulated/0/Download/a.pdf
                    // yields /storage/emulated/0/Download/a.pdf.
                    filePath = documentId.substring("raw:".length());
                } else if (documentId.startsWith("msf:")) { // id为 "msf:" 加媒体库下载表的id
                    // An msf: id holds a row id in the MediaStore downloads table, which is looked
                    // up by _id.
                    filePath = getDataColumn(context, MediaStore.Downloads.EXTERNAL_CONTENT_URI, MediaStore.Downloads._ID + "=?", new String[]{documentId.substring("msf:".length())});
                } else {
                    // Any other downloads id must be numeric, otherwise Long.valueOf throws
                    // NumberFormatException, which is not caught here.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                    filePath = getDataColumn(context, contentUri, null, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * 获取数据库表中的 _data 列, 返回 Uri 对应的文件路径
     *
     * @return 如果Uri对应的文件存在, 那么返回该文件的绝对路径, 否则返回null
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // The constant names the _data column, and it is requested from whichever table the Uri
        // points to, not only images.
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            // Any exception from the query, including a missing column from getColumnIndexOrThrow,
            // is swallowed and yields null. The finally block closes the cursor on every path,
            // including the early return.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Only the first row is read. A null cursor or an empty result falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(projection[0]);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            // 查询失败时返回null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    /**
     * @param uri the Uri to check
     * @return 如果Uri的authority为'com.android.providers.media.documents', 返回true, 否则返回false, 即判断是否为媒体资源的 Uri
     */
    private static boolean isMediaDocument(Uri uri) {
        // The constant is compared against the authority, so a null authority returns false
        // instead of throwing.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri the Uri to check
     * @return 如果Uri的authority为'com.android.providers.downloads.documents', 返回true, 否则返回false
     */
    private static boolean isDownloadsDocument(Uri uri) {
        // Uses the same exact-match test as isMediaDocument, for the downloads provider's
        // authority.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
}
