package com.browserstack.patch;

/** The condition under which a patch is applied. */
public interface ShouldPatch {
    boolean execute();
}
