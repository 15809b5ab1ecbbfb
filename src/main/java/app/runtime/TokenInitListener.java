/*
 * Receives the security SDK's init result, writes the token into a caller-shared array and opens a
 * condition variable so a waiting thread can read it.
 */
package app.runtime;

import android.os.ConditionVariable;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

public final class TokenInitListener implements APSecuritySdk.InitResultListener {
    /**
     * Only slot 0 is written.
     */
    public final String[] results;
    public final ConditionVariable condition;

    public TokenInitListener(String[] results, ConditionVariable conditionVariable) {
        this.results = results;
        this.condition = conditionVariable;
    }

    // Stores the token, if any, and wakes the waiting thread.
    @Override
    public final void onResult(APSecuritySdk.TokenResult tokenResult) {
        if (tokenResult != null) {
            this.results[0] = tokenResult.apdidToken;
        }
        this.condition.open();
    }
}
