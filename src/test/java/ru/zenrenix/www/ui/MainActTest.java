/*
 * Checks MainAct's start-up flow: the location and storage permission request, the overlay dialog,
 * starting TMService and the park list, closing on a denial or Back, dialling, and storing payment
 * return links. Each flow test starts through launch, which makes fine location missing so that
 * MainAct asks. launch also checks the three permissions asked and answers them. Started
 * activities and services pile up on the application shadow's queues, which the tests pop in
 * order. nextStarted passes over intents aimed at other packages.
 */
package ru.zenrenix.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.TMService;

@RunWith(RobolectricTestRunner.class)
public class MainActTest
{
    /**
     * Shared by the helpers, whose start queues are read through this object's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainAct from the launcher intent and answers its permission request. */
    private ActivityController<MainAct> launch(boolean grant)
    {
        // Denying first makes the permission check find fine location missing, so a request is
        // recorded; without one, request below is null and reading its permissions throws.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // Drops the oldest entry of the activity's for-result queue, so a later read of that queue
        // in the overlay test gets the entry started after the permission answer.
        shadowOf(controller.get()).getNextStartedActivityForResult();
        if (grant)
        {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { 0, 0, grant ? 0 : -1 });
        idle();
        return controller;
    }

    /** The next activity that the app started, passing over the host's permission requests. */
    private Intent nextStarted()
    {
        Intent intent;
        do
        {
            intent = shadowOf(app).getNextStartedActivity();
        }
        while (intent != null && intent.getPackage() != null && !intent.getPackage().equals(app.getPackageName()));
        return intent;
    }

    private String nextStartedActivity()
    {
        Intent intent = nextStarted();
        // Gives the class name for an explicit intent and the action for an implicit one; the
        // overlay settings intent has no component, so its action is returned.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void startAsksOverlayThenEitherAnswerStartsServiceAndMainScreen()
    {
        // Both answers run in one test, negative first, and the queues carry over between rounds,
        // so each round must consume everything it starts.
        for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE })
        {
            ActivityController<MainAct> controller = launch(true);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(app).peekNextStartedService());
            dialog.getButton(button).performClick();
            idle();
            if (button == AlertDialog.BUTTON_POSITIVE)
            {
                ShadowActivity.IntentForResult settings = shadowOf(controller.get()).getNextStartedActivityForResult();
                assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
                // The settings request lands on both the activity's for-result queue and the
                // application's started queue, and both entries are consumed here.
                assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStartedActivity());
                assertNull(shadowOf(app).peekNextStartedService());
                // Result code 0 is RESULT_CANCELED, yet the service and the park list still start
                // after it.
                shadowOf(controller.get()).receiveResult(settings.intent, 0, null);
                idle();
            }
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(TMService.class.getName(), service.getComponent().getClassName());
            assertEquals(ParkListAct.class.getName(), nextStartedActivity());

            ServiceController<TMService> running = Robolectric.buildService(TMService.class, service).create();
            // Pausing and resuming while the service exists starts the park list again.
            controller.pause().resume();
            assertEquals(ParkListAct.class.getName(), nextStartedActivity());
            running.destroy();
            assertNull(Core.getTMService());
        }
    }

    @Test
    public void deniedPermissionOrBackClosesTheApp()
    {
        ActivityController<MainAct> controller = launch(false);
        assertTrue(Core.isClosedApp());
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(app).peekNextStartedService());

        controller = launch(true);
        // Back must be reported as handled (true) and must finish the activity; the process kill
        // shows up only after the full teardown below.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void callAsksForPermissionThenDialsDigitsOnly()
    {
        MainAct main = launch(true).get();
        // Worked example: "+7 (701) 555-12-34" loses its spaces, parentheses and hyphens but keeps
        // the plus, and is dialled as tel:+77015551234.
        main.call("+7 (701) 555-12-34");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Nothing is dialled until CALL_PHONE is granted and the request's result comes in.
        assertNull(nextStarted());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { 0 });
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+77015551234", call.getDataString());

        // With the permission already held, text without digits and an empty string start nothing.
        main.call("нет номера");
        main.call("");
        assertNull(nextStarted());
    }

    @Test
    public void paymentReturnLinkIsStoredAtStartAndAsNewIntent()
    {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zenrenix://lifepay?status=success&order=42"));
        // The custom-scheme link must resolve to MainAct through the manifest before it is used to
        // start it.
        assertEquals(MainAct.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class, link).setup();
        assertEquals("success", Preferences.getPreferences().getString("lifepay_status", null));
        assertEquals("42", Preferences.getPreferences().getString("lifepay_order", null));

        // A second link delivered to the running activity overwrites the stored status.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zenrenix://lifepay?status=fail")));
        assertEquals("fail", Preferences.getPreferences().getString("lifepay_status", null));
    }
}
