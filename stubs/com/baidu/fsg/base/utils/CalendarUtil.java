// Stand-in for the fsg base SDK (outside code): date formatting.
package com.baidu.fsg.base.utils;

import java.util.Calendar;
import java.util.Locale;

public class CalendarUtil {
    /** For example 2020-03-09 with "." gives "2020.03.09". */
    public static String getYYYYMMDD(Calendar calendar, String separator) {
        return String.format(Locale.US, "%04d%s%02d%s%02d", calendar.get(Calendar.YEAR), separator,
                calendar.get(Calendar.MONTH) + 1, separator, calendar.get(Calendar.DAY_OF_MONTH));
    }
}
