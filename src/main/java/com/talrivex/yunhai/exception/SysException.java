/*
 * Checked exception built from an error code, a message and the cause that triggered it.
 */
package com.talrivex.yunhai.exception;

/**
 * 系统异常：错误码、提示信息和原始异常
 */
public class SysException extends Exception {

    public SysException(String code, String message, Throwable cause) {
        super(message, cause);
    }
}
