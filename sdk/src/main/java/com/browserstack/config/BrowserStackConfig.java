/*
 * One shared instance answers every setting from JVM system properties at the moment of the call,
 * so a test can change a property and the next call sees it. Patching follows the automate flag
 * alone.
 */
package com.browserstack.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openqa.selenium.BuildInfo;

/** The SDK's settings: the sdk.* system properties, read on each call. */
public class BrowserStackConfig {

    private static final BrowserStackConfig instance = new BrowserStackConfig();
    private List<String> chromeOptionsArgs;

    public static BrowserStackConfig getInstance() {
        return instance;
    }

    public boolean shouldPatch() {
        return isBStackAutomationEnabled();
    }

    public boolean isBStackAutomationEnabled() {
        // Only the value true, in any case, turns this on.
        return Boolean.getBoolean("sdk.automate");
    }

    public boolean isAccessibilityEnabled() {
        return Boolean.getBoolean("sdk.accessibility");
    }

    public boolean isAccessibilityWithoutAutomate() {
        return isAccessibilityEnabled() && !isBStackAutomationEnabled();
    }

    public boolean getUseW3C() {
        // Unlike the flags above, an unset property gives true; any value other than true, in any
        // case, gives false.
        return Boolean.parseBoolean(System.getProperty("sdk.useW3C", "true"));
    }

    public String getHubUrl() {
        return System.getProperty("sdk.hubUrl");
    }

    public Map<String, Object> getBStackOptions() {
        Map<String, Object> options = new HashMap<>();
        // A fresh map each call; an unset property is stored as a null value, not left out.
        options.put("userName", System.getProperty("sdk.userName"));
        options.put("accessKey", System.getProperty("sdk.accessKey"));
        return options;
    }

    public String getSeleniumVersion() {
        return new BuildInfo().getReleaseLabel();
    }

    public void setChromeOptionsArgs(List<String> chromeOptionsArgs) {
        this.chromeOptionsArgs = chromeOptionsArgs;
    }
}
