/*
 * Ties each thread to the uuid of the test running on it, so code later called on that thread can
 * tag its events; a thread that never added one gets null.
 */
package com.browserstack.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CurrentTestMap {

    private static final Map<Integer, String> currentTestMap = new ConcurrentHashMap<>();
    /**
     * One value for all threads: the last writer wins.
     */
    private static volatile String gaugeA11yProductMap;

    public static void addToCurrentTestMapFromThreadId(String uuid) {
        currentTestMap.put(UtilityMethods.getCurrentThreadId(), uuid);
    }

    public static String getTestForCurrentThread() {
        return currentTestMap.get(UtilityMethods.getCurrentThreadId());
    }

    public static void removeFromCurrentTestMapFromThreadId() {
        currentTestMap.remove(UtilityMethods.getCurrentThreadId());
    }

    public static String getGaugeA11yProductMap() {
        return gaugeA11yProductMap;
    }

    public static void setGaugeA11yProductMap(String value) {
        gaugeA11yProductMap = value;
    }
}
