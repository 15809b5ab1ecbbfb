package identifier;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Reads one identifier from the vendor's IdProvider content provider: type 0 the OAID, 1 the
 * VAID and 2 the AAID of appid, 4 the OAID status. Null when the type is unknown, the provider
 * is absent or it has no row.
 */
public final class IdProviderStore {
    public Context context;

    public String query(int type, String appid) {
        String path;
        switch (type) {
            case 0: {
                path = "OAID";
                break;
            }
            case 1: {
                path = "VAID_" + appid;
                break;
            }
            case 2: {
                path = "AAID_" + appid;
                break;
            }
            case 4: {
                path = "OAIDSTATUS";
                break;
            }
            default: {
                return null;
            }
        }
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/" + path);
        Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            Log.d("VMS_IDLG_SDK_DB", "return cursor is null,return");
            return null;
        }
        try {
            if (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("value");
                return index >= 0 ? cursor.getString(index) : null;
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
