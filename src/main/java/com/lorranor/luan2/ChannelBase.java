/*
 * Default channel hooks for the game layer. Most lifecycle and account methods are empty, while
 * pay builds an Alipay order from the extension JSON. The constructor registers the platform with
 * ChannelAndroid, and init reports completion at once. pay saves orderid so the later payResult
 * callback can echo it in the JSON passed to ChannelUtils.onPayRespone. activityResult turns a
 * pay_result extra into a message and also ends in payResult. The two showLoading variants and
 * hideLoading share one progressDialog field.
 */
package com.lorranor.luan2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lorranor.luan2.zhifubao.Alipay;
import com.lorranor.luan2.zhifubao.OnPayListener;
import com.lorranor.sdk.ChannelAndroid;
import com.lorranor.sdk.ChannelUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChannelBase implements OnPayListener {
    public ChannelBase(){
        ChannelAndroid.setPlatform(ChannelAndroid.CHANNEL_ANDROID_MOTU);
    }
    public void init(String extension){
        ChannelUtils.onInitedRespone();
    }//初始化
    public void logout(){

    }//注销，为空即可
    public void showLoginView(String extension){

    }//显示登录，为空即可
    public void roleInitFinish(String roleid, String serverid, String rolelevel, String rolename, String extension){

    }//角色初始化完成，角色信息有任何更新（如升级），都请调用此接口，为空即可
    public void extenInter(String type, String data){

    }//预留扩展接口，为空即可
    public void enterGame(String roleid, String serverid, String rolelevel, String rolename, String partyname, String extension){

    }//进入游戏
    public void pay(String price, String orderid, String productid, String roleid, String serverid, String extension){
        // Saved before parsing, so payResult reports this order even if the extension JSON is
        // malformed.
        this.orderid = orderid;
        String iapid = "";
        String accountid = "";
        try {
            JSONObject extjson = new JSONObject(extension);
            // diamond is read only to require the key. If it is missing, the exception fires
            // before iapid and accountid are read, and both stay empty.
            extjson.getString("diamond");
            iapid = extjson.getString("iapid");
            accountid = extjson.getString("accountid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The notify URL is the configured base with a fixed script path appended, so the base
        // must end with a separator.
        String notifyUrl = ChannelAndroid.paynotifyUrl + "zhifubao/more2game.php";
        String productName = ChannelAndroid.getProductName(Integer.parseInt(iapid));
        String productDes = ChannelAndroid.getProductDesc(Integer.parseInt(iapid));
        // 商户订单号：服务器_角色_订单_账号
        String cp_order = serverid + "_" + roleid + "_" + orderid + "_" + accountid;
        // With serverid 3, roleid 101, orderid A9 and accountid u7, the merchant order is
        // 3_101_A9_u7, and this object receives the payResult callback.
        new Alipay().startPay(cp_order, productName, productDes, price, notifyUrl, this);
    }//支付宝支付
    /**
     * 以下非必要功能，没有直接留空即可
     */
    public void userCenter(){}//用户中心
    public void finishNewGuid(String extension){
        System.out.println("finishNewGuid");
    }//新手引导结束
    public void activityCreate(Bundle savedInstanceState){

    }
    public void activityPause(){

    }
    public void activityStop(){

    }
    public void activityResume(){

    }
    public void onNewIntent(Intent intent){

    }
    public void activityOnReStart(){

    }
    public void activityOnStart(){

    }
    public void activityResult(int requestCode, int resultCode, Intent data){

        String result = "支付失败！";
        boolean success = false;

        // A null data intent keeps the failure message, and so does a pay_result other than
        // success, fail or cancel.
        if(data != null){


            String str = data.getExtras().getString("pay_result");

            if(str.equalsIgnoreCase("success")){
                result = "支付成功！";
                success = true;
            }else{
                if(str.equalsIgnoreCase("fail")){
                    result = "支付失败！";
                    success = false;
                }else if(str.equalsIgnoreCase("cancel")){
                    result = "用户取消了支付";
                    success = false;
                }
            }

        }

        payResult(success, result);

    }
    public void saveInstanceState(Bundle outState){

    }
    public void activityDestory(){

    }
    public void platformExit(){

    }
    public boolean activityExist(){
        return false;
    }
    public void keybackActivity(){
        ChannelUtils.actionActivity.showTips();
    }

    /**
     * 动态申请权限回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public static void addObbSearchPath(){

    }
    public static void enterUncompObb() {

    }

    public boolean checkNetwork(){
        return false;
    }


    /**
     * 自定义代码
     */
    private String orderid = "0";
    /**
     * Only one dialog is tracked. A second showLoading replaces the reference, so hideLoading
     * cancels only the latest.
     */
    private ProgressDialog progressDialog;

    private void showTip(final String tips){
        // Posting to the UI thread lets payResult be called from any thread.
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.getActivity(), tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void payResult(boolean isPaySuccess, String msg) {
        showTip(msg);
        // The JSON always carries result 1 and the saved orderid, for example
        // {"result":"1","orderId":"A9"}, whatever isPaySuccess is. The outcome shows only in the
        // toast text.
        ChannelUtils.onPayRespone(String.format("{\"result\":\"%d\",\"orderId\":\"%s\"}", 1, orderid));
    }

    protected void showLoading(){
        progressDialog = new ProgressDialog(ChannelUtils.getActivity());
        progressDialog.setMessage("正在加载...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void showLoading(String tips){
        progressDialog = new ProgressDialog(ChannelUtils.getActivity());
        progressDialog.setMessage(tips);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void hideLoading(){
        // Nulling after cancel makes repeated calls harmless and lets showLoading start fresh.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
