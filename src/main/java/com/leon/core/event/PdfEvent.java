/*
 * Carries the outcome of HttpUtils.getQList to subscribers. As getQList builds it, a false success
 * always comes with a null url, because success is derived from url != null.
 */
package com.leon.core.event;

/**
 * Answer of getQList: whether the backend gave a PDF for the question set, and its URL.
 */
public class PdfEvent {

    private boolean success;
    private String url;

    public PdfEvent(boolean success, String url) {
        this.success = success;
        this.url = url;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUrl() {
        return url;
    }
}
