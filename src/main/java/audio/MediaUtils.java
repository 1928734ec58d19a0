/*
 * Converts playback times in milliseconds to a percentage, a clock text, and back.
 */
package audio;

public class MediaUtils {


    public static int percent(long offset, long duration) {
        // Both values drop to whole seconds first: 90500 of 181000 ms gives 90/181, truncated to
        // 49.
        int duration_int = (int) (duration / 1000);
        int offset_int = (int) (offset / 1000);
        return Double.valueOf(((double) offset_int / (double) duration_int) * 100.0).intValue();
    }

    public static String formatDuration(long duration) {

        int hours = (int) (duration / 3600000);
        long durationRemain = (duration) % 3600000;

        int minutes = (int) (durationRemain / 60000);
        long durationRemainM = durationRemain % 60000;

        int seconds = (int) (durationRemainM / 1000);

        // Hours appear only when non-zero and minutes are unpadded, so 3725000 ms gives 1:2:05.
        String result = (hours > 0) ? hours + ":" : "";

        result += minutes + ":";
        result += (seconds < 10) ? "0" + seconds : "" + seconds;

        return result;
    }

    public static int applyPercent(int percent, int duration) {

        double percentAux = (double) percent / 100.0d;
        int durationAux = duration / 1000;
        // Truncates to whole seconds before scaling, so 50 percent of 61500 ms gives 30000.
        return (int) ((percentAux) * durationAux) * 1000;
    }


}
