/*
 * Immutable row data for the question-set menu; all three values are fixed at construction and
 * only read through getters, with icon held as a plain int.
 */
package com.zalvenor.dldjk.entity;

/**
 * One row of the question-set menu: icon, title and a short description.
 */
public class SubjectMenu {

    private int icon;
    private String title;
    private String content;

    public SubjectMenu(int icon, String title, String content) {
        this.icon = icon;
        this.title = title;
        this.content = content;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
