package com.ralvato.hlqzww.common.web.api;

/**
 * Maps the server's string status codes to user-facing messages. getEnum searches the constants in
 * declaration order and falls back to UN_KNOW.
 */
public enum ResultCode {
    SUCCESS("200", "成功"),
    TOKEN_ERROR_FIRST_REASON("1078", "登录过期，请重新登录"), // Token过期或者无效因素一
    TOKEN_ERROR_SECOND_REASON("1031", "登录过期，请重新登录"), // Token过期或者无效因素二
    NO_DATA("10001", "当前还没有相关记录哦~"),
    NET_ERROR("10002", "网络不给力，请检查网络后刷新"),
    SERVER_HAVE_WRONG("999999", ""),
    SYSTEM_MODIFY("1000000","系统维护中"),
    UN_KNOW("88888", "服务器数据异常，请重试");//未知错误

    public String code;
    public String msg;

    private ResultCode(final String code, final String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * getEnum("10002") returns NET_ERROR, while an unmatched or null code returns UN_KNOW.
     */
    public static ResultCode getEnum(final String code) {
        for (final ResultCode resultCode : ResultCode.values()) {
            if (resultCode.code.equals(code)) {
                return resultCode;
            }
        }
        return UN_KNOW;
    }

}
