/*
 * Built by AppUtils with a title and an address. AppUtils fills the address from a default backend
 * page when the stored one is empty.
 */
package com.leon.core.event;

/**
 * 协议页面事件：标题及页面地址，由当前页面的订阅者打开 WebActivity
 */
public class ProxyEvent {

    private final String title;
    private final String url;

    public ProxyEvent(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
