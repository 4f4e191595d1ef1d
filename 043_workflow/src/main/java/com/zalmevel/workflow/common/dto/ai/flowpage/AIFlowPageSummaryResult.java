/*
 * Returns the outcome of one workflow page summary: the summary text, the AIFlowPageDataDto it was
 * built from, the AIChatResult of the chat call and the AIFlowPageSummaryParam used. Keeping the
 * data and parameters next to the text lets a caller see which inputs produced a given summary.
 */
package com.zalmevel.workflow.common.dto.ai.flowpage;

import com.zalmevel.ai.application.entity.result.AIChatResult;

import java.io.Serializable;

/**
 * @Title: 功能：流程页面总结结果封装数据
 */
public class AIFlowPageSummaryResult implements Serializable {
    private String summary;
    private AIFlowPageDataDto flowPageDataDto;
    private AIChatResult aiChatResult;
    private AIFlowPageSummaryParam aiFlowSummaryParam;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public AIFlowPageDataDto getFlowPageDataDto() {
        return flowPageDataDto;
    }

    public void setFlowPageDataDto(AIFlowPageDataDto flowPageDataDto) {
        this.flowPageDataDto = flowPageDataDto;
    }

    public AIChatResult getAiChatResult() {
        return aiChatResult;
    }

    public void setAiChatResult(AIChatResult aiChatResult) {
        this.aiChatResult = aiChatResult;
    }

    public AIFlowPageSummaryParam getAiFlowSummaryParam() {
        return aiFlowSummaryParam;
    }

    public void setAiFlowSummaryParam(AIFlowPageSummaryParam aiFlowSummaryParam) {
        this.aiFlowSummaryParam = aiFlowSummaryParam;
    }
}
