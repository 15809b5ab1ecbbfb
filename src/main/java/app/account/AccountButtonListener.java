/*
 * Routes clicks from the account page's three buttons by the kind fixed at construction. Kind 0
 * opens the recharge screen and kind 1 opens the config screen. Any other value shows a logout
 * confirmation whose confirm button hands the same fragment to DialogConfirmListener kind 0, which
 * carries out the logout.
 */
package app.account;

import android.content.Intent;
import android.view.View;

import com.elvator.keyboard.ui.ConfigActivity;
import com.elvator.keyboard.ui.RechargeActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.jvm.internal.Intrinsics;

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
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(self, "this$0");
                self.startActivity(new Intent(self.requireContext(), RechargeActivity.class));
                break;
            case 1:
                Intrinsics.checkNotNullParameter(self, "this$0");
                self.startActivity(new Intent(self.requireContext(), ConfigActivity.class));
                break;
            default:
                Intrinsics.checkNotNullParameter(self, "this$0");
                // requireContext throws if the fragment is no longer attached, so a click that
                // arrives after detach fails here instead of showing a dialog.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(self.requireContext());
                builder.setTitle("退出当前账号");
                builder.setMessage("退出后系统会停止所有平台的消息接管，算力余额保留在服务端。");
                builder.setPositiveButton("确认退出", new DialogConfirmListener(0, fragment));
                // A null listener still closes the dialog on tap and leaves the account untouched.
                builder.setNegativeButton("取消", null);
                builder.create().show();
                break;
        }
    }
}
