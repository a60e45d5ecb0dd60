/*
 * Holds the path of the chosen file; unlike the other result beans, it has no code or message.
 */
package com.talrivex.yunhai.basiclibrary.file.bean;

import java.io.Serializable;

/**
 * 选择文件结果Bean
 */
public class ChooseFileResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 选中文件的路径
    private String filepath;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
