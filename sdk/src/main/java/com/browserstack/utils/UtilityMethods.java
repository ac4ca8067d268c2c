/*
 * Static helpers for version checks, flag parsing, thread keys, stack traces and locating a Git
 * working tree.
 */
package com.browserstack.utils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class UtilityMethods {

    public static boolean isComparableVersionLarge(String version, String other) {
        return compareVersions(version, other) > 0;
    }

    public static boolean isComparableVersionSmall(String version, String other) {
        return compareVersions(version, other) < 0;
    }

    private static int compareVersions(String version, String other) {
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        int difference = 0;
        // Parts are compared as numbers from the left until one differs, a missing part counting
        // as 0: 3.141.59 against 3.5.0 gives 141 - 5 = 136, so larger; 4.0 against 4 is equal.
        for (int i = 0; difference == 0 && i < Math.max(parts.length, otherParts.length); i++) {
            difference = versionPart(parts, i) - versionPart(otherParts, i);
        }
        return difference;
    }

    private static int versionPart(String[] parts, int index) {
        // Only leading digits count, so 0-beta reads 0 and rc1 reads 0.
        String digits = index < parts.length ? parts[index].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static boolean isTrue(Object value, boolean whenNull) {
        if (value == null) {
            return whenNull;
        }
        // Other values go through their text: TRUE gives true, yes gives false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public static Integer getCurrentThreadId() {
        return (int) Thread.currentThread().getId();
    }

    public static String getStackTraceAsString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String findGitConfigPath(String dir) {
        // Walks up parent folders until one holds a .git entry; a relative path such as a/b stops
        // after a and returns null there.
        for (File folder = new File(dir); folder != null; folder = folder.getParentFile()) {
            if (new File(folder, ".git").exists()) {
                return folder.getPath();
            }
        }
        return null;
    }
}
