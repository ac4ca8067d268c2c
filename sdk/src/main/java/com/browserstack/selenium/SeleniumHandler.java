/*
 * Hooks into RemoteWebDriver creation. beforeDriverInit prepares capabilities before the driver
 * exists, and afterDriverInit registers the created driver for the current thread. The two
 * communicate through the params map's "sdkDriverHandling" entry, which beforeDriverInit sets on
 * both of its return paths. beforeDriverInit also picks a capability helper by Selenium version
 * and stores it in the static seleniumUtils field, so setBStackOptions and the non-null path of
 * copyCapabilities need it to have run first. getBeforeDriverInitCode emits source text that reads
 * the same flag from a _bStackMap variable.
 */
package com.browserstack.selenium;

import browserstack.shaded.org.slf4j.Logger;

import com.browserstack.config.BrowserStackConfig;
import com.browserstack.config.TestNgCurrentRemoteWebdriver;
import com.browserstack.instrumentation.Instrumentation;
import com.browserstack.logger.BrowserstackLoggerFactory;
import com.browserstack.testHub.TestHubUtils;
import com.browserstack.utils.BrowserStackDriverMap;
import com.browserstack.utils.UtilityMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openqa.selenium.Capabilities;
import org.openqa.selenium.remote.CommandExecutor;
import org.openqa.selenium.remote.HttpCommandExecutor;
import org.openqa.selenium.remote.RemoteWebDriver;

public class SeleniumHandler {

    private static final Logger LOGGER = BrowserstackLoggerFactory.getLogger(SeleniumHandler.class);
    private static final BrowserStackConfig config = BrowserStackConfig.getInstance();
    private static SeleniumInterface seleniumUtils;

    public static DriverInitCaps beforeDriverInit(CommandExecutor commandExecutor, Capabilities desiredCapabilities, HashMap<String, Object> params) {
        // Selenium versions comparing larger than 3.5.0 get the mutable-capabilities helper, and
        // older ones get the desired-capabilities helper.
        if (UtilityMethods.isComparableVersionLarge(
                config.getSeleniumVersion(),
                "3.5.0")) {
            seleniumUtils = new SeleniumMutableCapsUtils();
        } else {
            seleniumUtils = new SeleniumDesiredCapsUtils();
        }

        // The user's sdkDriverHandling capability is listed as unsupported so that it is left out
        // of the copied capabilities.
        Object sdkHandlingValue = desiredCapabilities.getCapability("sdkDriverHandling");
        ArrayList<String> unsupportedDriverCapabilities = new ArrayList<>();
        if (sdkHandlingValue != null) {
            unsupportedDriverCapabilities.add("sdkDriverHandling");
        }

        boolean isLowerVersion = UtilityMethods.isComparableVersionSmall(config.getSeleniumVersion(), "3.3.0");
        // Only below Selenium 3.3.0, and only when test hub processing is on, the remote server
        // URL from an HttpCommandExecutor is recorded per thread. Any failure removes the thread's
        // entry rather than leaving it half set.
        if (isLowerVersion) {
            if (TestHubUtils.shouldProcessEventForTesthub()) {
                try {
                    if (commandExecutor instanceof HttpCommandExecutor) {
                        BrowserStackDriverMap.addToRemoteServerURLMap(
                                UtilityMethods.getCurrentThreadId(),
                                String.valueOf(((HttpCommandExecutor) commandExecutor).getAddressOfRemoteServer()));
                    }
                } catch (Throwable e) {
                    BrowserStackDriverMap.removeFromRemoteServerURLMap(UtilityMethods.getCurrentThreadId());
                }
            }
        }

        Capabilities copiedCapabilities = copyCapabilities(desiredCapabilities, unsupportedDriverCapabilities);

        // isTrue is called with true as its second argument here, in afterDriverInit and in the
        // generated code, so all three read the flag alike.
        boolean sdkDriverHandling = UtilityMethods.isTrue(sdkHandlingValue, true);
        if (!sdkDriverHandling) {
            params.put("sdkDriverHandling", false);
            LOGGER.debug("beforeDriverInit: SDK disabled returning");
            // On the opt-out path the driver is counted as SDK-disabled. Copied capabilities are
            // returned without BrowserStack additions and without quitting any earlier driver.
            Instrumentation.getInstance().incrementSDKDisabledDriversCount();
            return new DriverInitCaps(commandExecutor, copiedCapabilities);
        }

        params.put("sdkDriverHandling", true);

        LOGGER.debug("beforeDriverInit: SDK enabled");

        TestNgCurrentRemoteWebdriver testNgCurrentRemoteWebdriver =
                BrowserStackDriverMap.getTestNGCurrentThreadDriver();
        // A driver still registered for this thread is quit before the new one is created, so the
        // earlier session is not left open.
        if (testNgCurrentRemoteWebdriver != null) {
            LOGGER.debug("Quitting webdriver: " + testNgCurrentRemoteWebdriver);
            testNgCurrentRemoteWebdriver.quitWebDriver();
        }

        // Chrome options are read from the capabilities as passed in, before copying
        if (!isLowerVersion && config.getUseW3C() && config.isAccessibilityEnabled()) {
            try {
                // The unchecked casts assume a map holding an args list. Any Throwable, including
                // a ClassCastException, is caught and logged, and the stored args stay unchanged.
                Map<String, Object> chromeOptions = (Map<String, Object>) desiredCapabilities.getCapability("goog:chromeOptions");
                if (chromeOptions != null) {
                    List<String> chromeOptionsArgs = (List<String>) chromeOptions.get("args");
                    config.setChromeOptionsArgs(chromeOptionsArgs);
                }
            } catch (Throwable t) {
                LOGGER.debug("Exception while setting ChromeOptions: " + UtilityMethods.getStackTraceAsString(t));
            }
        }

        copiedCapabilities = addBstackCapabilities(commandExecutor, copiedCapabilities);
        return new DriverInitCaps(commandExecutor, copiedCapabilities);
    }

