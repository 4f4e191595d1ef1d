/*
 * Holds the conditions for a workflow-path count query. The model annotation says that fields
 * which are null are not appended to the condition.
 */
package com.zalmevel.workflow.common.dto.wrappercondition;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 查询统计所使用的参数条件类
 */
@ApiModel("以下参数，为null的时候，默认不拼接")
public class WfpPathCountWrapperCondition implements Serializable {

    /**
     * The annotation marks this as a required value, so it should be set before the condition is
     * used.
     */
    @ApiModelProperty("租户key,必须传递")
    private String tenantKey;
    @ApiModelProperty("服务标识,对应BridgeServiceEnum枚举的小写name")
    private String bridgeService;
    /**
     * A primitive int, so it can never be null and is never skipped the way null fields are. An
     * unset value reads as 0.
     */
    @ApiModelProperty("模块标识，默认流程")
    private int moduleId;
    @ApiModelProperty("删除类型")
    private Integer deleteType;
    @ApiModelProperty("路径类型")
    private Integer belongType;
    @ApiModelProperty("路径名称")
    private String workflowName;
    /**
     * A Boolean, so there are three cases: null leaves the workflowtype isnull check out, and true
     * or false are passed on as given.
     */
    @ApiModelProperty("workflowtype是否拼接isnull")
    private Boolean workflowTypeIsNull;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getBridgeService() {
        return bridgeService;
    }

    public void setBridgeService(String bridgeService) {
        this.bridgeService = bridgeService;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Integer getBelongType() {
        return belongType;
    }

    public void setBelongType(Integer belongType) {
        this.belongType = belongType;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public Boolean getWorkflowTypeIsNull() {
        return workflowTypeIsNull;
    }

    public void setWorkflowTypeIsNull(Boolean workflowTypeIsNull) {
        this.workflowTypeIsNull = workflowTypeIsNull;
    }

    /**
     * Declared among the fields after bridgeService, but its accessors sit last in the class.
     */
    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }
}
