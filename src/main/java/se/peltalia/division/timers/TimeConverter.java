package se.peltalia.division.timers;

import java.util.Locale;

public class TimeConverter {

    /**
     * Formats seconds as two-digit minutes and seconds, e.g. 125 gives "02:05".
     */
    public static String toMinutes(int timeInSeconds) {

        int minutes =  timeInSeconds / 60;
        int seconds = timeInSeconds % 60;

        return String.format(Locale.US,"%02d:%02d", minutes, seconds);
    }

}
