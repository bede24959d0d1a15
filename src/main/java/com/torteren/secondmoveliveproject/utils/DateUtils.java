/*
 * Formats today and splits such dates into numbers.
 */
package com.torteren.secondmoveliveproject.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates as "yyyy-MM-dd" strings.
 */
public class DateUtils {

    public static String getCurrentDate() {
        // Locale.CHINA gives ASCII digits whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * "1994-01-31" gives [1994, 1, 31].
     */
    public static List<Integer> splitDate(String date) {
        List<Integer> parts = new ArrayList<>();
        for (String part : date.split("-")) {
            // Leading zeros drop ("01" gives 1); a non-numeric or empty part throws
            // NumberFormatException.
            parts.add(Integer.parseInt(part));
        }
        return parts;
    }
}
