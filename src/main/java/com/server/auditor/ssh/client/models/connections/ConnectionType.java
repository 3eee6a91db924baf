package com.server.auditor.ssh.client.models.connections;

/**
 * The kinds of remote connection a host can be configured for.
 */
public enum ConnectionType {
    /**
     * Host.setConfig treats every value other than ssh as telnet.
     */
    ssh,
    telnet
}
