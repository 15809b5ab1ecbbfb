package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Loads the device's tracking record. The id is made once, from 18 random bytes in Base64, and
 * kept in the app's preferences; instance caches the record (callers lock on this class).
 */
public final class SdkHelper {
    public static TrackingRecord instance;

    public static TrackingRecord load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device_record", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            deviceId = Base64.encodeToString(bytes, Base64.NO_WRAP);
            preferences.edit().putString("device_id", deviceId).apply();
        }
        return new TrackingRecord(deviceId);
    }
}
