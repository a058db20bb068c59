/*
 * Shows a message screen that can close itself after a countdown, and turns an
 * authorization-failure message into a return to the login screen. show passes the text, an
 * optional delay with its send time and a click flag as extras. Each onResume reads them in
 * update, fills the text and starts the countdown. Each tick decrements the shared timer field and
 * finishes the screen when it drops below zero. While resumed, the screen is registered with Core,
 * and leaving it without finishing turns the text into a toast and closes it.
 */
package ru.zenrenix.www.ui;

import added.activities.LoginActivity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.R;

public class MessageAct extends CommonAct
{
    /**
     * Время.
     */
    private int timer = 5;

    /**
     * Каждую секунду.
     */
    private EverySecTimer everySecTimer = new EverySecTimer()
    {
        @Override
        public void onTick()
        {
            // The current value is shown before the decrement. For a delay of 3, the ticks show 3,
            // 2, 1 and 0, and the fourth tick brings timer to -1 and finishes the screen.
            setTimerText(timer);
            timer--;
            if (timer < 0)
            {
                finish();
            }
        }
    };

    /**
     * Отображает активити.
     * 
     * @param ctx
     *            - контекст.
     * @param text
     *            - текст.
     * @param delay
     *            - задержка.
     * @param useOnClick - обработка нажатий на нем.
     * @return успешно или нет.
     */
    public static boolean show(Context ctx, String text, int delay, boolean useOnClick)
    {
        try
        {
            // Text starting with the authorization_failed string never opens a message screen.
            // Instead, a LoginActivity launch with authFailed is scheduled one second ahead on the
            // wall clock and the app is closed, so the login screen comes up after the shutdown.
            if (text.startsWith(ctx.getString(R.string.authorization_failed)))
            {           
                Intent alarmIntent = new Intent(ctx, LoginActivity.class);
                alarmIntent.putExtra("authFailed", true);
                PendingIntent pending = PendingIntent.getActivity(ctx, 123456, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pending);

                Core.closeApplication();
            }
            else
            {
                Intent intent = new Intent(ctx, MessageAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("text", text);
                // A zero delay sends neither time nor delay, so update reads delay 0 and shows no
                // countdown.
                if (delay != 0)
                {
                    intent.putExtra("time", System.currentTimeMillis());
                    intent.putExtra("delay", delay);
                }
                intent.putExtra("use_on_click", useOnClick);
                ctx.startActivity(intent);
            }
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    /**
     * При создании.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
    }

    /**
     * Установка текста сообщения.
     * 
     * @param text
     *            - текст сообщения.
     * @param useOnClick - обработка нажатий на нем.
     */
    private void setMessageTextAndOnClick(String text, boolean useOnClick)
    {
        TextView tv = findViewById(R.id.message);
        if (tv != null)
        {
            tv.setText(text);
            if (useOnClick)
            {
                tv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Core.onClickInMessage();
                    }
                });
            }
        }
    }
    
    /**
     * Устанавливает текст для таймера.
     * 
     * @param timer
     *            - время.
     */
    private void setTimerText(int timer)
    {
        TextView tvTimer = findViewById(R.id.timer);
        if (tvTimer != null)
        {
            tvTimer.setText(getString(R.string.auto_close) + timer + getString(R.string.sec));
            tvTimer.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Обновление сообщения.
     * 
     * @param bundle
     *            - данные.
     */
    private void update(Bundle bundle)
    {
        textMessage = bundle.getString("text");
        setMessageTextAndOnClick(textMessage, bundle.getBoolean("use_on_click", false));
        // Overwrites the initial 5 with the delay extra, so the countdown length always comes from
        // the intent.
        timer = bundle.getInt("delay", 0);
        if (timer > 0)
        {
            long startTime = bundle.getLong("time", 0);
            // A delayed message older than five seconds, as when the screen comes back long after
            // show, is finished without being shown again.
            if (startTime != 0 && System.currentTimeMillis() - startTime > 5000)
            {
                finish();
                return;
            }
            everySecTimer.start();
            setTimerText(timer);
        }
    }

    private String textMessage;

    /**
     * При восстановлении.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        Core.setMessageAct(this);
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            update(getIntent().getExtras());
        }
        else
        {
            finish();
        }
    }

    /**
     * При паузе.
     */
    @Override
    protected void onPause()
    {
        Core.setMessageAct(null);
        // The countdown stops with the screen; update() starts it again on resume.
        everySecTimer.stop();
        super.onPause();
        // Leaving the screen in any way other than finishing shows the text as a toast and closes
        // the screen, so it does not stay on the back stack.
        if (!isFinishing())
        {
            Core.showToast(textMessage);
            finish();
        }
    }
}
