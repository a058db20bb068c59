/*
 * Opens this app's store page through a market link built from its package name. When no activity
 * handles that link, it opens the web store page for the same package id.
 */
package ru.zenrenix.www.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Обновление приложения.
 */
public class UpdateApplication
{
    /**
     * Открывает страницу приложения в магазине, а без приложения магазина - его веб-страницу.
     * 
     * @param activity
     *            - активити.
     */
    public static void checkUpdate(Activity activity)
    {
        String appPackageName = activity.getPackageName();
        try
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
        catch (ActivityNotFoundException e)
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
