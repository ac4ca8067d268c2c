package com.browserstack.testHub;

/** Whether events go to the test reporting service. */
public class TestHubUtils {

    public static boolean shouldProcessEventForTesthub() {
        return System.getProperty("sdk.serviceUrl") != null;
    }
}
