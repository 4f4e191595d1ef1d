/*
 * Configures one workflow page summary: which request and node to read, which fields, logs and
 * keys to include, the prompt and per-field summary settings, and extra context maps. Most options
 * are primitive boolean flags that are false when unset, while requestId and nodeId are boxed and
 * can be null. AIFlowPageSummaryResult and AIMultiFlowPageMergeSummaryResDto both hold an
 * instance, so the settings travel back with each result.
 */
package com.zalmevel.workflow.common.dto.ai.flowpage;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @Title: 功能：流程数据打包总结请求参数
 */
public class AIFlowPageSummaryParam implements Serializable {

    private String appUniqueKey;
    private Long requestId;// 请求id
    private Long nodeId;// 节点id
    /**
     * The field has an "is" prefix, but its accessors are isLimitLayoutField and
     * setLimitLayoutField. Under JavaBeans rules the property is therefore named limitLayoutField,
     * and renaming an accessor would change that property name.
     */
    private boolean isLimitLayoutField;// 是否过滤掉不属于布局的字段,即没有放置到页面布局上的字段
    private boolean removeEmptyLog;// 是否是过滤空意见
    private List<SystemContext> systemContexts;
    /**
     * filterFieldIds holds Long ids, while AIFlowPageFieldSummaryDetailDto keeps its fieldId as a
     * String, so comparing the two needs a conversion.
     */
    private List<Long> filterFieldIds;// 不包含的字段id
    private String customPromptTemplete;
    /**
     * Each entry gives one field's id, overwrite setting and prompt text. The list is stored as
     * given and can be null.
     */
    private List<AIFlowPageFieldSummaryDetailDto> summaryFieldConfigList;// 字段总结配置明细
    /**
     * dynamicContextParams is typed String to String, unlike extraContextParams, which accepts any
     * object.
     */
    private Map<String, String> dynamicContextParams;// 动态的上下文数据
    private boolean replaceIdWithKey;// 是否将id替换为key
    private boolean notKey;// 是否不包括key
    private boolean notRequestLog;// 是否不包括流转意见
    private boolean notFormField;// 是否不包括表单字段
    private boolean needOptionId;// 是否需要选项id
    /**
     * Keys and values are typed as Object, so readers must cast whatever they take out of this
     * map.
     */
    private Map<Object, Object> extraContextParams;// 额外的上下文参数

    public String getAppUniqueKey() {
        return appUniqueKey;
    }

    public void setAppUniqueKey(String appUniqueKey) {
        this.appUniqueKey = appUniqueKey;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public boolean isLimitLayoutField() {
        return isLimitLayoutField;
    }

    public void setLimitLayoutField(boolean limitLayoutField) {
        isLimitLayoutField = limitLayoutField;
    }

    public boolean isRemoveEmptyLog() {
        return removeEmptyLog;
    }

    public void setRemoveEmptyLog(boolean removeEmptyLog) {
        this.removeEmptyLog = removeEmptyLog;
    }

    public List<SystemContext> getSystemContexts() {
        return systemContexts;
    }

    public void setSystemContexts(List<SystemContext> systemContexts) {
        this.systemContexts = systemContexts;
    }

    public List<Long> getFilterFieldIds() {
        return filterFieldIds;
    }

    public void setFilterFieldIds(List<Long> filterFieldIds) {
        this.filterFieldIds = filterFieldIds;
    }

    public String getCustomPromptTemplete() {
        return customPromptTemplete;
    }

    public void setCustomPromptTemplete(String customPromptTemplete) {
        this.customPromptTemplete = customPromptTemplete;
    }

    public List<AIFlowPageFieldSummaryDetailDto> getSummaryFieldConfigList() {
        return summaryFieldConfigList;
    }

    public void setSummaryFieldConfigList(List<AIFlowPageFieldSummaryDetailDto> summaryFieldConfigList) {
        this.summaryFieldConfigList = summaryFieldConfigList;
    }

    public Map<String, String> getDynamicContextParams() {
        return dynamicContextParams;
    }

    public void setDynamicContextParams(Map<String, String> dynamicContextParams) {
        this.dynamicContextParams = dynamicContextParams;
    }

    public boolean isReplaceIdWithKey() {
        return replaceIdWithKey;
    }

    public void setReplaceIdWithKey(boolean replaceIdWithKey) {
        this.replaceIdWithKey = replaceIdWithKey;
    }

    public boolean isNotKey() {
        return notKey;
    }

    public void setNotKey(boolean notKey) {
        this.notKey = notKey;
    }

    public boolean isNotRequestLog() {
        return notRequestLog;
    }

    public void setNotRequestLog(boolean notRequestLog) {
        this.notRequestLog = notRequestLog;
    }

    public boolean isNotFormField() {
        return notFormField;
    }

    public void setNotFormField(boolean notFormField) {
        this.notFormField = notFormField;
    }

    public Map<Object, Object> getExtraContextParams() {
        return extraContextParams;
    }

    public void setExtraContextParams(Map<Object, Object> extraContextParams) {
        this.extraContextParams = extraContextParams;
    }

    public boolean isNeedOptionId() {
        return needOptionId;
    }

    public void setNeedOptionId(boolean needOptionId) {
        this.needOptionId = needOptionId;
    }
}
