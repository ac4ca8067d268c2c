/*
 * Events go out only while the sdk.serviceUrl property is set.
 */
package com.browserstack.testHub;

public class TestHubUtils {

    public static boolean shouldProcessEventForTesthub() {
        return System.getProperty("sdk.serviceUrl") != null;
    }
}
