package com.zalvenor.dldjk.event;

/**
 * Posted when the top image of the exam prep page is tapped; the shown subject page opens its
 * sequential practice.
 */
public class BeiKaoTopImageEvent {
}
