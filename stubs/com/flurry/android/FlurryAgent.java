/*
 * Stand-in for the Flurry analytics SDK, which is not served here. It sends nothing: it only
 * writes the session start and end to the log, so that the app's calls run.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent
{
    public static void onStartSession(Context context, String apiKey)
    {
        Log.d("FlurryAgent", "session started: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context)
    {
        Log.d("FlurryAgent", "session ended: " + context.getClass().getSimpleName());
    }
}
