/*
 * Holds the pause and resume settings for one workflow, or for the application level when isGlobal
 * is set. These cover who may pause or resume, whether remarks are recorded or required,
 * auto-resume time options, who may view paused flows, and reminders. Each ElogTransform field
 * with ignore = true is left out of the change log. Most such string settings have a companion
 * LogValue field under the same labelId, which is logged in its place, so a caller must fill that
 * text separately. The class is a plain bean with no validation and no link between a raw field
 * and its log text.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.sco;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * The class-level ElogTransform ties every logged change to the table wfp_stop_open_config, the
 * same table WfpStopOpenCustomSetEntity names.
 */
@ApiModel(value = "暂停启用设置")
@ElogTransform(name = "暂停启用设置",tablename = "wfp_stop_open_config")
public class WfpStopOpenConfigEntity extends BaseEntity implements Serializable {

    /**
     * uid
     */
    private static final long serialVersionUID = 8696380490353515158L;



    /**
     * This field is excluded from this entity's log. WfpStopOpenCustomSetEntity logs the same
     * labelId without ignore, so a change to this toggle is recorded through that object.
     */
    @ElogTransform(labelId = 303245, name = "暂停功能自定义设置",valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}", ignore = true)
    private int openCustomSet = 0;

    /**
     * ToStringSerializer writes the id as a JSON string. A 64-bit id such as 2^53 + 1 would
     * otherwise lose its last digit in JavaScript clients that read numbers as doubles.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(labelId = 72879, name = "工作流id", ignore = true)
    private long workflowId;

    /**
     * This flag has no labelId and is never logged; it is stored only alongside the settings.
     */
    @ElogTransform(name = "工作流是否有详细设置",ignore = true)
    private int hasDetail;

    /**
     * 是否为应用级别设置
     */
    @ElogTransform(labelId = 303230, name = "是否为应用设置", ignore = true)
    private int isGlobal;

    /**
     * The raw permission setting defaults to "1" and is kept out of the log.
     */
    @ElogTransform(labelId = 303231, name = "暂停操作权限设置", ignore = true)
    private String stopOperateTypes = "1";
    /**
     * Readable log text for stopOperateTypes, shown under the same labelId 303231. Nothing here
     * derives it from the raw value, so a stale value is logged unless it is set.
     */
    @ElogTransform(labelId = 303231, name = "暂停操作权限设置")
    private String stopOperateTypesLogValue;

