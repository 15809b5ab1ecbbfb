package app.account;

import android.content.Context;
import android.widget.TextView;

import com.elvator.keyboard.infra.config.ConfigManager;
import com.elvator.keyboard.ui.ConfigActivity;

/**
 * 系统提示词更新协程：刷新配置页的提示词输入框并保存到本地配置。
 */
public final class SystemPromptUpdater extends p2.h implements w2.p_2 {
    public final ConfigActivity activity;
    public final String prompt;

    public SystemPromptUpdater(ConfigActivity activity, String prompt, n2.d_2 continuation) {
        super(2, continuation);
        this.activity = activity;
        this.prompt = prompt;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((SystemPromptUpdater) create((F2.w_2) obj, (n2.d_2) obj2)).invokeSuspend(j2.g.a);
    }

    @Override
    public final n2.d_2 create(Object obj, n2.d_2 continuation) {
        return new SystemPromptUpdater(this.activity, this.prompt, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o2.a_2 coroutineIntrinsics = o2.a_2.COROUTINE_SUSPENDED;
        d1.a_2.k(obj);
        
        TextView textView = this.activity.etSystemPrompt;
        // When etSystemPrompt is null, the config is left unchanged.
        if (textView != null) {
            textView.setText(this.prompt);
            
            // Let's also save to local config cache
            Context context = ConfigManager.appContext;
            // This method never calls ConfigManager.saveConfig(), so the prompt reaches disk only
            // when something else saves the config.
            ConfigManager.config.setSystemPrompt(this.prompt);
            return j2.g.a;
        } else {
            x2.h.g("etSystemPrompt");
            throw null;
        }
    }
}
