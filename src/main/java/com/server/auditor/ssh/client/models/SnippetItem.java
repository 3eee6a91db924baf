package com.server.auditor.ssh.client.models;

/**
 * A snippet as the app uses it, e.g. a config's start-up command.
 */
public class SnippetItem {
    private String mTitle;
    private String mExpression;
    private long mId;

    /**
     * Stores the arguments as given; only the expression is read back.
     */
    public SnippetItem(String title, String expression, long id) {
        mTitle = title;
        mExpression = expression;
        mId = id;
    }

    public String getExpression() {
        return mExpression;
    }
}
