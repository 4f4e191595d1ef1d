/*
 * Carries the arguments for deleting a workflow request or a form record: which request, who acts,
 * the module type and its data id, how to delete, and whether checks run. The six-argument
 * constructor fills every field except isNoCheck, which stays null. The no-argument constructor
 * leaves everything null for setters or JSON binding. requestId and moduleDataId are written to
 * JSON as strings.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.ModuleType;

import java.io.Serializable;

/**
 * 删除流程的参数
 */
public class RequestDeleteParamEntity implements Serializable {
    /**
     * 请求id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;
    /**
     *  如果是源的,则为false,其他的后续情况的为true
     */
    private Boolean isMonitor;
    /**
     *  操作人员
     */
    private SimpleEmployee user;
    /**
     *  模块类型
     */
    private ModuleType moduleType;
    /**
     *  如果是工作流,则为requestId,如果是表单,则为formInstanceId
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long moduleDataId;
    /**
     *  1:彻底删除,2:放到回收站
     */
    private Integer deleteType;

    /**
     *  0,校验,1不校验  ,2是goOnReview传进来的
     */
    private Integer isNoCheck;

    public RequestDeleteParamEntity(){}
    /**
     * Each argument maps onto one field. Values are stored as given, including null, because every
     * field here is a boxed or reference type.
     */
    public RequestDeleteParamEntity(Long requestId, Boolean isMonitor, SimpleEmployee user, ModuleType moduleType, Long moduleDataId, Integer deleteType) {
        this.requestId = requestId;
        this.isMonitor = isMonitor;
        this.user = user;
        this.moduleType = moduleType;
        this.moduleDataId = moduleDataId;
        this.deleteType = deleteType;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    /**
     * The accessor pair is named getMonitor/setMonitor, so bean tools see a property called
     * monitor rather than isMonitor, and callers that bind by name must use that name.
     */
    public Boolean getMonitor() {
        return isMonitor;
    }

    public void setMonitor(Boolean monitor) {
        isMonitor = monitor;
    }

    public SimpleEmployee getUser() {
        return user;
    }

    public void setUser(SimpleEmployee user) {
        this.user = user;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public Long getModuleDataId() {
        return moduleDataId;
    }

    public void setModuleDataId(Long moduleDataId) {
        this.moduleDataId = moduleDataId;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Integer getIsNoCheck() {
        return isNoCheck;
    }

    public void setIsNoCheck(Integer isNoCheck) {
        this.isNoCheck = isNoCheck;
    }
}
