/*
 * Builds a snippet payload that carries the snippet's server id and a resource URI derived from
 * that id, for Gson output and for passing between Android components as a Parcelable. The two
 * data constructors set the id first and then build the URI from it. The Parcel constructor and
 * writeToParcel handle the superclass data before these two fields, so both sides agree on one
 * layout.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;

public class SnippetChangePasswordModel extends Snippet{
    @Expose
    @SerializedName("resource_uri")
    private String mResourceUri;
    @Expose
    @SerializedName("id")
    private long mIdOnServer;

    /**
     * Base path for the URI; an id of 42 gives "/api/v2/terminal/snippet/42/".
     */
    private static final String URI_RESOURCE = "/api/v2/terminal/snippet/";

    /**
     * Leaves the URI null and the id 0 until they are set some other way.
     */
    public SnippetChangePasswordModel(){}

    /**
     * Reads fields in the same order writeToParcel writes them: the superclass data, then the URI,
     * then the id.
     */
    protected SnippetChangePasswordModel(Parcel in) {
        super(in);
        mResourceUri = in.readString();
        mIdOnServer = in.readLong();
    }

    public SnippetChangePasswordModel(SnippetDBModel model, long idOnServer) {
        super(model);
        mIdOnServer = idOnServer;
        // Built after the id is stored, so the URI always matches the id passed in.
        mResourceUri = URI_RESOURCE + Long.toString(mIdOnServer) + "/";
    }

    public SnippetChangePasswordModel(String name, String body, long idOnServer) {
        super(name, body);
        mIdOnServer = idOnServer;
        mResourceUri = URI_RESOURCE + Long.toString(mIdOnServer) + "/";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Goes first so that super(in) in the Parcel constructor reads the superclass data before
        // the URI and id.
        super.writeToParcel(dest, flags);
        dest.writeString(mResourceUri);
        dest.writeLong(mIdOnServer);
    }

    public static final Parcelable.Creator<SnippetChangePasswordModel> CREATOR = new Parcelable.Creator<SnippetChangePasswordModel>() {
        @Override
        public SnippetChangePasswordModel createFromParcel(Parcel in) {
            return new SnippetChangePasswordModel(in);
        }

        @Override
        public SnippetChangePasswordModel[] newArray(int size) {
            return new SnippetChangePasswordModel[size];
        }
    };
}
