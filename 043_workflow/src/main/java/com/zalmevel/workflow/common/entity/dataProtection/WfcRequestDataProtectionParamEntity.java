/*
 * Input for a data protection check: it inherits the common request fields of
 * RequestBaseParamEntity and adds one string-keyed parameter map, which stays null until
 * setDataProtectionParams assigns it.
 */
package com.zalmevel.workflow.common.entity.dataProtection;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;

import java.util.Map;

/**
 * 数据保护校验入参
 *
 **/
public class WfcRequestDataProtectionParamEntity extends RequestBaseParamEntity {

    private Map<String, Object> dataProtectionParams;

    public Map<String, Object> getDataProtectionParams() {
        return dataProtectionParams;
    }

    public void setDataProtectionParams(Map<String, Object> dataProtectionParams) {
        this.dataProtectionParams = dataProtectionParams;
    }
}
