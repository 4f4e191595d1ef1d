// Stand-in for the platform's trace id util; not this product's code.
package com.zalmevel.util;

import java.util.UUID;

import org.slf4j.MDC;

/** The trace id of the current thread (kept in the log MDC under "traceId", made on first use). */
public class TraceIdUtil {

    public static final String TRACE_ID = "traceId";

    public static String getTraceId() {
        String traceId = MDC.get(TRACE_ID);
        if (traceId == null || traceId.isEmpty()) {
            traceId = UUID.randomUUID().toString().replace("-", "");
            MDC.put(TRACE_ID, traceId);
        }
        return traceId;
    }
}
