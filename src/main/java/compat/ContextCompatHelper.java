package compat;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.util.ObjectsCompat;

import res.ColorStateListKey;
import res.ColorStateListCache;
import res.ColorStateListEntry;

import androidx.core.content.res.ColorStateListInflaterCompat;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * Permission and color state list helpers.
 */
public abstract class ContextCompatHelper {
    public static final Object LOCK = null;

    /**
     * Returns 0 if the permission is granted, -1 if it is denied and -2 if its app op is not allowed.
     */
    public static int checkSelfPermission(Context context, String permission) {
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        String packageName = context.getPackageName();
        if (context.checkPermission(permission, myPid, myUid) == PackageManager.PERMISSION_DENIED) {
            return PermissionChecker.PERMISSION_DENIED;
        }
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op != null) {
            int opMode;
            if (packageName == null) {
                String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                if (packagesForUid == null || packagesForUid.length <= 0) {
                    return PermissionChecker.PERMISSION_DENIED;
                }
                packageName = packagesForUid[0];
            }
            if (Process.myUid() != myUid || !ObjectsCompat.equals(context.getPackageName(), packageName)) {
                opMode = AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                    int callingUid = Binder.getCallingUid();
                    opMode = appOpsManager.checkOpNoThrow(op, callingUid, packageName);
                    if (opMode == AppOpsManagerCompat.MODE_ALLOWED) {
                        opMode = appOpsManager.checkOpNoThrow(op, myUid, context.getOpPackageName());
                    }
                } else {
                    opMode = AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
                }
            }
            if (opMode != AppOpsManagerCompat.MODE_ALLOWED) {
                return PermissionChecker.PERMISSION_DENIED_APP_OP;
            }
        }
        return PermissionChecker.PERMISSION_GRANTED;
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ColorStateListKey cacheKey = new ColorStateListKey(resources, theme);
        ColorStateList colorStateList = null;
        ColorStateList cached = null;
        synchronized (ColorStateListCache.lock) {
            SparseArray sparseArray = (SparseArray) ColorStateListCache.cache.get(cacheKey);
            if (sparseArray != null && sparseArray.size() > 0) {
                ColorStateListEntry entry = (ColorStateListEntry) sparseArray.get(id);
                if (entry != null) {
                    if (entry.configuration.equals(resources.getConfiguration())
                            && (theme == null && entry.themeHash == 0 || theme != null && entry.themeHash == theme.hashCode())) {
                        cached = entry.value;
                    } else {
                        sparseArray.remove(id);
                    }
                }
            }
        }
        if (cached == null) {
            ThreadLocal threadLocal = ColorStateListCache.typedValue;
            TypedValue typedValue = (TypedValue) threadLocal.get();
            if (typedValue == null) {
                typedValue = new TypedValue();
                threadLocal.set(typedValue);
            }
            resources.getValue(id, typedValue, true);
            int type = typedValue.type;
            // Color int values (types 28..31) are not inflated from XML.
            if (type < TypedValue.TYPE_FIRST_COLOR_INT || type > TypedValue.TYPE_LAST_COLOR_INT) {
                XmlResourceParser xml = resources.getXml(id);
                try {
                    colorStateList = ColorStateListInflaterCompat.createFromXml(resources, xml, theme);
                } catch (Exception e) {
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
                }
            }
            if (colorStateList != null) {
                synchronized (ColorStateListCache.lock) {
                    WeakHashMap weakHashMap = ColorStateListCache.cache;
                    SparseArray sparseArray = (SparseArray) weakHashMap.get(cacheKey);
                    if (sparseArray == null) {
                        sparseArray = new SparseArray();
                        weakHashMap.put(cacheKey, sparseArray);
                    }
                    sparseArray.append(id, new ColorStateListEntry(colorStateList, cacheKey.resources.getConfiguration(), theme));
                    cached = colorStateList;
                }
            } else {
                cached = resources.getColorStateList(id, theme);
            }
        }
        return cached;
    }
}
