// Stand-in for the platform's job scheduler (escheduler); not this product's code.
package com.zalmevel.common.escheduler.context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Writes a line to the running job's log (here: the program's log). */
public final class ESchedulerJobHelper {

    private static final Logger LOG = LoggerFactory.getLogger(ESchedulerJobHelper.class);

    private ESchedulerJobHelper() {
    }

    public static boolean log(String message) {
        LOG.info("[job] {}", message);
        return true;
    }

    /** Writes the message with its {} placeholders filled from args, in order. */
    public static boolean log(String pattern, Object... args) {
        LOG.info("[job] " + pattern, args);
        return true;
    }
}
