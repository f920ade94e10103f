package com.ralvato.hlqzww.common.update.callback;

/**
 * 状态监听
 */
public interface StatusListener {

    /**
     * 开始
     */
    void onStart();

    /**
     * 进度
     *
     * @param progress 进度
     */
    void onProgress(int progress);

    /**
     * 结束
     */
    void onFinish();
}
