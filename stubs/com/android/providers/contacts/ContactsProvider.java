// Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
// lacks: raw contacts, their data rows (name, phone) and the contacts they form, kept in SQLite.
// URIs: raw_contacts, data, data/#, data/phones, data/phones/#, contacts, contacts/#/data.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.List;

public class ContactsProvider extends ContentProvider {

    private static final int RAW_CONTACTS = 1;
    private static final int DATA = 2;
    private static final int DATA_ID = 3;
    private static final int PHONES = 4;
    private static final int PHONES_ID = 5;
    private static final int CONTACTS = 6;
    private static final int CONTACT_DATA = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = ContactsContract.AUTHORITY;
        MATCHER.addURI(authority, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(authority, "data", DATA);
        MATCHER.addURI(authority, "data/#", DATA_ID);
        MATCHER.addURI(authority, "data/phones", PHONES);
        MATCHER.addURI(authority, "data/phones/#", PHONES_ID);
        MATCHER.addURI(authority, "contacts", CONTACTS);
        MATCHER.addURI(authority, "contacts/#/data", CONTACT_DATA);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "contacts2.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // 一个原始联系人即一个联系人（contact_id 取自身 _id），display_name 取其名字行
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " contact_id INTEGER, display_name TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
                db.execSQL("CREATE VIEW view_data AS SELECT data._id AS _id, raw_contact_id,"
                        + " contact_id, mimetype, data1, data2, display_name"
                        + " FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id");
                db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, display_name"
                        + " FROM raw_contacts GROUP BY contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table = "view_data";
        String where = null;
        String[] args = {};
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                table = "raw_contacts";
                break;
            case CONTACTS:
                table = "contacts";
                break;
            case DATA:
                break;
            case DATA_ID:
                where = "_id = ?";
                args = new String[]{path.get(1)};
                break;
            case PHONES:
                where = "mimetype = ?";
                args = new String[]{Phone.CONTENT_ITEM_TYPE};
                break;
            case PHONES_ID:
                where = "mimetype = ? AND _id = ?";
                args = new String[]{Phone.CONTENT_ITEM_TYPE, path.get(2)};
                break;
            case CONTACT_DATA:
                where = "contact_id = ?";
                args = new String[]{path.get(1)};
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (selection != null && !selection.trim().isEmpty()) {
            where = where == null ? selection : where + " AND (" + selection + ")";
            if (selectionArgs != null) {
                String[] all = new String[args.length + selectionArgs.length];
                System.arraycopy(args, 0, all, 0, args.length);
                System.arraycopy(selectionArgs, 0, all, args.length, selectionArgs.length);
                args = all;
            }
        }
        return mHelper.getReadableDatabase().query(table, projection, where, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long id;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                id = db.insert("raw_contacts", "contact_id", values);
                db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE contact_id IS NULL");
                break;
            case DATA:
                id = db.insert("data", null, values);
                sync(db);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the data URI is accepted for updates here; Android's contacts provider also updates
        // raw contacts, contacts and other URIs.
        if (MATCHER.match(uri) != DATA) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = db.update("data", values, selection, selectionArgs);
        sync(db);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                // 原始联系人删除后，它的数据行也一并删除
                count = db.delete("raw_contacts", selection, selectionArgs);
                db.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)");
                break;
            case DATA:
                count = db.delete("data", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        sync(db);
        return count;
    }

    /**
     * 名字行的显示名（data1）由名（data2）生成，原始联系人的 display_name 取其第一条名字行
     */
    private static void sync(SQLiteDatabase db) {
        Object[] name = {StructuredName.CONTENT_ITEM_TYPE};
        // Android's provider builds a structured name's display name (data1) from all of its
        // parts, such as given and family name; this stub copies only data2, the given name.
        db.execSQL("UPDATE data SET data1 = data2 WHERE mimetype = ? AND data2 IS NOT NULL", name);
        db.execSQL("UPDATE raw_contacts SET display_name = (SELECT data1 FROM data"
                + " WHERE raw_contact_id = raw_contacts._id AND mimetype = ? ORDER BY _id LIMIT 1)", name);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets null here, whereas Android's provider returns MIME types such as the
        // contact directory and item types.
        return null;
    }
}
