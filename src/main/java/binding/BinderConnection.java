package binding;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A connection whose getBinder() waits for the bound service's binder, for at most five seconds
 * (null when none came). The caller must not wait on the main thread, which delivers the binder.
 */
public final class BinderConnection implements ServiceConnection {
    public final int type;
    public final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

    public BinderConnection(int type) {
        this.type = type;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service != null) {
            this.binders.offer(service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public IBinder getBinder() throws InterruptedException {
        return this.binders.poll(5L, TimeUnit.SECONDS);
    }
}
