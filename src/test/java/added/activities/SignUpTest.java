/*
 * Robolectric tests that drive the login and sign-up screens end to end against a DispatchServer
 * that is started on its fixed port before each test and stopped after it. Helpers find widgets by
 * type in layout order, find buttons by label, and wait on the main looper until a progress dialog
 * is gone. openForm opens the sign-up form with the shared SignUpState preset the way
 * LoginActivity sets it. Server.LIST entries are shared static state: indices 0 and 6 end up
 * marked as used, and the tests that need sign-up to pass on the login screen pick other indices.
 */
package added.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import added.model.Server;
import added.model.SignUpState;
import dispatch.DispatchServer;
import ru.zenrenix.www.ui.MainAct;

/** The sign-up flow against the dispatch stand-in, reached at dispatch.example through the test hosts file. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private DispatchServer server;

    @Before
    public void startServer() throws Exception
    {
        // A test may stop and restart the server; it must store the new one in this field so the
        // @After method stops it.
        server = DispatchServer.start(DispatchServer.PORT);
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    /** Views of a screen built in code, in the order shown. */
    private static <T extends View> List<T> views(Activity activity, Class<T> type)
    {
        // The walk starts at the decor view and visits parents before children, in child order, so
        // a view's index in the result is its position on screen among views of that type. On
        // LoginActivity, for example, EditText 0 is the phone field.
        List<T> found = new ArrayList<T>();
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found)
    {
        if (type.isInstance(view))
        {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * Matches the whole label exactly and returns the first match; an unknown label throws
     * AssertionError, so the test fails at that point.
     */
    private static Button button(Activity activity, String text)
    {
        for (Button button : views(activity, Button.class))
        {
            if (button.getText().toString().equals(text))
            {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Runs the main looper until no progress dialog shows: the AsyncTask behind it has finished.
     * A quick answer may already have replaced it with an error dialog.
     */
    private static void awaitLoaded() throws InterruptedException
    {
        // At most 500 rounds of a 10 ms sleep and a looper idle, about five seconds. The sleep
        // gives the background work time to run, and the idle delivers its results on the main
        // thread.
        for (int i = 0; i < 500 && loading(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(loading());
    }

    private static boolean loading()
    {
        // Only the latest dialog is checked, so an error dialog that replaced the progress dialog
        // counts as finished.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof ProgressDialog && latest.isShowing();
    }

    private SignUpDataActivity openForm(int serverIndex, String phone) throws InterruptedException
    {
        // Sets the same state as LoginActivity.startSignUp but skips its checks, so a server
        // already marked as used can still be opened.
        SignUpState.reset();
        SignUpState.getInstance().setSelectedServer(Server.LIST[serverIndex]);
        SignUpState.getInstance().setPhone(phone);
        // setup takes the activity through create, start and resume; the form begins loading at
        // that point, which is why awaitLoaded follows.
        SignUpDataActivity form = Robolectric.buildActivity(SignUpDataActivity.class).setup().get();
        awaitLoaded();
        return form;
    }

    private static void touch(View view)
    {
        // A single ACTION_DOWN at (1,1); the pick-list fields are opened by touch, not by click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /**
     * Fills fields from the first one, in order; fields past the given values keep their text.
     */
    private static void fill(SignUpDataActivity form, String... values)
    {
        List<EditText> fields = views(form, EditText.class);
        for (int i = 0; i < values.length; i++)
        {
            fields.get(i).setText(values[i]);
        }
    }

    @Test
    public void loginRefusesEmptyPhoneAndUsedServerThenStartsSignUpOrLogsIn()
    {
        // Server 0 is marked before the screen is built, and the spinner starts on index 0, so the
        // second click reaches the availability check.
        Server.LIST[0].makeNotAvailableForSignUp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = views(login, EditText.class).get(0);
        button(login, "Регистрация").performClick();
        assertEquals("Введите номер телефона", ShadowToast.getTextOfLatestToast());
        phone.setText("+77011112233");
        button(login, "Регистрация").performClick();
        assertEquals("С этого устройства уже была регистрация в этом городе", ShadowToast.getTextOfLatestToast());
        // Neither refused click may start a screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Index 2 has not been marked as used, so the same phone now passes both checks.
        views(login, Spinner.class).get(0).setSelection(2);
        button(login, "Регистрация").performClick();
        assertEquals(SignUpDataActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertSame(Server.LIST[2], SignUpState.getInstance().getSelectedServer());
        assertEquals("+77011112233", SignUpState.getInstance().getPhone());

        // The login screen is still alive because startSignUp does not finish it, so its login
        // button still works.
        button(login, "Войти").performClick();
        assertEquals(MainAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginAfterAuthorizationFailureSaysSo()
    {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("authFailed", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The note is added before the server label, so it is TextView 0.
        assertEquals("Ошибка авторизации. Войдите снова.", views(login, TextView.class).get(0).getText().toString());
    }

    @Test
    public void colorsAndMarksLoadAndPickedOneFillsField() throws Exception
    {
        SignUpDataActivity form = openForm(4, "+77010000001");
        // Fields run name, password, car, colour and plate, so index 3 is the colour field; its
        // list item 2 is the colour checked for.
        EditText color = views(form, EditText.class).get(3);
        touch(color);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Серебристый", list.getListView().getAdapter().getItem(2));
        shadowOf(list.getListView()).performItemClick(2);
        // The idle delivers the item click to the field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Серебристый", color.getText().toString());
    }

    @Test
    public void failedLoadLeavesFieldsToTypingAndNextErrorShowsItsOwnText() throws Exception
    {
        // With the server stopped, the load fails with the connection error, which TmApi raises on
        // an IOException.
        server.stop();
        SignUpDataActivity form = openForm(8, "+77010000005");
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Нет связи с сервером", shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        touch(views(form, EditText.class).get(2));
        // Restarted on the same port and stored back in the field so @After stops it.
        server = DispatchServer.start(DispatchServer.PORT);
        // The form takes a name of spaces; the server refuses it.
        fill(form, " ", "123456", "Kia Rio", "Белый", "123");
        button(form, "Регистрация").performClick();
        awaitLoaded();
        // The server's own error text is shown as the message, not a generic one.
        assertEquals("Не указаны ФИО", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void formChecksEachFieldInOrder() throws Exception
    {
        SignUpDataActivity form = openForm(4, "+77010000002");
        // In each row the expected toast comes first, then values for the fields from the first
        // one. Row three gives a five-digit "12345" and expects the six-digit rule; the last row's
        // plate "12" fails the three-or-five-digit rule.
        String[][] cases = {
                { "Введите ФИО" },
                { "Пароль должен состоять из 6 цифр", "Иванов Иван" },
                { "Пароль должен состоять из 6 цифр", "Иванов Иван", "12345" },
                { "Введите марку и модель машины", "Иванов Иван", "123456" },
                { "Введите цвет машины", "Иванов Иван", "123456", "Kia Rio" },
                { "Гос. номер должен состоять из 3 или 5 цифр", "Иванов Иван", "123456", "Kia Rio", "Белый", "12" },
        };
        for (String[] check : cases)
        {
            // All five fields are cleared first, since fill leaves later fields as they were and
            // an earlier row's values would stay in them.
            fill(form, "", "", "", "", "");
            fill(form, java.util.Arrays.copyOfRange(check, 1, check.length));
            button(form, "Регистрация").performClick();
            assertEquals(check[0], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void validFormSignsUpOnceAndSamePhoneIsRefused() throws Exception
    {
        SignUpDataActivity form = openForm(6, "+77010000003");
        fill(form, "Иванов Иван", "123456", "Kia Rio", "Белый", "123");
        ((CheckBox) views(form, CheckBox.class).get(1)).setChecked(true);
        button(form, "Регистрация").performClick();
        awaitLoaded();
        Intent completed = shadowOf(app).getNextStartedActivity();
        assertEquals(SignUpCompletedActivity.class.getName(), completed.getComponent().getClassName());
        // The completed screen is built from the intent that was actually started and reads the id
        // from the shared state.
        Activity done = Robolectric.buildActivity(SignUpCompletedActivity.class, completed).setup().get();
        assertEquals("Регистрация завершена. Ваш позывной: 1001", views(done, TextView.class).get(0).getText().toString());
        // A successful sign-up marks this server as used.
        assertFalse(Server.LIST[6].isAvailableForSignUp());

        // openForm skips the login checks, so this second request reaches the server. It differs
        // in name, password and plate but not in phone, and it is refused.
        form = openForm(6, "+77010000003");
        fill(form, "Петров Пётр", "654321", "Kia Rio", "Белый", "12345");
        button(form, "Регистрация").performClick();
        awaitLoaded();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Телефон +77010000003 уже зарегистрирован в этом городе", shadowOf(error).getMessage().toString());
    }

    @Test
    public void backAsksAndYesReturnsToLogin() throws Exception
    {
        SignUpDataActivity form = openForm(4, "+77010000004");
        // Back asks for confirmation instead of closing the form right away.
        form.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Отменить регистрацию?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle runs the work posted by the Yes button; after it, the form is finishing and the
        // login screen has been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
