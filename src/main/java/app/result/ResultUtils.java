package app.result;

import android.os.Build;

import java.util.Locale;

import identifier.IdentifierClient;
import oaid.OaidProvider;

/**
 * Holds the shared OAID provider, created once per process for the device's maker.
 */
public final class ResultUtils {
    public static OaidProvider oaidProvider;
    public static boolean initialized;

    /**
     * Meizu asks its OpenID provider, Samsung binds its device-id service, and Xiaomi-family
     * devices call the reflected identifier manager. Other makers have no provider (null).
     */
    public static OaidProvider createProvider() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        switch (maker) {
            case "meizu":
                return new IdentifierClient(22);
            case "samsung":
                return new IdentifierClient(23);
            case "xiaomi":
            case "redmi":
            case "blackshark":
                return new IdentifierClient(24);
            default:
                return null;
        }
    }
}
