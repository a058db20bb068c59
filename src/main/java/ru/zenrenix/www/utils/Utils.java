package ru.zenrenix.www.utils;

/**
 * Вспомогательные методы.
 */
public class Utils
{
    /**
     * Оставляет в номере только цифры и ведущий '+'.
     * 
     * @param number
     *            - номер телефона.
     * @return номер для звонка или пустая строка, если в нём нет цифр.
     */
    public static String getValidNumberPhone(String number)
    {
        String digits = number.replaceAll("\\D", "");
        if (digits.isEmpty())
        {
            return "";
        }
        return (number.trim().startsWith("+") ? "+" : "") + digits;
    }
}
