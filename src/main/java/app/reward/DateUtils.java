package app.reward;

/**
 * Two-digit date and time parts for the task and points lists.
 */
public class DateUtils {

    /** 3 gives "03", 11 gives "11". */
    public static String formatMonth(int month) {
        return formatTwoDigits(month);
    }

    /** 5 gives "05"; values of two digits or more are kept as they are. */
    public static String formatTwoDigits(int value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }
}
