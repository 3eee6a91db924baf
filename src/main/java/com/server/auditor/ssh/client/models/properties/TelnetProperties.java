/*
 * Adds to the shared connection settings a telnet port and identity, both readable through
 * getters.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.models.Identity;

/**
 * A host's telnet connection settings with its identity.
 */
public class TelnetProperties extends ConnectionProperties {
    private int mPort;
    private Identity mIdentity;

    /**
     * Starts with the shared values in ConnectionProperties' order, then takes the port and
     * identity.
     */
    public TelnetProperties(long id, String colorScheme, Integer fontSize, String charset, int port, Identity identity) {
        super(id, colorScheme, fontSize, charset);
        mPort = port;
        mIdentity = identity;
    }

    public int getPort() {
        return mPort;
    }

    public Identity getIdentity() {
        return mIdentity;
    }
}
