/*
 * Envelope that Gson fills from a backend answer. A missing code reads as the int default 0, which
 * is the same as success.
 */
package com.leon.core.result;

/**
 * Common answer of the backend: code 0 means success, msg carries the server's message.
 */
public class BaseResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }


    public String getMsg() {
        return msg;
    }

}
