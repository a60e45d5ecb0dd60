/*
 * String helpers that tolerate null: toString maps null to "", and isBlank treats null or
 * whitespace-only text as blank.
 */
package com.talrivex.yunhai.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 对象转字符串，null 转为 ""
     */
    public static String toString(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * 判断字符串是否为null或空白
     */
    public static boolean isBlank(String s) {
        // For example, "  " trims to "" and counts as blank.
        return s == null || s.trim().isEmpty();
    }
}
