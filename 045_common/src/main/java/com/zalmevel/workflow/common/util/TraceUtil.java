package com.zalmevel.workflow.common.util;

import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;

import java.util.StringJoiner;

/** Where a context helper was called from, for its debug log lines. */
public class TraceUtil {

    /** Frames above the caller: Thread.getStackTrace, this method and the helper that calls it. */
    private static final int DIRECT_USE_FRAME = 3;

    /**
     * The stack frame of the code that called the helper which asked (class.method(file:line)); with
     * WfThreadLocalContext.openAllStack, every frame from there on, joined by " <- ".
     */
    public static String getDirectUseTraceLine() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length <= DIRECT_USE_FRAME) {
            return "";
        }
        if (!WfThreadLocalContext.openAllStack) {
            return stack[DIRECT_USE_FRAME].toString();
        }
        StringJoiner joiner = new StringJoiner(" <- ");
        for (int i = DIRECT_USE_FRAME; i < stack.length; i++) {
            joiner.add(stack[i].toString());
        }
        return joiner.toString();
    }
}
