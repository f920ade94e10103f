package com.ralvato.hlqzww.common.update.callback;

import com.ralvato.hlqzww.common.update.model.UpdateInfo;

/**
 * 解析更新数据
 */

public interface UpdateParser {

    /**
     * 解析更新数据
     * @param response 更新数据
     * @return UpdateInfo数据
     */
    UpdateInfo parse(String response) throws Exception;
}
