/*
 * Copies a telnet config row into upload fields. The color scheme goes through
 * VariablesConverter.deconvertToAPIColorScheme, while port, font size, charset and cursor blink
 * are copied as they are. The identity's local id becomes a reference built by
 * BulkApiAdapter.reference against the identity table with the set name identity_set.
 * setIdentityId lets a caller replace that reference after construction.
 */
package com.server.auditor.ssh.client.synchronization.api.models.telnet.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.synchronization.api.VariablesConverter;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkItem;

/**
 * Telnet config item of a bulk request, with a reference to its identity.
 */
public class TelnetConfigBulk extends BulkItem {
    @Expose @SerializedName("color_scheme") private String mColorScheme;
    @Expose @SerializedName("port") private Integer mPort;
    @Expose @SerializedName("font_size") private Integer mFontSize;
    @Expose @SerializedName("charset") private String mCharset;
    @Expose @SerializedName("cursor_blink") private Boolean mCursorBlink;
    /**
     * Object so it can hold either the reference built in the constructor or any value later given
     * to setIdentityId.
     */
    @Expose @SerializedName("identity") private Object mIdentityId;

    public TelnetConfigBulk(TelnetRemoteConfigDBModel model) {
        super(model);
        mColorScheme = VariablesConverter.deconvertToAPIColorScheme(model.getColorScheme());
        mPort = model.getPort();
        mFontSize = model.getFontSize();
        mCharset = model.getCharset();
        mCursorBlink = model.isIsCursorBlink();
        mIdentityId = BulkApiAdapter.reference(AppComponents.getInstance().getIdentityDBAdapter(), "identity_set", model.getIdentityId());
    }

    public void setIdentityId(Object identityId) {
        mIdentityId = identityId;
    }
}
