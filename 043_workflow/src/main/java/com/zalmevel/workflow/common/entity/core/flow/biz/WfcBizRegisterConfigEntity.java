/*
 * Records that a workflow node is registered for a business module, with an enable flag and a
 * history-sync state; the id and creation time come from BaseEntity. The static initHisData builds
 * the placeholder record used for history data.
 */
package com.zalmevel.workflow.common.entity.core.flow.biz;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>业务流程注册信息实体</p>
 */

public class WfcBizRegisterConfigEntity extends BaseEntity implements Serializable {


    @ApiModelProperty("工作流ID")
    private Long workflowId;

    @ApiModelProperty("节点ID")
    private Long nodeId;

    @ApiModelProperty("是否启用")
    private int isEnable;

    @ApiModelProperty("模块")
    private int moduleCode;

    @ApiModelProperty("历史数据同步状态")
    private int hisType;

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public int getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(int moduleCode) {
        this.moduleCode = moduleCode;
    }

    public int getHisType() {
        return hisType;
    }

    public void setHisType(int hisType) {
        this.hisType = hisType;
    }

    /**
     * Builds a new entity with an id from IdGenerator, the current local time as creation time,
     * workflowId and nodeId both -1, hisType 1, isEnable 1 and the given module code. For example,
     * module 3 yields workflowId -1, nodeId -1 and moduleCode 3. Apart from these values and the
     * id, no fields are set.
     */
    public static WfcBizRegisterConfigEntity initHisData(int module){
        WfcBizRegisterConfigEntity wfcBizRegisterConfigEntity = new WfcBizRegisterConfigEntity();
        wfcBizRegisterConfigEntity.setId(IdGenerator.generate());
        // 历史数据使用固定值-1
        wfcBizRegisterConfigEntity.setWorkflowId(Long.valueOf(-1));
        wfcBizRegisterConfigEntity.setNodeId(-1L);
        wfcBizRegisterConfigEntity.setModuleCode(module);
        wfcBizRegisterConfigEntity.setHisType(1);
        wfcBizRegisterConfigEntity.setIsEnable(1);
        wfcBizRegisterConfigEntity.setCreateTime(LocalDateTime.now());
        return wfcBizRegisterConfigEntity;

    }

}
