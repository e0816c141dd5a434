package com.zalvenor.dldjk.base;

/**
 * 常量（本地存储的键名）
 */
public final class Constant {

    /** 用户登录令牌，作为请求头 AccessToken */
    public static final String UserToken = "user_token";
    /** 接口访问码，作为请求头 AccessCode */
    public static final String AccessCode = "access_code";
}
