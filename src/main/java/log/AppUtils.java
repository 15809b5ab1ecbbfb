package log;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.inputmethod.EditorInfo;

import util.TextUtils;

import trace.TraceSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.MapsKt;

import builders.SetBuilder;
import builders.MapBuilder;

import model.MatchResult;

import kotlin.collections.SetsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

/**
 * Logging, navigation, cursor, trace and input helpers.
 */
public abstract class AppUtils {
    public static String logHeader = "";
    public static String logFileName = "";
    public static String logDir = "";
    public static long traceTagApp;
    public static MatchResult logWriter;
    public static Method traceMethod;

    /**
     * Appends the header and the entries as one line to the log file;
     * the file is overwritten once it would grow past 50 KB.
     */
    public static synchronized void appendLog(ArrayList arrayList) {
        synchronized (AppUtils.class) {
            if (!TextUtils.isEmpty(logFileName) && !TextUtils.isEmpty(logHeader)) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(logHeader);
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    buffer.append(", " + str);
                }
                buffer.append("\n");
                try {
                    File dir = new File(logDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File logFile = new File(logDir, logFileName);
                    if (!logFile.exists()) {
                        logFile.createNewFile();
                    }
                    FileWriter fileWriter = logFile.length() + ((long) buffer.length()) <= 51200 ? new FileWriter(logFile, true) : new FileWriter(logFile);
                    try {
                        fileWriter.write(buffer.toString());
                        fileWriter.flush();
                    } finally {
                        fileWriter.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public abstract void drawFrame(TraceSource track, float x, float y);

    public static synchronized void logThrowable(Throwable throwable) {
        String stackTrace;
        synchronized (AppUtils.class) {
            ArrayList arrayList = new ArrayList();
            if (throwable != null) {
                StringWriter stringWriter = new StringWriter();
                throwable.printStackTrace(new PrintWriter(stringWriter));
                stackTrace = stringWriter.toString();
            } else {
                stackTrace = "";
            }
            arrayList.add(stackTrace);
            appendLog(arrayList);
        }
    }

    public static String parseValue(String str) {
        String replaceAll;
        String[] split = str.split("=");
        if (split.length > 1) {
            replaceAll = split[1];
            if (replaceAll.contains("\"")) {
                replaceAll = replaceAll.replaceAll("\"", "");
            }
        } else {
            replaceAll = null;
        }
        return replaceAll;
    }

    /**
     * Reads the file as UTF-8 with line breaks removed; null if it does not exist,
     * the text read so far on an I/O error.
     */
    public static String readFile(String dir, String name) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            File file = new File(dir, name);
            if (!file.exists()) {
                return null;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                sb.append(line);
            }
        } catch (IOException e) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable closeError) {
                }
            }
            return sb.toString();
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable closeError) {
                }
            }
            throw th;
        }
        try {
            bufferedReader.close();
        } catch (Throwable closeError) {
        }
        return sb.toString();
    }

    public static Set setOf(Object... objArr) {
        Set set = SetsKt.emptySet();
        if (objArr.length > 0) {
            if (objArr.length != 1) {
                set = new LinkedHashSet<>(MapsKt.mapCapacity(objArr.length));
                int length = objArr.length;
                for (int i = 0; i < length; i++) {
                    set.add(objArr[i]);
                }
            } else {
                set = setOfSingle(objArr[0]);
            }
        }
        return set;
    }

    public static SetBuilder buildSet(SetBuilder builder) {
        MapBuilder backing = builder.backing;
        backing.build();
        if (backing.size <= 0) {
            return SetBuilder.EMPTY;
        }
        return builder;
    }

    public static final int getColumnIndexOrThrow(Cursor cursor, String str) {
        Intrinsics.checkNotNullParameter(cursor, "c");
        int columnIndex = cursor.getColumnIndex(str);
        if (columnIndex >= 0) {
            return columnIndex;
        }
        int quotedIndex = cursor.getColumnIndex("`" + str + "`");
        if (quotedIndex >= 0) {
            return quotedIndex;
        }
        String available = "unknown";
        try {
            String[] columnNames = cursor.getColumnNames();
            Intrinsics.checkNotNullExpressionValue(columnNames, "c.columnNames");
            StringBuilder sb = new StringBuilder();
            sb.append("");
            int count = 0;
            int length = columnNames.length;
            int index = 0;
            while (index < length) {
                String columnName = columnNames[index];
                index++;
                count++;
                if (count > 1) {
                    sb.append(", ");
                }
                StringsKt.appendElement(sb, columnName, null);
            }
            sb.append("");
            String joined = sb.toString();
            Intrinsics.checkNotNullExpressionValue(joined, "toString(...)");
            available = joined;
        } catch (Exception e) {
            Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e);
        }
        throw new IllegalArgumentException("column '" + str + "' does not exist. Available columns: " + available);
    }

    public static Intent getParentActivityIntent(Activity activity) {
        Intent intent = activity.getParentActivityIntent();
        if (intent != null) {
            return intent;
        }
        try {
            String parentActivityName = getParentActivityName(activity, activity.getComponentName());
            if (parentActivityName == null) {
                return null;
            }
            ComponentName componentName = new ComponentName(activity, parentActivityName);
            try {
                return getParentActivityName(activity, componentName) == null ? Intent.makeMainActivity(componentName) : new Intent().setComponent(componentName);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentActivityName + "' in manifest");
                return null;
            }
        } catch (PackageManager.NameNotFoundException e2) {
            throw new IllegalArgumentException(e2);
        }
    }

    public static Intent getParentActivityIntentFor(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        String parentActivityName = getParentActivityName(context, componentName);
        if (parentActivityName == null) {
            return null;
        }
        ComponentName parentComponent = new ComponentName(componentName.getPackageName(), parentActivityName);
        return getParentActivityName(context, parentComponent) == null ? Intent.makeMainActivity(parentComponent) : new Intent().setComponent(parentComponent);
    }

    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        int flags = PackageManager.GET_META_DATA | PackageManager.MATCH_DISABLED_COMPONENTS
                | PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PackageManager.MATCH_DIRECT_BOOT_AUTO : 0);
        ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, flags);
        String str = activityInfo.parentActivityName;
        if (str != null) {
            return str;
        }
        BaseBundle baseBundle = activityInfo.metaData;
        if (baseBundle == null) {
            return null;
        }
        String string = baseBundle.getString("android.support.PARENT_ACTIVITY");
        if (string == null) {
            return null;
        }
        if (string.charAt(0) == '.') {
            return context.getPackageName() + string;
        }
        return string;
    }

    /**
     * Uses Trace.isEnabled() when available, otherwise Trace.isTagEnabled(TRACE_TAG_APP) via reflection.
     */
    public static boolean isTraceEnabled() {
        try {
            if (traceMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
        }
        try {
            if (traceMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                Class[] clsArr = {Long.TYPE};
                traceMethod = Trace.class.getMethod("isTagEnabled", clsArr);
            }
            return ((Boolean) traceMethod.invoke(null, traceTagApp)).booleanValue();
        } catch (Exception e2) {
            if (e2 instanceof InvocationTargetException) {
                Throwable cause = e2.getCause();
                if (cause instanceof RuntimeException) {
                    throw ((RuntimeException) cause);
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call " + "isTagEnabled" + " via reflection", e2);
            return false;
        }
    }

    public static Set setOfSingle(Object obj) {
        Set singleton = Collections.singleton(obj);
        Intrinsics.checkNotNullExpressionValue(singleton, "singleton(...)");
        return singleton;
    }

    public static void setSurroundingText(EditorInfo editorInfo, CharSequence charSequence, int selectionHead, int selectionEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        SpannableStringBuilder spannableStringBuilder = charSequence != null ? new SpannableStringBuilder(charSequence) : null;
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", spannableStringBuilder);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }
}
