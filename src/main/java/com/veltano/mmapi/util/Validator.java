/*
 * Checks input strings for mainland-style mobile numbers and for an allowed character set.
 */
package com.veltano.mmapi.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
    /**
     * Requires exactly 11 digits, starting with 1 and then a digit from 1 to 9. "13812345678"
     * passes, while "10812345678" and "1381234567" fail. A null number throws from matcher.
     */
    public static boolean isPhoneNumber(String number) {
        String regExp = "^1[1-9]\\d{9}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /**
     * Checks each character against the allowed list and returns false at the first one outside
     * it. Space, tab and non-ASCII letters are rejected; ¬ and £ are accepted. An empty string
     * returns true.
     */
    public static boolean isAllowedChars(String text) {
        boolean isValid = false;
        int textLens = text.length();
        String allowedStrings = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                + "`¬!\"£$%^*()~=#{}[];':,./?/*-_+<>@&";
        char input;
        for (int i = 0; i < textLens; i++) {
            input = text.charAt(i);
            if (!allowedStrings.contains(String.valueOf(input))) {
                return isValid;
            }
        }
        return isValid = true;
    }
}
