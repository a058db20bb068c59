package ru.zenrenix.www.ui.Preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import ru.zenrenix.www.LocaleManager;

/**
 * Базовая активити настроек: применяет сохранённый язык и настраивает элементы, когда они загружены.
 */
public abstract class CommonPreferencesAct extends PreferenceActivity
{
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    /**
     * Подкласс уже загрузил настройки в onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        setViewControls();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        update();
    }

    /**
     * Обновляет отображение настроек.
     */
    protected abstract void update();

    /**
     * Устанавливает обработчики настроек.
     */
    protected abstract void setViewControls();

    /**
     * Открывает экран настроек.
     * 
     * @param ctx
     *            - контекст.
     * @param screen
     *            - класс экрана.
     * @return успешно или нет.
     */
    protected static boolean showScreen(Context ctx, Class<? extends CommonPreferencesAct> screen)
    {
        try
        {
            ctx.startActivity(new Intent(ctx, screen).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Пересоздаёт активити.
     */
    protected void reCreateActivity()
    {
        recreate();
    }
}
