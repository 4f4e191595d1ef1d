package com.zalmevel.workflow.engine.pathset.entity.draftopinion;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;

import java.io.Serializable;

/**
 * 拟签意见控件日志实体类: the widget's fields with the display texts written to the log.
 */
public class DraftOpinionWidgetLogEntity extends WfpDraftOpinionWidgetEntity implements Serializable {

    @ElogTransform(name = "会签前类型")
    private String typeBfSignLog;

    @ElogTransform(name = "完成节点")
    private String finishNodeLog;

    @ElogTransform(name = "复制清空节点")
    private String copyClearNodeLog;

    @ElogTransform(name = "代理记录节点")
    private String agentRecordNodeLog;

    @ElogTransform(name = "完成操作者")
    private String finishOperatorLog;

    public String getTypeBfSignLog() { return typeBfSignLog; }
    public void setTypeBfSignLog(String typeBfSignLog) { this.typeBfSignLog = typeBfSignLog; }
    public String getFinishNodeLog() { return finishNodeLog; }
    public void setFinishNodeLog(String finishNodeLog) { this.finishNodeLog = finishNodeLog; }
    public String getCopyClearNodeLog() { return copyClearNodeLog; }
    public void setCopyClearNodeLog(String copyClearNodeLog) { this.copyClearNodeLog = copyClearNodeLog; }
    public String getAgentRecordNodeLog() { return agentRecordNodeLog; }
    public void setAgentRecordNodeLog(String agentRecordNodeLog) { this.agentRecordNodeLog = agentRecordNodeLog; }
    public String getFinishOperatorLog() { return finishOperatorLog; }
    public void setFinishOperatorLog(String finishOperatorLog) { this.finishOperatorLog = finishOperatorLog; }
}
