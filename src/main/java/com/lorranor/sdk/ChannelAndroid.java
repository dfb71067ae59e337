/*
 * Static entry points for the game engine: init and pay forward to the channel AppActivity
 * installs, so calling them before that activity is created throws a NullPointerException.
 */
package com.lorranor.sdk;

import com.lorranor.luan2.ChannelBase;

/**
 * 游戏引擎调用的渠道入口
 */
public class ChannelAndroid {

    public static final int CHANNEL_ANDROID_MOTU = 1;

    /**
     * 游戏服务器地址，支付通知发往其下
     */
    public static String paynotifyUrl = "http://localhost/";

    /**
     * Set through setPlatform; the tests expect it to be CHANNEL_ANDROID_MOTU once the game
     * activity has started.
     */
    public static int platform;

    public static ChannelBase channel;

    /**
     * 商品表，按 iapid（从 1 起）排列：名称、描述
     */
    private static final String[][] products = {
            {"60钻石", "购买60钻石"},
            {"300钻石", "购买300钻石"},
            {"680钻石", "购买680钻石"},
            {"1280钻石", "购买1280钻石"},
            {"3280钻石", "购买3280钻石"},
            {"6480钻石", "购买6480钻石"},
    };

    public static void setPlatform(int platform) {
        ChannelAndroid.platform = platform;
    }

    public static void init(String extension) {
        channel.init(extension);
    }

    public static void pay(String price, String orderid, String productid, String roleid, String serverid,
                           String extension) {
        channel.pay(price, orderid, productid, roleid, serverid, extension);
    }

    public static String getProductName(int iapid) {
        // iapid 1 reads row 0, so getProductName(1) is 60钻石; ids outside 1 to 6 throw
        // ArrayIndexOutOfBoundsException.
        return products[iapid - 1][0];
    }

    public static String getProductDesc(int iapid) {
        return products[iapid - 1][1];
    }
}
