package ru.zenrenix.www.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Диалоги с сообщениями.
 */
public class DialogMsg
{
    private final Activity activity;

    public DialogMsg(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Показывает сообщение с кнопками OK и Отмена. Закрыть его можно только ими.
     * 
     * @param titleId
     *            - заголовок.
     * @param message
     *            - сообщение.
     * @param okTextId
     *            - текст кнопки OK.
     * @param listener
     *            - получает ответ.
     */
    public void showMessageWithOkAndCancel(int titleId, String message, int okTextId, final IDialogQuestionListener listener)
    {
        new AlertDialog.Builder(activity).setTitle(titleId).setMessage(message).setCancelable(false)
                .setPositiveButton(okTextId, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        listener.onResult(true);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        listener.onResult(false);
                    }
                }).show();
    }

    /**
     * Ответ на вопрос диалога.
     */
    public interface IDialogQuestionListener
    {
        void onResult(boolean isOK);
    }
}
