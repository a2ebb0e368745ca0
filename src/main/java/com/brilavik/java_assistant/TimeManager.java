package com.brilavik.java_assistant;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeManager {

    // Retrieves the current time, return value is Date
    public Date getDate() {
        return new Date();
    }

    // 指定された日時を文字列で返す
    // 出力フォーマットのパターンは Enum に定義
    public static String outputConversion(
            DateAndTimeOutputFormat format, Date dt) {

        // The return value is set the default output
        String returnVal = dt.toString();
        SimpleDateFormat sdf = null;


        // Specifies the format if other than NO_CONVERSION
        if (format != DateAndTimeOutputFormat.NO_CONVERSION) {

            // Conversion from output
            switch (format) {
                case BASIC_FORM:
                    sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
                    break;
                case EXTENDED_FORMAT:
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    break;
                case UTILITY_FOR_FILE:
                    sdf = new SimpleDateFormat("MMddHHmmss");
                    break;
            }

            // Conversion to string
            returnVal = sdf.format(dt);

        }

        return returnVal;

    }

    // Elapsed time acquisition
    public long acquireDifferenceTime(Date dt1, Date dt2) {

        long elapsedTime = 0;

        // Milliseconds from dt1 to dt2
        elapsedTime = dt2.getTime() - dt1.getTime();

        return elapsedTime;

    }

}
