package com.ralvato.hlqzww.common.update.callback;

import java.io.File;

/**
 * 下载升级文件回调接口.
 */
public interface DownloadHandler {

    /**
     * 处理升级文件的下载.
     *
     * @param updateStatus 更新状态回调
     * @param downloadUrl  下载地址
     */
    void handle(UpdateStatus updateStatus, String downloadUrl, File apkFile);

}
