/*
 * Describes one operator for open API output: the user, the main user, the department, any agent
 * relation, the group and group detail, the operator type, the user status, the sign order, the
 * sign group and the node. Every field is a boxed or object type, so any of them can be null. Each
 * Long id carries ToStringSerializer, so Jackson writes ids as JSON strings while names and
 * Integer fields keep their plain JSON types.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;

public class OpenApiOperatorUser {

    /**
     * Written as a JSON string, which keeps ids beyond 2^53 exact for JavaScript clients; the
     * other Long fields with the same annotation behave alike.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long userId;

    private String userName;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long mainUserId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long departMentId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long beAgentUserId;

    private String beAgentUserName;

    /**
     * Integer flag, null until set; its values are not defined in this class.
     */
    private Integer isRemark;

    /**
     * 群组id(节点属于哪个分组)
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long groupId;

    /**
     * 群组明细id(用于区别不同的人)
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long groupDetailId;

    /**
     * 操作者类型
     */
    private OperatorItemType groupDetailType;

    /**
     * Department name has no serializer annotation, so it is written as a normal string next to
     * the stringified departMentId.
     */
    private String departMentName;

    /**
     * Enum status, null until set; Jackson writes enums by name unless the enum type specifies
     * otherwise.
     */
    private WeaUserStatus status;

    /**
     * Plain Integer written as a JSON number, unlike signGroup just below, which is written as a
     * string.
     */
    private Integer signOrderType;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long signGroup;

    /**
     * Node id, also stringified in JSON; null until set.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long nodeId;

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

    public WeaUserStatus getStatus() {
        return status;
    }

    public void setStatus(WeaUserStatus status) {
        this.status = status;
    }

    public Integer getSignOrderType() {
        return signOrderType;
    }

    public void setSignOrderType(Integer signOrderType) {
        this.signOrderType = signOrderType;
    }

    public Long getSignGroup() {
        return signGroup;
    }

    public void setSignGroup(Long signGroup) {
        this.signGroup = signGroup;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }
}
