/*
 * Key-value storage for a JSON-driven caller: a static in-process map shared by all instances,
 * plus three SharedPreferences files for general values, menu entries and system settings. The
 * constructor opens the three files from the Activity, so an instance must exist before any
 * non-static method is used. Menu entries are stored as JSON strings and read back through
 * MenuCacheBean, and the full list comes back sorted by hit count. writeLocalCache, readLocalCache
 * and clearLocalCacheWithKey parse a request with Gson, work on the general file and pass a JSON
 * result with code "0" or "1" to a CallBack.
 */
package com.talrivex.yunhai.basiclibrary.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.talrivex.yunhai.basiclibrary.cache.bean.CacheReqBean;
import com.talrivex.yunhai.basiclibrary.cache.bean.CacheResultBean;
import com.talrivex.yunhai.basiclibrary.cache.bean.MenuCacheBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CacheHelper {

    private final static String TAG = "CacheHelper";
    /**
     * Static, so its contents are shared by every helper and outlive any one of them, but nothing
     * reaches disk and all is lost when the process ends.
     */
    private static HashMap<String, String> sCacheMap = new HashMap<String, String>();

    public interface CallBack {
        void call(String result);
    }

    private Gson mGson = new Gson();

    private SharedPreferences sharedPreferences;
    private SharedPreferences menuSp;
    private SharedPreferences sysSp;
    private Activity mActivity;

    private String callbackId;

    public String getCallbackId() {
        return callbackId;
    }

    public CacheHelper(Activity mActivity) {
        super();
        this.mActivity = mActivity;
        // The methods named memory cache read and write this file, so their values persist across
        // restarts.
        sharedPreferences = mActivity.getSharedPreferences("cache", Context.MODE_PRIVATE);
        menuSp = mActivity.getSharedPreferences("menuCache", Context.MODE_PRIVATE);
        sysSp = mActivity.getSharedPreferences("sysCache", Context.MODE_PRIVATE);
    }

    /**
     * description 添加缓存内容
     * @param tag  缓存的标识
     * @param value  缓存值
     */
    public static void setTempCache(String tag, String value) {
        sCacheMap.put(tag, value);
    }

    /**
     * description 获取缓存内容
     * @param tag  缓存的标识
     */
    public static String getTempCache(String tag) {
        return sCacheMap.get(tag);
    }

    /**
     * description 移除缓存内容
     * @param tag 缓存的标识
     */
    public static void removeTempCache(String tag) {
        sCacheMap.remove(tag);
    }

    /**
     * description 清空所有缓存内容
     */
    public static void clearTempCache() {
        sCacheMap.clear();
        return;
    }

    /***
     * description: 获取内存缓存
     * @param key 缓存键
     */
    public String getMemoryCache(String key) {
        // A missing key reads as "", the same as a key set to "".
        return sharedPreferences.getString(key, "");
    }

    /***
     * description: 设置内存缓存
     * @param key 缓存键
     * @param value 缓存值
     */
    public void setMemoryCache(String key, String value) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        // commit writes synchronously on the calling thread before returning.
        edit.commit();
        return;
    }

    /***
     * description: 移除内存缓存
     * @param key 键
     */
    public void removeMemoryCache(String key) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(key);
        edit.commit();
        return;
    }

    /**
     *description: 清空所有内存缓存
     */
    public void clearMemoryCache() {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.commit();
        return;
    }

    /**
     * @description:菜单控制
     * 将菜单栏中的缓存信息加缓存到内存
     */
    public void setMenuCache(String menuId, String menuObj) {
        SharedPreferences.Editor editor = menuSp.edit();
        editor.putString(menuId, menuObj);
        editor.commit();
    }

    /**
     * @description:菜单控制
     * read menu cache
     */
    public String getMenuCache(String menuId) throws Exception {
        // For an unknown id the string is "", which Gson parses to null, so the method returns
        // "null"; malformed JSON throws to the caller.
        String cacheStr = menuSp.getString(menuId, "");
        MenuCacheBean menu = mGson.fromJson(cacheStr, MenuCacheBean.class);
        // Round-tripping through MenuCacheBean keeps only the fields that bean defines.
        return mGson.toJson(menu);
    }

    /**
     * @description:菜单控制
     * 获取全部菜单缓存信息,按照使用次数进行排序
     */
    public String getAllMenusCache() throws Exception {
        Map<String, ?> sps = menuSp.getAll();
        ArrayList<MenuCacheBean> cacheList = new ArrayList<MenuCacheBean>();

        Set<? extends Entry<String, ?>> entrys = sps.entrySet();
        for (Entry<String, ?> entry : entrys) {
            // Each stored value is parsed as a MenuCacheBean; one value that is not valid JSON
            // aborts the whole call with an exception.
            String value = sps.get(entry.getKey()).toString();
            MenuCacheBean cacheBean = mGson.fromJson(value, MenuCacheBean.class);
            cacheList.add(cacheBean);
        }
        Collections.sort(cacheList, new Comparator<MenuCacheBean>() {
            @Override
            public int compare(MenuCacheBean lhs, MenuCacheBean rhs) {
                // Sorts by hits descending: with lhs at 2 and rhs at 5 the result is 3, so the
                // 5-hit entry comes first.
                return rhs.getHits() - lhs.getHits();
            }
        });

        return mGson.toJson(cacheList);
    }

    /**
     * @description:
     * 将系统配置信息放入缓存
     */
    public void setSysCache(String key, String value) {
        SharedPreferences.Editor editor = sysSp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * @description:
     * 从缓存中读取系统配置信息
     * @param key  系统键
     */
    public String getSysCache(String key) throws Exception {
        // A missing key returns "".
        return sysSp.getString(key, "");
    }


    /**
     * description: 写入本地缓存
     */
    public void writeLocalCache(String json,CallBack callBack) {

        CacheResultBean mBean = new CacheResultBean();
        try {
            CacheReqBean cacheReqBean = mGson.fromJson(json,CacheReqBean.class);

            // A null or unparsable request throws either while parsing or on getKey, and the catch
            // turns it into code "1".
            setMemoryCache(cacheReqBean.getKey(),cacheReqBean.getValue());

            mBean.setCode("0");
            mBean.setMessage("成功");
        } catch (Exception e) {
            mBean.setCode("1");
            mBean.setMessage("失败");
        }

        callBack.call(mGson.toJson(mBean));
        return;
    }

    /**
     * description: 读取本地缓存
     */
    public void readLocalCache(String json,CallBack callBack) {

        CacheResultBean mBean = new CacheResultBean();
        try {
            CacheReqBean cacheReqBean = mGson.fromJson(json,CacheReqBean.class);
            // CacheBean is an inner class, so it needs an enclosing CacheResultBean; a fresh one
            // is used here rather than mBean.
            CacheResultBean.CacheBean mCacheBean = new CacheResultBean().new CacheBean();
            // An unknown key still yields code "0" with value "".
            mCacheBean.setValue(getMemoryCache(cacheReqBean.getKey()));

            mBean.setData(mCacheBean);
            mBean.setCode("0");
            mBean.setMessage("成功");
        } catch (Exception e) {
            mBean.setCode("1");
            mBean.setMessage("失败");
        }

        callBack.call(mGson.toJson(mBean));
        return;
    }

    /**
     * description: 清理本地缓存
     */
    public void clearLocalCacheWithKey(String json,CallBack callBack) {

        CacheResultBean mBean = new CacheResultBean();
        try {
            CacheReqBean cacheReqBean = mGson.fromJson(json,CacheReqBean.class);
            // Writes "" instead of removing the key, so later reads return "" just as for a
            // missing key.
            setMemoryCache(cacheReqBean.getKey(),"");

            mBean.setCode("0");
            mBean.setMessage("成功");
        } catch (Exception e) {
            mBean.setCode("1");
            mBean.setMessage("失败");
        }

        callBack.call(mGson.toJson(mBean));
        return;
    }
}
