/*
 * Extends the monitor setting record with list-view data: an id, display strings for monitor
 * people, branch, type and scope, the branch as a BrowserDataDto, and workflow counts. It also
 * holds target and scope ids, each paired with a list of RequestMonitorTargetEntity. It inherits
 * the fields, accessors and serializability of RequestMonitorSetEntity and adds its own fields
 * with plain getters and setters. The string id lists sit beside entity lists for the same targets
 * and scopes, and nothing here keeps the two in step.
 */
package com.zalmevel.workflow.common.entity.right.monitorset;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.hrm.entity.BrowserDataDto;

import java.util.List;

/**
 * <p>
 * 流程监控列表对应实体
 * </p>
 *
 */
public class RequestMonitorSettingVoEntity extends RequestMonitorSetEntity {
    /**
     * Each class in a serialization hierarchy is checked against its own serialVersionUID, so this
     * one guards only the fields declared here.
     */
    private static final long serialVersionUID = 5933539000937019198L;

    /**
     * id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 监控人id
     */
    private String monitorPeopleSpan;

    /**
     * 分部
     */
    private String detachOrgSpan;

    /**
     * 分部
     */
    private BrowserDataDto detachOrg;

    /**
     * 监控类型：
     */
    private String monitorTypeSpan;

    /**
     * 监控类型：
     */
    private String monitorTypeSpanShow;

    /**
     * 流程数量
     */
    private int flowNumber;

    /**
     * 流程范围id
     */
    private List<String> targetIdList;


    /**
     * 目标枚举
     */
    private List<RequestMonitorTargetEntity> targetEntityList;

    /**
     * 数据范围id
     */
    private List<String> monitorScopeIdList;

    /**
     * 数据范围枚举
     */
    private List<RequestMonitorTargetEntity> monitorScopeEntityList;

    /**
     * 数据范围
     */
    private String monitorScopeSpan;

    /**
     * 流程数量或者正在自定义数量
     */
    private int workflowCount;

    public List<RequestMonitorTargetEntity> getTargetEntityList() {
        return targetEntityList;
    }

    public void setTargetEntityList(List<RequestMonitorTargetEntity> targetEntityList) {
        this.targetEntityList = targetEntityList;
    }

    /**
     * Holds scope ids as Strings, while getMonitorScopeEntityList holds the matching entries as
     * RequestMonitorTargetEntity; setting one does not update the other.
     */
    public List<String> getMonitorScopeIdList() {
        return monitorScopeIdList;
    }

    public void setMonitorScopeIdList(List<String> monitorScopeIdList) {
        this.monitorScopeIdList = monitorScopeIdList;
    }

    public List<RequestMonitorTargetEntity> getMonitorScopeEntityList() {
        return monitorScopeEntityList;
    }

    public void setMonitorScopeEntityList(List<RequestMonitorTargetEntity> monitorScopeEntityList) {
        this.monitorScopeEntityList = monitorScopeEntityList;
    }

    /**
     * This id is separate from the inherited monitorId. Both are Longs written to JSON as strings,
     * and nothing here copies one into the other.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMonitorPeopleSpan() {
        return monitorPeopleSpan;
    }

    public void setMonitorPeopleSpan(String monitorPeopleSpan) {
        this.monitorPeopleSpan = monitorPeopleSpan;
    }

    public String getDetachOrgSpan() {
        return detachOrgSpan;
    }

    public void setDetachOrgSpan(String detachOrgSpan) {
        this.detachOrgSpan = detachOrgSpan;
    }

    /**
     * Returns the branch as a BrowserDataDto object, alongside getDetachOrgSpan's plain text for
     * the same branch.
     */
    public BrowserDataDto getDetachOrg() {
        return detachOrg;
    }

    public void setDetachOrg(BrowserDataDto detachOrg) {
        this.detachOrg = detachOrg;
    }

    public String getMonitorTypeSpan() {
        return monitorTypeSpan;
    }

    public void setMonitorTypeSpan(String monitorTypeSpan) {
        this.monitorTypeSpan = monitorTypeSpan;
    }

    public String getMonitorTypeSpanShow() {
        return monitorTypeSpanShow;
    }

    public void setMonitorTypeSpanShow(String monitorTypeSpanShow) {
        this.monitorTypeSpanShow = monitorTypeSpanShow;
    }

    public String getMonitorScopeSpan() {
        return monitorScopeSpan;
    }

    public void setMonitorScopeSpan(String monitorScopeSpan) {
        this.monitorScopeSpan = monitorScopeSpan;
    }

    /**
     * flowNumber and workflowCount are separate ints, both 0 until set. Per its comment,
     * workflowCount may hold either a workflow count or a count of entries being customised.
     */
    public int getFlowNumber() {
        return flowNumber;
    }

    public void setFlowNumber(int flowNumber) {
        this.flowNumber = flowNumber;
    }

    public List<String> getTargetIdList() {
        return targetIdList;
    }

    public void setTargetIdList(List<String> targetIdList) {
        this.targetIdList = targetIdList;
    }

    public int getWorkflowCount() {
        return workflowCount;
    }

    public void setWorkflowCount(int workflowCount) {
        this.workflowCount = workflowCount;
    }
}
