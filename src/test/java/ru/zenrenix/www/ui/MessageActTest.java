/*
 * Checks MessageAct: its countdown and closing, tap-to-close without a delay, and the
 * authorization-failure path that schedules the login screen instead of showing a message. The
 * show helper calls MessageAct.show from a set-up ParkListAct and requires it to report true. It
 * then takes the intent that call started and builds MessageAct from that intent, so each screen
 * test sees the extras show put there.
 */
package ru.zenrenix.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import added.activities.LoginActivity;
import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;

@RunWith(RobolectricTestRunner.class)
public class MessageActTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MessageAct> show(String text, int delay, boolean useOnClick)
    {
        // show must return true; useOnClick is passed through and decides whether a tap on the
        // message closes the screen.
        assertTrue(MessageAct.show(Robolectric.buildActivity(ParkListAct.class).setup().get(), text, delay, useOnClick));
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(MessageAct.class, intent).setup();
    }

    @Test
    public void delayedMessageCountsDownAndClosesItself()
    {
        ActivityController<MessageAct> controller = show("Новый заказ", 2, false);
        MessageAct act = controller.get();
        assertEquals("Новый заказ", ((TextView) act.findViewById(R.id.message)).getText().toString());
        TextView timer = act.findViewById(R.id.timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals("Закроется через 2 сек.", timer.getText().toString());
        // Traced with delay 2: the label reads 2 at start, reads 1 after two idle seconds while
        // the screen stays open, and the screen is finishing one second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Закроется через 1 сек.", timer.getText().toString());
        assertFalse(act.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(act.isFinishing());
        // Closing pauses the screen, and the countdown stops there.
        controller.pause();
        // Two more idle seconds after the pause leave the label at 0, never below it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Закроется через 0 сек.", timer.getText().toString());
    }

    @Test
    public void messageWithoutDelayHidesTimerAndTapClosesIt()
    {
        MessageAct act = show("Заказ принят", 0, true).get();
        // A zero delay hides the timer completely (GONE, not just empty).
        assertEquals(View.GONE, act.findViewById(R.id.timer).getVisibility());
        act.findViewById(R.id.message).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void authorizationFailureSchedulesLoginAndClosesApp()
    {
        // Called with the application rather than an activity. A message starting with the
        // authorization_failed text (here followed by ": 401") shows no screen; it schedules an
        // alarm for the login screen and marks the app closed.
        assertTrue(MessageAct.show(app, app.getString(R.string.authorization_failed) + ": 401", 0, false));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        Intent login = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("authFailed", false));
        assertTrue(Core.isClosedApp());
        // Confirms no message screen was started for this text.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
