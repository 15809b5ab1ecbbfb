/*
 * Returns a context-based value for the given mode: mode 0 fetches an open id through a shared
 * OaidProvider created on first use, and any other mode returns the active network info.
 */
package app.runtime;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.result.ResultUtils;

import java.util.concurrent.Callable;

import oaid.OaidProvider;

public final class ContextCallable implements Callable {
    public final Context context;
    public final int mode;

    public ContextCallable(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final Object call() {
        String result;
        switch (this.mode) {
            case 0:
                Context ctx = this.context;
                // The class lock is held for the whole lookup, so concurrent mode 0 calls run one
                // at a time.
                synchronized (ResultUtils.class) {
                    if (ctx != null) {
                        // Mode 0 must run off the main thread; a null context is rejected first.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            throw new IllegalStateException("Cannot be called from the main thread");
                        }
                        // Create the shared provider only once.
                        if (ResultUtils.oaidProvider == null && !ResultUtils.initialized) {
                            synchronized (ResultUtils.class) {
                                if (ResultUtils.oaidProvider == null && !ResultUtils.initialized) {
                                    ResultUtils.oaidProvider = ResultUtils.createProvider();
                                    ResultUtils.initialized = true;
                                }
                            }
                        }
                        OaidProvider contextStringProvider = ResultUtils.oaidProvider;
                        if (contextStringProvider != null) {
                            try {
                                result = contextStringProvider.getOpenId(ctx);
                            } catch (Exception e) {
                                result = null;
                            }
                            return result;
                        }
                        return null;
                    }
                    throw new RuntimeException("Context is null");
                }
            default:
                // Uses the application context; the result is null when no network is active.
                return ((ConnectivityManager) this.context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        }
    }
}
