package app.account;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.I_2;

import com.elvator.keyboard.infra.config.ConfigManager;
import com.elvator.keyboard.ui.ConfigActivity;

/**
 * 配置保存协程：写入引擎（及同步时的系统提示词），在 IO 调度器上写盘，
 * 再根据是否同步属性提示结果或恢复保存按钮。
 */
public final class ConfigSaveCoroutine extends p2.h implements w2.p_2 {
    public final ConfigActivity activity;
    public final String engine;
    public final boolean syncProperties;
    public final String systemPrompt;

    public ConfigSaveCoroutine(String engine, boolean syncProperties, String systemPrompt, ConfigActivity activity, n2.d_2 continuation) {
        super(2, continuation);
        this.engine = engine;
        this.syncProperties = syncProperties;
        this.systemPrompt = systemPrompt;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((ConfigSaveCoroutine) create((F2.w_2) obj, (n2.d_2) obj2)).invokeSuspend(j2.g.a);
    }

    @Override
    public final n2.d_2 create(Object obj, n2.d_2 continuation) {
        return new ConfigSaveCoroutine(this.engine, this.syncProperties, this.systemPrompt, this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o2.a_2 coroutineIntrinsics = o2.a_2.COROUTINE_SUSPENDED;
        d1.a_2.k(obj);
        
        Context context = ConfigManager.appContext;
        // The engine is always written. The system prompt is written only when syncProperties is
        // true, so an unsynced save keeps the previous prompt.
        ConfigManager.config.setEngine(this.engine);
        
        if (this.syncProperties) {
            ConfigManager.config.setSystemPrompt(this.systemPrompt);
        }

        ConfigActivity self = this.activity;
        self.getClass();
        // The disk write is handed to a separate task with F2.E_2.b and is not awaited. The toast
        // and finish() below can run before it completes.
        F2.y_2.l(I_2.b(self), F2.E_2.b, new ConfigSyncCoroutine(2, null), 2);
        
        if (this.syncProperties) {
            ConfigActivity self2 = this.activity;
            self2.getClass();
            Toast.makeText(self2, "全局属性已同步", 1).show();
            // After a sync the activity closes. On the other path it stays open, with the save
            // button re-enabled and relabelled.
            this.activity.finish();
        } else {
            View view = this.activity.btnSaveConfig;
            if (view == null) {
                x2.h.g("btnSaveConfig");
                throw null;
            }
            view.setEnabled(true);
            
            TextView textView = this.activity.btnSaveConfig;
            if (textView == null) {
                x2.h.g("btnSaveConfig");
                throw null;
            }
            textView.setText("同 步 属 性");
            
            ConfigActivity self3 = this.activity;
            self3.getClass();
            // This toast says the cloud prompt was not synced, which matches the skipped
            // setSystemPrompt call above.
            Toast.makeText(
                self3, 
                "云端提示词未同步；紧急联系人与微信昵称已本地保存", 
                1
            ).show();
        }
        return j2.g.a;
    }
}
