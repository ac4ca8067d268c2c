/*
 * Builds the capability objects the SDK sends: a copy without unsupported keys, a copy with
 * account options merged under bstack:options, and that merge only when the driver talks to the
 * configured hub. Every new object comes from newCapabilities, so a subclass changes the type and
 * nothing else.
 */
package com.browserstack.selenium;

import com.browserstack.config.BrowserStackConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.openqa.selenium.Capabilities;
import org.openqa.selenium.MutableCapabilities;
import org.openqa.selenium.remote.CommandExecutor;
import org.openqa.selenium.remote.HttpCommandExecutor;

/** Builds MutableCapabilities, for Selenium above 3.5.0. */
public class SeleniumMutableCapsUtils implements SeleniumInterface {

    protected MutableCapabilities newCapabilities(Map<String, ?> capabilities) {
        return new MutableCapabilities(capabilities);
    }

    public Capabilities copyCapabilities(Capabilities desiredCapabilities, ArrayList<String> unsupportedDriverCapabilities) {
        Map<String, Object> capabilities = new HashMap<>(desiredCapabilities.asMap());
        // Removing through the key set changes only the copy; listed names that are absent are
        // ignored.
        capabilities.keySet().removeAll(unsupportedDriverCapabilities);
        return newCapabilities(capabilities);
    }

    public Capabilities setBStackOptions(Capabilities desiredCapabilities, Map<String, Object> bStackOptions) {
        Map<String, Object> options = new HashMap<>();
        Object existingOptions = desiredCapabilities.getCapability("bstack:options");
        if (existingOptions instanceof Map) {
            // Existing bstack:options entries are kept and new ones win on the same key:
            // {userName=a, local=true} with {userName=b} gives {userName=b, local=true}. A value
            // that is not a map is dropped.
            options.putAll((Map<String, Object>) existingOptions);
        }
        options.putAll(bStackOptions);
        MutableCapabilities capabilities = newCapabilities(desiredCapabilities.asMap());
        capabilities.setCapability("bstack:options", options);
        return capabilities;
    }

    public Capabilities addBStackSDK(CommandExecutor commandExecutor, Capabilities desiredCapabilities) throws MalformedURLException {
        BrowserStackConfig config = BrowserStackConfig.getInstance();
        if (config.getHubUrl() != null && commandExecutor instanceof HttpCommandExecutor && new URL(config.getHubUrl()).getAuthority()
                .equals(((HttpCommandExecutor) commandExecutor).getAddressOfRemoteServer().getAuthority())) {
            return setBStackOptions(desiredCapabilities, config.getBStackOptions());
        }
        return desiredCapabilities;
    }
}
