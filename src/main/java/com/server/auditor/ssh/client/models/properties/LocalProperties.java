/*
 * Adds to the shared connection settings a start-up snippet, a shell path and a shell argument
 * string for a local shell. Only the shell path can be read back.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.models.SnippetItem;

/**
 * A host's local shell settings with its start-up snippet.
 */
public class LocalProperties extends ConnectionProperties {
    private SnippetItem mStartUpSnippet;
    private String mShellPath;
    /**
     * Kept as a single string, exactly as passed in.
     */
    private String mShellArgc;

    public LocalProperties(long id, String colorScheme, Integer fontSize, String charset,
                           SnippetItem startUpSnippet, String shellPath, String shellArgc) {
        super(id, colorScheme, fontSize, charset);
        mStartUpSnippet = startUpSnippet;
        mShellPath = shellPath;
        mShellArgc = shellArgc;
    }

    public String getShellPath() {
        return mShellPath;
    }
}
