/*
 * Adds an error callback and an UpdateInfo getter to StatusListener's start, progress and finish
 * events.
 */
package com.ralvato.hlqzww.common.update.callback;

import com.ralvato.hlqzww.common.update.model.UpdateInfo;
import com.ralvato.hlqzww.common.update.exception.UpdateError;

/**
 * 升级检查回调
 */
public interface UpdateStatus extends StatusListener {

    /**
     * 升级检查失败
     * @param error 错误信息
     */
    void onError(UpdateError error);

    UpdateInfo getUpdateInfo();
}
