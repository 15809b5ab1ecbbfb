/*
 * Puts a system prompt into the config screen. It fills the prompt input with the given text, then
 * stores the same text in ConfigManager.config so the prompt is present whenever the config is
 * next saved. The view is updated before the config, so if etSystemPrompt is not yet initialised
 * the exception is thrown and the config stays unchanged.
 */
package app.account;

import android.widget.TextView;

import com.elvator.keyboard.infra.config.ConfigManager;
import com.elvator.keyboard.ui.ConfigActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * 系统提示词更新协程：刷新配置页的提示词输入框并保存到本地配置。
 */
public final class SystemPromptUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConfigActivity activity;
    /**
     * Used exactly as given; an empty or null prompt goes straight to both setText and
     * setSystemPrompt.
     */
    public final String prompt;

    public SystemPromptUpdater(ConfigActivity activity, String prompt, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.prompt = prompt;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((SystemPromptUpdater) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SystemPromptUpdater(this.activity, this.prompt, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        
        TextView promptInput = this.activity.etSystemPrompt;
        if (promptInput != null) {
            // setText replaces whatever the user had typed in the field.
            promptInput.setText(this.prompt);
            
            // Let's also save to local config cache
            // This method never calls ConfigManager.saveConfig(), so the prompt reaches disk only
            // when something else saves the config.
            ConfigManager.config.setSystemPrompt(this.prompt);
            return Unit.INSTANCE;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("etSystemPrompt");
            throw null;
        }
    }
}
