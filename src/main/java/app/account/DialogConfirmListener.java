/*
 * Handles a dialog button tap for three different screens, casting target to the type its kind
 * implies. Kind 0 starts logout from AccountFragment, and kind 1 opens the system keyboard
 * settings from MonitorFragment. Any other kind cancels RechargeActivity's payment job. A target
 * of the wrong type for its kind fails with ClassCastException at the cast.
 */
package app.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.elvator.keyboard.ui.RechargeActivity;

import androidx.lifecycle.LifecycleOwner;
import java.util.concurrent.CancellationException;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * 对话框按钮点击分发：0 退出登录，1 打开输入法设置，其余取消支付任务
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Held as Object so one listener class can serve all three screens.
     */
    public final Object target;

    public DialogConfirmListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                AccountFragment self = (AccountFragment) target;
                Intrinsics.checkNotNullParameter(self, "this$0");
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(self.requireContext());
                builder.setTitle("正在退出");
                builder.setMessage("正在清理云端会话...");
                // The dialog is not cancelable, so neither back nor a tap outside can hide it
                // while the logout runs.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                LifecycleOwner viewOwner = self.getViewLifecycleOwner();
                if (viewOwner == null) {
                    throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
                }
                // The dialog is handed to LogoutTask, and the work runs on the IO dispatcher in
                // the view's lifecycle scope, so leaving the page cancels it.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(viewOwner), Dispatchers.getIO(), CoroutineStart.DEFAULT, new LogoutTask(dialog, null));
                break;
            case 1:
                MonitorFragment mFrag = (MonitorFragment) target;
                Intrinsics.checkNotNullParameter(mFrag, "this$0");
                // FLAG_ACTIVITY_NEW_TASK opens the system input method settings in their own task.
                mFrag.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default:
                RechargeActivity activityRef = (RechargeActivity) target;
                Intrinsics.checkNotNullParameter(activityRef, "this$0");
                Job localPayJob = activityRef.payJob;
                // If no job is stored, nothing happens; cancel with a null cause uses the default
                // cancellation.
                if (localPayJob != null) {
                    localPayJob.cancel((CancellationException) null);
                }
                break;
        }
    }
}
