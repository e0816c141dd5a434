/*
 * Message carrying one grid index, set once at construction and only read afterwards.
 */
package com.zalvenor.dldjk.event;

/**
 * The remove mark of a feedback picture was tapped; position is its place in the grid.
 */
public class RemoveImageEvent {

    private int position;

    public RemoveImageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
