/*
 * Returns the JVM startup arguments, such as -Xmx options, as reported by the runtime MXBean.
 * Arguments passed to main are not included.
 */
package com.zalmevel.loom.core.util;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

public class JvmUtil {


    public static List<String> getPrameters() {
        RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();

        return runtimeMXBean.getInputArguments();
    }
}
