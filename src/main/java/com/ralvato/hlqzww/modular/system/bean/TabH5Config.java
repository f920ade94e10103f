package com.ralvato.hlqzww.modular.system.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * The H5 bottom-tab config (api/app_config/h5BottomConf).
 */
public class TabH5Config extends BaseModel {
}
