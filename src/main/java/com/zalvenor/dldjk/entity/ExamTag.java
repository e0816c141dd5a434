/*
 * Tracks one answer-grid cell: the number is fixed, and status starts at 0 (the int default), so a
 * new tag stays unanswered until setStatus records 1 or -1.
 */
package com.zalvenor.dldjk.entity;

/**
 * A numbered cell of the exam's answer grid; status 0 unanswered, 1 right, -1 wrong.
 */
public class ExamTag {

    private final int number;
    private int status;

    public ExamTag(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
