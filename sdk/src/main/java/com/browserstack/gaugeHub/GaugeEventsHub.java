/*
 * Reports Gauge scenario start and finish to a shared test listener as test-run events, and
 * brackets each scenario with accessibility scan start and end calls. scenarioStarted registers a
 * fresh random UUID for the current thread. scenarioFinished reads that UUID for its event and
 * then removes it, so both calls must run on the same thread and in that order. Both look up the
 * current thread's driver. createEventJson builds the payload from the scenario map's filePath,
 * scenarioName and scenarioTagsList entries.
 */
package com.browserstack.gaugeHub;

import browserstack.shaded.org.json.simple.JSONObject;

import com.browserstack.config.TestNgCurrentRemoteWebdriver;
import com.browserstack.testOps.Listener;
import com.browserstack.testOps.ServiceInterface;
import com.browserstack.utils.AccessibilitySeleniumUtilityMethods;
import com.browserstack.utils.BrowserStackDriverMap;
import com.browserstack.utils.CurrentTestMap;
import com.browserstack.utils.ObservabilitySeleniumUtilityMethods;
import com.browserstack.utils.UtilityMethods;

import java.nio.file.Paths;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

public class GaugeEventsHub {

    private static final ServiceInterface serviceInterface = Listener.getInstance();

    public static void scenarioStarted(HashMap<String, Object> scenarioDetails) {
        TestNgCurrentRemoteWebdriver driver = GaugeEventsHub.getCurrentDriver();
        // The UUID must be registered before the next line, because createEventJson receives it
        // through getTestForCurrentThread.
        CurrentTestMap.addToCurrentTestMapFromThreadId(UUID.randomUUID().toString());
        serviceInterface.testStarted(createEventJson(scenarioDetails, "TestRunStarted", CurrentTestMap.getTestForCurrentThread()));

        // With no driver registered for this thread, the scan start is still signalled, passing a
        // null driver.
        if (driver == null) {
            AccessibilitySeleniumUtilityMethods.onAccessibilityScanStart(null, scenarioDetails);
        } else{
            AccessibilitySeleniumUtilityMethods.onAccessibilityScanStart(driver.getRemoteWebDriver(), scenarioDetails);
        }
    }

    public static void scenarioFinished(HashMap<String, Object> scenarioDetails, boolean isHookFailure) {
        TestNgCurrentRemoteWebdriver driver = GaugeEventsHub.getCurrentDriver();
        if (driver != null) {
            ObservabilitySeleniumUtilityMethods.sendPlatformDetails(driver.getRemoteWebDriver());
        }
        // Sent before the thread's entry is removed below, so the finish event carries the same
        // UUID as the start event.
        serviceInterface.testFinished(createEventJson(scenarioDetails, "TestRunFinished", CurrentTestMap.getTestForCurrentThread()));
        AccessibilitySeleniumUtilityMethods.onAccessibilityScanEnd(driver != null? driver.getRemoteWebDriver(): null, scenarioDetails);
        CurrentTestMap.removeFromCurrentTestMapFromThreadId();
    }

    public static TestNgCurrentRemoteWebdriver getCurrentDriver() {
        return BrowserStackDriverMap.getTestNGCurrentThreadDriver();
    }

    private static JSONObject createEventJson(HashMap<String, Object> scenarioDetails, String eventType, String testUuid) {
        JSONObject data = new JSONObject();
        JSONObject test_run = new JSONObject();
        JSONObject body = new JSONObject();
        body.put("lang", "java");
        body.put("code", "");
        JSONObject customRerunParam = new JSONObject();
        customRerunParam.put("rerun_name", "");
        JSONObject product_map = new JSONObject();
        // Boolean.parseBoolean gives true only for "true" in any letter case, so null or any other
        // text turns accessibility off.
        product_map.put("accessibility", Boolean.parseBoolean(CurrentTestMap.getGaugeA11yProductMap()));
        String scenarioFilePath = (String) scenarioDetails.get("filePath");
        final String gitDir = UtilityMethods.findGitConfigPath(Paths.get(".").toAbsolutePath().normalize().toString());
        if (gitDir != null) {
            // Strips the git root and then the leading separator. For example, gitDir "/repo" and
            // filePath "/repo/specs/a.spec" give "specs/a.spec". This relies on filePath being
            // non-null, and an empty remainder makes substring(1) throw.
            String filePathWithoutGitPrefix = scenarioFilePath.replace(gitDir, "").substring(1);
            test_run.put("vc_filepath", filePathWithoutGitPrefix);
        }
        test_run.put("body", body);
        test_run.put("scope", scenarioDetails.get("scenarioName"));
        test_run.put("scopes", Arrays.asList(""));
        test_run.put("location", scenarioDetails.get("filePath"));
        test_run.put("customRerunParam", customRerunParam);
        test_run.put("retry_of", "");
        test_run.put("product_map", product_map);
        test_run.put("framework", "Gauge");
        test_run.put("uuid", testUuid);
        test_run.put("name", scenarioDetails.get("scenarioName"));
        test_run.put("tags", scenarioDetails.get("scenarioTagsList"));
        test_run.put("file_name", scenarioDetails.get("filePath"));
        // Stamped when the payload is built, so the finish event carries the finish time in this
        // same field.
        test_run.put("started_at", Instant.now().toString());
        data.put("test_run", test_run);
        data.put("event_type", eventType);
        return data;
    }
}
