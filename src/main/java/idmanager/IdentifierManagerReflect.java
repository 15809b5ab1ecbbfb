package idmanager;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * The vendor identifier provider, found by reflection when the class loads; all three stay null
 * on a device without it.
 */
public final class IdentifierManagerReflect {
    public static Class<?> managerClass;
    public static Object managerInstance;
    public static Method getIdMethod;

    static {
        try {
            Class<?> cls = Class.forName("com.android.id.impl.IdProviderImpl");
            managerClass = cls;
            managerInstance = cls.newInstance();
            getIdMethod = cls.getMethod("getOAID", Context.class);
        } catch (Exception e) {
            Log.e("IdentifierManager", "reflect exception!", e);
        }
    }
}
