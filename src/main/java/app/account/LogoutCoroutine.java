/*
 * Ends a logout by closing the waiting dialog it was given and then calling ConfigManager.kickOut.
 * The dialog is dismissed first, so it is already gone even if kickOut throws.
 */
package app.account;

import com.elvator.keyboard.infra.config.ConfigManager;

import androidx.appcompat.app.AlertDialog;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * 退出登录收尾协程：关闭等待对话框并调用 ConfigManager.kickOut()。
 */
public final class LogoutCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The dialog to close; create passes this same instance to each new coroutine.
     */
    public final AlertDialog dialog;

    public LogoutCoroutine(AlertDialog dialog, Continuation continuation) {
        super(2, continuation);
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((LogoutCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LogoutCoroutine(this.dialog, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The body never suspends, so it runs from start to return in one pass.
        Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        
        this.dialog.dismiss();
        
        ConfigManager.kickOut();
        return Unit.INSTANCE;
    }
}
