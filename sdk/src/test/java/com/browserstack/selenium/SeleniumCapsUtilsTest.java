package com.browserstack.selenium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.browserstack.TestEndpoints;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.Capabilities;
import org.openqa.selenium.ImmutableCapabilities;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.HttpCommandExecutor;

class SeleniumCapsUtilsTest {

    @Test
    void addsCredentialsToEarlierOptionsOnlyForTheHub() throws Exception {
        System.setProperty("sdk.hubUrl", "http://localhost:4444/wd/hub");
        System.setProperty("sdk.userName", "user");
        Capabilities capabilities = new ImmutableCapabilities("bstack:options", Map.of("buildName", "nightly"));
        SeleniumInterface utils = new SeleniumDesiredCapsUtils();
        Capabilities toHub = utils.addBStackSDK(new HttpCommandExecutor(new URL("http://localhost:4444")), capabilities);
        Map<?, ?> options = (Map<?, ?>) toHub.getCapability("bstack:options");
        assertEquals(List.of(DesiredCapabilities.class, "nightly", "user"), List.of(toHub.getClass(), options.get("buildName"), options.get("userName")));
        assertSame(capabilities, utils.addBStackSDK(new HttpCommandExecutor(new URL("http://localhost:4445")), capabilities));
        assertSame(capabilities, utils.addBStackSDK(TestEndpoints.executor(new ArrayList<>()), capabilities));
        System.clearProperty("sdk.hubUrl");
        System.clearProperty("sdk.userName");
    }
}
