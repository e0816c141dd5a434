/*
 * Callback reporting the current page and the total page count.
 */
package com.zalvenor.dldjk.widget.pdfview.listener;

public interface OnPageChangeListener {
    /**
     * page is zero-based.
     */
    void onPageChanged(int page, int pageCount);
}
