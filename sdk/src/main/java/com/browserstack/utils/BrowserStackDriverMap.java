/*
 * Keeps drivers and remote server URLs per thread in concurrent maps, keyed by
 * UtilityMethods.getCurrentThreadId, so each test thread finds its own driver. Adding under a
 * thread id that already has an entry replaces it.
 */
package com.browserstack.utils;

import com.browserstack.config.TestNgCurrentRemoteWebdriver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BrowserStackDriverMap {

    private static final Map<Integer, TestNgCurrentRemoteWebdriver> testNgCurrentRemoteWebdriverHashMap = new ConcurrentHashMap<>();
    private static final Map<Integer, String> remoteServerURLMap = new ConcurrentHashMap<>();
    /**
     * Shared by all threads once enableStaticWebDriver copies one thread's entry here; volatile so
     * other threads see the latest copy.
     */
    private static volatile TestNgCurrentRemoteWebdriver staticWebDriver;

    public static void addToTestNgCurrentRemoteWebdriverHashMap(Integer threadId, TestNgCurrentRemoteWebdriver driver) {
        testNgCurrentRemoteWebdriverHashMap.put(threadId, driver);
    }

    public static TestNgCurrentRemoteWebdriver getTestNGCurrentThreadDriver() {
        return testNgCurrentRemoteWebdriverHashMap.get(UtilityMethods.getCurrentThreadId());
    }

    public static void addToRemoteServerURLMap(Integer threadId, String url) {
        remoteServerURLMap.put(threadId, url);
    }

    public static void removeFromRemoteServerURLMap(Integer threadId) {
        remoteServerURLMap.remove(threadId);
    }

    public static void enableStaticWebDriver(Integer threadId) {
        // Sets null when that thread has no driver.
        staticWebDriver = testNgCurrentRemoteWebdriverHashMap.get(threadId);
    }
}
