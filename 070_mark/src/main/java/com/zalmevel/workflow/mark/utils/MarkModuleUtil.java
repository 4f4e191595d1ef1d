package com.zalmevel.workflow.mark.utils;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.mark.context.MarkLocalThreadContext;

/**
 * The module the current mark call works for: the one MarkUrlFilter put into the thread context,
 * else workflow.
 */
public class MarkModuleUtil {

    public static ModuleType getMarkModuleType() {
        ModuleType moduleType = MarkLocalThreadContext.getContext().getCurrentModule();
        return moduleType == null ? ModuleType.WORKFLOW : moduleType;
    }
}
