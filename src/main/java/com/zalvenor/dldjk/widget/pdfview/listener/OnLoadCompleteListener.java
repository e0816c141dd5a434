/*
 * Callback for when a document finishes opening, reporting its page count.
 */
package com.zalvenor.dldjk.widget.pdfview.listener;

public interface OnLoadCompleteListener {
    /**
     * Called on the main thread once the document is open, with its number of pages.
     */
    void loadComplete(int nbPages);
}
