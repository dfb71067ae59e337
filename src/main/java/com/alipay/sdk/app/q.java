/*
 * Result codes paired with messages for p to format; a(int) maps a number back by scanning
 * values() in declaration order, so if two constants shared a code the first would win.
 */
package com.alipay.sdk.app;

/**
 * 结果码
 */
public enum q {
    SUCCEEDED(9000, "处理成功"),
    FAILED(4000, "系统繁忙，请稍后再试"),
    CANCELED(6001, "用户取消"),
    NETWORK_ERROR(6002, "网络连接异常"),
    PARAMS_ERROR(4001, "参数错误");

    private final int code;
    private final String memo;

    q(int code, String memo) {
        this.code = code;
        this.memo = memo;
    }

    public int a() {
        return code;
    }

    public String b() {
        return memo;
    }

    /**
     * 结果码对应的常量，未知时为 FAILED
     */
    public static q a(int code) {
        for (q result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return FAILED;
    }
}
