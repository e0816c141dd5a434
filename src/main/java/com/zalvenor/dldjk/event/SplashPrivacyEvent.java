/*
 * Immutable message carrying, as its type code, which privacy-dialog link was tapped.
 */
package com.zalvenor.dldjk.event;

/**
 * 隐私协议对话框中的链接点击：1 用户协议，2 隐私政策
 */
public class SplashPrivacyEvent {

    private final int type;

    public SplashPrivacyEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
