/*
 * Serializable message that bundles a system code, workflow and request codes, a tenant key, an
 * entity, a message DTO and a module number. It holds data only: the getters return what the
 * setters stored, and toString prints every field for logging. In toString the four string fields
 * are wrapped in single quotes, so an unset one prints as 'null'.
 */
package com.zalmevel.workflow.common.dto.list.es;

import com.zalmevel.workflow.common.dto.ofs.RequestIutMessageDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutEntity;

import java.io.Serializable;

/**
 *   IutFlowHandledMsg 流程集成设置实体类
 */
public class IutFlowHandledMsg implements Serializable {


    private String sysCode;

    /**
     * 工作流标识
     */
    private String workflowCode;

    /**
     * 单据标识
     */
    private String requestCode;

    private String tenantKey;


    /**
     * 流程集成实体
     */
    private RequestIutEntity requestIut;


    /**
     * 流程集成方式
     */
    private RequestIutMessageDto messageDto;

    /**
     * A primitive int, so it defaults to 0 when never set and toString prints that 0.
     */
    private int module;

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getWorkflowCode() {
        return workflowCode;
    }

    public void setWorkflowCode(String workflowCode) {
        this.workflowCode = workflowCode;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public RequestIutEntity getRequestIut() {
        return requestIut;
    }

    public void setRequestIut(RequestIutEntity requestIut) {
        this.requestIut = requestIut;
    }

    public RequestIutMessageDto getMessageDto() {
        return messageDto;
    }

    public void setMessageDto(RequestIutMessageDto messageDto) {
        this.messageDto = messageDto;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    @Override
    public String toString() {
        return "IutFlowHandledMsg{" +
                "sysCode='" + sysCode + '\'' +
                ", workflowCode='" + workflowCode + '\'' +
                ", requestCode='" + requestCode + '\'' +
                ", tenantKey='" + tenantKey + '\'' +
                ", requestIut=" + requestIut +
                ", messageDto=" + messageDto +
                ", module=" + module +
                '}';
    }
}
