package com.server.auditor.ssh.client.synchronization.api.models.history;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of the server's history: {"meta": {..., "next"}, "objects": [...]}. */
public class HistoryPageResponse {
    /**
     * Of "meta", only "next" is mapped, and Gson ignores the other keys.
     */
    @SerializedName("meta") private PageModel mPageModel;
    @SerializedName("objects") private List<HistoryRemote> mObjects;

    /** The page's meta data; next is null on the last page. */
    public static class PageModel {
        @SerializedName("next") private String mNext;

        public String getNext() {
            return mNext;
        }
    }

    public PageModel getPageModel() {
        return mPageModel;
    }

    /**
     * This is null when the page has no "objects" key, so a last page may have neither objects nor
     * next.
     */
    public List<HistoryRemote> getObjects() {
        return mObjects;
    }
}
