/*
 * Runs after a successful recharge. It closes the dialog it was given, shows a long success toast,
 * and starts FetchSubscriptionJob in the activity's lifecycle scope. The fetch is launched and not
 * awaited, so this coroutine returns at once and the fetch finishes later.
 */
package app.account;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elvator.keyboard.ui.RechargeActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * 充值成功处理协程：关闭对话框、提示成功并重新拉取信息。
 */
public final class RechargeSuccessHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AlertDialog dialog;
    public final RechargeActivity activity;

    public RechargeSuccessHandler(AlertDialog dialog, RechargeActivity activity, Continuation continuation) {
        super(2, continuation);
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((RechargeSuccessHandler) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RechargeSuccessHandler(this.dialog, this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        
        this.dialog.dismiss();
        Toast.makeText(this.activity, "算力注入成功", Toast.LENGTH_LONG).show();
        
        RechargeActivity self = this.activity;
        // getClass throws NullPointerException here if the activity is null, before the fetch is
        // launched.
        self.getClass();
        // The empty context keeps the lifecycle scope's own dispatcher, and that scope cancels the
        // fetch if the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(self), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchSubscriptionJob(self, null));
        return Unit.INSTANCE;
    }
}
