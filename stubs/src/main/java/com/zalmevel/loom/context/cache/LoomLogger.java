// Stand-in for the Loom hook platform's per-call step logger; not this product's code.
package com.zalmevel.loom.context.cache;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Logs each advice step of the current call with the time since initLog, per thread. */
public class LoomLogger {

    private static final Logger log = LoggerFactory.getLogger(LoomLogger.class);
    private static final ThreadLocal<Object[]> CURRENT = new ThreadLocal<>();

    public static void initLog(Method method) {
        CURRENT.set(new Object[]{method.getDeclaringClass().getName() + "#" + method.getName(), System.currentTimeMillis()});
    }

    public static void log(String step, int order) {
        Object[] cur = CURRENT.get();
        if (cur != null) {
            log.debug("loom {} step {} ({}) after {} ms", cur[0], step, order, System.currentTimeMillis() - (Long) cur[1]);
        }
    }

    public static void end() {
        CURRENT.remove();
    }
}
