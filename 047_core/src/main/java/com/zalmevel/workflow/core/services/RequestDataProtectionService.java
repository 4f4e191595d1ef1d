/*
 * Applies a data-protection configuration to workflow requests from a typed parameter entity, and
 * switches protection on or off from a raw parameter map.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.dataProtection.WfcRequestDataProtectionParamEntity;
import com.zalmevel.workflow.common.entity.dataProtection.WfcRequestDataProtectionResultEntity;

import java.util.Map;

/**
 * updateDataProtectionStatus reports only success or failure as a boolean, whereas dataProtection
 * returns a dedicated result entity.
 */
public interface RequestDataProtectionService {

    /**
     * 流程资料保护-配置保护
     * @param wfcRequestDataProtectionParamEntity
     * @return
     */
    WfcRequestDataProtectionResultEntity dataProtection(WfcRequestDataProtectionParamEntity wfcRequestDataProtectionParamEntity);

    /**
     * 流程资料保护支持-启用保护-不启用保护
     * @param requestDataProtectionParam
     * @return
     */
    boolean updateDataProtectionStatus(Map<String, Object> requestDataProtectionParam);
}
