/*
 * Bundles what is sent for one to-do message: the workflow template, the request data, the list of
 * node operators and the subsystem info, plus a force-send flag and an init flag. The getters
 * return the stored objects themselves, so callers share the nested DTOs and the list and see each
 * other's changes.
 */
package com.zalmevel.workflow.common.dto.ofs;

import java.io.Serializable;
import java.util.List;

/**
 * 待办消息体
 */
public class RequestIutMessageDto implements Serializable {
    /**
     * Serializing the message needs every nested object, including the list's implementation
     * class, to be serializable as well, or writing it fails.
     */
    private static final long serialVersionUID = 2697332522800123030L;
    /**
     * 流程模板
     */
    private RequestIutWorkflowDto workflowDto;
    /**
     * 流程数据
     */
    private RequestIutRequestBaseDto requestBaseDto;
    /**
     * 节点的操作者
     */
    private List<RequestIutDataDto> iutDataDtoList;
    /**
     * 子系统信息
     */
    private RequestIutSysInfoDto sysInfoDto;

    /**
     * 强制发送消息
     */
    private boolean isFroceMSg;

    /**
     * 是否初始化
     */
    private boolean fromInit;

    public RequestIutWorkflowDto getWorkflowDto() {
        return workflowDto;
    }

    public void setWorkflowDto(RequestIutWorkflowDto workflowDto) {
        this.workflowDto = workflowDto;
    }

    public RequestIutRequestBaseDto getRequestBaseDto() {
        return requestBaseDto;
    }

    public void setRequestBaseDto(RequestIutRequestBaseDto requestBaseDto) {
        this.requestBaseDto = requestBaseDto;
    }

    public List<RequestIutDataDto> getIutDataDtoList() {
        return iutDataDtoList;
    }

    public void setIutDataDtoList(List<RequestIutDataDto> iutDataDtoList) {
        this.iutDataDtoList = iutDataDtoList;
    }

    public RequestIutSysInfoDto getSysInfoDto() {
        return sysInfoDto;
    }

    public void setSysInfoDto(RequestIutSysInfoDto sysInfoDto) {
        this.sysInfoDto = sysInfoDto;
    }

    /**
     * Under JavaBeans naming, this isFroceMSg/setFroceMSg pair defines a property named froceMSg,
     * so bean-based tools see that name and not the field name.
     */
    public boolean isFroceMSg() {
        return isFroceMSg;
    }

    public void setFroceMSg(boolean froceMSg) {
        isFroceMSg = froceMSg;
    }

    /**
     * Independent of the fromInit fields on RequestIutRequestBaseDto and RequestIutSysInfoDto;
     * setting one leaves the others unchanged.
     */
    public boolean isFromInit() {
        return fromInit;
    }

    public void setFromInit(boolean fromInit) {
        this.fromInit = fromInit;
    }

    /**
     * Nested objects print through their own toString and the operator list through the list's
     * toString, so the output grows with the number of operators.
     */
    @Override
    public String toString() {
        return "RequestIutMessageDto{" +
                "workflowDto=" + workflowDto +
                ", requestBaseDto=" + requestBaseDto +
                ", iutDataDtoList=" + iutDataDtoList +
                ", sysInfoDto=" + sysInfoDto +
                ", isFroceMSg=" + isFroceMSg +
                ", fromInit=" + fromInit +
                '}';
    }
}
