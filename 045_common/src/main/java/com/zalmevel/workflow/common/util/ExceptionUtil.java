package com.zalmevel.workflow.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Text of an exception with its stack trace, for log lines. */
public class ExceptionUtil {

    public static String stackToString(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
