/*
 * Hands each new password entered in the settings to Preferences.setPassword and returns true so
 * the preference keeps the new value as well.
 */
package ru.zenrenix.www.ui.Preferences;

import android.preference.Preference;

import ru.zenrenix.www.Preferences;

class PasswordPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
    final PreferencesMainAct owner;

    PasswordPreferenceChangeListener(PreferencesMainAct owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        Preferences.setPassword(newValue.toString());
        return true;
    }
}
