/*
 * Pairs one ShareInfoCacheBean with one ShareInfoUncacheBean; either may be null.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class ShareInfoBaseBean extends BaseModel {
    public ShareInfoCacheBean share_info_cache;
    public ShareInfoUncacheBean share_info_uncache;
}
