/*
 * Immutable message tying an answered question's page position to its result; the values match
 * ExamTag's status codes, so a receiver can store them at that position as they are.
 */
package com.zalvenor.dldjk.event;

/**
 * Posted when a question is answered: its page position and 1 for right, -1 for wrong.
 */
public class ExamsOptionsClickEvent {

    private final int parentPosition;
    private final int status;

    public ExamsOptionsClickEvent(int parentPosition, int status) {
        this.parentPosition = parentPosition;
        this.status = status;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public int getStatus() {
        return status;
    }
}
