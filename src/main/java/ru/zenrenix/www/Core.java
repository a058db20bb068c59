package ru.zenrenix.www;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import ru.zenrenix.www.ui.MessageAct;
import ru.zenrenix.www.ui.ParkListAct;

/**
 * Класс приложения. Хранит общее состояние приложения.
 */
public class Core extends Application
{
    /**
     * Приложение.
     */
    private static Core application;

    /**
     * Запущенный сервис.
     */
    private static TMService tmService;

    /**
     * Главная активити.
     */
    private static Activity mainActivity;

    /**
     * Данные последнего интента главной активити.
     */
    private static Bundle mainActBundle;

    /**
     * Показываемое сообщение.
     */
    private static MessageAct messageAct;

    /**
     * Закрыто ли приложение.
     */
    private static boolean closedApp;

    /**
     * При создании приложения.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        application = this;
        closedApp = false;
        LocaleManager.setLocale(this);
    }

    /**
     * @return приложение.
     */
    public static Core getApplication()
    {
        return application;
    }

    /**
     * Запускает сервис и показывает главный экран.
     * 
     * @param ctx
     *            - контекст.
     * @param bundle
     *            - данные для сервиса.
     */
    public static void startService(Context ctx, Bundle bundle)
    {
        Intent intent = new Intent(ctx, TMService.class);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        ctx.startService(intent);
        ParkListAct.show(ctx);
    }

    /**
     * @return запущенный сервис или null.
     */
    public static TMService getTMService()
    {
        return tmService;
    }

    /**
     * Регистрирует сервис.
     * 
     * @param service
     *            - сервис или null, когда он остановлен.
     */
    static void setTMService(TMService service)
    {
        tmService = service;
    }

    public static void setMainActivity(Activity activity)
    {
        mainActivity = activity;
    }

    public static void setMainActBundle(Bundle bundle)
    {
        mainActBundle = bundle;
    }

    public static void setMessageAct(MessageAct act)
    {
        messageAct = act;
    }

    public static boolean isClosedApp()
    {
        return closedApp;
    }

    /**
     * Закрывает приложение: останавливает сервис и закрывает сообщение и главную активити.
     */
    public static void closeApplication()
    {
        closedApp = true;
        application.stopService(new Intent(application, TMService.class));
        if (messageAct != null)
        {
            messageAct.finish();
        }
        if (mainActivity != null)
        {
            mainActivity.finish();
        }
    }

    /**
     * Показывает короткое всплывающее сообщение.
     * 
     * @param text
     *            - текст.
     */
    public static void showToast(String text)
    {
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Нажатие на сообщение: закрывает его.
     */
    public static void onClickInMessage()
    {
        if (messageAct != null)
        {
            messageAct.finish();
        }
    }

    /**
     * Открывает ссылку.
     * 
     * @param ctx
     *            - контекст.
     * @param uri
     *            - ссылка.
     */
    public static void openUri(Context ctx, String uri)
    {
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
