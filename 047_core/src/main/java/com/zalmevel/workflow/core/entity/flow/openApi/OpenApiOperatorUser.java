/*
 * Describes one operator user attached to a node in open-API output. It carries the user, main
 * user and department ids and names, the user this one acts as agent for, a remark flag, and the
 * group and group-detail identity with its item type. Every Long id is written by Jackson as a
 * JSON string, so large ids are not rounded by JavaScript number handling. All fields are wrapper
 * or reference types, so each one stays null until set.
 */
package com.zalmevel.workflow.core.entity.flow.openApi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;

public class OpenApiOperatorUser {

    /**
     * ToStringSerializer turns the value into a string, for example 9007199254740993 becomes
     * "9007199254740993". Jackson writes null directly without calling this serializer.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long userId;

    //用户名
    private String userName;

    /**
     * Same string serialization as userId. It is independent of userId, and nothing here checks
     * that the two relate.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long mainUserId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long departMentId;

    /**
     * Set together with beAgentUserName, which is a plain String. The class does not keep the two
     * consistent.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long beAgentUserId;

    private String beAgentUserName;

    /**
     * An Integer, not an int, so a missing value stays null instead of becoming 0.
     */
    private Integer isRemark;

    /**
     * Serialized as a string like the other ids.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long groupId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long groupDetailId;

    /**
     * Typed by OperatorItemType and null until set. Jackson writes an enum by its constant name
     * unless configured otherwise.
     */
    private OperatorItemType groupDetailType;

    private String departMentName;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getMainUserId() {
        return mainUserId;
    }

    public void setMainUserId(Long mainUserId) {
        this.mainUserId = mainUserId;
    }

    public Long getDepartMentId() {
        return departMentId;
    }

    public void setDepartMentId(Long departMentId) {
        this.departMentId = departMentId;
    }

    public Long getBeAgentUserId() {
        return beAgentUserId;
    }

    public void setBeAgentUserId(Long beAgentUserId) {
        this.beAgentUserId = beAgentUserId;
    }

    public Integer getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(Integer isRemark) {
        this.isRemark = isRemark;
    }

    public String getBeAgentUserName() {
        return beAgentUserName;
    }

    public void setBeAgentUserName(String beAgentUserName) {
        this.beAgentUserName = beAgentUserName;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public OperatorItemType getGroupDetailType() {
        return groupDetailType;
    }

    public void setGroupDetailType(OperatorItemType groupDetailType) {
        this.groupDetailType = groupDetailType;
    }

    public String getDepartMentName() {
        return departMentName;
    }

    public void setDepartMentName(String departMentName) {
        this.departMentName = departMentName;
    }

    public Long getGroupDetailId() {
        return groupDetailId;
    }

    public void setGroupDetailId(Long groupDetailId) {
        this.groupDetailId = groupDetailId;
    }
}
