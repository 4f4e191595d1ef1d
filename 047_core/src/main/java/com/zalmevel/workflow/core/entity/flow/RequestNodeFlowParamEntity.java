/*
 * Carries the inputs for an operation that moves a workflow request to a target node: the request
 * id, target node id, tenant key, remark text, the operation's small type and an optional trigger
 * source. It is a plain bean with getters and setters and no validation; the required = true
 * markers only describe the fields in the Swagger API documentation and are not checked here.
 */
package com.zalmevel.workflow.core.entity.flow;

import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;

import io.swagger.annotations.ApiParam;

/**
 * 流程节点操作参数
 *
 */
public class RequestNodeFlowParamEntity {



    /**
     * 流程id
     */
    @ApiParam(required = true)
    private Long requestId;


    /**
     * 目标节点id
     */
    @ApiParam(required = true)
    private Long targetNodeId;


    /**
     * 是否允许自动提交
     */
    @ApiParam
    private boolean isAllowAutoApprove = true;


    /**
     * 租户key
     */
    @ApiParam(required = true)
    private String tenantKey;

    /**
     * 备注内容
     */
    @ApiParam(required = true)
    private String remarkContent;


    /**
     * 操作小类型
     */
    @ApiParam(required = true)
    private OperateSmallTypeEnum operateSmallType;

    /**
     * 流程触发源
     */
    @ApiParam
    private ApiTriggerSourceEnum apiTriggerSource;

    /**
     * Optional and without a default, so it stays null unless a caller sets it.
     */
    public ApiTriggerSourceEnum getApiTriggerSource() {
        return apiTriggerSource;
    }

    public void setApiTriggerSource(ApiTriggerSourceEnum apiTriggerSource) {
        this.apiTriggerSource = apiTriggerSource;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getTargetNodeId() {
        return targetNodeId;
    }

    public void setTargetNodeId(Long targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    /**
     * Returns true when no caller has set it, so automatic approval stays allowed unless it is
     * turned off explicitly.
     */
    public boolean isAllowAutoApprove() {
        return isAllowAutoApprove;
    }

    /**
     * The field keeps its is prefix but the setter drops it, so JavaBean tools pair this setter
     * and the getter above under the single property allowAutoApprove.
     */
    public void setAllowAutoApprove(boolean allowAutoApprove) {
        isAllowAutoApprove = allowAutoApprove;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getRemarkContent() {
        return remarkContent;
    }

    public void setRemarkContent(String remarkContent) {
        this.remarkContent = remarkContent;
    }

    public OperateSmallTypeEnum getOperateSmallType() {
        return operateSmallType;
    }

    public void setOperateSmallType(OperateSmallTypeEnum operateSmallType) {
        this.operateSmallType = operateSmallType;
    }
}
