/*
 * Carries a workflow's title settings: the flow title and browser page title as saved, each paired
 * with a variant that the field comments describe as the same content with its Chinese text
 * removed, plus a type code saying whether the edit came from a form field. It is a plain holder
 * with one accessor pair per field.
 */
package com.zalmevel.workflow.common.dto.pathdef.path;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class WfpFlowPageTitleConfigDTO implements Serializable {

    /**
     * Serialized by ToStringSerializer, so JSON carries the id as a string.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * 当前保存流程标题内容
     */
    private String flowPageTitleContent;
    /**
     * 删除内容中文后的流程标题内容
     */
    private String originaFlowPageTitleContent;

    /**
     * 页面标题
     */
    private String pageTitleContent;

    /**
     * 删除中文后页面标题内容
     */
    private String originPageTitleContent;
    /**
     * 标题修改类型  1: 表单字段  0:其他
     */
    private long type;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getFlowPageTitleContent() {
        return flowPageTitleContent;
    }

    public void setFlowPageTitleContent(String flowPageTitleContent) {
        this.flowPageTitleContent = flowPageTitleContent;
    }

    public String getOriginaFlowPageTitleContent() {
        return originaFlowPageTitleContent;
    }

    public void setOriginaFlowPageTitleContent(String originaFlowPageTitleContent) {
        this.originaFlowPageTitleContent = originaFlowPageTitleContent;
    }

    public String getPageTitleContent() {
        return pageTitleContent;
    }

    public void setPageTitleContent(String pageTitleContent) {
        this.pageTitleContent = pageTitleContent;
    }

    public String getOriginPageTitleContent() {
        return originPageTitleContent;
    }

    public void setOriginPageTitleContent(String originPageTitleContent) {
        this.originPageTitleContent = originPageTitleContent;
    }

    /**
     * type is a long although its comment lists only 1 for a form field and 0 otherwise; an unset
     * value reads 0.
     */
    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}
