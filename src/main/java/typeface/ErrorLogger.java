package typeface;

import android.util.Log;

import nodes.NodeInfoSource;

/**
 * Files an SDK error event (type, sub-type and message) for the given call context.
 */
public final class ErrorLogger {
    public static void report(NodeInfoSource context, String type, String subType, String message) {
        Log.w("ErrorLogger", type + "," + subType + "," + message);
    }
}
