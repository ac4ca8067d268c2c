/*
 * Runs one scenario on the main thread, which has a driver registered, and again on a fresh thread
 * that has none, with a fake reporting service and accessibility on, then checks the posted events
 * and the scripts the driver ran.
 */
package com.browserstack.gaugeHub;

import static org.junit.jupiter.api.Assertions.assertEquals;

import browserstack.shaded.org.json.simple.JSONValue;

import com.browserstack.TestEndpoints;
import com.browserstack.selenium.SeleniumHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.ImmutableCapabilities;
import org.openqa.selenium.remote.Command;
import org.openqa.selenium.remote.RemoteWebDriver;

class GaugeEventsHubTest {

    @Test
    void reportsScenarioStartAndFinish() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        HttpServer service = TestEndpoints.serve(received);
        System.setProperty("sdk.serviceUrl", "http://localhost:" + service.getAddress().getPort());
        System.setProperty("sdk.accessibility", "true");
        List<Command> commands = new ArrayList<>();
        // afterDriverInit registers this driver for the main thread only; the recording executor
        // reports browserName chrome.
        SeleniumHandler.afterDriverInit(new RemoteWebDriver(TestEndpoints.executor(commands), new ImmutableCapabilities()), new HashMap<>());
        // The canonical path resolves the .., and the start event reports it from the folder
        // holding .git, as specs/a.spec.
        HashMap<String, Object> details = new HashMap<>(Map.of("filePath", new File("../specs/a.spec").getCanonicalPath(),
                "scenarioName", "Login", "scenarioTagsList", List.of("smoke")));
        Runnable scenario = () -> {
            GaugeEventsHub.scenarioStarted(details);
            GaugeEventsHub.scenarioFinished(details, false);
        };
        scenario.run();
        Thread withoutDriver = new Thread(scenario);
        withoutDriver.start();
        withoutDriver.join();
        service.stop(0);
        // Cleared so later tests neither post events nor run accessibility scripts.
        System.clearProperty("sdk.serviceUrl");
        System.clearProperty("sdk.accessibility");

        List<Map<?, ?>> events = new ArrayList<>();
        received.forEach(request -> events.add((Map<?, ?>) JSONValue.parse(request.substring(request.indexOf('{')))));
        Map<?, ?> started = (Map<?, ?>) events.get(0).get("test_run");
        // Five events: start, platform details and finish from the main thread, then start and
        // finish from the driverless thread, which sends no platform details.
        Map<?, ?> finished = (Map<?, ?>) events.get(2).get("test_run");
        Object uuid = started.get("uuid");
        assertEquals(List.of("specs/a.spec", List.of("smoke"), uuid, Map.of("accessibility", true), uuid, "chrome", "TestRunFinished", 5),
                List.of(started.get("vc_filepath"), started.get("tags"), finished.get("uuid"), finished.get("product_map"),
                        events.get(1).get("test_run_uuid"), events.get(1).get("browser"), events.get(4).get("event_type"), events.size()));
        // Driver commands: new session, scan start, then save results with the uuid and scenario
        // name.
        assertEquals(List.of(uuid, "Login"), commands.get(2).getParameters().get("args"));
    }
}
