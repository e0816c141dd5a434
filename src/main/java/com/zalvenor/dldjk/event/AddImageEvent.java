package com.zalvenor.dldjk.event;

/**
 * The add cell of the feedback picture grid was tapped: pick a picture.
 */
public class AddImageEvent {
}
