package identifier;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * The worker side of IdentifierClient.queryType: a what = 11 message reads the asked identifier
 * into pendingValue and wakes the caller waiting on lock.
 */
public final class IdWorkHandler extends Handler {
    public IdWorkHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != 11) {
            Log.e("VMS_IDLG_SDK_Client", "message type valid");
            return;
        }
        Bundle data = message.getData();
        String value = IdentifierClient.dataStore.query(data.getInt("type"), data.getString("appid"));
        synchronized (IdentifierClient.lock) {
            IdentifierClient.pendingValue = value;
            IdentifierClient.lock.notify();
        }
    }
}
