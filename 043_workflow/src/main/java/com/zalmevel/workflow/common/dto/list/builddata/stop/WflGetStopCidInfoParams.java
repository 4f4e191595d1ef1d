/*
 * Packages the inputs for one workflow: entities for the requests whose flag needs computing, the
 * tenant key, the stop node settings and the workflow id. It can be filled by the four-argument
 * constructor or by the setters. The no-argument path leaves workflowId at 0 and the other fields
 * null.
 */
package com.zalmevel.workflow.common.dto.list.builddata.stop;

import com.zalmevel.workflow.common.dto.pathdef.sco.WfpStopSetDto;
import com.zalmevel.workflow.common.entity.list.builddata.WflNeedCorrectReqInfoEntity;

import java.io.Serializable;
import java.util.List;

public class WflGetStopCidInfoParams implements Serializable {

    /**
     * 需要计算1标识的信息
     */
    private List<WflNeedCorrectReqInfoEntity> needBuildRequestInfo;

    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * 停留节点配置信息
     */
    private WfpStopSetDto stopSetDto;

    /**
     * 流程id
     */
    private long workflowId;

    public WflGetStopCidInfoParams() {
    }


    /**
     * Keeps the request info list and the stop settings by reference, and no argument is checked,
     * so nulls pass through unchanged.
     */
    public WflGetStopCidInfoParams(List<WflNeedCorrectReqInfoEntity> needBuildRequestInfo, String tenantKey, WfpStopSetDto stopSetDto, long workflowId) {
        this.needBuildRequestInfo = needBuildRequestInfo;
        this.tenantKey = tenantKey;
        this.stopSetDto = stopSetDto;
        this.workflowId = workflowId;
    }

    public List<WflNeedCorrectReqInfoEntity> getNeedBuildRequestInfo() {
        return needBuildRequestInfo;
    }

    public void setNeedBuildRequestInfo(List<WflNeedCorrectReqInfoEntity> needBuildRequestInfo) {
        this.needBuildRequestInfo = needBuildRequestInfo;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public WfpStopSetDto getStopSetDto() {
        return stopSetDto;
    }

    public void setStopSetDto(WfpStopSetDto stopSetDto) {
        this.stopSetDto = stopSetDto;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * needBuildRequestInfo is rendered through each entity's own toString, so the output grows
     * with the list; only tenantKey is quoted.
     */
    @Override
    public String toString() {
        return "WflGetStopCidInfoParams{" +
                "needBuildRequestInfo=" + needBuildRequestInfo +
                ", tenantKey='" + tenantKey + '\'' +
                ", stopSetDto=" + stopSetDto +
                ", workflowId=" + workflowId +
                '}';
    }
}
