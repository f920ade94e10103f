package com.ralvato.hlqzww.common.update.callback;

/**
 * 升级提示信息
 */
public interface ProviderListener {

    /**
     * 获取升级提示回调.
     *
     * @param provideActions 提示信息回调.
     */
    void onProvide(DialogActions provideActions);
}
