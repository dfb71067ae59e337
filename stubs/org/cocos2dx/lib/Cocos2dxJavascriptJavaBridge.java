/*
 * Stand-in for the game engine's script bridge (the engine is a host that is not rebuilt):
 * it logs each script that would reach the game.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    /**
     * Only logs here; the engine's bridge runs the script in the game's JavaScript context.
     */
    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
    }
}
