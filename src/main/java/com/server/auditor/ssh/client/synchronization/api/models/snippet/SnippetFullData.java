/*
 * A snippet as Gson reads it from a bulk answer.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BaseFullData;

/** A snippet as the server sends it. */
public class SnippetFullData extends BaseFullData {
    @SerializedName("label") public String mLabel;
    @SerializedName("script") public String mScript;
}
