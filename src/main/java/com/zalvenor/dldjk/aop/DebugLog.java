/*
 * Runtime annotation on methods and constructors that asks for entry and exit debug logs, with
 * value as the log tag.
 */
package com.zalvenor.dldjk.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Debug 日志注解：打印方法的进入、退出和耗时，value 是日志的 TAG
 * (RUNTIME, AppApplication reads it back by reflection for its around advice)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface DebugLog {

    // The default tag matches the one the aspect uses when no annotation is passed.
    String value() default "DebugLog";
}
