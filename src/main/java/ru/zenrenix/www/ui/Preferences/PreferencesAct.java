/*
 * Runs the top-level settings screen. Its entries open the sub-screens, open the store page for
 * updates, or log out by scheduling the login screen and closing the app. When started with
 * needShowPreferenceMainAct set, the first resume forwards straight on to the main settings screen
 * once. Finishing the screen tells Preferences that settings were closed.
 */
package ru.zenrenix.www.ui.Preferences;

import added.activities.LoginActivity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.util.Log;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;

@SuppressWarnings("deprecation")
public class PreferencesAct extends CommonPreferencesAct
{

    public static boolean show(Context ctx)
    {
        // The one-argument form never forwards to the main settings.
        return show(ctx, false);
    }

    public static boolean show(Context ctx, boolean needShowPreferenceMainAct)
    {
        try
        {
            Log.i("TestLog", "trying");
            // The flag always travels as an extra, so the hasExtra check in onCreate is true for
            // every launch through show.
            ctx.startActivity(new Intent(ctx, PreferencesAct.class).putExtra("needShowPreferenceMainAct", needShowPreferenceMainAct));
            Log.i("TestLog", "trying true");
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            Log.i("TestLog", "trying " + e.getMessage() + "false");
            return false;
        }
    }

    /**
     * Set in onCreate from the launch extra and cleared in onResume after forwarding, so the
     * forward happens a single time per launch.
     */
    private boolean needShowPreferenceMainAct = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        boolean hasShowPreferenceMainAct = getIntent().hasExtra("needShowPreferenceMainAct");

        // The flag stays false unless the extra is present. A recreated screen has forwarded
        // already, so it does not read the extra again.
        if (hasShowPreferenceMainAct && savedInstanceState == null)
            needShowPreferenceMainAct = getIntent().getBooleanExtra("needShowPreferenceMainAct", false);

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Only a real close reports to Preferences; pauses from opening a sub-screen on top do
        // not.
        if (isFinishing())
        {
            Preferences.preferencesWasClosed();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (needShowPreferenceMainAct)
        {
            PreferencesMainAct.show(PreferencesAct.this);
            // Clearing the flag keeps a return from the main settings screen from opening it
            // again.
            needShowPreferenceMainAct = false;
        }
    }

    @Override
    protected void update()
    {

    }

    @Override
    protected void setViewControls()
    {

        findPreference("preferences_ADDED_check_update").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {

            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try
                {
                    // The store app link is tried first; when no app handles it, the same page
                    // opens through the web address instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                }
                catch (android.content.ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                return true;
            }
        });

        findPreference("preferences_ADDED_logout").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {

            @Override
            public boolean onPreferenceClick(Preference preference)
            {

                Intent alarmIntent = new Intent(PreferencesAct.this, LoginActivity.class);
                alarmIntent.putExtra("logout", true);
                // FLAG_CANCEL_CURRENT drops any earlier pending intent for LoginActivity with
                // request code 123456. MessageAct uses the same code for its authorization-failure
                // alarm, so only the newest scheduled login launch remains.
                PendingIntent pending = PendingIntent.getActivity(PreferencesAct.this, 123456, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The login screen is scheduled one second ahead before closeApplication, so it
                // opens after the app shuts down.
                alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pending);

                Core.closeApplication();
                return true;
            }
        });

        findPreference("preferences_main").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {

            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // Each sub-screen handler returns the show result, so a click counts as handled
                // only when the screen could be started.
                return PreferencesMainAct.show(PreferencesAct.this);
            }
        });

        findPreference("preferences_interface").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {

            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                return PreferencesInterfaceAct.show(PreferencesAct.this);
            }
        });

        findPreference("preferences_functional").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {

            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                return PreferencesFunctionalAct.show(PreferencesAct.this);
            }
        });

        findPreference("preferences_notification").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {

            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                return PreferencesNotificationAct.show(PreferencesAct.this);
            }
        });
    }

}
