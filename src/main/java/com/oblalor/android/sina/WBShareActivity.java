/*
 * Runs as an untitled activity that builds shareApi from WeiboShareHelper.appKey and passes it the
 * launching intent along with itself as an f_2.a_2. It then finishes at once. Results arrive in
 * a(c_2), which shows a toast and broadcasts "ShareActivity_Msg" with the outcome.
 */
package com.oblalor.android.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.sina.weibo.sdk.api.c_2;
import com.sina.weibo.sdk.api.d_2;
import com.sina.weibo.sdk.api.f_2;

public class WBShareActivity extends Activity implements f_2.a_2 {

    /**
     * Static, so each onCreate replaces it and onNewIntent reuses the last instance.
     */
    public static d_2 shareApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 创建微博分享接口实例
        shareApi = com.sina.weibo.sdk.a_2.a(this, WeiboShareHelper.appKey);
        shareApi.a();

        // 处理微博客户端返回的数据
        shareApi.a(getIntent(), this);
        this.finish(); // 关闭当前空白程序
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 收到运行在前台栈中activity的新intent时会被回调
        shareApi.a(intent, this);
    }

    /**
     * 接收微博客户端返回的分享结果，提示用户并广播结果。
     * 
     * @param resp
     *            微博返回的结果对象
     */
    @Override
    public final void a(c_2 resp) {
        // Values 0, 1 and 2 each show their own toast, and any other value shows none.
        switch (resp.b) {
            case 0:
                // 微博分享成功回调
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case 1:
                // 用户取消分享
                Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
                break;
            case 2:
                // 微博分享失败回调
                Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
                break;
        }

        // 发送分享结果广播
        Intent intent = new Intent();
        intent.setAction("ShareActivity_Msg");
        intent.putExtra("channelName", "微博分享");
        String share_State = "";
        // Only 0 is reported as success, so cancel and every other value are broadcast as
        // "share_failed".
        if (resp.b == 0) {
            share_State = "share_success";
        } else {
            share_State = "share_failed";
        }
        intent.putExtra("result", share_State);
        sendBroadcast(intent);

        this.finish(); // 关闭当前空白程序
    }

}
