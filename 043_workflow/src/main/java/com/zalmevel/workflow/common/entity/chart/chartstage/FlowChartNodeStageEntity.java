/*
 * Maps one row of the wfp_chart_node_stage table through MyBatis-Plus. Each row links one node of
 * one workflow chart to a date group on the x axis and one on the y axis. Each axis has a group
 * name and a control id. The single controlId field is deprecated and kept alongside the per-axis
 * pair.
 */
package com.zalmevel.workflow.common.entity.chart.chartstage;

import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

/***
 *说明: 流程图节点日期阶段表
 */
@TableName("wfp_chart_node_stage")
public class FlowChartNodeStageEntity extends BaseEntity implements Serializable {
    private long workflowId;
    private long chartId;
    private long nodeId;
    private String xGroupName;//x轴日期组名称
    private String yGroupName;//y轴日期组名称
    /**
     * Paired by axis with xGroupName and yGroupName. As primitive longs, an unset control id reads
     * as 0.
     */
    private long xControlId;
    private long yControlId;
    @Deprecated
    private long controlId;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getChartId() {
        return chartId;
    }

    public void setChartId(long chartId) {
        this.chartId = chartId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Keeps a lowercase x or y after "get" so JavaBeans introspection yields xGroupName. A
     * getXGroupName getter would yield XGroupName and could break binding by property name.
     */
    public String getxGroupName() {
        return xGroupName;
    }

    public void setxGroupName(String xGroupName) {
        this.xGroupName = xGroupName;
    }

    public String getyGroupName() {
        return yGroupName;
    }

    public void setyGroupName(String yGroupName) {
        this.yGroupName = yGroupName;
    }

    public long getControlId() {
        return controlId;
    }

    public void setControlId(long controlId) {
        this.controlId = controlId;
    }

    public long getxControlId() {
        return xControlId;
    }

    public void setxControlId(long xControlId) {
        this.xControlId = xControlId;
    }

    public long getyControlId() {
        return yControlId;
    }

    public void setyControlId(long yControlId) {
        this.yControlId = yControlId;
    }
}
