/*
 * Carries a workflow's title setting: its own id, the workflow id, the current title content
 * beside the original default, a type code, a page title, and a flag showing that defaults were
 * filled in. Each field is plain, with one getter and one setter.
 */
package com.zalmevel.workflow.engine.applyset.dto.title;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 流程标题配置传输对象
 */

public class TitleConfigDTO implements Serializable {

    /**
     * id, workflowId and type are written to JSON as strings through ToStringSerializer, so 64-bit
     * values stay exact in JavaScript clients.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 当前流程的标题设置值
     */
    private String titleContent;
    /**
     * 原始默认标题
     */
    private String originTitleContent;
    /**
     * 标题设置的类型
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long type;
    /**
     * flowPageTitle is stored separately from titleContent and originTitleContent, and the class
     * derives none of them from another.
     */
    private String flowPageTitle;
    /**
     * 标记是否设置完默认值
     */
    private boolean setDefalut;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    /**
     * The getter isSetDefalut and the setter setSetDefalut follow the field's spelling, so JSON
     * sees the property as setDefalut.
     */
    public boolean isSetDefalut() {
        return setDefalut;
    }

    public void setSetDefalut(boolean setDefalut) {
        this.setDefalut = setDefalut;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getOriginTitleContent() {
        return originTitleContent;
    }

    public void setOriginTitleContent(String originTitleContent) {
        this.originTitleContent = originTitleContent;
    }


    public String getFlowPageTitle() {
        return flowPageTitle;
    }

    public void setFlowPageTitle(String flowPageTitle) {
        this.flowPageTitle = flowPageTitle;
    }
}
