/*
 * Decompresses GZIP bytes into a UTF-8 string, and separately tests whether a string is null or
 * only whitespace. The two static helpers share no state.
 */
package com.talrivex.yunhai.activity.bsic.base;

import com.talrivex.yunhai.exception.SysException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 压缩/解压缩处理类
 */
public class Compress {

	/**
	 * 描述:解压缩GZIP格式到String
	 * 
	 * @return
	 * @throws SysException
	 */
	public static String ResCompress(byte[] res) throws SysException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(res);
		try {
			GZIPInputStream gunzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			// read returns -1 at end of stream, and only the n bytes actually read are copied, so
			// a short final chunk is not padded.
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Any I/O failure is rethrown wrapped in SysException, including input whose GZIP
			// header is invalid, which fails in the constructor.
			throw new SysException("", "解压过程中出现异常！ ", e);
		}
	}

	
	/**
	 * 描述:判断字符串是否为null或空白
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isBlank(String s) {
		if (s == null)
			return true;

		if ("".equals(s.trim()))
			return true;

		return false;
	}
}
