package com.ralvato.hlqzww.common.update.callback;

/**
 * 从网络中获取更新信息
 */

public interface RequestHandler {
    /**
     *
     * @param updateUrl 获取更新信息的url
     * @param callback 获取结果的回调
     */
    void request(ResponseCallback callback, String updateUrl);
}
