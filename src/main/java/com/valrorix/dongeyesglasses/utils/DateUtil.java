/*
 * Reformats a date string written as eight digits of year, month and day into a shorter display
 * form. Each call builds its own SimpleDateFormat pair; on a parse failure the error is printed
 * and an empty string is returned.
 */
package com.valrorix.dongeyesglasses.utils;

import com.valrorix.dongeyesglasses.constants.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {
    public static String formatDateToMD(String date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf_out = new SimpleDateFormat("MM-dd");
        String newDate = "";
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls into
            // the next one instead of failing.
            newDate  = sdf_out.format(sdf.parse(date));
        }catch (ParseException e){
            e.printStackTrace();
        }

        return newDate;
    }

    public static String formatDateToYMD(String date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // The output pattern comes from Constants.DATE_FORMATTER, so changing that constant
        // changes what this method returns.
        SimpleDateFormat sdf_out = new SimpleDateFormat(Constants.DATE_FORMATTER);
        String newDate = "";
        try {
            newDate  = sdf_out.format(sdf.parse(date));
        }catch (ParseException e){
            e.printStackTrace();
        }

        return newDate;
    }
}
