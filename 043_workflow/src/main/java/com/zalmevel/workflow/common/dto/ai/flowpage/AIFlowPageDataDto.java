/*
 * Collects what is gathered from one workflow page before it is summarised. That includes
 * circulation logs and comments, system fields, main form fields, detail table rows, the raw form
 * data details and layout version, a key-to-id mapping, per-field summary entries and the prompt
 * text. Every setter keeps the passed reference and every getter returns it, so callers share, and
 * can change, the same collections.
 */
package com.zalmevel.workflow.common.dto.ai.flowpage;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.layout.FormLayoutVersion;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @Title: 功能：流程页面总结封装数据
 */
public class AIFlowPageDataDto implements Serializable {

    private List<AIFlowPageLogDataDto> requestLogList;// 流程日志/意见
    private List<AIFlowPageLogDataDto> commentList;// 流程意见

    // 系统字段
    private List<AIFlowPageFormFieldDto> sysFieldList;
    // 主表相关
    private List<AIFlowPageFormFieldDto> mainFormFieldList;
    // 明细表相关
    private Map<String, List<List<AIFlowPageFormFieldDto>>> detailFormFieldMap;

    private List<FormDataDetail> formDataDetails;
    private FormLayoutVersion formLayoutVersion;

    /**
     * The map is keyed by Integer and returns a String id, so a lookup must use the integer key.
     */
    private Map<Integer, String> keyToIdMapping;// 字段key=>字段id的映射关系

    /**
     * Each value is a list of string-to-string maps, so one key can carry several summary entries.
     */
    private Map<String, List<Map<String, String>>> fieldSummaryMap;

    /**
     * This class does no template processing on prompt; it only stores the text.
     */
    private String prompt;

    public List<AIFlowPageLogDataDto> getRequestLogList() {
        return requestLogList;
    }

    public void setRequestLogList(List<AIFlowPageLogDataDto> requestLogList) {
        this.requestLogList = requestLogList;
    }

    public List<AIFlowPageLogDataDto> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<AIFlowPageLogDataDto> commentList) {
        this.commentList = commentList;
    }

    public List<AIFlowPageFormFieldDto> getSysFieldList() {
        return sysFieldList;
    }

    public void setSysFieldList(List<AIFlowPageFormFieldDto> sysFieldList) {
        this.sysFieldList = sysFieldList;
    }

    public List<AIFlowPageFormFieldDto> getMainFormFieldList() {
        return mainFormFieldList;
    }

    public void setMainFormFieldList(List<AIFlowPageFormFieldDto> mainFormFieldList) {
        this.mainFormFieldList = mainFormFieldList;
    }

    public Map<String, List<List<AIFlowPageFormFieldDto>>> getDetailFormFieldMap() {
        return detailFormFieldMap;
    }

    public void setDetailFormFieldMap(Map<String, List<List<AIFlowPageFormFieldDto>>> detailFormFieldMap) {
        this.detailFormFieldMap = detailFormFieldMap;
    }

    public List<FormDataDetail> getFormDataDetails() {
        return formDataDetails;
    }

    public void setFormDataDetails(List<FormDataDetail> formDataDetails) {
        this.formDataDetails = formDataDetails;
    }

    public FormLayoutVersion getFormLayoutVersion() {
        return formLayoutVersion;
    }

    public void setFormLayoutVersion(FormLayoutVersion formLayoutVersion) {
        this.formLayoutVersion = formLayoutVersion;
    }

    public Map<Integer, String> getKeyToIdMapping() {
        return keyToIdMapping;
    }

    public void setKeyToIdMapping(Map<Integer, String> keyToIdMapping) {
        this.keyToIdMapping = keyToIdMapping;
    }

    public Map<String, List<Map<String, String>>> getFieldSummaryMap() {
        return fieldSummaryMap;
    }

    public void setFieldSummaryMap(Map<String, List<Map<String, String>>> fieldSummaryMap) {
        this.fieldSummaryMap = fieldSummaryMap;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
