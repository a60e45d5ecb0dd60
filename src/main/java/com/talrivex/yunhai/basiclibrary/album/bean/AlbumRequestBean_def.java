/*
 * Serializable holder for the single-picture request. type selects the result form: "0" means a
 * base64 thumbnail and any other value means a file path. callbackKey is stored so it can be read
 * back later.
 */
package com.talrivex.yunhai.basiclibrary.album.bean;

import java.io.Serializable;

public class AlbumRequestBean_def implements Serializable{
	private static final String TAG = "AlbumRequestBean_def";
	private static final long serialVersionUID = 1L;
	
    private String callbackKey;
    private String type;
    
    public String getCallbackKey() {
        return callbackKey;
    }
    public void setCallbackKey(String callbackKey) {
        this.callbackKey = callbackKey;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
	
	
}
