/*
 * Builds a PlatformDetails event from the driver's session and the capabilities the remote end
 * reported, tags it with the current thread's test uuid and sends it through Listener, so nothing
 * goes out unless sdk.serviceUrl is set.
 */
package com.browserstack.utils;

import browserstack.shaded.org.json.simple.JSONObject;

import com.browserstack.testOps.Listener;

import org.openqa.selenium.Capabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

public class ObservabilitySeleniumUtilityMethods {

    public static void sendPlatformDetails(RemoteWebDriver driver) {
        Capabilities capabilities = driver.getCapabilities();
        JSONObject event = new JSONObject();
        event.put("event_type", "PlatformDetails");
        event.put("test_run_uuid", CurrentTestMap.getTestForCurrentThread());
        // A missing session id becomes the text null.
        event.put("session_id", String.valueOf(driver.getSessionId()));
        event.put("browser", capabilities.getBrowserName());
        event.put("browser_version", capabilities.getBrowserVersion());
        event.put("platform", String.valueOf(capabilities.getPlatformName()));
        Listener.getInstance().send(event);
    }
}
