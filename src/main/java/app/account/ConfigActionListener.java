/*
 * One listener class serves the config screen's buttons, with the branch chosen by kind. Saving
 * reads the engine and prompt from the screen and stores the trimmed contact and WeChat name in
 * ConfigManager.config. It then disables the save button and launches ConfigUploadTask on the IO
 * dispatcher in the activity's lifecycle scope. From there the upload, and later
 * ConfigSaveCoroutine, carry the result on.
 */
package app.account;

import android.view.View;
import android.widget.Toast;

import com.elvator.keyboard.infra.config.ConfigManager;
import com.elvator.keyboard.ui.ConfigActivity;
import com.google.android.material.button.MaterialButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * 设置页按钮监听：0 返回，1 绑定微信，2 保存并同步配置
 */
public final class ConfigActionListener implements View.OnClickListener {
    // 与 WXPayEntryActivity 相同的微信 AppID
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Only 0 and 1 have their own branches; any other value, not just 2, takes the save path.
     */
    public final int kind;
    public final ConfigActivity activity;

    public ConfigActionListener(ConfigActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ConfigActivity self = activity;
        switch (kind) {
            case 0:
                self.finish();
                break;
            case 1:
                // Binding asks WeChat for the user's authorisation through the OpenSDK.
                IWXAPI api = WXAPIFactory.createWXAPI(self, WECHAT_APP_ID, true);
                // Without the app installed, only a toast appears and nothing is registered or
                // sent.
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(self, "未安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The app is registered before the request is sent, as the OpenSDK requires.
                api.registerApp(WECHAT_APP_ID);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                api.sendReq(req);
                break;
            default:
                // Engine and prompt go to the upload untrimmed, unlike the two local fields below.
                String engine = String.valueOf(self.dropdownEngine.getText());
                String prompt = String.valueOf(self.etSystemPrompt.getText());
                // The contact and the WeChat name are local settings; ConfigSaveCoroutine writes
                // them to disk whether or not the cloud sync succeeds.
                ConfigManager.config.setEmergencyContact(StringsKt.trim(String.valueOf(self.etEmergencyContact.getText())).toString());
                ConfigManager.config.setMyWechatName(StringsKt.trim(String.valueOf(self.etMyWechatName.getText())).toString());
                MaterialButton button = self.btnSaveConfig;
                // ConfigSaveCoroutine re-enables and relabels the button when the sync fails.
                button.setEnabled(false);
                button.setText("同步中...");
                // The lifecycle scope cancels the upload if the activity is destroyed first.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(self), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ConfigUploadTask(engine, prompt, self, null));
                break;
        }
    }
}
