/*
 * Settings screen whose items come from preferences_notification; show opens it through the base
 * class, and both hooks are empty.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.Context;
import android.os.Bundle;

import ru.zenrenix.www.R;

public class PreferencesNotificationAct extends CommonPreferencesAct
{
    public static boolean show(Context ctx)
    {
        return showScreen(ctx, PreferencesNotificationAct.class);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Loaded in onCreate so the items exist before the base class's onPostCreate calls
        // setViewControls.
        addPreferencesFromResource(R.xml.preferences_notification);
    }

    @Override
    protected void setViewControls()
    {
    }

    @Override
    protected void update()
    {
    }
}
