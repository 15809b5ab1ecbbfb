package app.account;

import com.elvator.keyboard.infra.config.ConfigManager;

/**
 * 配置写盘协程：调用 ConfigManager.saveConfig() 持久化当前配置。
 */
public final class ConfigSyncCoroutine extends p2.h implements w2.p_2 {

    /**
     * i is passed to the superclass as given. create always passes 2, as the other coroutines here
     * do.
     */
    public ConfigSyncCoroutine(int i, n2.d_2 continuation) {
        super(i, continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((ConfigSyncCoroutine) create((F2.w_2) obj, (n2.d_2) obj2)).invokeSuspend(j2.g.a);
    }

    @Override
    public final n2.d_2 create(Object obj, n2.d_2 continuation) {
        return new ConfigSyncCoroutine(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o2.a_2 coroutineIntrinsics = o2.a_2.COROUTINE_SUSPENDED;
        d1.a_2.k(obj);
        
        // This is the only work done. It runs in whatever context the launcher chose;
        // ConfigSaveCoroutine passes F2.E_2.b.
        ConfigManager.saveConfig();
        return j2.g.a;
    }
}
