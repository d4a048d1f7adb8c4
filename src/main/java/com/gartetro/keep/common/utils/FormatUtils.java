/*
 * Turns durations, decimals, file sizes, counts and ordinals into display strings. Several
 * formatters take a default string for values that would show as nothing, such as zero, NaN or
 * amounts that floor to 0.00. The decimal formatters share formatDecimalPlaces and roundFloor,
 * which truncate toward negative infinity rather than rounding.
 */
package com.gartetro.keep.common.utils;

import com.gartetro.keep.common.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class FormatUtils {

    private final static DecimalFormat decimalFormat = new DecimalFormat(",##0.#");

    /**
     * For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, which formats as
     * "01:02:05". Hours are not capped, so 360000 seconds shows as "100:00:00".
     */
    public static String formatDuration(long seconds, String timeForZero) {
        if (seconds <= 0) {
            return timeForZero;
        }
        long hours = seconds / 3600;
        int minutes = (int) (seconds % 3600 / 60);
        int restSeconds = (int) (seconds - hours * 3600 - minutes * 60);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, restSeconds);
    }

    public static String formatDuration(long seconds) {
        return formatDuration(seconds, "00:00:00");
    }

    /**
     * Minutes are truncated: 59 returns "59" with the seconds unit, and 125 returns "2" with the
     * minutes unit.
     */
    public static String formatSeconds(int seconds) {
        if (seconds < 60) {
            return seconds + " " + ResourceUtils.getString(R.string.sec);
        }
        return seconds / 60 + " " + ResourceUtils.getString(R.string.intl_minutes_unit);
    }

    /**
     * Only exactly zero takes the default. For example, 125 seconds splits into 2 minutes and 5
     * seconds and becomes "02'05''".
     */
    public static String formatMinutesSeconds(int seconds, String timeForZero) {
        if (seconds == 0) {
            return timeForZero;
        }
        int minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format(Locale.CHINA, "%02d'%02d''", minutes, seconds);
    }

    public static String formatMinutesSecondsOrDash(int seconds) {
        return formatMinutesSeconds(seconds, "--");
    }

    public static String intOrDash(int value) {
        return value == 0 ? "--" : String.valueOf(value);
    }

    /**
     * Values below 10 keep two floored decimals, so 3.456 becomes "3.45" and 0.004 floors to 0 and
     * returns the default. Values of 10 and over keep one decimal, so 12.39 becomes "12.3".
     */
    public static String formatDecimal(double value, String defaultVal) {
        if (Double.isNaN(value) || Double.isInfinite(value) || value <= 0) {
            return defaultVal;
        }
        if (value < 10) {
            // 舍入后为0.00时返回默认值
            String formatDec = formatDecimalPlaces(2, value);
            return roundFloor(2, value) == 0 ? defaultVal : formatDec;
        }
        return formatDecimalPlaces(1, value);
    }

    public static String formatDecimal(double value) {
        return formatDecimal(value, "0.00");
    }

    public static String formatDecimalOrDefault(double value, String defaultVal) {
        // There is no sign check here: negatives are formatted, and only a value that floors to
        // zero is replaced.
        String originalValue = formatDecimalPlaces(2, value);
        return roundFloor(2, value) == 0 ? defaultVal : originalValue;
    }

    public static String formatDecimalOrDefault(double value) {
        return formatDecimalOrDefault(value, "0.00");
    }

    public static String formatDecimalByFlag(boolean isOriginalFormat, double value) {
        if (isOriginalFormat) {
            return FormatUtils.formatDecimal(value);
        } else {
            return FormatUtils.formatDecimalOrDefault(value);
        }
    }

    /**
     * @param place 小数点后位数
     */
    public static String formatDecimalPlaces(int place, double value) {
        // NaN and infinity yield an empty string. A negative place gives the raw double text, and
        // 0 truncates toward zero through an int cast. Any other place builds a pattern such as
        // "0.00" for 2 and formats the floored value.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "";
        }
        String exPlace = "0.";
        String res = "";
        if (place < 0) {
            res = String.valueOf(value);
        } else {
            if (place == 0) {
                res = String.valueOf((int) value);
            } else {
                for (int i = 0; i < place; i++) {
                    exPlace = exPlace + "0";
                }
                DecimalFormat decimalFormat = new DecimalFormat(exPlace);
                res = decimalFormat.format(roundFloor(place, value));
            }
        }
        return res;
    }

    /**
     * Going through the double's decimal text keeps binary error out of the scale. For example,
     * 0.29 stays 0.29 instead of becoming 0.28999…, which would floor to 0.28. ROUND_FLOOR moves
     * toward negative infinity, so -1.234 becomes -1.24.
     */
    private static double roundFloor(int place, double value) {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(value));
        return bigDecimal.setScale(place, BigDecimal.ROUND_FLOOR).doubleValue();
    }

    /**
     * Each range divides by its unit and keeps two decimals. For example, 1536 bytes is 1.5 KB and
     * becomes "1.50K". Zero returns "0 M", and sizes below 1024 are shown in bytes.
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0 M";
        }
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            double kb = (double) size;
            kb /= 1024;
            return df.format(kb) + "K";
        } else if (size < 1073741824) {
            double mb = (double) size;
            mb /= 1048576;
            return df.format(mb) + "M";
        } else {
            double gb = (double) size;
            gb /= 1073741824;
            return df.format(gb) + "G";
        }
    }

    public static String currentTimestamp() {
        long ts = System.currentTimeMillis();
        return DateUtils.INSTANCE.formatTimeUs("MM-dd HH:mm:ss.SSS", ts);
    }

    /**
     * 将整数转为每三位用逗号分隔的字符串<br/>
     * 如：123456转为123,456<br/>
     */
    public static String formatThousands(final int number) {
        // The grouping separator comes from the default locale's symbols.
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
        return decimalFormat.format(number);
    }

    /**
     * 将一个数字分别以第一，第二，第三，第四来显示
     */
    public static String ordinalSuffix(final int number) {

        // For example, 22 gives "22nd", and 111 gives "111th" because its last two digits, 11,
        // fall in the 11 to 13 range that is checked before the last digit.
        switch (number) {
            case 0:
                return "0";
            default:
                // 11、12、13 使用 th
                if (number % 100 >= 11 && number % 100 <= 13) {
                    return number + "th";
                }
                switch (number % 10) {
                    case 1:
                        return number + "st";
                    case 2:
                        return number + "nd";
                    case 3:
                        return number + "rd";
                    default:
                        return number + "th";
                }
        }
    }

}
