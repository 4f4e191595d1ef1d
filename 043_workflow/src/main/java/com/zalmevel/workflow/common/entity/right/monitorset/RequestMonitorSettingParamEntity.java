/*
 * Carries the input for one monitor setting: its name, setting and branch ids, monitor type,
 * target workflows, data scope with its sub-scope, editable flag and the list of checked
 * permission types. Every id and type field is a primitive, so an absent value reads as 0. Each
 * list field stays null until set.
 */
package com.zalmevel.workflow.common.entity.right.monitorset;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 流程监控记录对应实体
 * </p>
 *
 */
@ApiModel(description = "流程监控记录对应实体")
public class RequestMonitorSettingParamEntity implements Serializable {

    private static final long serialVersionUID = 1786931037027850158L;


    private String monitorName;

    /**
     * 权限配置id
     */
    private long monitorSettingId;

    /**
     * 分部id  当 数据来源是 0 ： 填写
     */
    private long detachOrgId;

    /**
     * 流程类型id
     */
    private long monitorTypeId;

    /**
     * 流程目标：10:流程类型  20:流程id :30流程多版本
     */
    private int targetType;

    /**
     * 目标id内容，不同的类型，对应不同的id内容 多个对应
     */
    private List<Long> targetValue;

    /**
     * 数据域：0 ： 所有，1：固定值，3：特殊分部，4：系统内置
     */
    private int sourceType;

    /**
     * 当数据区域： 是1：固定值，3：特殊人员
     */
    private List<Long> sourceValue;

    /**
     * 数据域子类型：1：固定值，2，人力资源，3：系统内置
     */
    private int sourceSubType;

    /**
     * 当数据域子类型：1：固定值，2，人力资源，3：系统内置
     */
    private List<Long> sourceSubValue;

    /**
     * 是否可编辑   1为是 其余为否
     */
    private int permissionSetType;

    /**
     * 勾选权限
     */
    private List<Integer> permissionTypeList;

    public String getMonitorName() {
        return monitorName;
    }

    public void setMonitorName(String monitorName) {
        this.monitorName = monitorName;
    }

    public long getMonitorSettingId() {
        return monitorSettingId;
    }

    public void setMonitorSettingId(long monitorSettingId) {
        this.monitorSettingId = monitorSettingId;
    }

    public long getDetachOrgId() {
        return detachOrgId;
    }

    public void setDetachOrgId(long detachOrgId) {
        this.detachOrgId = detachOrgId;
    }

    /**
     * How these ids are read depends on targetType: with 10 they are workflow type ids, with 20
     * workflow ids, and with 30 workflow version ids, per the field comments.
     */
    public List<Long> getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(List<Long> targetValue) {
        this.targetValue = targetValue;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    /**
     * 0 means all; for 1, fixed values, the ids come from sourceValue, per the field comments.
     */
    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public List<Long> getSourceValue() {
        return sourceValue;
    }

    public void setSourceValue(List<Long> sourceValue) {
        this.sourceValue = sourceValue;
    }

    /**
     * Refines sourceType, with the sub-type code 1, 2 or 3; its ids are held in sourceSubValue.
     */
    public int getSourceSubType() {
        return sourceSubType;
    }

    public void setSourceSubType(int sourceSubType) {
        this.sourceSubType = sourceSubType;
    }

    public List<Long> getSourceSubValue() {
        return sourceSubValue;
    }

    public void setSourceSubValue(List<Long> sourceSubValue) {
        this.sourceSubValue = sourceSubValue;
    }

    /**
     * Only 1 marks the setting editable; 0 and any other value mean not editable, per the field
     * comment.
     */
    public int getPermissionSetType() {
        return permissionSetType;
    }

    public void setPermissionSetType(int permissionSetType) {
        this.permissionSetType = permissionSetType;
    }

    /**
     * Returns the integer codes of the checked permission types. It is null until set, and
     * duplicates are not filtered here.
     */
    public List<Integer> getPermissionTypeList() {
        return permissionTypeList;
    }

    public void setPermissionTypeList(List<Integer> permissionTypeList) {
        this.permissionTypeList = permissionTypeList;
    }

    public long getMonitorTypeId() {
        return monitorTypeId;
    }

    public void setMonitorTypeId(long monitorTypeId) {
        this.monitorTypeId = monitorTypeId;
    }
}
