/*
 * One shared instance receives test start and finish events and handles both the same way through
 * send. Each send opens a new connection and blocks the calling test thread until the service
 * answers.
 */
package com.browserstack.testOps;

import browserstack.shaded.org.json.simple.JSONObject;
import browserstack.shaded.org.slf4j.Logger;

import com.browserstack.logger.BrowserstackLoggerFactory;
import com.browserstack.testHub.TestHubUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts each event's JSON to the test reporting service at sdk.serviceUrl. */
public class Listener implements ServiceInterface {

    private static final Logger LOGGER = BrowserstackLoggerFactory.getLogger(Listener.class);
    private static final Listener instance = new Listener();

    public static Listener getInstance() {
        return instance;
    }

    public void testStarted(JSONObject event) {
        send(event);
    }

    public void testFinished(JSONObject event) {
        send(event);
    }

    /** A failure is only logged, never thrown to the test. */
    public void send(JSONObject event) {
        // With sdk.serviceUrl unset nothing is sent or logged.
        if (!TestHubUtils.shouldProcessEventForTesthub()) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("sdk.serviceUrl")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Closing the body stream before reading the response ends the request body.
            try (OutputStream body = connection.getOutputStream()) {
                body.write(event.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            // Reading the status waits for the answer; the code is not checked, so an error status
            // is neither retried nor logged.
            connection.getResponseCode();
        } catch (Exception e) {
            LOGGER.debug("Failed to send " + event.get("event_type") + ": " + e);
        }
    }
}
