/*
 * Holds the current game activity and answers the game by evaluating script calls through the
 * engine bridge; onPayRespone places the JSON text inside the call unchanged.
 */
package com.lorranor.sdk;

import android.app.Activity;

import com.lorranor.luan2.AppActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * 渠道与游戏引擎之间的应答
 */
public class ChannelUtils {

    public static AppActivity actionActivity;

    public static Activity getActivity() {
        return actionActivity;
    }

    public static void onInitedRespone() {
        Cocos2dxJavascriptJavaBridge.evalString("onInitedRespone()");
    }

    public static void onPayRespone(String json) {
        Cocos2dxJavascriptJavaBridge.evalString("onPayRespone(" + json + ")");
    }
}
