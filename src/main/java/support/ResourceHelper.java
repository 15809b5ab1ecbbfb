package support;

import java.lang.reflect.Method;

/**
 * Caches the reflected ActivityThread.currentApplication method once it is looked up.
 */
public final class ResourceHelper {
    public static Method currentApplicationMethod;
}
