/*
 * Holds one driver together with the thread, session and test it belongs to; BrowserStackDriverMap
 * keeps one of these per thread id.
 */
package com.browserstack.config;

import org.openqa.selenium.remote.RemoteWebDriver;

public class TestNgCurrentRemoteWebdriver {

    private RemoteWebDriver remoteWebDriver;
    private Integer threadId;
    private String sessionId;
    private String testName;
    private String testClass;
    private String testUuid;
    /**
     * Not set by the constructor; false until setSDKEnabled is called.
     */
    private boolean sdkEnabled;

    public TestNgCurrentRemoteWebdriver(RemoteWebDriver remoteWebDriver, Integer threadId, String sessionId, String testName, String testClass, String testUuid) {
        this.remoteWebDriver = remoteWebDriver;
        this.threadId = threadId;
        this.sessionId = sessionId;
        this.testName = testName;
        this.testClass = testClass;
        this.testUuid = testUuid;
    }

    public RemoteWebDriver getRemoteWebDriver() {
        return remoteWebDriver;
    }

    public void setSDKEnabled(boolean sdkEnabled) {
        this.sdkEnabled = sdkEnabled;
    }

    /**
     * Ends the held driver's session through the driver itself.
     */
    public void quitWebDriver() {
        remoteWebDriver.quit();
    }
}
