package com.browserstack.testOps;

import browserstack.shaded.org.json.simple.JSONObject;

/** Receives the events of each test. */
public interface ServiceInterface {

    void testStarted(JSONObject event);

    void testFinished(JSONObject event);
}
