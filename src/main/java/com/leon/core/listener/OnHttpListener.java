/*
 * Callbacks for the HttpUtils requests made through toListener; HttpUtils always delivers them on
 * the main thread.
 */
package com.leon.core.listener;

public interface OnHttpListener {
    /**
     * Callback that receives the raw response body.
     */
    void onSuccess(String result);

    /**
     * Callback for a failed request or an unreadable answer.
     */
    void onError(Throwable throwable);
}
