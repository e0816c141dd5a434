/*
 * Mutable holder for the splash progress value; it stays 0 until setProgress is called.
 */
package com.leon.core.event;

/**
 * 启动页进度条进度（0-100）
 */
public class SplashProgressEvent {

    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
