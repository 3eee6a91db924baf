/*
 * Holds a snippet's label and script, shared by the sync models. It can be built from values, from
 * a SnippetDBModel, or from a Parcel. The Parcel read order matches writeToParcel.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;

/**
 * Snippet fields shared by the sync models.
 */
public abstract class Snippet implements Parcelable {
    @Expose
    @SerializedName("label")
    private String mLabel;
    @Expose
    @SerializedName("script")
    private String mScript;

    /**
     * No-argument constructor that leaves both fields null.
     */
    public Snippet() {
    }

    public Snippet(String label, String script) {
        mLabel = label;
        mScript = script;
    }

    /**
     * The model's expression is what gets sent as "script".
     */
    public Snippet(SnippetDBModel model) {
        this(model.getTitle(), model.getExpression());
    }

    /**
     * Reads the label first, then the script. Swapping either side's order would exchange the two
     * values.
     */
    protected Snippet(Parcel in) {
        mLabel = in.readString();
        mScript = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLabel);
        dest.writeString(mScript);
    }
}
