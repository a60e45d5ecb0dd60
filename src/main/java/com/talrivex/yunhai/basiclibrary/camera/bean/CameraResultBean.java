/*
 * Returns a taken photo to the page: a string result code, a message and one CameraBean with the
 * photo's name and path.
 */
package com.talrivex.yunhai.basiclibrary.camera.bean;

import java.io.Serializable;

/**
 * 系统拍照结果Bean
 */
public class CameraResultBean implements Serializable {

    /**
     * A fixed version id keeps serialized data compatible as long as the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 结果码 0:成功 1:失败
    private String code;

    // 结果信息
    private String message;

    // 照片信息
    private CameraBean data;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getCode() {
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

    public CameraBean getData() {
        // Holds a single photo, unlike the list in AlbumResultBean.
        return data;
    }

    public void setData(CameraBean data) {
        this.data = data;
    }

    /**
     * 拍得的照片
     */
    public class CameraBean {

        // 照片名称
        private String photoName;

        // 照片路径
        private String photoPath;

        /**
         * CameraBean is a non-static inner class, so each instance needs an enclosing
         * CameraResultBean.
         */
        public String getPhotoName() {
            return photoName;
        }

        public void setPhotoName(String photoName) {
            this.photoName = photoName;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }
    }
}
