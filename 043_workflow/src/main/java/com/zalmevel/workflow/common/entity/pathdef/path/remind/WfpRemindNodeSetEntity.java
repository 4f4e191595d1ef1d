/*
 * Holds one node's reminder settings within an approval flow: which channels send reminders,
 * whether copied recipients skip reminders, and how reminder content is chosen. It also holds
 * audit columns and two lists that sit alongside the stored row. Every member is a plain field
 * read or written directly by its getter and setter, so there is no validation, call order or
 * derived state. The ElogTransform annotations on the class and fields carry the table name and
 * per-field labels, and the Jackson annotations shape the JSON form.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.remind;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

@ElogTransform(tablename = "wfp_remind_node_set", name = "接收提醒的节点设置表")
public class WfpRemindNodeSetEntity implements Serializable {

    /**
     * Written to JSON as a string by ToStringSerializer, so ids above 2^53, such as
     * 9007199254740993, reach JavaScript clients exactly instead of being rounded to the nearest
     * double; workflowId and nodeId use the same serializer.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "", ignore = true)
    private Long id;

    @ApiModelProperty("审批流id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "审批流id", labelId = 72879, ignore = true)
    private Long workflowId;

    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    private Long nodeId;

    /**
     * The three switches are primitive ints, so an entity built without setting them holds 0,
     * never null; the valuesKVPairs map has entries only for 0 and 1, so any other stored number
     * has no entry.
     */
    @ElogTransform(name = "短信提醒", labelId = 1064, valuesKVPairs = "{\"0\":\"76125\",\"1\":\"76124\"}")
    private int smsRemind;

    @ElogTransform(name = "邮件提醒", labelId = 1065, valuesKVPairs = "{\"0\":\"76125\",\"1\":\"76124\"}")
    private int emailRemind;

    @ElogTransform(name = "抄送人不需提醒", labelId = 70186, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int ccNoRemind;

    /**
     * Unlike the switches above, this is a String, yet its value map is keyed by "0" and "1"; it
     * can be null because the field has no default.
     */
    @ElogTransform(name = "提醒内容设置", labelId = 93641, valuesKVPairs = "{\"0\":\"93647\",\"1\":\"93648\"}")
    private String remindContentType;

    @ApiModelProperty("创建时间")
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    private LocalDateTime updateTime;

    /**
     * creator, deleteType and tenantKey are wrapper or reference types, so each stays null until
     * set, and nothing in this class checks them.
     */
    @ElogTransform(name = "", ignore = true)
    private Long creator;

    @ElogTransform(name = "", ignore = true)
    private Integer deleteType;

    @ElogTransform(name = "", ignore = true)
    private String tenantKey;

    @ElogTransform(name = "节点名称", labelId = 57431)
    private String nodeName;

    /**
     * Both lists are stored and returned by reference, not copied: a caller that changes the list
     * it got from getReminders or getWfpRemindContentEntities changes this entity's state too, and
     * either list may be null.
     */
    @ElogTransform(name = "提醒方式", labelId = 53764, ignore = true)
    private List<String> reminders;

    @ElogTransform(name = "", ignore = true)
    List<WfpRemindContentEntity> wfpRemindContentEntities;


    /**
     * Fixing the version id keeps Java serialization of stored instances compatible after field
     * changes; without it the JVM derives an id from the class shape, and adding a field would
     * make older streams fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public int getSmsRemind() {
        return smsRemind;
    }

    public void setSmsRemind(int smsRemind) {
        this.smsRemind = smsRemind;
    }

    public int getEmailRemind() {
        return emailRemind;
    }

    public void setEmailRemind(int emailRemind) {
        this.emailRemind = emailRemind;
    }

    public int getCcNoRemind() {
        return ccNoRemind;
    }

    public void setCcNoRemind(int ccNoRemind) {
        this.ccNoRemind = ccNoRemind;
    }

    public String getRemindContentType() {
        return remindContentType;
    }

    public void setRemindContentType(String remindContentType) {
        this.remindContentType = remindContentType;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public List<String> getReminders() {
        return reminders;
    }

    public void setReminders(List<String> reminders) {
        this.reminders = reminders;
    }

    public List<WfpRemindContentEntity> getWfpRemindContentEntities() {
        return wfpRemindContentEntities;
    }

    public void setWfpRemindContentEntities(List<WfpRemindContentEntity> wfpRemindContentEntities) {
        this.wfpRemindContentEntities = wfpRemindContentEntities;
    }
}
