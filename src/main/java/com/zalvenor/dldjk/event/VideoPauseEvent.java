package com.zalvenor.dldjk.event;

/**
 * Posted when the study video pager changes page: every video page pauses its player.
 */
public class VideoPauseEvent {
}
