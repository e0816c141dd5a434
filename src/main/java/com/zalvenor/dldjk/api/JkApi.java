/*
 * Relative paths for the exam question service, in a class that cannot be instantiated.
 */
package com.zalvenor.dldjk.api;

/**
 * 驾考接口路径（拼在 RequestServer 的主机地址之后）
 */
public final class JkApi {

    /** 题集列表（请求体：examinationType、questType） */
    public static final String getQList = "api/getQList";

    private JkApi() {
    }
}
