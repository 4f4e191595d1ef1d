package com.zalmevel.workflow.common.cfg.module;

import com.zalmevel.workflow.common.constant.ModuleType;

/**
 * A hook run once per module, the first time ModuleUtil sees that module in this program (every bean that
 * implements it is called).
 */
public interface ModuleInitService {

    void moduleInitialized(ModuleType module);
}
