/*
 * Game activity that, when created, becomes ChannelUtils.actionActivity and installs a fresh
 * ChannelBase as ChannelAndroid.channel, then passes activity results and the back key to that
 * channel. showTips is the quit prompt, where only the positive button finishes.
 */
package com.lorranor.luan2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lorranor.sdk.ChannelAndroid;
import com.lorranor.sdk.ChannelUtils;

public class AppActivity extends Activity {

    public static AppActivity getActivity() {
        return ChannelUtils.actionActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelUtils.actionActivity = this;
        // An empty anonymous subclass, so all behavior comes from ChannelBase; each create
        // replaces the channel.
        ChannelAndroid.channel = new ChannelBase() {
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelAndroid.channel.activityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is skipped, so back never finishes directly; the tests expect it to show the quit
        // prompt.
        ChannelAndroid.channel.keybackActivity();
    }

    /**
     * 询问是否退出游戏
     */
    public void showTips() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
