/*
 * Rewrites Selenium's RemoteWebDriver as the JVM loads it, so each new session passes through the
 * SDK. premain runs before the application's main and registers a transformer that changes only
 * that class. The code inserted at the start of startSession gives the current command executor
 * and capabilities to SeleniumHandler.beforeDriverInit, then installs the pair it returns before
 * the original body runs. The code inserted at the end calls afterDriverInit with the driver and
 * the same per-driver map.
 */
package com.browserstack.agent;

import browserstack.shaded.javassist.ClassPool;
import browserstack.shaded.javassist.CtClass;
import browserstack.shaded.javassist.CtField;
import browserstack.shaded.javassist.CtMethod;
import browserstack.shaded.javassist.LoaderClassPath;

import com.browserstack.patch.BrowserStackPatch;
import com.browserstack.selenium.SeleniumHandler;

import java.io.ByteArrayInputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

/** The agent's start: patches RemoteWebDriver.startSession. */
public class SdkAgent {

    public static void premain(String args, Instrumentation instrumentation) {
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Class names arrive in slash form; returning null leaves every other class as
                // loaded.
                return "org/openqa/selenium/remote/RemoteWebDriver".equals(className) ? patch(loader, bytes) : null;
            }
        });
    }

    private static byte[] patch(ClassLoader loader, byte[] bytes) {
        try {
            ClassPool pool = new ClassPool(true);
            pool.appendClassPath(new LoaderClassPath(loader));
            CtClass driverClass = pool.makeClass(new ByteArrayInputStream(bytes));
            // A field rather than a local, because the prefix and postfix are compiled separately
            // and share only the instance.
            driverClass.addField(CtField.make("java.util.HashMap _bStackMap;", driverClass));
            CtMethod startSession = driverClass.getDeclaredMethod("startSession");
            BrowserStackPatch patch = new BrowserStackPatch("_bStackMap = new java.util.HashMap();\n"
                    + "com.browserstack.selenium.DriverInitCaps _c = com.browserstack.selenium.SeleniumHandler.beforeDriverInit(getCommandExecutor(), $1, _bStackMap);\n"
                    + "setCommandExecutor(_c.getCommandExecutor());\n$1 = _c.getCapabilities();\n" + SeleniumHandler.getBeforeDriverInitCode(),
                    "com.browserstack.selenium.SeleniumHandler.afterDriverInit(this, _bStackMap);\n", () -> true);
            patch.applyPrefix(startSession);
            patch.applyPostfix(startSession);
            return driverClass.toBytecode();
        } catch (Exception e) {
            // On any failure the class loads unpatched, and drivers then work without the SDK.
            BrowserStackPatch.LOGGER.debug("Failed to patch RemoteWebDriver: " + e);
            return null;
        }
    }
}
