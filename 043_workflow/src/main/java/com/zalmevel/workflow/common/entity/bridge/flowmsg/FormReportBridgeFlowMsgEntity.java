package com.zalmevel.workflow.common.entity.bridge.flowmsg;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 桥接-表单报表流程消息
 */
public class FormReportBridgeFlowMsgEntity extends BridgeFlowMsgBaseEntity implements Serializable {

    @ApiModelProperty("报表id(流程的模块数据id)")
    private long reportId;

    public long getReportId() { return reportId; }

    public void setReportId(long reportId) { this.reportId = reportId; }
}
