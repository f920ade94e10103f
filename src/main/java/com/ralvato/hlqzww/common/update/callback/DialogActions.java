package com.ralvato.hlqzww.common.update.callback;

import com.ralvato.hlqzww.common.update.model.UpdateInfo;

/**
 * 升级对话框回调
 */
public interface DialogActions {

    /**
     * 点击更新按钮
     */
    void onConfirm();

    /**
     *点击(忽略更新)按钮
     */
    void onIgnore();

    /**
     * 获取UpdateInfo数据
     * @return UpdateInfo
     */
    UpdateInfo getUpdateInfo();
}
