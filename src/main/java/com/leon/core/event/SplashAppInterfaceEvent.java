package com.leon.core.event;

/**
 * Posted by HttpUtils when its request has ended, whether it succeeded or not.
 */
public class SplashAppInterfaceEvent {
}
