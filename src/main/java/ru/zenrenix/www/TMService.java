/*
 * Registers itself with Core when created and clears that registration on destroy, so
 * Core.getTMService gives null once it is gone; binding returns null.
 */
package ru.zenrenix.www;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Сервис приложения. Пока он создан, Core знает о нём.
 */
public class TMService extends Service
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        Core.setTMService(this);
    }

    @Override
    public void onDestroy()
    {
        Core.setTMService(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
