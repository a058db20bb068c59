/*
 * Base activity that applies the saved language to the base context before attaching it, so
 * subclasses load resources in it.
 */
package ru.zenrenix.www.ui;

import android.app.Activity;
import android.content.Context;

import ru.zenrenix.www.LocaleManager;

/**
 * Базовая активити: применяет сохранённый язык.
 */
public class CommonAct extends Activity
{
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
