// Stand-in for Umeng share's SHARE_MEDIA: the share and sign-in platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only five of Umeng's many platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
