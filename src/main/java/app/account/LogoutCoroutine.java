package app.account;

import com.elvator.keyboard.infra.config.ConfigManager;

import f.f_2;

/**
 * 退出登录收尾协程：关闭等待对话框并调用 ConfigManager.kickOut()。
 */
public final class LogoutCoroutine extends p2.h implements w2.p_2 {
    public final f_2 dialog;

    public LogoutCoroutine(f_2 dialog, n2.d_2 continuation) {
        super(2, continuation);
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((LogoutCoroutine) create((F2.w_2) obj, (n2.d_2) obj2)).invokeSuspend(j2.g.a);
    }

    @Override
    public final n2.d_2 create(Object obj, n2.d_2 continuation) {
        return new LogoutCoroutine(this.dialog, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o2.a_2 coroutineIntrinsics = o2.a_2.COROUTINE_SUSPENDED;
        d1.a_2.k(obj);
        
        // Dismiss runs before ConfigManager.kickOut(), so the dialog is closed even if kickOut
        // throws.
        this.dialog.dismiss();
        
        ConfigManager.kickOut();
        return j2.g.a;
    }
}
