/*
 * Writes debug, info and error entries under one fixed tag; error logs the throwable's message
 * together with its stack trace.
 */
package ru.zenrenix.www.utils;

import android.util.Log;

/**
 * Журнал приложения.
 */
public class Logger
{
    private static final String TAG = "ZenrenixDriver";

    public static void debug(String text)
    {
        Log.d(TAG, text);
    }

    public static void info(String text)
    {
        Log.i(TAG, text);
    }

    public static void error(Throwable e)
    {
        Log.e(TAG, e.getMessage(), e);
    }
}
