/*
 * Describes one node of a workflow request for display: its id, its name, its attribute as both a
 * code and text, its type, and the operator and copied-to users with their sign types. It is a
 * plain bean. The id is serialized as a JSON string so large values keep their precision, and the
 * user lists stay null until set.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

/**
 * 流程数据节点数据
 *
 */
public class RequestDataNodeEntity implements Serializable {
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private String nodeName;
    /**
     * The numeric code and the text form are stored separately; setting one does not update the
     * other.
     */
    private Integer nodeAttrCode;
    private String nodeAttr;
    private Integer nodeType;
    /**
     * operatorUsers pairs with signType and ccOperatorUsers with ccSignType. The lists are stored
     * as given, and nothing checks that a sign type is present when users are.
     */
    private List<WeaUser> operatorUsers;
    private List<WeaUser> ccOperatorUsers;
    private Integer signType;
    private Integer ccSignType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public Integer getNodeAttrCode() {
        return nodeAttrCode;
    }

    public void setNodeAttrCode(Integer nodeAttrCode) {
        this.nodeAttrCode = nodeAttrCode;
    }

    public String getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(String nodeAttr) {
        this.nodeAttr = nodeAttr;
    }

    public Integer getNodeType() {
        return nodeType;
    }

    public void setNodeType(Integer nodeType) {
        this.nodeType = nodeType;
    }

    public List<WeaUser> getOperatorUsers() {
        return operatorUsers;
    }

    public void setOperatorUsers(List<WeaUser> operatorUsers) {
        this.operatorUsers = operatorUsers;
    }

    public List<WeaUser> getCcOperatorUsers() {
        return ccOperatorUsers;
    }

    public void setCcOperatorUsers(List<WeaUser> ccOperatorUsers) {
        this.ccOperatorUsers = ccOperatorUsers;
    }

    public Integer getSignType() {
        return signType;
    }

    public void setSignType(Integer signType) {
        this.signType = signType;
    }

    public Integer getCcSignType() {
        return ccSignType;
    }

    public void setCcSignType(Integer ccSignType) {
        this.ccSignType = ccSignType;
    }
}
