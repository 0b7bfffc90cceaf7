/*
 * Turns a count of seconds into an HH:MM:SS string, padding each part to two digits.
 */
package cj.recorder.Utils;

public class MyTimeUtils {



    /**
     * 描述：秒数转化为00：00：00形式的时间.
     *
     * @param pSeconds the seconds
     * @return the string
     */
    public static String secondsTimeToTagTimeFormation(double pSeconds) {
        String timeMinutes;
        String timeSeconds;
        String timeHour;
        // Example: 3725.9 s gives minutes 62 % 60 = 2, seconds (int) 5.9 = 5, hour 3725 / 3600 = 1
        // since the cast binds before the division, so "01:02:05"; hours are padded but never
        // capped.
        int minutes = (int) (pSeconds / 60) % 60;
        int seconds = (int) (pSeconds % 60);
        int hour = (int) pSeconds / 3600;
        timeMinutes = "" + minutes;
        timeSeconds = "" + seconds;
        timeHour = hour + "";
        if (timeSeconds.length() < 2) {
            timeSeconds = "0" + timeSeconds;
        }
        if (timeMinutes.length() < 2) {
            timeMinutes = "0" + timeMinutes;
        }
        if (timeHour.length() < 2) {
            timeHour = "0" + timeHour;
        }

        return timeHour + ":" + timeMinutes + ":" + timeSeconds;
    }
}
