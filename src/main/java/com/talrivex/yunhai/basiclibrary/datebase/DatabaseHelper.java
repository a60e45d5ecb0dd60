/*
 * Opens the database jlzt.db at version 1 and creates tables on demand from a JSON description
 * rather than from a fixed schema. The public three-argument onUpgrade stores the JSON and a
 * callback in fields and then calls the framework onUpgrade. That method parses the JSON into
 * CreateTableInfoReqBean, builds and executes a CREATE TABLE statement, and reports the outcome to
 * the callback as JSON with code 0 for success or 1 for failure. Because the data arrives through
 * mTabData and mCallBack, both must be set before the framework onUpgrade runs.
 */
package com.talrivex.yunhai.basiclibrary.datebase;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrivex.yunhai.basiclibrary.datebase.bean.CreateTableInfoReqBean;
import com.talrivex.yunhai.basiclibrary.datebase.bean.CreateTableInfoResultBean;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    private Gson mGson = new Gson();

    /**
     * JSON text describing one table, which is parsed on each onUpgrade run.
     */
    private String mTabData;

    private CallBack mCallBack;

    public DatabaseHelper(Context context) {
        super(context, "jlzt.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        final CreateTableInfoResultBean createTableInfoResultBean = new CreateTableInfoResultBean();
        // A null or empty description skips SQL entirely and reports code 1.
        if (mTabData != null && !mTabData.isEmpty()) {
            try {
                StringBuffer sb = new StringBuffer();
                sb.append("CREATE TABLE ");

                CreateTableInfoReqBean createTableInfoReqBean = mGson.fromJson(mTabData, CreateTableInfoReqBean.class);

                sb.append(quoteIdentifier(createTableInfoReqBean.getTableName()));

                ArrayList<CreateTableInfoReqBean.ColumnBean> columnBeanArrayList = createTableInfoReqBean.getColumn();

                // With no columns the statement is only CREATE TABLE plus the quoted name, with no
                // column list.
                if (columnBeanArrayList != null && columnBeanArrayList.size() > 0) {
                    sb.append(" (");

                    // For columns id (int, isId and isAutoIncrement true) and name
                    // (java.lang.String), the output is CREATE TABLE "t" ("id" INTEGER PRIMARY KEY
                    // AUTOINCREMENT , "name" TEXT ); with extra spaces. A type other than int or
                    // java.lang.String adds no type keyword.
                    for (int i = 0; i < columnBeanArrayList.size(); i++) {
                        CreateTableInfoReqBean.ColumnBean bean = columnBeanArrayList.get(i);
                        if (i != 0) {
                            sb.append(" , ");
                        }

                        sb.append(quoteIdentifier(bean.getName()));

                        if (int.class.getName().equals(bean.getType())) {
                            sb.append(" INTEGER ");
                        } else if (String.class.getName().equals(bean.getType())) {
                            sb.append(" TEXT ");
                        }

                        // Only the exact string true enables these flags.
                        if ("true".equals(bean.getIsId())) {
                            sb.append(" PRIMARY KEY ");
                        }

                        if ("true".equals(bean.getIsAutoIncrement())) {
                            sb.append(" AUTOINCREMENT ");
                        }
                    }

                    sb.append(");");
                }

                db.execSQL(sb.toString());
            } catch (SQLException e) {
                createTableInfoResultBean.setCode("1");
                createTableInfoResultBean.setMsg("生成失败:" + e.getLocalizedMessage());
                mCallBack.call(mGson.toJson(createTableInfoResultBean));
                return;
            } catch (Exception e) {
                createTableInfoResultBean.setCode("1");
                createTableInfoResultBean.setMsg("生成失败:" + e.getLocalizedMessage());
                mCallBack.call(mGson.toJson(createTableInfoResultBean));
                return;
            }
            createTableInfoResultBean.setCode("0");
            createTableInfoResultBean.setMsg("生成成功");
            mCallBack.call(mGson.toJson(createTableInfoResultBean));
        } else {
            createTableInfoResultBean.setCode("1");
            createTableInfoResultBean.setMsg("生成失败，创建表信息为空");
            mCallBack.call(mGson.toJson(createTableInfoResultBean));
        }

    }

    /**
     * The version numbers are only passed along; the framework onUpgrade body never reads them.
     */
    public void onUpgrade(SQLiteDatabase db, String tabData, CallBack callBack) {
        mTabData = tabData;
        mCallBack = callBack;
        onUpgrade(db, db.getVersion(), db.getVersion() + 1);
    }

    /**
     * Wraps the name in double quotes and doubles any inner quote, so my"tab becomes "my""tab"; a
     * null name becomes the text null.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    public interface CallBack {
        public void call(String data);
    }
}
