package com.zalmevel.workflow.list.base.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Time conversions of the request list.
 */
public class RequestListTimeUtil {

    /** The date-time in the JVM's zone as a Date; null stays null. */
    public static Date toDate(LocalDateTime dateTime) {
        return dateTime == null ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }
}
