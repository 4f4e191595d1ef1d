/*
 * Holds a node's consultation settings for one workflow, node and request: three 0/1 switches for
 * form editing, multi-level consultation and transfer, plus a custom name for the end-consultation
 * menu. It extends BaseEntity and adds only plain getters and setters. The three ids are written
 * to JSON as strings through ToStringSerializer.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.consult;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

/**
 * The ElogTransform annotations name the table wfp_node_consult and give each field a label id.
 * The three ids and the menu name carry ignore = true, while the switches carry a map from the
 * values 0 and 1 to label ids.
 */
@ElogTransform(tablename = "wfp_node_consult", name = "意见征询设置实体类")
public class WfpNodeConsultSetEntity extends BaseEntity implements Serializable {
    /**
     * 流程id
     */
    @ElogTransform(name = "流程id", labelId = 70103,ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;
    /**
     * 节点id
     */
    @ElogTransform(name = "节点id", labelId = 70186,ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;
    /**
     * 流程请求id
     */
    @ElogTransform(name = "请求id", labelId = 70104,ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long requestId;
    /**
     * 是否允许意见征询过程中修改表单
     * 0：不允许 1：允许
     */
    @ElogTransform(name = "允许修改表单", labelId = 86039,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int allowModify;
    /**
     * 是否允许多级征询
     * 0：不允许 1：允许
     */
    @ElogTransform(name = "允许多级征询", labelId = 86040,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int allowMultiConsult;
    /**
     * 是否允许征询转办
     * 0：不允许 1：允许
     */
    @ElogTransform(name = "允许征询转办", labelId = 86041,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int allowTranfer;
    /**
     * 结束征询菜单自定义名称
     */
    @ElogTransform(name = "结束征询菜单自定义名称", labelId = 0,ignore = true)
    private String endConsultCusName;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * The 0/1 switches are plain ints; the setters store any int without checking it, and a switch
     * that was never set reads 0.
     */
    public int getAllowModify() {
        return allowModify;
    }

    public void setAllowModify(int allowModify) {
        this.allowModify = allowModify;
    }

    public int getAllowMultiConsult() {
        return allowMultiConsult;
    }

    public void setAllowMultiConsult(int allowMultiConsult) {
        this.allowMultiConsult = allowMultiConsult;
    }

    /**
     * The JSON property name follows this spelling, allowTranfer, because Jackson derives it from
     * the getter.
     */
    public int getAllowTranfer() {
        return allowTranfer;
    }

    public void setAllowTranfer(int allowTranfer) {
        this.allowTranfer = allowTranfer;
    }

    /**
     * Null until set; no default name is supplied here.
     */
    public String getEndConsultCusName() {
        return endConsultCusName;
    }

    public void setEndConsultCusName(String endConsultCusName) {
        this.endConsultCusName = endConsultCusName;
    }
}
