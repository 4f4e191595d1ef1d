// Stand-in for the platform's change-log (elog) writer factory; not this product's code.
package com.zalmevel.common.elog.util;

public class LoggerTemplateBuilder {

    /** The writer of the module's main log. */
    public static LoggerTemplate build(String module) {
        return new LoggerTemplate(module, null);
    }

    /** The writer of the log of one function of the module. */
    public static LoggerTemplate build(String module, String function) {
        return new LoggerTemplate(module, function);
    }
}
