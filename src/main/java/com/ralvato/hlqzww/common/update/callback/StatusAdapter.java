package com.ralvato.hlqzww.common.update.callback;

/**
 * StatusListener 的空实现.
 */
public class StatusAdapter implements StatusListener {

    /**
     * 开始
     */
    @Override
    public void onStart() {
    }

    /**
     * 进度变化
     */
    @Override
    public void onProgress(int progress) {

    }

    /**
     * 结束
     */
    @Override
    public void onFinish() {

    }
}
