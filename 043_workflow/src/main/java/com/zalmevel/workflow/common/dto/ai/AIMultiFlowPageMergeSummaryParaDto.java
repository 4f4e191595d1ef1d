/*
 * Bundles the request for one summary that merges several workflow requests: the request ids,
 * system context entries, field ids to leave out, a custom prompt, a flag for circulation comments
 * and string parameters for dynamic context. It mirrors several fields of AIFlowPageSummaryParam.
 * However, customPrompt and dynamicContextParam here are named differently from
 * customPromptTemplete and dynamicContextParams there, so copying between the two must map these
 * by hand.
 */
package com.zalmevel.workflow.common.dto.ai;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @Title: 功能：多表单页面打包总结请求参数
 */
public class AIMultiFlowPageMergeSummaryParaDto implements Serializable {

    private List<Long> requestIds;
    private List<SystemContext> systemContexts;
    private List<Long> filterFieldIds;// 不包含的字段id
    private String customPrompt;
    /**
     * notRequestLog is a primitive boolean, so it is false when the caller never sets it.
     */
    private boolean notRequestLog;// 不包括流转意见
    private Map<String, String> dynamicContextParam;


    public List<Long> getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }

    public List<Long> getFilterFieldIds() {
        return filterFieldIds;
    }

    public void setFilterFieldIds(List<Long> filterFieldIds) {
        this.filterFieldIds = filterFieldIds;
    }

    public List<SystemContext> getSystemContexts() {
        return systemContexts;
    }

    public void setSystemContexts(List<SystemContext> systemContexts) {
        this.systemContexts = systemContexts;
    }

    public String getCustomPrompt() {
        return customPrompt;
    }

    public void setCustomPrompt(String customPrompt) {
        this.customPrompt = customPrompt;
    }

    public boolean isNotRequestLog() {
        return notRequestLog;
    }

    public void setNotRequestLog(boolean notRequestLog) {
        this.notRequestLog = notRequestLog;
    }

    public Map<String, String> getDynamicContextParam() {
        return dynamicContextParam;
    }

    public void setDynamicContextParam(Map<String, String> dynamicContextParam) {
        this.dynamicContextParam = dynamicContextParam;
    }
}
