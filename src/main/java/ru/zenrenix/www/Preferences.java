package ru.zenrenix.www;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Настройки приложения.
 */
public class Preferences
{
    /**
     * @return настройки приложения по умолчанию.
     */
    @SuppressWarnings("deprecation")
    public static SharedPreferences getPreferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(Core.getApplication());
    }

    /**
     * Сохраняет пароль.
     * 
     * @param password
     *            - пароль.
     */
    public static void setPassword(String password)
    {
        getPreferences().edit().putString("password", password).apply();
    }

    /**
     * Сообщает водителю, что настройки сохранены.
     */
    public static void preferencesWasClosed()
    {
        Core.showToast(Core.getApplication().getString(R.string.preferences_saved));
    }
}
