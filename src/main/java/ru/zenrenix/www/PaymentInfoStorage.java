package ru.zenrenix.www;

import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Хранит ответ платёжного приложения.
 */
public class PaymentInfoStorage
{
    /**
     * Сохраняет параметры ссылки, с которой платёжное приложение вернулось, в настройках.
     * 
     * @param uri
     *            - ссылка с ответом.
     */
    public static void responseLifePay(Uri uri)
    {
        SharedPreferences.Editor editor = Preferences.getPreferences().edit();
        for (String name : uri.getQueryParameterNames())
        {
            editor.putString("lifepay_" + name, uri.getQueryParameter(name));
        }
        editor.apply();
    }
}
