/*
 * Runs the main settings screen. A language change switches the app locale and rebuilds the
 * screen, a password change goes to PasswordPreferenceChangeListener, and update shows the chosen
 * language label as the summary.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.LocaleManager;
import ru.zenrenix.www.R;

public class PreferencesMainAct extends CommonPreferencesAct
{
    public static boolean show(Context ctx)
    {
        try
        {
            Intent intent = new Intent(ctx, PreferencesMainAct.class);
            // REORDER_TO_FRONT reuses an open instance, so a repeated forward from PreferencesAct
            // does not stack another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ctx.startActivity(intent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            Log.i("TestLog", "trying " + e.getMessage() + "false");
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_main);
    }
    
    @Override
    protected void setViewControls()
    {    	
        findPreference("lang").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {           	
                // Comparing against the string form of the current locale skips the reset and
                // recreation when the same language is picked again; returning true still saves
                // the value.
                if (!LocaleManager.getLocale(getResources()).toString().equals(newValue.toString()))
                {
                    LocaleManager.setNewLocale(Core.getApplication(), newValue.toString());
                    reCreateActivity();
                }
                return true;
            }
        });
        findPreference("password").setOnPreferenceChangeListener(new PasswordPreferenceChangeListener(this));
    }
    
    @Override
    protected void update()
    {
        ListPreference pref = (ListPreference) findPreference("lang");
        // getEntry gives the visible label for the stored value, not the value itself.
        pref.setSummary(pref.getEntry());
    }
}
