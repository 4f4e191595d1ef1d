/*
 * Gathers the parameters of a stop-data build: the target workflow ids, the stop node settings,
 * the tenant key, request ids, a user id, the workflow of the current batch and a build timestamp.
 * It is filled only through setters after the default constructor, so the three long fields read 0
 * until set and the others read null. Lists are kept as passed, not copied.
 */
package com.zalmevel.workflow.common.dto.list.builddata.stop;

import com.zalmevel.workflow.common.dto.pathdef.sco.WfpStopSetDto;

import java.io.Serializable;
import java.util.List;

public class WflBuildStopDataParams implements Serializable {

    /**
     * 所有需要生成数据工作流的id
     */
    private List<Long> workflowIds;

    /**
     * 停留节点配置信息
     */
    private WfpStopSetDto wfpStopSetDto;

    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * 需要生成的全部流程requestid集合
     */
    private List<Long> requestIds;

    /**
     * 需要生成初始数据的用户id
     */
    private long userId;

    /**
     * 当前批次所属工作流id
     */
    private long curBuildWorkflowId;


    /**
     * 构建时间戳
     */
    private long buildTimeStamp;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public List<Long> getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }

    public List<Long> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(List<Long> workflowIds) {
        this.workflowIds = workflowIds;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public WfpStopSetDto getWfpStopSetDto() {
        return wfpStopSetDto;
    }

    public void setWfpStopSetDto(WfpStopSetDto wfpStopSetDto) {
        this.wfpStopSetDto = wfpStopSetDto;
    }

    public long getCurBuildWorkflowId() {
        return curBuildWorkflowId;
    }

    public void setCurBuildWorkflowId(long curBuildWorkflowId) {
        this.curBuildWorkflowId = curBuildWorkflowId;
    }

    /**
     * The timestamp is a plain long whose unit is decided by whoever fills it, and it reads 0 if
     * never set.
     */
    public long getBuildTimeStamp() {
        return buildTimeStamp;
    }

    public void setBuildTimeStamp(long buildTimeStamp) {
        this.buildTimeStamp = buildTimeStamp;
    }

    /**
     * Prints the fields in declaration order, with only tenantKey quoted. The lists and the stop
     * settings print through their own toString, so a large requestIds list makes this string
     * long.
     */
    @Override
    public String toString() {
        return "WflBuildStopDataParams{" +
                ", workflowIds=" + workflowIds +
                ", wfpStopSetDto=" + wfpStopSetDto +
                ", tenantKey='" + tenantKey + '\'' +
                ", requestIds=" + requestIds +
                ", userId=" + userId +
                ", curBuildWorkflowId=" + curBuildWorkflowId +
                ", buildTimeStamp=" + buildTimeStamp +
                '}';
    }
}
