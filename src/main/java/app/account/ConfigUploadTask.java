/*
 * Suspend-lambda state machine for the upload. Label 0 posts the engine and prompt, label 1
 * resumes with the (status, body) pair, and label 2 resumes after the main-thread step. The sync
 * flag, with the engine and prompt, goes to ConfigSaveCoroutine on the main dispatcher, and this
 * task waits for it to return.
 */
package app.account;

import app.api.PostJsonRequestKt;

import com.elvator.keyboard.ui.ConfigActivity;

import org.json.JSONObject;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * 配置上传协程：把引擎和系统提示词提交到服务端，再在主线程运行 ConfigSaveCoroutine。
 */
public final class ConfigUploadTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String engine;
    public final String systemPrompt;
    public final ConfigActivity activity;
    /**
     * Resume point: 0 before the request, 1 after it, 2 after the main-thread step. Any other
     * value means the coroutine was resumed without being started.
     */
    public int label;

    public ConfigUploadTask(String engine, String systemPrompt, ConfigActivity activity, Continuation continuation) {
        super(2, continuation);
        this.engine = engine;
        this.systemPrompt = systemPrompt;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // create builds a fresh copy bound to the given continuation, so every launch starts at
        // label 0.
        return ((ConfigUploadTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ConfigUploadTask(this.engine, this.systemPrompt, this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            switch (this.label) {
                case 0:
                    ResultKt.throwOnFailure(obj);
                    // The label is set before the call, so a suspended request resumes into case
                    // 1.
                    this.label = 1;
                    JSONObject body = new JSONObject().put("system_prompt", this.systemPrompt).put("engine", this.engine);
                    obj = PostJsonRequestKt.postJsonRequest("/config/system_prompt/update/", body, this);
                    // An answer returned without suspending leaves the switch with obj already
                    // holding the pair.
                    if (obj == coroutineIntrinsics) {
                        return coroutineIntrinsics;
                    }
                    break;
                case 1:
                    ResultKt.throwOnFailure(obj);
                    break;
                case 2:
                    ResultKt.throwOnFailure(obj);
                    return Unit.INSTANCE;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            Pair result = (Pair) obj;
            int statusCode = ((Number) result.getFirst()).intValue();
            String responseBody = (String) result.getSecond();
            // Synced only when the server answered 2xx with status true.
            boolean synced = 200 <= statusCode && statusCode < 300 && responseBody != null
                    && PostJsonRequestKt.parseReply(responseBody).optBoolean("status", false);
            this.label = 2;
            if (BuildersKt.withContext(Dispatchers.getMain(), new ConfigSaveCoroutine(this.engine, synced, this.systemPrompt, this.activity, null), this) == coroutineIntrinsics) {
                return coroutineIntrinsics;
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // The original throwable, checked ones included, is rethrown unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // 不声明地重新抛出受检异常（如 JSONException）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
