/*
 * Receives payment results through the WeChat OpenSDK. An IWXAPI created for appId handles the
 * launching intent in onCreate and any later intent in onNewIntent, with this activity as the
 * event handler. onResp reports the payment outcome in a toast and closes the activity.
 */
package com.elvator.keyboard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.jvm.internal.Intrinsics;

public final class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;
    public final String appId = "YOUR_WECHAT_APP_ID";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IWXAPI api = WXAPIFactory.createWXAPI(this, this.appId);
        Intrinsics.checkNotNullExpressionValue(api, "createWXAPI(...)");
        this.wxApi = api;

        Intent intent = getIntent();
        api.handleIntent(intent, this);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest intent rather than the one that first
        // launched the activity.
        setIntent(intent);

        IWXAPI api = this.wxApi;
        if (api != null) {
            api.handleIntent(intent, this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            throw null;
        }
    }

    @Override
    public final void onReq(BaseReq baseReq) {}

    @Override
    public final void onResp(BaseResp baseResp) {
        // Only responses of type 5 are handled; a null response or any other type leaves the
        // activity open.
        if (baseResp != null && baseResp.getType() == 5) {
            int errCode = baseResp.errCode;
            // Codes 0, -1 and -2 each show their own toast. Any other code, such as -3, shows none
            // but still reaches finish.
            if (errCode != -2) {
                if (errCode != -1) {
                    if (errCode == 0) {
                        Toast.makeText(this, "\u5fae\u4fe1\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "\u5fae\u4fe1\u652f\u4ed8\u5931\u8d25/\u7b7e\u540d\u9519\u8bef", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "\u7528\u6237\u53d6\u6d88\u5fae\u4fe1\u652f\u4ed8", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }
}
