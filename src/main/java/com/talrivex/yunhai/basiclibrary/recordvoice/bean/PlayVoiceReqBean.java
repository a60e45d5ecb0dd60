package com.talrivex.yunhai.basiclibrary.recordvoice.bean;

import java.io.Serializable;

/**
 * @Description: 播放语音请求参数
 */
public class PlayVoiceReqBean implements Serializable {
	private static final String TAG = "PlayVoiceReqBean";

	private static final long serialVersionUID = 1L;
	/**
	 * playPath 待播放的音频路径
	 */
	private String playPath;

	/**
	 * @return the playPath
	 */
	public String getPlayPath() {
		// Gson reads this from the JSON key "playPath", and it becomes the file URI that is
		// played.
		return playPath;
	}

	/**
	 * @param playPath
	 *            the playPath to set
	 */
	public void setPlayPath(String playPath) {
		this.playPath = playPath;
	}

}
