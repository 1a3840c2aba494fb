/*
 * Writes info and error messages to the Android log under the tag AdLog; the varargs error formats
 * with String.format first.
 */
package logging;

import android.util.Log;

public class AdLog {

    private static final String TAG = "AdLog";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