    /**
     * Like the other yes/no toggles, this one defaults to 0, and its valuesKVPairs maps 0 and 1 to
     * label ids for the log.
     */
    @ElogTransform(labelId = 303232, name = "暂停操作意见留痕", valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int stopRemarkType = 0;

    @ElogTransform(labelId = 303233, name = "暂停操作意见必填", valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int stopRemarkMust = 0;

    @ElogTransform(labelId = 303234, name = "暂停时允许设置自动启用时间", valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int allowSetAutoStart = 0;

    @ElogTransform(labelId = 303235, name = "自动启用时间必填", valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int autoStartTimeMust = 0;

    /**
     * The view setting uses its own pair of labels for 0 and 1, unlike the yes/no toggles;
     * stopViewParts below carries the viewers for the restricted case.
     */
    @ElogTransform(labelId = 303236, name = "暂停流程查看权限", valuesKVPairs = "{\"0\":\"61949\",\"1\":\"303250\"}")
    private int stopViewType = 0;

    /**
     * 仅部分人员可见时的查看人员
     */
    @ElogTransform(labelId = 303237, name = "暂停流程查看权限仅部分人员可见", ignore = true)
    private String stopViewParts;
    /**
     * Logged in place of stopViewParts, which stays null until it is set, and must likewise be set
     * by the caller.
     */
    @ElogTransform(labelId = 303237, name = "暂停流程查看权限仅部分人员可见")
    private String stopViewPartsLogValue;

    /**
     * The resume permission mirrors stopOperateTypes: it defaults to "1", and
     * openOperateTypesLogValue is logged for it.
     */
    @ElogTransform(labelId = 303239, name = "启用操作权限设置", ignore = true)
    private String openOperateTypes = "1";
    @ElogTransform(labelId = 303239, name = "启用操作权限设置")
    private String openOperateTypesLogValue;

    @ElogTransform(labelId = 303240, name = "启用操作意见留痕", valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int openRemarkType = 0;

    @ElogTransform(labelId = 303241, name = "启用操作意见必填", valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int openRemarkMust = 0;

    /**
     * openRemind starts as an empty string rather than null, so reading it without a setter call
     * yields "".
     */
    @ElogTransform(labelId = 303242, name = "开启提醒",ignore = true)
    private String openRemind = "";
    @ElogTransform(labelId = 303242, name = "开启提醒")
    private String openRemindLogValue;
    /**
     * The reminder types default to "2". The log shows remindTypesLogValue under labelId 53764
     * instead of this raw value.
     */
    @ElogTransform(labelId = 53764, name = "提醒方式",ignore = true)
    private String remindTypes = "2";
    @ElogTransform(labelId = 53764, name = "提醒方式")
    private String remindTypesLogValue;

    /**
     * The reminder target is a 0/1 choice whose two values map to their own labels in the log.
     */
    @ElogTransform(labelId = 53765, name = "提醒对象", valuesKVPairs = "{\"0\":\"303251\",\"1\":\"303244\"}")
    private int remindUserType = 0;

    /**
     * 指定提醒人类型
     */
    @ElogTransform(labelId = 303243, name = "指定提醒人类型",ignore = true)
    private String assignRemindUserTypes;
    @ElogTransform(labelId = 303243, name = "指定提醒人类型")
    private String assignRemindUserTypesLogValue;

    /**
     * 节点外键id
     */
    @ElogTransform(name = "提醒指定节点操作者外键",ignore = true)
    private Long remindAssignNodeFk;
    /**
     * remindAssignNodeFk above is a Long with no labelId, so it may be null and is never logged.
     * This text, under labelId 303282, is what the log records for the chosen node.
     */
    @ElogTransform(name = "提醒指定节点操作者",labelId = 303282)
    private String remindAssignNodeLogValue;
    /**
     * Defaults to 0, with its own label pair for 0 and 1.
     */
    @ElogTransform(name = "默认选中节点", labelId = 205167,valuesKVPairs = "{\"0\":\"205171\",\"1\":\"205172\"}")
    private int remindDefaultNode = 0;

    /**
     * sdk模块标识
     */
    @ElogTransform(name = "sdk模块标识",labelId = 303256,ignore = true)
    private int sdkModule = 0;

    /**
     * The accessors below only return or assign their field. None checks a range, and none keeps a
     * raw field and its LogValue partner in step.
     */
    public int getOpenCustomSet() {
        return openCustomSet;
    }

    public void setOpenCustomSet(int openCustomSet) {
        this.openCustomSet = openCustomSet;
    }

    /**
     * Returns the primitive id, which is 0 until set, since a long field cannot be null.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    public String getStopOperateTypes() {
        return stopOperateTypes;
    }

    public void setStopOperateTypes(String stopOperateTypes) {
        this.stopOperateTypes = stopOperateTypes;
    }

    public int getStopRemarkType() {
        return stopRemarkType;
    }

    public void setStopRemarkType(int stopRemarkType) {
        this.stopRemarkType = stopRemarkType;
    }

    public int getStopRemarkMust() {
        return stopRemarkMust;
    }

    public void setStopRemarkMust(int stopRemarkMust) {
        this.stopRemarkMust = stopRemarkMust;
    }

    public int getAllowSetAutoStart() {
        return allowSetAutoStart;
    }

    public void setAllowSetAutoStart(int allowSetAutoStart) {
        this.allowSetAutoStart = allowSetAutoStart;
    }

    public int getAutoStartTimeMust() {
        return autoStartTimeMust;
    }

    public void setAutoStartTimeMust(int autoStartTimeMust) {
        this.autoStartTimeMust = autoStartTimeMust;
    }

    public int getStopViewType() {
        return stopViewType;
    }

    public void setStopViewType(int stopViewType) {
        this.stopViewType = stopViewType;
    }

    public String getStopViewParts() {
        return stopViewParts;
    }

    public void setStopViewParts(String stopViewParts) {
        this.stopViewParts = stopViewParts;
    }

    public String getOpenOperateTypes() {
        return openOperateTypes;
    }

    public void setOpenOperateTypes(String openOperateTypes) {
        this.openOperateTypes = openOperateTypes;
    }

    public int getOpenRemarkType() {
        return openRemarkType;
    }

    public void setOpenRemarkType(int openRemarkType) {
        this.openRemarkType = openRemarkType;
    }

    public int getOpenRemarkMust() {
        return openRemarkMust;
    }

    public void setOpenRemarkMust(int openRemarkMust) {
        this.openRemarkMust = openRemarkMust;
    }

    public String getOpenRemind() {
        return openRemind;
    }

    public void setOpenRemind(String openRemind) {
        this.openRemind = openRemind;
    }

    public String getRemindTypes() {
        return remindTypes;
    }

    public void setRemindTypes(String remindTypes) {
        this.remindTypes = remindTypes;
    }

    public int getRemindUserType() {
        return remindUserType;
    }

    public void setRemindUserType(int remindUserType) {
        this.remindUserType = remindUserType;
    }

    public String getAssignRemindUserTypes() {
        return assignRemindUserTypes;
    }

    public void setAssignRemindUserTypes(String assignRemindUserTypes) {
        this.assignRemindUserTypes = assignRemindUserTypes;
    }

    public int getRemindDefaultNode() {
        return remindDefaultNode;
    }

    public void setRemindDefaultNode(int remindDefaultNode) {
        this.remindDefaultNode = remindDefaultNode;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    /**
     * This getter can return null. Assigning its result to a primitive long unboxes it and throws
     * NullPointerException when no node is set.
     */
    public Long getRemindAssignNodeFk() {
        return remindAssignNodeFk;
    }

    public void setRemindAssignNodeFk(Long remindAssignNodeFk) {
        this.remindAssignNodeFk = remindAssignNodeFk;
    }

    public String getRemindAssignNodeLogValue() {
        return remindAssignNodeLogValue;
    }

    public void setRemindAssignNodeLogValue(String remindAssignNodeLogValue) {
        this.remindAssignNodeLogValue = remindAssignNodeLogValue;
    }

    /**
     * The LogValue accessors feed only the change log. Setting them does not alter the raw
     * settings they describe.
     */
    public String getStopOperateTypesLogValue() {
        return stopOperateTypesLogValue;
    }

    public void setStopOperateTypesLogValue(String stopOperateTypesLogValue) {
        this.stopOperateTypesLogValue = stopOperateTypesLogValue;
    }

    public String getStopViewPartsLogValue() {
        return stopViewPartsLogValue;
    }

    public void setStopViewPartsLogValue(String stopViewPartsLogValue) {
        this.stopViewPartsLogValue = stopViewPartsLogValue;
    }

    public String getOpenOperateTypesLogValue() {
        return openOperateTypesLogValue;
    }

    public void setOpenOperateTypesLogValue(String openOperateTypesLogValue) {
        this.openOperateTypesLogValue = openOperateTypesLogValue;
    }

    public String getOpenRemindLogValue() {
        return openRemindLogValue;
    }

    public void setOpenRemindLogValue(String openRemindLogValue) {
        this.openRemindLogValue = openRemindLogValue;
    }

    public String getRemindTypesLogValue() {
        return remindTypesLogValue;
    }

    public void setRemindTypesLogValue(String remindTypesLogValue) {
        this.remindTypesLogValue = remindTypesLogValue;
    }

    public String getAssignRemindUserTypesLogValue() {
        return assignRemindUserTypesLogValue;
    }

    public void setAssignRemindUserTypesLogValue(String assignRemindUserTypesLogValue) {
        this.assignRemindUserTypesLogValue = assignRemindUserTypesLogValue;
    }

    public int getHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(int hasDetail) {
        this.hasDetail = hasDetail;
    }
}
