package bz.over.ludwig.util;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Helpers for building error messages.
 */
public final class ErrorMessageUtil {
    private ErrorMessageUtil() {
    }

    /**
     * @return n as an English ordinal: 1st, 2nd, 3rd, 4th, 11th, 21st, 102nd, 111th
     */
    public static @NonNull String ordinal(int n)
    {
        // 11, 12 and 13 (and 111, 212 ...) take "th"; otherwise the last digit decides: 21 gives
        // "21st", 102 gives "102nd".
        if (n % 100 >= 11 && n % 100 <= 13) return n + "th";

        switch (n % 10) {
            case 1: return n + "st";
            case 2: return n + "nd";
            case 3: return n + "rd";
            default: return n + "th";
        }
    }
}
