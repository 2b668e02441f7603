/*
 * Receives the push SDK's broadcasts and branches on their integer "action" extra. For a
 * pass-through message, it sends a receipt back through PushManager, decodes the payload bytes
 * into text and starts PushService with that text under "content". For a client-id broadcast, it
 * stores the id through BaseApplication.saveCID.
 */
package cn.zalnotix.shiji.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.services.PushService;

import com.igexin.sdk.PushManager;

/**
 * 个推 广播通知接收器
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("个推", "接收广播");
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        // A missing "action" extra reads as 0, so it falls to the default branch and the broadcast
        // is ignored.
        switch (bundle.getInt("action")) {
            // 获取透传(payload)数据
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String content = new String(payload);
                    Log.d("GetuiSdkDemo", " 推送内容:" + content );

                    Intent serviceIntent = new Intent(context,PushService.class);
                    serviceIntent.putExtra("content", content);
                    context.startService(serviceIntent);

                }
                break;
            // 接收cid
            case 10002:
                String cid = bundle.getString("clientid");
                ((BaseApplication) context.getApplicationContext()).saveCID(cid);
                Log.e("GetuiSdkDemo", "Got ClientId:" + cid);
                break;
            default:
                break;
        }

    }

}
