/*
 * Content observer that, on each change it receives, reruns the identifier query for its type
 * through IdentifierClient.queryType, or logs an error when it has no client.
 */
package identifier;

import android.database.ContentObserver;
import android.util.Log;

public final class IdentifierObserver extends ContentObserver
{
    public final int type;
    public final IdentifierClient client;
    
    public IdentifierObserver(final IdentifierClient client, final int type) {
        // With a null Handler, onChange runs on the thread that delivers the notification, and
        // queryType may block that thread for up to 2000 ms.
        super(null);
        this.client = client;
        this.type = type;
    }
    
    @Override
    public final void onChange(final boolean b) {
        if (this.client != null) {
            IdentifierClient.queryType(this.type);
        }
        else {
            Log.e("VMS_IDLG_SDK_Observer", "mIdentifierIdClient is null");
        }
    }
}
