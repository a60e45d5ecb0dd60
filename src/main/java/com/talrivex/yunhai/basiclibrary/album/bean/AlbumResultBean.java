/*
 * Carries an album selection back to the page: a string result code, a message and the chosen
 * photos, each with a path and a name.
 */
package com.talrivex.yunhai.basiclibrary.album.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册选择结果Bean
 */
public class AlbumResultBean implements Serializable {

    /**
     * A fixed version id keeps the serialized form compatible as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    // 结果码 0:成功 1:失败
    private String code;

    // 结果信息
    private String message;

    // 选中的照片列表
    private ArrayList<AlbumBean> data;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getCode() {
        // The code is a string, so compare it with "0" or "1", not with numbers.
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<AlbumBean> getData() {
        // Returns the stored list itself, so changes to that list change this bean.
        return data;
    }

    public void setData(ArrayList<AlbumBean> data) {
        this.data = data;
    }

    /**
     * 选中的一张照片
     */
    public class AlbumBean {

        // 照片路径
        private String photoPath;

        // 照片名称
        private String photoName;

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        public String getPhotoName() {
            return photoName;
        }

        public void setPhotoName(String photoName) {
            this.photoName = photoName;
        }
    }
}
