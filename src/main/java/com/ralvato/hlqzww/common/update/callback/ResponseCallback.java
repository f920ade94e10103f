package com.ralvato.hlqzww.common.update.callback;

import com.ralvato.hlqzww.common.update.exception.UpdateError;

/**
 * 获取更新信息的回调接口
 */

public interface ResponseCallback {

    /**
     * 获取更新信息成功
     * @param updateJson 更新信息json
     */
    void onSuccess(String updateJson);

    /**
     * 获取信息失败
     * @param error 错误信息
     */
    void onError(UpdateError error);
}
