/*
 * Immutable pair returned by SeleniumHandler.beforeDriverInit: the command executor and
 * capabilities that the patched startSession installs in place of its own before the session
 * opens.
 */
package com.browserstack.selenium;

import org.openqa.selenium.Capabilities;
import org.openqa.selenium.remote.CommandExecutor;

public class DriverInitCaps {

    private final CommandExecutor commandExecutor;
    private final Capabilities capabilities;

    public DriverInitCaps(CommandExecutor commandExecutor, Capabilities capabilities) {
        this.commandExecutor = commandExecutor;
        this.capabilities = capabilities;
    }

    public CommandExecutor getCommandExecutor() {
        return commandExecutor;
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }
}
