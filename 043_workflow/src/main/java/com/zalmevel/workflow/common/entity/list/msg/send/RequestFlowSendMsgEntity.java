/*
 * Envelope for one message send about a workflow request. It bundles the triggering operate and
 * execution event types, a request-level base info object and a list of per-recipient detail
 * entries. It also carries the tenant key, a timestamp, PC, mobile and adapter URLs, a module
 * number and an optional push flag. The class only stores and returns these values, and toString
 * prints the nested parts in full.
 */
package com.zalmevel.workflow.common.entity.list.msg.send;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;

import java.io.Serializable;
import java.util.List;

public class RequestFlowSendMsgEntity implements Serializable {

    /**
     * 序列化UID
     */
    private static final long serialVersionUID = -6599720299890718822L;
    /**
     * 操作事件类型
     */
    private WorkflowOperateEventType operateType;

    /**
     * 工作流触发类型
     */
    private WorkflowExeEventType flowType;

    /**
     * 人员信息集合
     */
    private List<RequestFlowSendMsgDetailEntity> msgDataList;

    /**
     * 基础信息
     */
    private RequestFlowBaseInfoEntity baseInfoEntity;

    /**
     * 租户KEY
     */
    private String tenantKey;

    /**
     * 时间戳
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long timeStamp;

    /**
     * PC地址
     */
    private String pcUrl;

    /**
     * 移动端地址
     */
    private String appUrl;

    /**
     * 待办适配器地址
     */
    private String adapterUrl;

    /**
     * 模块
     */
    private int module;


    /**
     * OFS消息是否需要推送
     */
    private Boolean ofsNeedPush;

    public WorkflowExeEventType getFlowType() {
        return flowType;
    }

    public void setFlowType(WorkflowExeEventType flowType) {
        this.flowType = flowType;
    }

    public WorkflowOperateEventType getOperateType() {
        return operateType;
    }

    public void setOperateType(WorkflowOperateEventType operateType) {
        this.operateType = operateType;
    }

    /**
     * Returns the stored list itself, or null until set, since, unlike otherParams in the detail
     * entity, this field has no initializer; an empty list and null both mean no recipients to the
     * caller.
     */
    public List<RequestFlowSendMsgDetailEntity> getMsgDataList() {
        return msgDataList;
    }

    public void setMsgDataList(List<RequestFlowSendMsgDetailEntity> msgDataList) {
        this.msgDataList = msgDataList;
    }

    public RequestFlowBaseInfoEntity getBaseInfoEntity() {
        return baseInfoEntity;
    }

    public void setBaseInfoEntity(RequestFlowBaseInfoEntity baseInfoEntity) {
        this.baseInfoEntity = baseInfoEntity;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Primitive long that reads 0 when unset; ToStringSerializer writes it to JSON as a quoted
     * string, for example 1700 becomes "1700".
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAdapterUrl() {
        return adapterUrl;
    }

    public void setAdapterUrl(String adapterUrl) {
        this.adapterUrl = adapterUrl;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    /**
     * Boolean wrapper, so three states are possible: true, false, and null when never set;
     * unboxing null throws NullPointerException.
     */
    public Boolean getOfsNeedPush() {
        return ofsNeedPush;
    }

    public void setOfsNeedPush(Boolean ofsNeedPush) {
        this.ofsNeedPush = ofsNeedPush;
    }

    @Override
    public String toString() {
        // Embeds the full toString of the base info and of every detail entry, so the output grows
        // with the number of recipients; the URL and tenant strings are single-quoted and print
        // 'null' when unset.
        return "RequestFlowSendMsgEntity{" +
                "operateType=" + operateType +
                ", flowType=" + flowType +
                ", msgDataList=" + msgDataList +
                ", baseInfoEntity=" + baseInfoEntity +
                ", tenantKey='" + tenantKey + '\'' +
                ", timeStamp=" + timeStamp +
                ", pcUrl='" + pcUrl + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", adapterUrl='" + adapterUrl + '\'' +
                ", module=" + module +
                ", ofsNeedPush=" + ofsNeedPush +
                '}';
    }
}
