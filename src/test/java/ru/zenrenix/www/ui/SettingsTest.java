/*
 * Checks the settings and About screens: how the main screen opens them, what their items start,
 * the one-time forward to the main settings page, and logout. Language switching and password
 * storage are checked too. openStarted pops the next started intent, checks its class and builds
 * that activity, so its calls must follow the order in which the app starts activities. click
 * calls a preference's click listener directly rather than through the list view.
 */
package ru.zenrenix.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import added.activities.LoginActivity;
import ru.zenrenix.www.Core;
import ru.zenrenix.www.LocaleManager;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ui.Preferences.PreferencesAct;
import ru.zenrenix.www.ui.Preferences.PreferencesFunctionalAct;
import ru.zenrenix.www.ui.Preferences.PreferencesInterfaceAct;
import ru.zenrenix.www.ui.Preferences.PreferencesMainAct;
import ru.zenrenix.www.ui.Preferences.PreferencesNotificationAct;

/**
 * Needed because PreferenceActivity and its findPreference lookups are deprecated platform APIs.
 */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /** Builds the activity that the app last started. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> openStarted(Class<T> expected)
    {
        // Fails with a null pointer if nothing was started, and with an assertion if a different
        // activity comes next.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    private static void click(PreferenceActivity screen, String key)
    {
        Preference item = screen.findPreference(key);
        // A key that isn't on the screen gives a null item, and an item without a click listener
        // gives a null listener; either throws here.
        item.getOnPreferenceClickListener().onPreferenceClick(item);
    }

    @Test
    public void mainScreenOpensSettingsAndAbout()
    {
        // The MainAct is only built, never set up, and serves just as the context that starts the
        // park list.
        ParkListAct.show(Robolectric.buildActivity(MainAct.class).get());
        ParkListAct main = openStarted(ParkListAct.class).get();
        main.findViewById(R.id.btn_preferences).performClick();
        openStarted(PreferencesAct.class);
        main.findViewById(R.id.btn_about).performClick();
        openStarted(AboutApplicationAct.class);
    }

    @Test
    public void aboutOpensPrivacyPolicyFallbackAndStorePage()
    {
        AboutApplicationAct about = Robolectric.buildActivity(AboutApplicationAct.class).setup().get();
        about.findViewById(R.id.btn_confpolicy).performClick();
        // The policy button opens this fixed web address.
        assertEquals("http://www.vendor.example/confpolicy.pdf", shadowOf(app).getNextStartedActivity().getDataString());
        about.findViewById(R.id.btn_update).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button opens the store page for the app's own package through a market: link.
        assertEquals("market://details?id=ru.zenrenix.www", store.getDataString());
    }

    @Test
    public void settingsForwardOnceOpenEachItemAndReportClosing()
    {
        // The flag passed as true makes the settings screen forward once to the main settings
        // page; the pause and resume below must not forward again, so the queue is empty
        // afterwards.
        PreferencesAct.show(Robolectric.buildActivity(ParkListAct.class).setup().get(), true);
        ActivityController<PreferencesAct> controller = openStarted(PreferencesAct.class);
        PreferencesAct settings = controller.get();
        openStarted(PreferencesMainAct.class);
        controller.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        click(settings, "preferences_main");
        openStarted(PreferencesMainAct.class);
        click(settings, "preferences_interface");
        openStarted(PreferencesInterfaceAct.class);
        click(settings, "preferences_functional");
        openStarted(PreferencesFunctionalAct.class);
        click(settings, "preferences_notification");
        openStarted(PreferencesNotificationAct.class);
        // The update-check item opens the same store page as the About screen's button.
        click(settings, "preferences_ADDED_check_update");
        assertEquals("market://details?id=ru.zenrenix.www", shadowOf(app).getNextStartedActivity().getDataString());

        // The toast appears only when the screen is finishing and then paused.
        settings.finish();
        controller.pause();
        assertEquals("Настройки сохранены", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutSchedulesLoginAndClosesApp()
    {
        PreferencesAct settings = Robolectric.buildActivity(PreferencesAct.class).setup().get();
        click(settings, "preferences_ADDED_logout");
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Logout works like an authorization failure: the login screen comes through a scheduled
        // alarm's pending intent, and the app is marked closed.
        Intent login = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(Core.isClosedApp());
    }

    @Test
    public void languageChoiceChangesLocaleTextsAndSummary()
    {
        ActivityController<PreferencesMainAct> controller = Robolectric.buildActivity(PreferencesMainAct.class).setup();
        // Before any change the language summary shows Russian.
        assertEquals("Русский", controller.get().findPreference("lang").getSummary());
        for (String lang : new String[] { "en", "ru" })
        {
            ListPreference pref = (ListPreference) controller.get().findPreference("lang");
            // The change listener must accept the value (true). Since it is called directly, the
            // value is stored by hand with setValue. Idling and recreating then apply the new
            // locale.
            assertTrue(pref.getOnPreferenceChangeListener().onPreferenceChange(pref, lang));
            pref.setValue(lang);
            shadowOf(Looper.getMainLooper()).idle();
            controller.recreate();
            boolean english = lang.equals("en");
            assertEquals(lang, LocaleManager.getLocale(controller.get().getResources()).toString());
            // Strings read from the application follow the switch as well, not just the recreated
            // screen.
            assertEquals(english ? "Settings saved" : "Настройки сохранены", app.getString(R.string.preferences_saved));
            Preference recreated = controller.get().findPreference("lang");
            assertEquals(english ? "Language" : "Язык", recreated.getTitle());
            // Ending the loop on ru brings the screen back to the language it started with.
            assertEquals(english ? "English" : "Русский", recreated.getSummary());
        }
    }

    @Test
    public void newPasswordIsStored()
    {
        PreferencesMainAct main = Robolectric.buildActivity(PreferencesMainAct.class).setup().get();
        Preference password = main.findPreference("password");
        // The accepted password is stored as given under the same key.
        assertTrue(password.getOnPreferenceChangeListener().onPreferenceChange(password, "654321"));
        assertEquals("654321", Preferences.getPreferences().getString("password", null));
    }
}
