/*
 * Tests BrowserStackPatch on generated classes: each case builds a static run(List) that logs
 * body, patches it with a given prefix and a postfix that logs postfix, loads it and records the
 * log and the result.
 */
package com.browserstack.patch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import browserstack.shaded.javassist.ClassPool;
import browserstack.shaded.javassist.CtClass;
import browserstack.shaded.javassist.CtMethod;
import browserstack.shaded.javassist.CtNewMethod;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BrowserStackPatchTest {

    /**
     * Numbers each generated class, because a class name can be defined only once.
     */
    private static int classes;

    /** What the patched run(List) logs, then its result. */
    private static List<Object> runPatched(String prefix, ShouldPatch condition) throws Exception {
        CtClass target = ClassPool.getDefault().makeClass("com.browserstack.patch.Target" + classes++);
        CtMethod run = CtNewMethod.make("public static String run(java.util.List log) { log.add(\"body\"); return \"done\"; }", target);
        target.addMethod(run);
        BrowserStackPatch patch = new BrowserStackPatch(prefix, "$1.add(\"postfix\");", condition);
        patch.applyPrefix(run);
        patch.applyPostfix(run);
        List<Object> log = new ArrayList<>();
        // Loading beside the test class requires the generated class to share its package.
        log.add(target.toClass(BrowserStackPatchTest.class).getMethod("run", List.class).invoke(null, log));
        return log;
    }

    @Test
    void insertsWrappedSnippetsWhenTheConditionHolds() throws Exception {
        assertEquals(List.of("prefix", "body", "postfix", "done"), runPatched("$1.add(\"prefix\");", () -> true));
        // The prefix throws at parseInt; its remaining statement is skipped, but the body and
        // postfix still run.
        assertEquals(List.of("body", "postfix", "done"), runPatched("Integer.parseInt(\"x\"); $1.add(\"prefix\");", () -> true));
        assertEquals(List.of("body", "done"), runPatched("$1.add(\"prefix\");", () -> false));
    }
}
