/*
 * Carries a recording's file path; RecordVoiceHelper sets it when a recording starts, and Gson
 * serializes it under the key voicepath.
 */
package com.talrivex.yunhai.basiclibrary.recordvoice.bean;

import java.io.Serializable;

/**
 * @Description: 录音返回参数
 */
public class RecordVoiceResultBean implements Serializable {
	private static final String TAG = "RecordVoiceResultBean";

	private static final long serialVersionUID = 1L;

	/**
	 * 录音文件路径
	 */
	private String voicepath;

	public String getVoicepath() {
		return voicepath;
	}

	public void setVoicepath(String voicepath) {
		this.voicepath = voicepath;
	}

}
