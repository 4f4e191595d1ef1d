/*
 * Carries a request to save a workflow as a template: the source workflow id, the template's name,
 * description and sub-company, and multilingual maps for name and description. It is a
 * serializable bean with plain accessors and a toString for logs.
 */
package com.zalmevel.workflow.common.dto.pathdef.path;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.Map;

public class WfpSaveAsTemplateDTO implements Serializable {

    /**
     * Both long ids use ToStringSerializer, so JSON carries them as strings, e.g. 42 as "42"; a
     * missing id leaves 0.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long  workflowId;
    /**
     * 模板名称
     */
    private String workflowName;
    /**
     * 分部
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long subCompanyId;
    /**
     * 模板说明
     */
    private String workflowDesc;
    /**
     * 模板名称多语言
     */
    private Map<String,Object> workflowNameMultiLang;
    /**
     * 模板说明多语言
     */
    private Map<String,Object> workflowDescMultiLang;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    public String getWorkflowDesc() {
        return workflowDesc;
    }

    public void setWorkflowDesc(String workflowDesc) {
        this.workflowDesc = workflowDesc;
    }

    /**
     * The multilingual maps are stored and returned as given, with no copy and no check of their
     * keys.
     */
    public Map<String, Object> getWorkflowNameMultiLang() {
        return workflowNameMultiLang;
    }

    public void setWorkflowNameMultiLang(Map<String, Object> workflowNameMultiLang) {
        this.workflowNameMultiLang = workflowNameMultiLang;
    }

    public Map<String, Object> getWorkflowDescMultiLang() {
        return workflowDescMultiLang;
    }

    public void setWorkflowDescMultiLang(Map<String, Object> workflowDescMultiLang) {
        this.workflowDescMultiLang = workflowDescMultiLang;
    }

    /**
     * Name and description print inside single quotes, so a null name reads workflowName='null';
     * the maps print through their own toString.
     */
    @Override
    public String toString() {
        return "WfpSaveAsTemplateDTO{" +
                "workflowId=" + workflowId +
                ", workflowName='" + workflowName + '\'' +
                ", subCompanyId=" + subCompanyId +
                ", workflowDesc='" + workflowDesc + '\'' +
                ", workflowNameMultiLang=" + workflowNameMultiLang +
                ", workflowDescMultiLang=" + workflowDescMultiLang +
                '}';
    }
}
