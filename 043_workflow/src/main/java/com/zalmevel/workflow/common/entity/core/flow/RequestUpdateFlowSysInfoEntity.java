/*
 * Request operation parameters that carry a String-keyed map of system info values for the flow;
 * the map is stored and returned as given.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import java.util.Map;

public class RequestUpdateFlowSysInfoEntity extends RequestOperateBaseParamEntity {
    private Map<String, Object> sysInfo;

    public Map<String, Object> getSysInfo() {
        return sysInfo;
    }

    public void setSysInfo(Map<String, Object> sysInfo) {
        this.sysInfo = sysInfo;
    }
}
