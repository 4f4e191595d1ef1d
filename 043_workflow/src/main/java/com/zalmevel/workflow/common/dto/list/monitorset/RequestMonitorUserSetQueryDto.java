/*
 * Serializable query holder carrying monitor configuration ids plus tenant, module and
 * bridge-service filters, filled through setters and read back through getters with no validation
 * or defaults.
 */
package com.zalmevel.workflow.common.dto.list.monitorset;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;

import java.io.Serializable;
import java.util.List;

public class RequestMonitorUserSetQueryDto implements Serializable {//NOSONAR
    /**
     * A fixed serial version id lets instances serialized earlier still deserialize; changing it
     * makes those streams unreadable.
     */
    private static final long serialVersionUID = -361017843273370942L;
    private List<Long> monitorIdList;//监控类型配置信息id
    private String tenantKey;//租户唯一标识
    private ModuleType module;//哪个子模块下的流程
    private BridgeServiceEnum bridgeService;//当前类型流程

    public List<Long> getMonitorIdList() {
        return monitorIdList;
    }

    /**
     * Stores the caller's list reference directly, so later edits to that list show through this
     * object.
     */
    public void setMonitorIdList(List<Long> monitorIdList) {
        this.monitorIdList = monitorIdList;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public ModuleType getModule() {
        return module;
    }

    public void setModule(ModuleType module) {
        this.module = module;
    }

    public BridgeServiceEnum getBridgeService() {
        return bridgeService;
    }

    public void setBridgeService(BridgeServiceEnum bridgeService) {
        this.bridgeService = bridgeService;
    }
}
