package com.ralvato.hlqzww.common.update.callback;

import com.ralvato.hlqzww.common.update.exception.UpdateError;

/**
 * 错误事件监听.
 */
public interface ErrorListener {
    /**
     * 检查出错
     * @param error 出错信息
     */
    void onError(UpdateError error);
}
