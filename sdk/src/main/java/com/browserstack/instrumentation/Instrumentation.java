/*
 * One shared counter of drivers created without the SDK; the increment is synchronized so
 * concurrent threads lose no counts.
 */
package com.browserstack.instrumentation;

public class Instrumentation {

    private static final Instrumentation instance = new Instrumentation();
    private int sdkDisabledDriversCount;

    public static Instrumentation getInstance() {
        return instance;
    }

    public synchronized void incrementSDKDisabledDriversCount() {
        sdkDisabledDriversCount++;
    }
}
