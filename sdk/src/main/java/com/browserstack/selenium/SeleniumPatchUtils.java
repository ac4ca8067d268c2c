/*
 * Each method returns one statement ending in a newline, so callers can join several into one
 * inserted block. The snippets look up settings through BrowserStackConfig when the session starts
 * rather than copying them into the patched class.
 */
package com.browserstack.selenium;

/** Java source that Javassist compiles into RemoteWebDriver.startSession, where $1 is the capabilities. */
public class SeleniumPatchUtils {

    private static final String OPTIONS = "com.browserstack.config.BrowserStackConfig.getInstance().getBStackOptions()";

    public static String modifyBrowserStackW3CCaps() {
        return "$1 = com.browserstack.selenium.SeleniumHandler.setBStackOptions($1, " + OPTIONS + ");\n";
    }

    public static String modifyBrowserStackCaps() {
        // Merges the account options as top-level capabilities instead of nesting them under
        // bstack:options.
        return "$1 = new org.openqa.selenium.remote.DesiredCapabilities($1).merge(new org.openqa.selenium.remote.DesiredCapabilities(" + OPTIONS + "));\n";
    }

    public static String instantiateCommandExecutor() {
        return "setCommandExecutor(new org.openqa.selenium.remote.HttpCommandExecutor(new java.net.URL(com.browserstack.config.BrowserStackConfig.getInstance().getHubUrl())));\n";
    }

    public static String modifyAccessibilityCapsW3C() {
        return "$1 = com.browserstack.selenium.SeleniumHandler.setBStackOptions($1, java.util.Collections.singletonMap(\"accessibility\", Boolean.TRUE));\n";
    }

    /** Selenium below 3.3.0 has no MutableCapabilities. */
    public static String modifyAccessibilityCapsJsonWp(boolean isLowerVersion) {
        // The braces keep _a11yCaps local to the block, so this snippet can sit beside others
        // without a name clash.
        String type = isLowerVersion ? "org.openqa.selenium.remote.DesiredCapabilities" : "org.openqa.selenium.MutableCapabilities";
        return "{ " + type + " _a11yCaps = new " + type + "($1); _a11yCaps.setCapability(\"accessibility\", true); $1 = _a11yCaps; }\n";
    }
}
