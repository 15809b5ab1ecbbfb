/*
 * Finishes a config save on the config screen. It writes the engine into ConfigManager.config,
 * plus the system prompt only when the cloud sync succeeded, and launches ConfigSyncCoroutine on
 * the IO dispatcher to persist the config. It then updates the UI. On success it shows a toast and
 * closes ConfigActivity. On failure it re-enables and relabels the save button and explains that
 * only the local fields were kept. The constructor values are copied by create into each fresh
 * instance.
 */
package app.account;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import com.elvator.keyboard.infra.config.ConfigManager;
import com.elvator.keyboard.ui.ConfigActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * 配置保存协程：写入引擎（及同步时的系统提示词），在 IO 调度器上写盘，
 * 再根据是否同步属性提示结果或恢复保存按钮。
 */
public final class ConfigSaveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConfigActivity activity;
    public final String engine;
    /**
     * Decides both whether systemPrompt is written and which UI branch runs.
     */
    public final boolean syncSucceeded;
    public final String systemPrompt;

    public ConfigSaveCoroutine(String engine, boolean syncSucceeded, String systemPrompt, ConfigActivity activity, Continuation continuation) {
        super(2, continuation);
        this.engine = engine;
        this.syncSucceeded = syncSucceeded;
        this.systemPrompt = systemPrompt;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Each invocation builds a new instance through create and runs it straight to completion,
        // since the body has no suspension point.
        return ((ConfigSaveCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ConfigSaveCoroutine(this.engine, this.syncSucceeded, this.systemPrompt, this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        
        // The engine is always written. The system prompt is written only when syncSucceeded is
        // true, so an unsynced save keeps the previous prompt.
        ConfigManager.config.setEngine(this.engine);
        
        if (this.syncSucceeded) {
            ConfigManager.config.setSystemPrompt(this.systemPrompt);
        }

        ConfigActivity self = this.activity;
        // getClass throws NullPointerException here if the activity is null, before anything is
        // launched.
        self.getClass();
        // The disk write is handed to a separate task with Dispatchers.getIO() and is not awaited. The toast
        // and finish() below can run before it completes.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(self), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ConfigSyncCoroutine(2, null));
        
        if (this.syncSucceeded) {
            Toast.makeText(self, "全局属性已同步", Toast.LENGTH_LONG).show();
            this.activity.finish();
        } else {
            // btnSaveConfig is read as a View to enable it and as a TextView to relabel it. If it
            // was never initialised, the Kotlin uninitialised-property exception is thrown instead
            // of a plain null dereference.
            View view = this.activity.btnSaveConfig;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnSaveConfig");
                throw null;
            }
            view.setEnabled(true);
            
            TextView textView = this.activity.btnSaveConfig;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnSaveConfig");
                throw null;
            }
            textView.setText("同 步 属 性");
            
            Toast.makeText(
                self, 
                "云端提示词未同步；紧急联系人与微信昵称已本地保存", 
                Toast.LENGTH_LONG
            ).show();
        }
        return Unit.INSTANCE;
    }
}
