/*
 * Serializable reply to a screenshot call: a string code and message, plus a nested ScreenshotBean
 * with the saved path.
 */
package com.talrivex.yunhai.basiclibrary.screenshot.bean;

import java.io.Serializable;

/**
 * 截屏结果Bean
 */
public class ScreenshotResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 结果码 0:成功 1:失败
    private String code;

    // 结果信息
    private String message;

    // 截图信息
    private ScreenshotBean data;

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

    public ScreenshotBean getData() {
        return data;
    }

    /**
     * ScreenshotBean is a non-static inner class, so an instance comes from an outer bean, e.g.
     * result.new ScreenshotBean(), before it is set here.
     */
    public void setData(ScreenshotBean data) {
        this.data = data;
    }

    /**
     * 截图
     */
    public class ScreenshotBean {

        // 截图保存路径
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
