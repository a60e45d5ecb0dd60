/*
 * String helpers that tolerate null, plus unCompress, which turns GZIP data carried as a Latin-1
 * string back into UTF-8 text.
 */
package org.opencv.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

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
        return s == null || s.trim().isEmpty();
    }

    /**
     * 解压服务端压缩的应答：GZIP字节按 ISO-8859-1 逐字节作为文本传输，解压后按 UTF-8 还原
     */
    public static String unCompress(String str) throws IOException {
        // ISO-8859-1 maps each char U+0000 to U+00FF onto the byte of the same value, so the GZIP
        // bytes come back unchanged. Input without a GZIP header throws IOException here.
        GZIPInputStream gunzip = new GZIPInputStream(new ByteArrayInputStream(str.getBytes("ISO-8859-1")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        // Copies in 256-byte chunks until read returns -1 at the end of the stream.
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        // The decompressed bytes are decoded as UTF-8, so multi-byte characters are restored.
        return out.toString("UTF-8");
    }
}
