/*
 * Formats results as resultStatus={code};memo={memo};result={text}; a(), the cancel result, and
 * b(), the params error, pass an empty text. The static a holds what AuthTask returns.
 */
package com.alipay.sdk.app;

/**
 * 页面结果
 */
public class p {

    /**
     * 最近一次的结果
     */
    public static String a;

    public static String a(int code, String memo, String result) {
        return "resultStatus={" + code + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * 用户取消
     */
    public static String a() {
        return a(q.CANCELED.a(), q.CANCELED.b(), "");
    }

    /**
     * 参数错误
     */
    public static String b() {
        return a(q.PARAMS_ERROR.a(), q.PARAMS_ERROR.b(), "");
    }
}
