/*
 * Shows whether the auto-reply accessibility service and this app's keyboard are enabled, and
 * holds the work-hours switch. Views are looked up once in onViewCreated. onResume re-checks both
 * states each time the screen returns, so a change made in system settings shows when the user
 * comes back. The fragment is also its own switch listener, writing each change into
 * ConfigManager.
 */
package app.account;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elvator.keyboard.R;
import com.elvator.keyboard.infra.config.ConfigManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;

/**
 * Fragment: 监控页
 * 显示: 自动回复服务与本应用键盘是否已启用、仿真人上班时段开关
 * 键盘未启用时弹窗引导去输入法设置
 */
public final class MonitorFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * These are set in onViewCreated and read by onResume and showState, so they are only valid
     * once the view exists.
     */
    public TextView tvServiceState;
    public TextView tvImeState;
    public CompoundButton switchWorkHours;
    public TextView tvWorkHours;
    /**
     * The last keyboard prompt is kept so onResume can tell whether it is still on screen.
     */
    public AlertDialog imeDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View root = inflater.inflate(R.layout.fragment_monitor, container, false);
        Intrinsics.checkNotNullExpressionValue(root, "inflate(...)");
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        tvServiceState = view.findViewById(R.id.monitor_service_state);
        tvImeState = view.findViewById(R.id.monitor_ime_state);
        switchWorkHours = view.findViewById(R.id.monitor_work_hours_switch);
        tvWorkHours = view.findViewById(R.id.monitor_work_hours);

        // The saved value is applied before the listener is attached, so loading it does not write
        // it back.
        switchWorkHours.setChecked(ConfigManager.INSTANCE.getRespectWorkHours());
        switchWorkHours.setOnCheckedChangeListener(this);
        tvWorkHours.setText("上班时段 " + ConfigManager.INSTANCE.getWorkWindowLabel() + "，午休 " + ConfigManager.INSTANCE.getLunchBreakLabel());
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = requireContext();

        // The accessibility service counts as enabled when the system list names it.
        ComponentName service = new ComponentName(context, "com.elvator.keyboard.service.AutoReplyService");
        // The setting is a colon-separated list of flattened component names, or null when none is
        // enabled.
        String enabledServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        boolean serviceOn = false;
        if (enabledServices != null) {
            for (String entry : TextUtils.split(enabledServices, ":")) {
                // Parsed names are compared by package and class, so the short form pkg/.Class
                // also matches. An unparsable entry yields null and never matches.
                if (service.equals(ComponentName.unflattenFromString(entry))) {
                    serviceOn = true;
                }
            }
        }
        showState(tvServiceState, "自动回复服务", serviceOn);

        // The keyboard counts as enabled when one of the enabled input methods is this app's.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean imeOn = false;
        // Any enabled input method from this package counts, whatever its service class.
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (context.getPackageName().equals(info.getPackageName())) {
                imeOn = true;
            }
        }
        showState(tvImeState, "键盘", imeOn);

        // One dialog at a time, even when the screen resumes while it is still open.
        if (!imeOn && (imeDialog == null || !imeDialog.isShowing())) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            builder.setTitle("键盘未启用");
            builder.setMessage("自动回复需要用本应用的键盘输入文字，请在输入法设置中启用它。");
            // DialogConfirmListener 1 opens the input-method settings.
            builder.setPositiveButton("去设置", new DialogConfirmListener(1, this));
            builder.setNegativeButton("取消", null);
            imeDialog = builder.create();
            imeDialog.show();
        }
    }

    private void showState(TextView view, String name, boolean on) {
        view.setText(name + (on ? " ● 已启用" : " ● 未启用"));
        // The label and its colour both follow the same flag.
        view.setTextColor(ContextCompat.getColor(requireContext(), on ? R.color.status_online : R.color.status_offline));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved at once, so the choice is kept after a restart.
        ConfigManager.INSTANCE.setRespectWorkHours(isChecked);
    }
}
