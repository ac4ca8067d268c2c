package com.browserstack.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilityMethodsTest {

    @Test
    void comparesVersionsAndReadsFlags() {
        assertTrue(UtilityMethods.isComparableVersionLarge("4.10.0", "4.9"));
        assertFalse(UtilityMethods.isComparableVersionLarge("3.5", "3.5.0"));
        assertTrue(UtilityMethods.isComparableVersionSmall("4.0.0-beta-1", "4.0.1"));
        assertTrue(UtilityMethods.isTrue(null, true));
        assertFalse(UtilityMethods.isTrue("yes", true));
        assertTrue(UtilityMethods.isTrue("TRUE", false));
    }

    @Test
    void findsTheGitRootAbove(@TempDir Path dir) throws Exception {
        Path specs = Files.createDirectories(dir.resolve("specs"));
        assertNull(UtilityMethods.findGitConfigPath(specs.toString()));
        Files.createDirectory(dir.resolve(".git"));
        assertEquals(dir.toString(), UtilityMethods.findGitConfigPath(specs.toString()));
    }
}
