/*
 * Posts an empty object to /auth/logout/, then runs LogoutCoroutine with the dialog on the main
 * dispatcher and waits for it. Label 0 sends the request, label 1 resumes after it, and label 2
 * resumes after the main-thread step. Only the suspension marker is checked from the request; its
 * value is never kept.
 */
package app.account;

import androidx.appcompat.app.AlertDialog;

import app.api.PostJsonRequestKt;

import org.json.JSONObject;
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
 * 退出登录协程：请服务端结束会话，无论结果如何都在主线程运行 LogoutCoroutine。
 */
public final class LogoutTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AlertDialog dialog;
    /**
     * 0 before the request, 1 after it, 2 after LogoutCoroutine. Other values mean a resume
     * without a start.
     */
    public int label;

    public LogoutTask(AlertDialog dialog, Continuation continuation) {
        super(2, continuation);
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((LogoutTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LogoutTask(this.dialog, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                // The label is set first, so a suspended request resumes into case 1.
                this.label = 1;
                // The answer is not read: the local session is cleared either way.
                if (PostJsonRequestKt.postJsonRequest("/auth/logout/", new JSONObject(), this) == coroutineIntrinsics) {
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
        // Both a direct and a resumed answer reach this point. The label makes the final resume
        // land in case 2 and return.
        this.label = 2;
        if (BuildersKt.withContext(Dispatchers.getMain(), new LogoutCoroutine(this.dialog, null), this) == coroutineIntrinsics) {
            return coroutineIntrinsics;
        }
        return Unit.INSTANCE;
    }
}
