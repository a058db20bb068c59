/*
 * Passes a tag and a message straight to Android's info-level log.
 */
package added.util;

import android.util.Log;

public class DebugLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
