/*
 * Checks the cache calls of YH and MJ. Local key-value storage works through both interfaces.
 * Memory and offline method names act on one shared store. A system cache sets the push alias and
 * resumes push when given a userId. Menu caches come back in order. The helpers send and local
 * make each call and return its answer, writing ' where the bridge gets ". Storage permissions are
 * granted in setUp for every test.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mob.pushsdk.MobPush;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Local, memory, offline, system and menu caches from the main page. */
@RunWith(RobolectricTestRunner.class)
public class CacheJobTest {
    private Page page;

    @Before
    public void setUp() {
        page = new Page();
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** An unannotated YH method as the bridge carries it (' standing for "); its answer's data, null when it answers nothing. */
    private String send(String method, String params) {
        page.yh().send(method, params.replace('\'', '"'), method);
        String[] answer = page.answer();
        // The method name doubles as the callback id, so the last answer belongs to this call only
        // when its second element matches. Otherwise the result is null, as it is when nothing
        // answered.
        return answer != null && method.equals(answer[1]) ? answer[2] : null;
    }

    /** A local cache method on YH with json, or on MJ with {"params": json}; its answer. */
    private JSONObject local(boolean mj, String method, String json) throws Exception {
        Object face = mj ? page.mj() : page.yh();
        // Looks the method up by name with reflection so one helper serves both interface classes.
        // The fixed callback id l is read back right after each call.
        face.getClass().getMethod(method, String.class, String.class).invoke(face, (mj ? "{'params':" + json + "}" : json).replace('\'', '"'), "l");
        return JSON.parseObject(page.answer("l"));
    }

    @Test
    public void localCacheThroughBothInterfaces() throws Exception {
        for (boolean mj : new boolean[]{false, true}) {
            assertEquals("0", local(mj, "writeLocalCache", "{'key':'k1','value':'v1'}").getString("code"));
            assertEquals("0", local(mj, "writeLocalCache", "{'key':'k2','value':'v2'}").getString("code"));
            assertEquals("v1", local(mj, "readLocalCache", "{'key':'k1'}").getJSONObject("data").getString("value"));
            assertEquals("0", local(mj, "clearLocalCacheWithKey", "{'key':'k1'}").getString("code"));
            // A cleared key reads as the empty string, not as an error, and k2 is left untouched.
            assertEquals("", local(mj, "readLocalCache", "{'key':'k1'}").getJSONObject("data").getString("value"));
            assertEquals("v2", local(mj, "readLocalCache", "{'key':'k2'}").getJSONObject("data").getString("value"));
            // Malformed JSON answers code 1. On MJ the bad text is quoted as the params string so
            // the outer wrapper still parses.
            assertEquals("1", local(mj, "writeLocalCache", mj ? "'{bad'" : "{bad").getString("code"));
        }
    }

    @Test
    public void memoryAndOfflineCachesShareOneStore() {
        // The plain, memory and offline method families all use one store. For example,
        // removeMemoryCache deletes what setOfflineCache wrote, and clearMemoryCache empties
        // offline values.
        send("setCache", "['a','1']");
        send("setCache", "['b','2']");
        // getCache answers JSON with a value field, while getMemoryCache answers the bare value; a
        // removed key gives "" in both.
        assertEquals("1", JSON.parseObject(send("getCache", "['a']")).getString("value"));
        send("removeCache", "['a']");
        assertEquals("", JSON.parseObject(send("getCache", "['a']")).getString("value"));
        assertEquals("2", send("getMemoryCache", "['b']"));
        send("clearCache", "[]");
        assertEquals("", send("getMemoryCache", "['b']"));
        send("setOfflineCache", "['o','ov']");
        send("setOfflineCache", "['p','pv']");
        assertEquals("ov", send("getOfflineCache", "['o']"));
        send("removeMemoryCache", "['o']");
        assertEquals("", send("getOfflineCache", "['o']"));
        send("removeOfflineCache", "['p']");
        assertEquals("", send("getMemoryCache", "['p']"));
        send("setOfflineCache", "['q','qv']");
        send("clearMemoryCache", "[]");
        assertEquals("", send("getOfflineCache", "['q']"));
        send("setCache", "['r','rv']");
        send("clearOfflineCache", "[]");
        assertEquals("", send("getOfflineCache", "['r']"));
    }

    @Test
    public void sysCacheKeepsValuesAndUserIdSetsThePushAlias() {
        // Stopping push first makes the userId effect visible: a token alone leaves push stopped,
        // but userId sets the alias and restarts it.
        MobPush.stopPush();
        send("setSysCache", "['token','tk']");
        assertTrue(MobPush.isPushStopped());
        send("setSysCache", "['userId','u42']");
        assertEquals("u42", MobPush.getAlias());
        assertFalse(MobPush.isPushStopped());
        assertEquals("tk", send("getSysCache", "['token']"));
        assertEquals("u42", send("getSysCache", "['userId']"));
        // An unknown key reads as the empty string.
        assertEquals("", send("getSysCache", "['none']"));
    }

    @Test
    public void menuCacheAnswersWhatItStored() {
        // The menu is a JSON string inside the argument array. Its quotes are written \' so that
        // after the replacement they are escaped double quotes within the outer string.
        assertEquals("成功", send("setMenuCache", "['m1','{\\'menuId\\':\\'m1\\',\\'hits\\':3}']"));
        assertEquals(3, JSON.parseObject(send("getMenuCache", "['m1']")).getIntValue("hits"));
        assertEquals("成功", send("setAllMenusCache", "[[{'menuId':'a','hits':1},{'menuId':'b','hits':9,'isFocusMenu':true}]]"));
        JSONArray all = JSON.parseArray(send("getAllMenusCache", "[]"));
        // Expected order b, m1, a: b carries the focus flag and hits 9, m1 (set singly) has 3 and
        // a has 1, so the single and batch menus are read together.
        assertEquals("b m1 a", all.getJSONObject(0).getString("menuId") + " " + all.getJSONObject(1).getString("menuId") + " " + all.getJSONObject(2).getString("menuId"));
        assertTrue(all.getJSONObject(0).getBoolean("isFocusMenu"));
        // An argument that is not an array still answers this call, with the failure text.
        assertEquals("失败", send("setMenuCache", "bad"));
    }
}
