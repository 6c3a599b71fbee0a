/*
 * Orders version strings so newer can be told from older.
 */
package com.obradex.caac.fatc.utils;

public class VersionUtils {

    /**
     * Compares dotted version numbers part by part ("1.10.0" > "1.9"); a missing part counts as 0.
     *
     * @return 1 when version1 is newer, -1 when older, 0 when equal
     */
    public static int compareVersion(String version1, String version2) {
        // A null version throws NullPointerException here; split takes a regex, hence the escaped
        // dot.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int v1 = i < parts1.length ? parsePart(parts1[i]) : 0;
            int v2 = i < parts2.length ? parsePart(parts2[i]) : 0;
            if (v1 != v2) {
                // "1.10" against "1.9": parts 1 and 1 match, then 10 > 9 gives 1.
                return v1 > v2 ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        // Only the leading digits count: "2-beta" gives 2, "rc1" gives 0. A part beyond int range
        // makes parseInt throw NumberFormatException.
        String digits = part.trim().replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
