package app.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.L_2;
import androidx.lifecycle.I_2;

import com.elvator.keyboard.R;
import com.elvator.keyboard.infra.config.ConfigManager;

/**
 * Fragment: 账号与点数页面
 * 显示: 点数余额、登录状态、算力充值按钮、设置按钮、退出账号按钮
 * 点数不足100时显示余额不足提示
 */
public final class AccountFragment extends androidx.fragment.app.o_2 {

    public TextView tvPoints;
    public TextView tvPointsLow;
    public TextView pointsHint;
    public TextView tvPhone;
    public TextView tvLoginState;

    @Override
    public View n(LayoutInflater inflater, ViewGroup container) {
        x2.h.e("inflater", inflater);
        View root = inflater.inflate(R.layout.fragment_account, container, false);
        x2.h.d("inflate(...)", root);
        return root;
    }

    @Override
    public void w(View view) {
        x2.h.e("view", view);
        tvPoints = (TextView) view.findViewById(R.id.account_points);
        tvPointsLow = (TextView) view.findViewById(R.id.account_points_low);
        pointsHint = (TextView) view.findViewById(R.id.account_points_hint);
        tvPhone = (TextView) view.findViewById(R.id.account_phone);
        tvLoginState = (TextView) view.findViewById(R.id.account_login_state);

        view.findViewById(R.id.btn_recharge).setOnClickListener(new AccountButtonListener(this, 0));
        view.findViewById(R.id.btn_settings).setOnClickListener(new AccountButtonListener(this, 1));
        view.findViewById(R.id.btn_logout).setOnClickListener(new AccountButtonListener(this, 2));
    }

    @Override
    public void s() {
        D_3 = true;
        Context context = ConfigManager.appContext;
        int localPoints = ConfigManager.config.getUserPoints();

        // The balance shown comes from the local config. The server is not queried here.
        tvPoints.setText(String.valueOf(localPoints));

        // Below 100 counts as low. 99 shows the offline colour and the low notice; 100 shows the
        // normal colour and hides the notice.
        boolean lowPoints = localPoints < 100;
        int pointsColor = lowPoints ? R.color.status_offline : R.color.points_normal;
        tvPoints.setTextColor(B.c.a(A(), pointsColor));
        tvPointsLow.setVisibility(lowPoints ? View.VISIBLE : View.GONE);

        String phone = ConfigManager.config.getUserPhone();
        // Login state is derived only from the stored phone. The access token is not checked here.
        boolean loggedIn = !E2.o_2.H(phone);

        String displayPhone;
        if (!loggedIn) {
            displayPhone = "未登录";
        } else if (phone.length() == 11) {
            String prefix = E2.g.c0(3, phone);
            // The length is fixed at 11 here, so Math.min(4, 11) is 4 and the suffix is the last
            // four characters.
            String suffix = phone.substring(phone.length() - Math.min(4, phone.length()));
            x2.h.d("substring(...)", suffix);
            displayPhone = prefix + "****" + suffix;
        } else {
            displayPhone = phone;
        }
        tvPhone.setText(displayPhone);

        tvLoginState.setText(loggedIn ? "● 已登录" : "● 未登录");
        tvLoginState.setTextColor(B.c.a(A(), loggedIn ? R.color.status_online : R.color.status_offline));

        L_2 owner = N;
        if (owner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
        }
        // The subscription info load is tied to the view's lifecycle owner. Resuming with no view
        // throws instead of loading.
        F2.y_2.l(I_2.b(owner), null, new SubscriptionInfoLoader(this, null), 3);
    }
}
