package com.server.auditor.ssh.client.synchronization.api.models.history;

import com.google.gson.annotations.SerializedName;

/** A history record from the server: id, encrypted command, and the device that made it. */
public class HistoryRemote {
    /**
     * The id is a primitive long, so a missing "id" reads as 0, not null. The same holds for
     * Device.mId.
     */
    @SerializedName("id") private long mId;
    @SerializedName("command") private String mCommand;
    @SerializedName("device") private Device mDevice;

    /** The device of a history record. */
    public static class Device {
        @SerializedName("id") private long mId;

        public long getId() {
            return mId;
        }
    }

    public long getId() {
        return mId;
    }

    public String getCommand() {
        return mCommand;
    }

    /**
     * This is null when the record has no "device" key.
     */
    public Device getDevice() {
        return mDevice;
    }
}
