/*
 * Fetches the account's system prompt by posting an empty object to /config/system_prompt/. It
 * then passes data.system_prompt to SystemPromptUpdater on the main dispatcher and waits for it.
 * Labels: 0 sends, 1 resumes with the (status, body) pair, and 2 resumes after the main-thread
 * step. A non-2xx status, a null body, a false status or missing data each ends the task without
 * touching the screen.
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
 * 云端提示词加载协程：拉取账号的系统提示词，成功时在主线程交给 SystemPromptUpdater。
 */
public final class LoadConfigTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConfigActivity activity;
    /**
     * Resume point. Any value outside 0 to 2 means the coroutine was resumed without being
     * started.
     */
    public int label;

    public LoadConfigTask(ConfigActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((LoadConfigTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadConfigTask(this.activity, continuation);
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
                    obj = PostJsonRequestKt.postJsonRequest("/config/system_prompt/", new JSONObject(), this);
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
            String body = (String) result.getSecond();
            // On failure the fields keep what the local config put there.
            if (statusCode < 200 || statusCode >= 300 || body == null) {
                return Unit.INSTANCE;
            }
            JSONObject reply = PostJsonRequestKt.parseReply(body);
            JSONObject data = reply.optJSONObject("data");
            if (!reply.optBoolean("status", false) || data == null) {
                return Unit.INSTANCE;
            }
            // Set before withContext, so resuming after the main-thread step lands in case 2 and
            // returns.
            this.label = 2;
            // A data object without system_prompt still reaches the updater, carrying optString's
            // default value.
            if (BuildersKt.withContext(Dispatchers.getMain(), new SystemPromptUpdater(this.activity, data.optString("system_prompt"), null), this) == coroutineIntrinsics) {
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
