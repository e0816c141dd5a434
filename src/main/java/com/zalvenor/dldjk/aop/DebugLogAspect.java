/*
 * Around advice for @DebugLog. It logs the declaring class, method name and arguments, runs the
 * join point, then logs the elapsed time and any non-null result under the annotation's tag. A
 * single instance is shared by every join point.
 */
package com.zalvenor.dldjk.aop;

import android.os.SystemClock;
import android.util.Log;

import com.zalvenor.dldjk.helper.Timber;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;

import java.util.concurrent.TimeUnit;

/**
 * Debug 日志切面：方法进入时打印名称和参数，执行完后打印耗时和返回值
 */
public class DebugLogAspect {

    private static final DebugLogAspect INSTANCE = new DebugLogAspect();

    /**
     * Returns the one shared instance the woven code uses, so the aspect holds no state between
     * calls.
     */
    public static DebugLogAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * 在连接点方法执行前后打印日志，并让连接点照常执行
     */
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, DebugLog debugLog) throws Throwable {
        String tag = debugLog != null ? debugLog.value() : "DebugLog";
        Signature signature = joinPoint.getSignature();
        // Without a declaring type the line starts with just ".method".
        String className = signature.getDeclaringType() != null ? signature.getDeclaringType().getSimpleName() : "";
        String methodName = signature.getName();

        StringBuilder builder = new StringBuilder("⇢ ").append(className).append('.').append(methodName).append('(');
        Object[] args = joinPoint.getArgs();
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                // Each argument goes through append(Object), so a null argument prints "null" and
                // others print their toString.
                builder.append(args[i]);
            }
        }
        builder.append(')');
        Timber.log(Log.DEBUG, tag, builder.toString());

        // elapsedRealtimeNanos is not affected by changes to the wall clock, so the measured time
        // cannot go negative.
        long startNanos = SystemClock.elapsedRealtimeNanos();
        // An exception from the method passes straight through, and then no exit line is logged.
        Object result = joinPoint.proceed();
        // The difference is cut to whole milliseconds, so 2,999,999 ns logs as 2ms.
        long costMillis = TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos() - startNanos);

        Timber.log(Log.DEBUG, tag, "⇠ " + className + '.' + methodName + " [" + costMillis + "ms]"
                + (result != null ? " = " + result : ""));
        return result;
    }
}