    /**
     * Accessibility capability code is added when accessibility runs without Automate.
     * BrowserStack capability and command executor code are added when patching is on. Both choose
     * W3C or JSON wire forms from config, and with neither enabled the result is an empty if
     * block.
     */
    public static String getBeforeDriverInitCode() {
        StringBuilder retCode = new StringBuilder();
        boolean isLowerVersion = UtilityMethods.isComparableVersionSmall(config.getSeleniumVersion(), "3.3.0");
        retCode.append(" if (com.browserstack.utils.UtilityMethods.isTrue(_bStackMap.get(\"sdkDriverHandling\"), true)) { \n");
        if (config.isAccessibilityWithoutAutomate()) {
            retCode.append(config.getUseW3C() ? SeleniumPatchUtils.modifyAccessibilityCapsW3C() : SeleniumPatchUtils.modifyAccessibilityCapsJsonWp(isLowerVersion));
        }
        if (config.shouldPatch()) {
            retCode.append(config.getUseW3C() ? SeleniumPatchUtils.modifyBrowserStackW3CCaps() : SeleniumPatchUtils.modifyBrowserStackCaps());
            retCode.append(SeleniumPatchUtils.instantiateCommandExecutor());
        }
        retCode.append(" }\n");
        return retCode.toString();
    }

    public static void afterDriverInit(RemoteWebDriver driver, Map params) {
        LOGGER.debug("afterDriverInit: requested");
        // The driver is registered even when handling is off; it is only marked SDK-disabled.
        boolean sdkDriverHandling = UtilityMethods.isTrue(params.get("sdkDriverHandling"), true);
        boolean lowerVersion = UtilityMethods.isComparableVersionSmall(config.getSeleniumVersion(), "3.3.0");

        if (!sdkDriverHandling) {
            LOGGER.debug("afterDriverInit: SDK disabled");
        }

        Integer threadId = UtilityMethods.getCurrentThreadId();

        TestNgCurrentRemoteWebdriver testNgCurrentRemoteWebdriver = new TestNgCurrentRemoteWebdriver(
                driver, //remoteWebDriver
                threadId, //Test Thread Id
                driver.getSessionId().toString(), //Session Id
                null,
                null,
                null);
        testNgCurrentRemoteWebdriver.setSDKEnabled(sdkDriverHandling);
        BrowserStackDriverMap.addToTestNgCurrentRemoteWebdriverHashMap(threadId, testNgCurrentRemoteWebdriver);
        // Matches the 3.3.0 split in beforeDriverInit, so static driver handling is enabled only
        // on newer Selenium.
        if (!lowerVersion) {
            BrowserStackDriverMap.enableStaticWebDriver(threadId);
        }
    }

    public static Capabilities copyCapabilities(Capabilities desiredCapabilities, ArrayList<String> unsupportedDriverCapabilities) {
        // A null input returns before seleniumUtils is used, so this case works even if no helper
        // was chosen yet.
        if (desiredCapabilities == null) {
            return desiredCapabilities;
        }
        return seleniumUtils.copyCapabilities(desiredCapabilities, unsupportedDriverCapabilities);
    }

    public static Capabilities setBStackOptions(Capabilities desiredCapabilities, Map<String, Object> bStackOptions) {
        return seleniumUtils.setBStackOptions(desiredCapabilities, bStackOptions);
    }

    public static Capabilities addBstackCapabilities(CommandExecutor commandExecutor, Capabilities desiredCapabilities) {
        // When BrowserStack automation is off, or addBStackSDK throws, the input capabilities are
        // returned unchanged so driver creation still proceeds.
        if (!config.isBStackAutomationEnabled()) {
            return desiredCapabilities;
        }
        try {
            return seleniumUtils.addBStackSDK(commandExecutor, desiredCapabilities);
        } catch (Exception e) {
            LOGGER.debug("Exception while adding BStack capabilities: " + UtilityMethods.getStackTraceAsString(e));
        }
        return desiredCapabilities;
    }

}
