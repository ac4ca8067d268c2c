/*
 * When this returns false, a BrowserStackPatch runs neither inserted snippet.
 */
package com.browserstack.patch;

public interface ShouldPatch {
    boolean execute();
}
