/*
 * Request data for the multi-picture picker. Gson fills picNum from the request JSON, and it
 * defaults to 0 when absent. callbackId is assigned afterwards by startSystemAlbum.
 */
package com.talrivex.yunhai.basiclibrary.album.bean;

import java.io.Serializable;

public class AlbumRequestBean implements Serializable{
	private static final String TAG = "AlbumRequestBean";
	private static final long serialVersionUID = 1L;
	
	private String callbackId;
	private int picNum;
	
	public String getCallbackId() {
		return callbackId;
	}
	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}
	public int getPicNum() {
		return picNum;
	}
	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}
	
	
}
