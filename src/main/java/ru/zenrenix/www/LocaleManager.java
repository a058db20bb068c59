package ru.zenrenix.www;

import java.util.Locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

/**
 * Язык приложения.
 */
@SuppressWarnings("deprecation")
public class LocaleManager
{
    /**
     * Применяет сохранённый язык к ресурсам контекста.
     * 
     * @param context
     *            - контекст.
     * @return тот же контекст.
     */
    public static Context setLocale(Context context)
    {
        return updateResources(context, PreferenceManager.getDefaultSharedPreferences(context).getString("lang", "ru"));
    }

    /**
     * Сохраняет и применяет новый язык.
     * 
     * @param context
     *            - контекст.
     * @param language
     *            - язык.
     * @return тот же контекст.
     */
    public static Context setNewLocale(Context context, String language)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("lang", language).commit();
        return updateResources(context, language);
    }

    /**
     * @return язык ресурсов.
     */
    public static Locale getLocale(Resources res)
    {
        return res.getConfiguration().locale;
    }

    private static Context updateResources(Context context, String language)
    {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }
}
