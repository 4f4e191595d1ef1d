/*
 * Names a workflow engine service through its enum, with the workflow id, form id and user it acts
 * for. Every declared constructor takes the service enum, so there is no no-argument constructor.
 */
package com.zalmevel.workflow.common.entity.bridge;

import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

/**
 * com.zalmevel.workflow.common.entity.bridge
 * 桥接流程引擎-服务--请求参数实体
 *
 */
public class BridgeWfEngineServiceParamEntity implements Serializable {

    /**
     * 路径id
     */
    private Long workflowId;
    /**
     * 建模id
     */
    private Long formId;
    /**
     * 用户信息
     */
    private WeaUser user;
    /**
     * 服务枚举
     */
    private BridgeServiceEnum serviceEnum;

    /**
     * Sets only the service; the workflow id, form id and user stay null until their setters are
     * called.
     */
    public BridgeWfEngineServiceParamEntity(BridgeServiceEnum serviceEnum) {
        this.serviceEnum = serviceEnum;
    }

    /**
     * The service comes first, then workflow id, form id and user; the ids are boxed, so null can
     * be passed.
     */
    public BridgeWfEngineServiceParamEntity(BridgeServiceEnum serviceEnum, Long workflowId, Long formId, WeaUser user) {
        this.workflowId = workflowId;
        this.formId = formId;
        this.user = user;
        this.serviceEnum = serviceEnum;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public BridgeServiceEnum getServiceEnum() {
        return serviceEnum;
    }

    public void setServiceEnum(BridgeServiceEnum serviceEnum) {
        this.serviceEnum = serviceEnum;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }
}
