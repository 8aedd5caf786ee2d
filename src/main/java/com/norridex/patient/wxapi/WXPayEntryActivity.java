/*
 * Receives WeChat SDK callbacks and turns payment responses into PayResultEvent posts on the
 * default EventBus. The IWXAPI is built in onCreate and must exist before onNewIntent hands it a
 * new intent. onResp routes each SDK response. Only payment responses post an event and close the
 * activity.
 */
package com.norridex.patient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String className = WXPayEntryActivity.class.getName();

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps a later getIntent() in step with the intent just
        // handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: 微信支付的回调
        if (resp.getType() == 5) {
            // Any errCode other than 0, -1 or -2 posts no event, but the activity still finishes.
            switch (resp.errCode) {
                case 0://0 成功
                    EventBus.getDefault().post(new PayResultEvent(0));
                    break;
                case -1://-1 错误
                    EventBus.getDefault().post(new PayResultEvent(-1));
                    break;
                case -2://-2 用户取消
                    EventBus.getDefault().post(new PayResultEvent(-2));
                    break;

            }
            // Responses of any other type leave the activity open.
            finish();
        }
    }
}
