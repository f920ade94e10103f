/*
 * A checked exception holding a numeric update failure code, also put in its message, so code 7
 * reads "update error 7".
 */
package com.ralvato.hlqzww.common.update.exception;

/**
 * 更新检查或下载的错误
 */
public class UpdateError extends Exception {
    public final int code;

    public UpdateError(int code) {
        super("update error " + code);
        this.code = code;
    }
}
