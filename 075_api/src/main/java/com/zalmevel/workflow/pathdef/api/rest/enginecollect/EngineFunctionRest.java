package com.zalmevel.workflow.pathdef.api.rest.enginecollect;

import com.zalmevel.workflow.common.entity.pathdef.enginecollect.ModuleFunctionConfig;

/**
 * 功能配置
 *
 */
public interface EngineFunctionRest {
    /**
     * 功能扩展功能列表数据
     *
     * @param moduleId
     * @return
     */
    ModuleFunctionConfig getEngineFunctionInfo(long moduleId);
}
