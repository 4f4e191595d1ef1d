// Stand-in for the platform's change-log (elog) helpers; not this product's code.
package com.zalmevel.common.elog.util;

public class ElogUtils {

    /** The log table of a module and function, e.g. wfp + node gives wfp_nodelogs. */
    public static String getTableName(String module, String function) {
        return module + "_" + (function == null ? "" : function) + "logs";
    }
}
