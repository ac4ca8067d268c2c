/*
 * Capability steps whose result type depends on the Selenium version. The implementations shown
 * build a new Capabilities for each change and return the argument itself when nothing applies.
 */
package com.browserstack.selenium;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Map;

import org.openqa.selenium.Capabilities;
import org.openqa.selenium.remote.CommandExecutor;

public interface SeleniumInterface {

    Capabilities copyCapabilities(Capabilities desiredCapabilities, ArrayList<String> unsupportedDriverCapabilities);

    Capabilities setBStackOptions(Capabilities desiredCapabilities, Map<String, Object> bStackOptions);

    Capabilities addBStackSDK(CommandExecutor commandExecutor, Capabilities desiredCapabilities) throws MalformedURLException;
}
