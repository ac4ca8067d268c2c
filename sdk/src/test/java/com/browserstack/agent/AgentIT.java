/*
 * Needs the JVM started with the SDK agent so startSession is rewritten. With sdkDriverHandling
 * on, it checks that sessions go to the fake hub with bstack:options, that the driver is
 * registered for its thread and that a second driver ends the first session; with it off, the
 * given executor is used.
 */
package com.browserstack.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.browserstack.TestEndpoints;
import com.browserstack.selenium.SeleniumHandler;
import com.browserstack.utils.BrowserStackDriverMap;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.MutableCapabilities;
import org.openqa.selenium.remote.Command;
import org.openqa.selenium.remote.CommandExecutor;
import org.openqa.selenium.remote.HttpCommandExecutor;
import org.openqa.selenium.remote.RemoteWebDriver;

/** Runs with the agent; automate is on before RemoteWebDriver is patched. */
class AgentIT {

    static {
        System.setProperty("sdk.automate", "true");
        // userName stays unset to show that missing options are sent as null.
        System.setProperty("sdk.accessKey", "key");
    }

    @Test
    void newDriversGoThroughTheSdk() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer hub = TestEndpoints.serve(requests);
        System.setProperty("sdk.hubUrl", "http://localhost:" + hub.getAddress().getPort());
        List<Command> commands = new ArrayList<>();
        CommandExecutor executor = TestEndpoints.executor(commands);
        MutableCapabilities capabilities = new MutableCapabilities(Map.of("sdkDriverHandling", true));
        // Calling beforeDriverInit directly with an executor aimed at the hub checks the merge
        // before any driver exists.
        assertEquals("{userName=null, accessKey=key}", String.valueOf(SeleniumHandler.beforeDriverInit(
                new HttpCommandExecutor(new URL(System.getProperty("sdk.hubUrl"))), capabilities, new HashMap<>()).getCapabilities().getCapability("bstack:options")));

        RemoteWebDriver first = new RemoteWebDriver(executor, capabilities);
        // The driver was given the recording executor, yet its session request reached the hub,
        // and sdkDriverHandling is not among the sent capabilities.
        assertEquals("POST /session {\"capabilities\": {\"firstMatch\": [{\"bstack:options\": {\"userName\": null,\"accessKey\": \"key\"}}]}}", requests.get(0));
        assertSame(first, BrowserStackDriverMap.getTestNGCurrentThreadDriver().getRemoteWebDriver());
        RemoteWebDriver second = new RemoteWebDriver(executor, capabilities);
        // Opening the second driver first deletes the first one's hub session; the trailing space
        // is the empty body.
        assertEquals("DELETE /session/hub-session ", requests.get(1));
        assertNull(first.getSessionId());

        capabilities.setCapability("sdkDriverHandling", false);
        RemoteWebDriver third = new RemoteWebDriver(executor, capabilities);
        hub.stop(0);
        // Three hub requests (two session posts and the delete), one command to the recording
        // executor from the third driver, and the second driver keeps its session.
        assertEquals(List.of(3, 1, "hub-session"), List.of(requests.size(), commands.size(), second.getSessionId().toString()));
        assertSame(third, BrowserStackDriverMap.getTestNGCurrentThreadDriver().getRemoteWebDriver());
    }
}
