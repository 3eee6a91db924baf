/*
 * Copies the id, address and port out of a ProxyDBModel when it is built. Only the address can be
 * read back.
 */
package com.server.auditor.ssh.client.models.proxy;

import com.server.auditor.ssh.client.database.models.ProxyDBModel;

/**
 * The proxy an SSH connection goes through.
 */
public class Proxy {
    private long mId;
    private String mAddress;
    private Integer mPort;

    /**
     * The values are read once here, so later changes to the model do not reach this object.
     */
    public Proxy(ProxyDBModel model) {
        mId = model.getIdInDatabase();
        mAddress = model.getAddress();
        mPort = model.getPort();
    }

    public String getAddress() {
        return mAddress;
    }
}
