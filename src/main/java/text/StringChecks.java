package text;

public final class StringChecks {
    /** Like String.endsWith, ignoring case when asked. */
    public static boolean endsWith(String string, String suffix, boolean ignoreCase) {
        return string.regionMatches(ignoreCase, string.length() - suffix.length(), suffix, 0, suffix.length());
    }
}
