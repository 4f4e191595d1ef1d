/*
 * Carries the output of a summary merged across several workflows: the summary text, a list of
 * collected detail strings and the AIFlowPageSummaryParam object kept alongside them.
 */
package com.zalmevel.workflow.common.dto.ai;

import com.zalmevel.workflow.common.dto.ai.flowpage.AIFlowPageSummaryParam;

import java.io.Serializable;
import java.util.List;

/**
 * @Title: 功能：多流程数据打包总结结果信息
 */
public class AIMultiFlowPageMergeSummaryResDto implements Serializable {
    private String summary;
    private List<String> taskDetailInfoList;// 流程详情数据收集
    /**
     * The merge covers many requests, but this field holds a single parameter object.
     */
    private AIFlowPageSummaryParam aiFlowSummaryParam;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<String> getTaskDetailInfoList() {
        return taskDetailInfoList;
    }

    public void setTaskDetailInfoList(List<String> taskDetailInfoList) {
        this.taskDetailInfoList = taskDetailInfoList;
    }

    public AIFlowPageSummaryParam getAiFlowSummaryParam() {
        return aiFlowSummaryParam;
    }

    public void setAiFlowSummaryParam(AIFlowPageSummaryParam aiFlowSummaryParam) {
        this.aiFlowSummaryParam = aiFlowSummaryParam;
    }
}
