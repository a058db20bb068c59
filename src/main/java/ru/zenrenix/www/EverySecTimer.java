package ru.zenrenix.www;

import android.os.Handler;
import android.os.Looper;

/**
 * Таймер, вызывающий onTick() каждую секунду в главном потоке.
 */
public abstract class EverySecTimer
{
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable()
    {
        @Override
        public void run()
        {
            handler.postDelayed(this, 1000);
            onTick();
        }
    };

    /**
     * Запускает отсчёт заново.
     */
    public void start()
    {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    /**
     * Останавливает отсчёт.
     */
    public void stop()
    {
        handler.removeCallbacks(tick);
    }

    /**
     * Каждую секунду.
     */
    public abstract void onTick();
}
