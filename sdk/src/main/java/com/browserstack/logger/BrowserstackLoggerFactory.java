/*
 * Gives out loggers from the SDK's shaded SLF4J copy, not the application's own SLF4J.
 */
package com.browserstack.logger;

import browserstack.shaded.org.slf4j.Logger;
import browserstack.shaded.org.slf4j.LoggerFactory;

public class BrowserstackLoggerFactory {

    public static Logger getLogger(Class<?> clazz) {
        return LoggerFactory.getLogger(clazz);
    }
}
