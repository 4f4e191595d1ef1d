package com.zalmevel.workflow.core.util.overtime.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Log of the overtime scan: one logger for all its steps, messages in slf4j's "{}" form.
 */
public class OvertimeLogUtil {

    private static final Logger logger = LoggerFactory.getLogger(OvertimeLogUtil.class);

    public static void logInfo(String format, Object... args) {
        logger.info(format, args);
    }
}
