package res;

import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * The shared colour state list cache: per key a SparseArray of ColorStateListEntry by resource id,
 * guarded by lock, plus a per-thread TypedValue for lookups.
 */
public final class ColorStateListCache {
    public static final Object lock = new Object();
    public static final WeakHashMap cache = new WeakHashMap(0);
    public static final ThreadLocal<TypedValue> typedValue = new ThreadLocal<>();
}
