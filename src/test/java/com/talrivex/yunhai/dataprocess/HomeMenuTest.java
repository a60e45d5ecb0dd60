/*
 * Checks how HomeMenu.homeParse and HomeMenu.otherParse build a menu item from one server menu
 * object and a JSON string of counts. Name, image and URL are copied, and the code gets a _home or
 * _other suffix. The count is looked up under the menu's original code and capped as "99+" from 99
 * upward. A blank count string gives "0", while a missing count entry or a code with no count rule
 * gives null.
 */
package com.talrivex.yunhai.dataprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HomeMenu.homeParse and otherParse on the server's menu and count JSON. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    /**
     * Alarm and search have count rules; notes has a count in COUNTS but no rule, so its count
     * stays null.
     */
    private static final JSONArray MENUS = JSON.parseArray("["
            + "{\"menuCode\":\"mos_home_alarm\",\"menuName\":\"告警\",\"imageName\":\"alarm.png\",\"menuUrl\":\"http://h5/alarm\"},"
            + "{\"menuCode\":\"complete_search\",\"menuName\":\"查询\",\"imageName\":\"search.png\",\"menuUrl\":\"http://h5/search\"},"
            + "{\"menuCode\":\"my_notes\",\"menuName\":\"笔记\",\"imageName\":\"notes.png\",\"menuUrl\":\"http://h5/notes\"}]");
    /**
     * Counts are strings; "05" shows a value under the cap passes through unchanged, leading zero
     * included.
     */
    private static final String COUNTS = "{\"mos_home_alarm\":\"05\",\"complete_search\":\"99\",\"my_notes\":\"3\"}";

    @Test
    public void homeParseBuildsEachMenuWithItsCount() {
        HomeMenu alarm = HomeMenu.homeParse(MENUS.getJSONObject(0), COUNTS);
        assertEquals("mos_home_alarm_home", alarm.getMenuCode());
        assertEquals("告警", alarm.getMenuName());
        assertEquals("alarm.png", alarm.getMenuImageName());
        assertEquals("http://h5/alarm", alarm.getMenuUrl());
        assertEquals("05", alarm.getMenuCount());

        HomeMenu search = HomeMenu.homeParse(MENUS.getJSONObject(1), COUNTS);
        assertEquals("查询", search.getMenuName());
        // A count of exactly 99 already shows as "99+".
        assertEquals("99+", search.getMenuCount());
        // a code with no count rule keeps no count
        assertNull(HomeMenu.homeParse(MENUS.getJSONObject(2), COUNTS).getMenuCount());
    }

    @Test
    public void otherParseAppliesTheSameCountsUnderItsOwnCode() {
        // otherParse looks the count up under the plain code, so "120" is capped to "99+".
        HomeMenu alarm = HomeMenu.otherParse(MENUS.getJSONObject(0), "{\"mos_home_alarm\":\"120\"}");
        assertEquals("mos_home_alarm_other", alarm.getMenuCode());
        assertEquals("http://h5/alarm", alarm.getMenuUrl());
        assertEquals("99+", alarm.getMenuCount());
        // 98 is the largest count kept as is, which puts the cap at 99.
        assertEquals("98", HomeMenu.otherParse(MENUS.getJSONObject(1), "{\"complete_search\":\"98\"}").getMenuCount());
    }

    @Test
    public void blankCountsGiveZeroAndNullMenuGivesNull() {
        // null, empty and whitespace-only count strings each give "0" from both parsers.
        for (String blank : new String[]{null, "", "  "}) {
            assertEquals("0", HomeMenu.homeParse(MENUS.getJSONObject(1), blank).getMenuCount());
            assertEquals("0", HomeMenu.otherParse(MENUS.getJSONObject(1), blank).getMenuCount());
        }
        // the menu's own count missing from a count JSON leaves no count
        assertNull(HomeMenu.homeParse(MENUS.getJSONObject(0), "{\"complete_search\":\"7\"}").getMenuCount());
        // A null menu object gives null rather than an exception.
        assertNull(HomeMenu.homeParse(null, COUNTS));
        assertNull(HomeMenu.otherParse(null, COUNTS));
    }
}
