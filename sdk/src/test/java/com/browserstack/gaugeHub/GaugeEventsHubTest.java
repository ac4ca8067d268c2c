package com.browserstack.gaugeHub;

import static org.junit.jupiter.api.Assertions.assertEquals;

import browserstack.shaded.org.json.simple.JSONObject;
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
        RemoteWebDriver driver = new RemoteWebDriver(TestEndpoints.executor(commands), new ImmutableCapabilities());
        SeleniumHandler.afterDriverInit(driver, new HashMap<>());
        HashMap<String, Object> details = new HashMap<>(Map.of("filePath", new File("../specs/a.spec").getCanonicalPath(),
                "scenarioName", "Login", "scenarioTagsList", List.of("smoke", "login")));
        GaugeEventsHub.scenarioStarted(details);
        GaugeEventsHub.scenarioFinished(details, false);
        Thread withoutDriver = new Thread(() -> GaugeEventsHub.scenarioFinished(details, false));
        withoutDriver.start();
        withoutDriver.join();
        service.stop(0);
        System.clearProperty("sdk.serviceUrl");
        System.clearProperty("sdk.accessibility");

        List<JSONObject> events = new ArrayList<>();
        received.forEach(request -> events.add((JSONObject) JSONValue.parse(request.substring(request.indexOf('{')))));
        JSONObject started = (JSONObject) events.get(0).get("test_run");
        JSONObject finished = (JSONObject) events.get(2).get("test_run");
        String uuid = (String) started.get("uuid");
        assertEquals(List.of("specs/a.spec", List.of("smoke", "login")), List.of(started.get("vc_filepath"), started.get("tags")));
        assertEquals(Map.of("event_type", "PlatformDetails", "test_run_uuid", uuid, "session_id", "session-1",
                "browser", "chrome", "browser_version", "120", "platform", "linux"), events.get(1));
        assertEquals(List.of("TestRunFinished", uuid, true), List.of(events.get(2).get("event_type"), finished.get("uuid"),
                ((Map<?, ?>) finished.get("product_map")).get("accessibility")));
        assertEquals(List.of(uuid, "Login"), commands.get(2).getParameters().get("args"));
        assertEquals("TestRunFinished", events.get(3).get("event_type"));
    }
}
