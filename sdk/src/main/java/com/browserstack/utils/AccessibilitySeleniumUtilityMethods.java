/*
 * Both hooks send a DOM event into the page through executeScript, which does nothing unless
 * accessibility is on and a driver exists, and only logs a script failure. The end event passes
 * the current thread's test run uuid and the scenario name as the script's two arguments.
 */
package com.browserstack.utils;

import com.browserstack.config.BrowserStackConfig;
import com.browserstack.logger.BrowserstackLoggerFactory;

import java.util.HashMap;

import org.openqa.selenium.remote.RemoteWebDriver;

/** Signals the accessibility scanner in the remote browser when a scenario starts and ends. */
public class AccessibilitySeleniumUtilityMethods {

    /**
     * Only the instance is held; its getters still read properties on each call, so changing
     * sdk.accessibility takes effect at once.
     */
    private static final BrowserStackConfig config = BrowserStackConfig.getInstance();

    public static void onAccessibilityScanStart(RemoteWebDriver driver, HashMap<String, Object> scenarioDetails) {
        // Runs even with no driver or with accessibility off, recording false in that case.
        CurrentTestMap.setGaugeA11yProductMap(String.valueOf(config.isAccessibilityEnabled()));
        executeScript(driver, "window.dispatchEvent(new CustomEvent('a11y:scanStart'));");
    }

    public static void onAccessibilityScanEnd(RemoteWebDriver driver, HashMap<String, Object> scenarioDetails) {
        // The uuid is null when no test was registered on this thread.
        executeScript(driver, "window.dispatchEvent(new CustomEvent('a11y:saveResults', {detail: {testRunUuid: arguments[0], scenarioName: arguments[1]}}));",
                CurrentTestMap.getTestForCurrentThread(), scenarioDetails.get("scenarioName"));
    }

    private static void executeScript(RemoteWebDriver driver, String script, Object... args) {
        if (config.isAccessibilityEnabled() && driver != null) {
            try {
                driver.executeScript(script, args);
            } catch (Exception e) {
                BrowserstackLoggerFactory.getLogger(AccessibilitySeleniumUtilityMethods.class).debug("Accessibility script failed: " + e);
            }
        }
    }
}
