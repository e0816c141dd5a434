/*
 * Enum of the three ways a page can be scaled to the view.
 */
package com.zalvenor.dldjk.widget.pdfview.util;

/**
 * Which side of a page is fitted to the view: its width, its height, or both (the page fits inside).
 */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
