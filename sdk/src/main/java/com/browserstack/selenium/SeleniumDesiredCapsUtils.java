/*
 * Keeps every copy and merge step of its parent and only swaps the factory, so each capability
 * object it builds is a DesiredCapabilities.
 */
package com.browserstack.selenium;

import java.util.Map;

import org.openqa.selenium.MutableCapabilities;
import org.openqa.selenium.remote.DesiredCapabilities;

/** Builds DesiredCapabilities, for Selenium up to 3.5.0. */
public class SeleniumDesiredCapsUtils extends SeleniumMutableCapsUtils {

    @Override
    protected MutableCapabilities newCapabilities(Map<String, ?> capabilities) {
        return new DesiredCapabilities(capabilities);
    }
}
