// Stand-in for the IM app's user provider (authority com.jljt.imsdk.userprovider): keeps the
// rows of content://com.jljt.imsdk.userprovider/user/<id> (column user_name) in SQLite.
package com.jljt.imsdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class UserProvider extends ContentProvider {

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "imsdk_user.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY, user_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** user/<id> 只对应 _id 为该 id 的一行 */
    private static String[] idArg(Uri uri) {
        return new String[]{uri.getLastPathSegment()};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query("user", projection, "_id = ?", idArg(uri), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_id", Long.parseLong(idArg(uri)[0]));
        long id = mHelper.getWritableDatabase().insert("user", null, row);
        return id < 0 ? null : uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update("user", values, "_id = ?", idArg(uri));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete("user", "_id = ?", idArg(uri));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
