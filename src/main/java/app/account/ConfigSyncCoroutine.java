package app.account;

import com.elvator.keyboard.infra.config.ConfigManager;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * 配置写盘协程：调用 ConfigManager.saveConfig() 持久化当前配置。
 */
public final class ConfigSyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * arity is passed to the superclass as given. create always passes 2, as the other coroutines here
     * do.
     */
    public ConfigSyncCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((ConfigSyncCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ConfigSyncCoroutine(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        
        // This is the only work done. It runs in whatever context the launcher chose;
        // ConfigSaveCoroutine passes Dispatchers.getIO().
        ConfigManager.saveConfig();
        return Unit.INSTANCE;
    }
}
