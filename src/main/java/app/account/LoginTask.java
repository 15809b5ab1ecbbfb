/*
 * Posts the phone number and code to /auth/login/. It hands the raw status code and body, together
 * with the phone number, to LoginResponseHandler on the main dispatcher. Unlike the other account
 * tasks it judges nothing itself: the handler decides success or failure. Labels: 0 sends, 1
 * resumes with the (status, body) pair, and 2 resumes once the handler returns.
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
 * 登录协程：把手机号和验证码提交到服务端，再在主线程交给 LoginResponseHandler。
 */
public final class LoginTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String phone;
    public final String code;
    public final LoginActivity activity;
    /**
     * 0 before the request, 1 after it, 2 after the handler. Other values mean a resume without a
     * start.
     */
    public int label;

    public LoginTask(String phone, String code, LoginActivity activity, Continuation continuation) {
        super(2, continuation);
        this.phone = phone;
        this.code = code;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((LoginTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A fresh copy per launch, so each login attempt starts at label 0 with its own phone and
        // code.
        return new LoginTask(this.phone, this.code, this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            switch (this.label) {
                case 0:
                    ResultKt.throwOnFailure(obj);
                    this.label = 1;
                    // postJsonRequest itself switches to the IO dispatcher.
                    JSONObject body = new JSONObject().put("phone", this.phone).put("code", this.code);
                    obj = PostJsonRequestKt.postJsonRequest("/auth/login/", body, this);
                    // A non-suspended answer drops out of the switch with obj already holding the
                    // pair.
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
            // Set before withContext, so resuming after the handler lands in case 2 and returns.
            this.label = 2;
            // The status is unboxed from the pair. The body is passed as it came, null included,
            // for the handler to check.
            if (BuildersKt.withContext(Dispatchers.getMain(), new LoginResponseHandler(this.activity, ((Number) result.getFirst()).intValue(), (String) result.getSecond(), this.phone, null), this) == coroutineIntrinsics) {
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
