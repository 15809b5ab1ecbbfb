/*
 * Shows the account page. onViewCreated binds the text views and wires three buttons to
 * AccountButtonListener kinds 0, 1 and 2. onResume then refills those views from
 * ConfigManager.config each time the page returns to the foreground, so changes made on other
 * screens appear on return. The TextView fields are set in onViewCreated and read in onResume, so
 * onResume depends on the view having been created first. After the local values are shown, a
 * SubscriptionInfoLoader is launched to run alongside.
 */
package app.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.elvator.keyboard.R;
import com.elvator.keyboard.infra.config.ConfigManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Fragment: 账号与点数页面
 * 显示: 点数余额、登录状态、算力充值按钮、设置按钮、退出账号按钮
 * 点数不足100时显示余额不足提示
 */
public final class AccountFragment extends Fragment {

    public TextView tvPoints;
    public TextView tvPointsLow;
    public TextView pointsHint;
    public TextView tvPhone;
    public TextView tvLoginState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View root = inflater.inflate(R.layout.fragment_account, container, false);
        Intrinsics.checkNotNullExpressionValue(root, "inflate(...)");
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        tvPoints = view.findViewById(R.id.account_points);
        tvPointsLow = view.findViewById(R.id.account_points_low);
        pointsHint = view.findViewById(R.id.account_points_hint);
        tvPhone = view.findViewById(R.id.account_phone);
        tvLoginState = view.findViewById(R.id.account_login_state);

        view.findViewById(R.id.btn_recharge).setOnClickListener(new AccountButtonListener(this, 0));
        view.findViewById(R.id.btn_settings).setOnClickListener(new AccountButtonListener(this, 1));
        // Kind 2 has no case of its own; any value other than 0 or 1 would also give the logout
        // dialog.
        view.findViewById(R.id.btn_logout).setOnClickListener(new AccountButtonListener(this, 2));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the locally cached value, so the views are filled before any network work starts.
        int localPoints = ConfigManager.config.getUserPoints();

        tvPoints.setText(String.valueOf(localPoints));

        // The threshold is strict: 99 points shows the offline colour and the low-balance label,
        // while 100 shows the normal colour and hides the label.
        boolean lowPoints = localPoints < 100;
        int pointsColor = lowPoints ? R.color.status_offline : R.color.points_normal;
        tvPoints.setTextColor(ContextCompat.getColor(requireContext(), pointsColor));
        tvPointsLow.setVisibility(lowPoints ? View.VISIBLE : View.GONE);

        String phone = ConfigManager.config.getUserPhone();
        boolean loggedIn = !StringsKt.isBlank(phone);

        String displayPhone;
        if (!loggedIn) {
            displayPhone = "未登录";
        } else if (phone.length() == 11) {
            String prefix = StringsKt.take(phone, 3);
            // Since the length is 11 here, min(4, 11) is 4, so this takes the last four
            // characters.
            String suffix = phone.substring(phone.length() - Math.min(4, phone.length()));
            Intrinsics.checkNotNullExpressionValue(suffix, "substring(...)");
            displayPhone = prefix + "****" + suffix;
        } else {
            displayPhone = phone;
        }
        tvPhone.setText(displayPhone);

        tvLoginState.setText(loggedIn ? "● 已登录" : "● 未登录");
        tvLoginState.setTextColor(ContextCompat.getColor(requireContext(), loggedIn ? R.color.status_online : R.color.status_offline));

        LifecycleOwner owner = getViewLifecycleOwner();
        if (owner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
        }
        // The view owner's lifecycleScope cancels the loader when the view is destroyed. Because
        // onResume runs on every return, a new loader starts each time.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(owner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SubscriptionInfoLoader(this, null));
    }
}
