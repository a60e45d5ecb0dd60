/*
 * Request type for recording that holds no data fields, only serialization constants.
 */
package com.talrivex.yunhai.basiclibrary.recordvoice.bean;

import java.io.Serializable;

/**
 * @Description: 录音请求参数
 */
public class RecordVoiceReqBean implements Serializable {
	private static final String TAG = "RecordVoiceReqBean";

	private static final long serialVersionUID = 1L;

}
