/*
 * Runs one full launch of the app in a single test and prints what each screen shows. The local
 * sign-up server listens on DispatchServer.PORT for the whole run. The steps go in a fixed order:
 * open MainAct, answer its permission request, answer its overlay dialog, create the services it
 * started, then open the activities it started. The open helper builds each activity through its
 * whole lifecycle and drains the main looper. The print helper then walks the screen's view tree.
 */
package ru.zenrenix.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

import dispatch.DispatchServer;

/**
 * Starts the app under Robolectric as a phone would: MainAct from the launcher intent, with the
 * sign-up stand-in up. It plays the host's part (grants the permissions asked, answers the overlay
 * dialog by allowing overlays, creates the service and the activities that the app starts) and
 * prints each screen that shows. Run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    @Test
    public void start() throws Exception
    {
        // The server is started before anything else so it is listening for the whole run; the
        // finally block stops it even when a step throws, so the port is free again for the next
        // run.
        DispatchServer server = DispatchServer.start(DispatchServer.PORT);
        try
        {
            Application app = RuntimeEnvironment.getApplication();
            Activity main = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // Null when MainAct asked for nothing at start; the granting step is then skipped.
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            if (request != null)
            {
                System.out.println("[host] grants " + Arrays.toString(request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // The result array is all zeros, and 0 is PERMISSION_GRANTED, so every asked
                // permission is reported as granted, matching the shadow grant just before.
                main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only an AlertDialog that is still showing is answered; with no dialog, or another
            // kind, the overlay step is skipped.
            if (dialog instanceof AlertDialog && dialog.isShowing())
            {
                ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
                System.out.println("== dialog: " + shown.getTitle() + " | " + shown.getMessage());
                System.out.println("[host] taps " + ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText()
                        + " and allows drawing over other apps");
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                ShadowActivity.IntentForResult settings;
                // Drains the activity's for-result queue until the overlay settings request,
                // dropping any earlier entries; if the queue runs out first, reading
                // settings.intent throws and the run fails.
                do
                {
                    settings = shadowOf(main).getNextStartedActivityForResult();
                }
                while (!Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(settings.intent.getAction()));
                // Overlays are allowed before the result is delivered, so any
                // Settings.canDrawOverlays check made while handling it sees true.
                ShadowSettings.setCanDrawOverlays(true);
                shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent started;
            // Every queued service intent is built as TMService, whatever component it names, then
            // started with flags 0 and start id 1.
            while ((started = shadowOf(app).getNextStartedService()) != null)
            {
                System.out.println("[host] creates the service " + started.getComponent().getShortClassName());
                Robolectric.buildService(TMService.class, started).create().startCommand(0, 1);
            }
            // Activities opened here can start further ones on the same application queue, so this
            // loop also picks those up; intents without a component, such as the settings action,
            // are skipped because open needs a class name.
            while ((started = shadowOf(app).getNextStartedActivity()) != null)
            {
                if (started.getComponent() != null)
                {
                    open(started);
                }
            }
        }
        finally
        {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException
    {
        // The component's class name is loaded reflectively; the unchecked cast relies on it
        // naming an Activity subclass, and a name not on the class path throws
        // ClassNotFoundException.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs the work posted during setup, so the printed tree shows the state after it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen " + screen.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Depth-first walk in child order. A view that is INVISIBLE or GONE hides its whole subtree. A
     * TextView with text prints its text. An empty TextView, for example a blank EditText, falls
     * to the last branch and prints only its class name. Every line gets the same three-space
     * indent, whatever its depth.
     */
    private static void print(View view)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
        else
        {
            System.out.println("   " + view.getClass().getSimpleName());
        }
    }
}
