package com.server.auditor.ssh.client.synchronization.api.models.telnet.config;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BaseFullData;

/** A telnet config as the server sends it; identity is the identity's server id. */
public class TelnetConfigFullData extends BaseFullData {
    @SerializedName("color_scheme") public String mColorScheme;
    @SerializedName("port") public Integer mPort;
    @SerializedName("font_size") public Integer mFontSize;
    @SerializedName("charset") public String mCharset;
    @SerializedName("cursor_blink") public Boolean mCursorBlink;
    /**
     * This is the identity's server id. BulkMergeTelnetConfigs looks up the local row, and an
     * identity not stored here yields null.
     */
    @SerializedName("identity") public Long mIdentityId;
}
