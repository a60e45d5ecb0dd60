/*
 * Wraps the Android contacts provider for a caller that exchanges JSON strings. Add, update,
 * delete and list operations parse a request with Gson and run ContentResolver inserts, queries,
 * updates or deletes. Each then hands a JSON result with code "0" for success or "1" for failure
 * to a CallBack. Any exception inside an operation is caught and reported as that failure result,
 * so the callback is called once per call. Picking a contact takes two calls: addressBook starts
 * the system picker and remembers a callback id, and getResultBeanToJson later turns the returned
 * Intent into JSON.
 */
package com.talrivex.yunhai.basiclibrary.book;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.talrivex.yunhai.basiclibrary.book.bean.ContactReqBean;
import com.talrivex.yunhai.basiclibrary.book.bean.ContactResultBean;
import com.google.gson.Gson;

import java.util.ArrayList;

public class BookHelper {

    private final static String TAG = "BookHelper";

    /**
     * Receives the JSON result string of each operation.
     */
    public interface CallBack {
        void call(String result);
    }

    private Activity mActivity;

    /**
     * Set by addressBook and read back through getCallbackId by whoever handles the picker result.
     */
    private String callbackId;
    private Gson mGson = new Gson();

    public BookHelper(Activity mActivity) {
        super();
        this.mActivity = mActivity;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void addContact(String json,CallBack callBack) {

        ContactResultBean mBean = new ContactResultBean();
        try {
            ContactReqBean contactReqBean = mGson.fromJson(json,ContactReqBean.class);

            ContentValues contentValues = new ContentValues();
            ContentResolver contentResolver = mActivity.getContentResolver();
            // 往raw_contacts表插入一条，添加联系的id
            Uri newContentUri = contentResolver.insert(RawContacts.CONTENT_URI, contentValues);
            long contactId = ContentUris.parseId(newContentUri);
            // 往data表插入一条联系人名字
            contentValues.put(Data.RAW_CONTACT_ID, contactId);
            contentValues.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            contentValues.put(StructuredName.GIVEN_NAME, contactReqBean.getContactname());
            contentResolver.insert(Data.CONTENT_URI, contentValues);
            // Cleared after each data row so the phone row does not carry the name columns.
            contentValues.clear();
			// 往data表插入一条联系人电话号码
			contentValues.put(Data.RAW_CONTACT_ID, contactId);
			contentValues.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			contentValues.put(Phone.NUMBER, contactReqBean.getContactphone());
			// 对data表中的联系人电话号码添加特定的分类标签
			contentValues.put(Phone.TYPE, Phone.TYPE_MOBILE);
			contentResolver.insert(Data.CONTENT_URI, contentValues);
			contentValues.clear();

			// Reached only when all three inserts return without throwing.
			mBean.setCode("0");
			mBean.setMessage("成功");
        } catch (Exception e) {
			mBean.setCode("1");
			mBean.setMessage("失败");
        }

        callBack.call(mGson.toJson(mBean));
    }

    public void updateContact(String json,CallBack callBack) {

        ContactResultBean mBean = new ContactResultBean();
        try {
            ContactReqBean contactReqBean = mGson.fromJson(json,ContactReqBean.class);

            Uri uri = Uri.parse("content://com.android.contacts/data");
            ContentResolver contentResolver = mActivity.getContentResolver();

            // Finds the contact by exact match of the stored number (data1 on phone rows) against
            // the old phone; only the first matching row is used.
            Cursor cursor = contentResolver.query(
                    Phone.CONTENT_URI, new String[] { "contact_id" }, " data1 = ?", new String[] { contactReqBean.getOldphone() },
                    null);
            // 是否存联系人
            if (cursor.moveToFirst()) {
                // 存在move to raw_contact_id
                int id = cursor.getInt(0);
                // A contact can aggregate several raw contacts; only the first raw contact id
                // found here is updated.
                Cursor c = contentResolver.query(
                        Uri.parse("content://com.android.contacts/raw_contacts"),
                        new String[] { "_id" }, " contact_id = ?", new String[] { id + "" },
                        null);
                if (c.moveToFirst()) {
                    int dataId = c.getInt(0);
                    ContentValues cv_number = new ContentValues();
                    // data1 is the number column of phone rows; every phone row of that raw
                    // contact gets the new number.
                    cv_number.put("data1", contactReqBean.getNewphone());
                    // 更新电话联系人
                    contentResolver.update(uri, cv_number, "mimetype=? and raw_contact_id=?",
                            new String[] { "vnd.android.cursor.item/phone_v2", dataId + "" });

                    ContentValues cv_name = new ContentValues();
                    // On name rows data2 is the given-name column, so only that part of the stored
                    // name is replaced.
                    cv_name.put("data2", contactReqBean.getNewname());
                    // 更新名字
                    contentResolver.update(uri, cv_name, "mimetype=? and raw_contact_id=?",
                            new String[] { "vnd.android.cursor.item/name", dataId + "" });
                    cv_name.clear();
                }
                c.close();
                // Success is reported even when no raw contact row was found for the contact id.
                mBean.setCode("0");
                mBean.setMessage("成功");
            } else {
                // No phone row matched the old number.
                mBean.setCode("1");
                mBean.setMessage("失败");
            }
            cursor.close();
        } catch (Exception e) {
            mBean.setCode("1");
            mBean.setMessage("失败");
        }
        callBack.call(mGson.toJson(mBean));
    }

    public void deleteContact(String json,CallBack callBack) {

        ContactResultBean mBean = new ContactResultBean();
        try {
            ContactReqBean contactReqBean = mGson.fromJson(json,ContactReqBean.class);

            ContentResolver contentResolver = mActivity.getContentResolver();
            // Same exact-number lookup as updateContact, using the request's phone value.
            Cursor cursor = contentResolver.query(
                    Phone.CONTENT_URI, new String[] { "contact_id" },
                    " data1 = ?", new String[] { contactReqBean.getPhone() }, null);
            // 判断是否有此联系人
            if (cursor.moveToFirst()) {
                // 获取联系人的id
                int id = cursor.getInt(0);
                Cursor c = contentResolver.query(
                        Uri.parse("content://com.android.contacts/raw_contacts"),
                        new String[] { "_id" }, " contact_id = ?", new String[] { id + "" },
                        null);
                // 根据contact_id 从 raw_contact_id
                if (c.moveToFirst()) {
                    int dataId = c.getInt(0);
                    // Removes every data row (name, phone and any other kind) of the first raw
                    // contact.
                    contentResolver.delete(
                            Uri.parse("content://com.android.contacts/data"),
                            "raw_contact_id=?",
                            new String[] { dataId + "" });
                }
                c.close();
                // Then deletes every raw contact row whose contact_id matches, including any
                // beyond the first.
                contentResolver.delete(Uri.parse("content://com.android.contacts/raw_contacts"), "contact_id=?",
                        new String[] { id + "" });


                mBean.setCode("0");
                mBean.setMessage("成功");
            } else {
                mBean.setCode("1");
                mBean.setMessage("失败");
            }
            cursor.close();
        } catch (Exception e) {
            mBean.setCode("1");
            mBean.setMessage("失败");
        }
        callBack.call(mGson.toJson(mBean));
    }

    public void getAllContacts(CallBack callBack) {

        ContactResultBean mBean = new ContactResultBean();
        try {
            Uri uri = Uri.parse("content://com.android.contacts/contacts");
            ContentResolver contentResolver = mActivity.getContentResolver();
            // Lists every aggregated contact id; each contact's data rows are then fetched with a
            // separate query per contact.
            Cursor cursor = contentResolver.query(uri, new String[] { "_id" }, null, null, null);

            ContactResultBean.ContactBean  contactBean;
            ArrayList<ContactResultBean.ContactBean> mContactsList = new ArrayList<>();

            while (cursor.moveToNext()) {
                // ContactBean is an inner class, so it is created through the outer mBean
                // instance.
                contactBean = mBean.new ContactBean();

                int contactId = cursor.getInt(0);
                uri = Uri.parse("content://com.android.contacts/contacts/" + contactId
                        + "/data");
                Cursor cursor2 = contentResolver.query(uri, new String[] { "data1",
                        "mimetype" }, null, null, null);
                // If a contact has several name or phone rows, the last one read overwrites
                // earlier ones; a contact with neither is still added with those fields unset.
                while (cursor2.moveToNext()) {

                    String items = cursor2.getString(cursor2.getColumnIndex("data1"));

                    String mimetype = cursor2.getString(cursor2.getColumnIndex("mimetype"));
                    // Email, postal and organization rows are matched but stored nowhere; only
                    // name and phone reach the bean.
                    if (mimetype.equals("vnd.android.cursor.item/name")) {
                        contactBean.setName(items);
                    } else if (mimetype.equals("vnd.android.cursor.item/phone_v2")) {
                        contactBean.setPhone(items);
                    } else if (mimetype.equals("vnd.android.cursor.item/email_v2")) {
                    } else if (mimetype.equals("vnd.android.cursor.item/postal-address_v2")) {
                    } else if (mimetype.equals("vnd.android.cursor.item/organization")) {
                    }

                }
                cursor2.close();
                mContactsList.add(contactBean);
            }
            cursor.close();

            // Data is set only on success; Gson by default leaves null fields out, so a failure
            // result carries just code and message.
            mBean.setData(mContactsList);
            mBean.setCode("0");
            mBean.setMessage("成功");
        } catch (Exception e) {
            mBean.setCode("1");
            mBean.setMessage("失败");
        }
        callBack.call(mGson.toJson(mBean));
    }

    /**
     * description: 启动通讯录选择联系人
     * @param callBack 回调id
     */
    public void addressBook(String callBack,int requestCode) {

        this.callbackId = callBack;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Picking from phone entries makes the returned Uri point at a single phone data row,
        // which getResultBeanToJson queries for name and number.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // The pick result reaches the activity's onActivityResult with this requestCode; its
        // Intent is what getResultBeanToJson reads.
        mActivity.startActivityForResult(intent, requestCode);
        return;
    }

    public void getResultBeanToJson(Intent data,CallBack callBack) {

        // Returned unchanged if anything below throws, including when data has no Uri, since
        // cursor then stays null and moveToNext throws.
        String contactJson = "{\"code\":\"1\",\"message\":\"失败\"}";

        try {
            Uri uri = data.getData();
            ContentResolver contentResolver = mActivity.getContentResolver();
            // 创建游标对象
            Cursor cursor = null;

            // Filled from the last row the cursor returns; both stay null if it returns none.
            String contactName = null;
            String contactPhone = null;
            if (uri != null) {
                cursor = contentResolver.query(uri, new String[] { Phone.DISPLAY_NAME,
                        Phone.NUMBER }, null, null, null);
            }
            // 让游标往下移动
            while (cursor.moveToNext()) {

                // 名字
                contactName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                // 电话号码
                contactPhone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
            }

            cursor.close();

            // 去掉号码中的横线和空格
            if (contactPhone != null) {
                // Strips hyphens and spaces, e.g. "12-34 56" becomes "123456".
                contactPhone = contactPhone.replaceAll("-| ", "");
            }

            // The JSON is built by concatenation, each value quoted and escaped by Gson. A null name
            // or phone appears as the text null inside quotes.
            contactJson = "{\"code\":\"0\",\"message\":\"成功\",\"data\":{\"name\":" + mGson.toJson(String.valueOf(contactName)) + ",\"phoneNum\":" + mGson.toJson(String.valueOf(contactPhone)) + "}}";
        } catch (Exception e) {

        }

        // Called whether the lookup succeeded or not.
        callBack.call(contactJson);
        return;
    }
}
