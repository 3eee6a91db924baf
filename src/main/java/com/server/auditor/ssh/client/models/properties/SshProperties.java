/*
 * Adds to the shared connection settings the SSH port, identity, start-up snippet, proxy, mosh
 * options and environment variables. The port, identity, snippet and proxy can be read back.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.proxy.Proxy;

/**
 * A host's SSH connection settings with its identity, proxy and start-up snippet.
 */
public class SshProperties extends ConnectionProperties {
    private int mPort;
    private Identity mIdentity;
    private SnippetItem mStartUpSnippet;
    private Proxy mProxy;
    private boolean mUseMosh;
    private String mMoshServerCommand;
    private String mEnvVariables;

    /**
     * The argument order differs from ConnectionProperties: the port comes first and the config id
     * sixth, so a long and an int can be swapped silently when the call is edited.
     */
    public SshProperties(int port, String colorScheme, Integer fontSize, String charset, Identity identity,
                         long id, SnippetItem startUpSnippet, Proxy proxy, boolean useMosh,
                         String moshServerCommand, String envVariables) {
        super(id, colorScheme, fontSize, charset);
        mPort = port;
        mIdentity = identity;
        mStartUpSnippet = startUpSnippet;
        // May be null when the host connects directly.
        mProxy = proxy;
        mUseMosh = useMosh;
        mMoshServerCommand = moshServerCommand;
        mEnvVariables = envVariables;
    }

    public int getPort() {
        return mPort;
    }

    public Identity getIdentity() {
        return mIdentity;
    }

    public SnippetItem getStartUpSnippet() {
        return mStartUpSnippet;
    }

    public Proxy getProxy() {
        return mProxy;
    }
}
