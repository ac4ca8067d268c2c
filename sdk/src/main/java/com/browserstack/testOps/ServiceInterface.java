/*
 * Receives test start and finish events, each as one JSON object.
 */
package com.browserstack.testOps;

import browserstack.shaded.org.json.simple.JSONObject;

public interface ServiceInterface {

    void testStarted(JSONObject event);

    void testFinished(JSONObject event);
}
