package app.account;

import android.content.Intent;
import android.view.View;

import com.elvator.keyboard.ui.ConfigActivity;
import com.elvator.keyboard.ui.RechargeActivity;

/**
 * 账号页按钮监听：0 充值，1 设置，其余为退出账号确认
 */
public final class AccountButtonListener implements View.OnClickListener {
    public final int kind;
    public final AccountFragment fragment;

    public AccountButtonListener(AccountFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AccountFragment self = fragment;
        // 0 opens recharge and 1 opens settings. Any other value shows the logout confirmation,
        // including the 2 the logout button passes.
        switch (kind) {
            case 0:
                x2.h.e("this$0", self);
                self.E(new Intent(self.A(), RechargeActivity.class));
                break;
            case 1:
                x2.h.e("this$0", self);
                self.E(new Intent(self.A(), ConfigActivity.class));
                break;
            default:
                x2.h.e("this$0", self);
                T1.b_2 builder = new T1.b_2(self.A());
                f.b_2 params = (f.b_2) builder.b;
                params.d = "退出当前账号";
                params.f = "退出后系统会停止所有平台的消息接管，算力余额保留在服务端。";
                params.g = "确认退出";
                // Confirming hands kind 0 and this fragment to DialogConfirmListener, which starts
                // the logout.
                params.h = new DialogConfirmListener(0, fragment);
                builder.c("取消");
                builder.a().show();
                break;
        }
    }
}
