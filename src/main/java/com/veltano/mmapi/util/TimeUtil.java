/*
 * getCurrentTime formats a date 99 years ahead of now and keeps only the hour, minute and second,
 * using one static formatter shared by all callers.
 */
package com.veltano.mmapi.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    private static SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

    public static String getCurrentTime() {
        return formatter.format(getFarFutureDate());
    }

    public static Date getFarFutureDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 99);
        return calendar.getTime();
    }
}
