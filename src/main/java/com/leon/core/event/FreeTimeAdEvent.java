package com.leon.core.event;

/**
 * Posted when the backend granted ad-free time for a verified reward ad; the hours are in
 * SPUtils.getJiLiAdFreeTime().
 */
public class FreeTimeAdEvent {
}
