/*
 * Runs a coroutine body, written as a state machine over label, that asks the server to send a
 * login code to a phone number. At label 0 it posts {"phone":...} to /auth/send_code/. If that
 * suspends, the resume re-enters at label 1 with the result Pair. It then passes the Pair's status
 * code and body to SmsCodeResponseHandler under withContext on the main dispatcher. create copies
 * phone and activity into a fresh instance for each run, and invoke starts that instance.
 */
package app.account;

import app.api.PostJsonRequestKt;

import com.elvator.keyboard.ui.LoginActivity;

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
 * 发送验证码协程：把手机号提交到服务端，再在主线程交给 SmsCodeResponseHandler。
 */
public final class SendSmsTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String phone;
    public final LoginActivity activity;
    /**
     * Resume point: 0 before the request, 1 after it, 2 after the main-thread handler. Any other
     * value throws.
     */
    public int label;

    public SendSmsTask(String phone, LoginActivity activity, Continuation continuation) {
        super(2, continuation);
        this.phone = phone;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((SendSmsTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SendSmsTask(this.phone, this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            switch (this.label) {
                case 0:
                    // obj carries the resume value, and throwOnFailure rethrows it when the
                    // previous step failed.
                    ResultKt.throwOnFailure(obj);
                    this.label = 1;
                    // postJsonRequest itself switches to the IO dispatcher.
                    obj = PostJsonRequestKt.postJsonRequest("/auth/send_code/", new JSONObject().put("phone", this.phone), this);
                    if (obj == coroutineIntrinsics) {
                        return coroutineIntrinsics;
                    }
                    // A result returned without suspending reaches the same handling below as a
                    // resume at label 1.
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
            // Set before withContext, so a resume after the handler lands in case 2 and returns
            // Unit.
            this.label = 2;
            if (BuildersKt.withContext(Dispatchers.getMain(), new SmsCodeResponseHandler(((Number) result.getFirst()).intValue(), (String) result.getSecond(), this.activity, null), this) == coroutineIntrinsics) {
                return coroutineIntrinsics;
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 不声明地重新抛出受检异常（如 JSONException）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
