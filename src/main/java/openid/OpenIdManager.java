package openid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;

/**
 * The vendor's OpenID content provider: whether the device has it, and the cached OAID entry.
 */
public final class OpenIdManager {
    public static final OpenIdManager INSTANCE = new OpenIdManager();
    public final OpenIdCache cache = new OpenIdCache("oaid");
    public Boolean supported;

    public static OpenIdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The answer is looked up once and then remembered; force looks it up again.
     */
    public synchronized boolean isSupported(Context context, boolean force) {
        if (this.supported == null || force) {
            PackageManager packageManager = context.getPackageManager();
            this.supported = packageManager != null && packageManager.resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null;
        }
        return this.supported;
    }

    /**
     * Forgets the support answer, so the next check looks again.
     */
    public synchronized void reset(Context context) {
        this.supported = null;
    }

    /**
     * Reads the first row's "value", "code" and "expired" columns; an absent column leaves its
     * field at null or 0.
     */
    public static OpenIdCursorResult parseCursor(Cursor cursor) {
        OpenIdCursorResult result = new OpenIdCursorResult();
        if (cursor.isClosed() || !cursor.moveToFirst()) {
            return result;
        }
        int valueIndex = cursor.getColumnIndex("value");
        if (valueIndex >= 0) {
            result.value = cursor.getString(valueIndex);
        }
        int codeIndex = cursor.getColumnIndex("code");
        if (codeIndex >= 0) {
            result.code = cursor.getInt(codeIndex);
        }
        int expiredIndex = cursor.getColumnIndex("expired");
        if (expiredIndex >= 0) {
            result.expiresAt = cursor.getLong(expiredIndex);
        }
        return result;
    }
}
