/*
 * Describes a node returned by the open API: its id, name, type and attribute, a list of current
 * node ids and a list of operators. Both list getters replace a null field with a new empty list
 * and store it, so they never return null.
 */
package com.zalmevel.workflow.common.entity.core.flow.openApi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class OpenApiLastNodeEntity {


    /**
     * weaver_wfpgroup.id
     *
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long nodeId;

    private String nodeName;


    /**
     * weaver_wfpgroup.content对应的节点类型
     */
    private WfpNodeType nodeType;
    private WfpNodeAttr nodeAttr;

    private List<Long> currentNodeIdList;

    private List<WeaUser> operatorList ;

    /**
     * Because of the ToStringSerializer on the field, Jackson writes this id as a JSON string,
     * e.g. 123 as "123", which keeps ids above 2^53 exact for JavaScript clients.
     */
    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public WfpNodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(WfpNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public WfpNodeAttr getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(WfpNodeAttr nodeAttr) {
        this.nodeAttr = nodeAttr;
    }

    public List<Long> getCurrentNodeIdList() {
        // Optional.orElse swaps null for a new ArrayList and assigns it back, so after
        // setCurrentNodeIdList(null) the next call returns an empty list that later calls share;
        // Jackson serialization also goes through this getter, so output shows [] rather than
        // null.
        return this.currentNodeIdList = Optional.ofNullable(currentNodeIdList).orElse(new ArrayList<>());
    }

    public void setCurrentNodeIdList(List<Long> currentNodeIdList) {
        this.currentNodeIdList = currentNodeIdList;
    }

    public List<WeaUser> getOperatorList() {
        return this.operatorList = Optional.ofNullable(operatorList).orElse(new ArrayList<>());
    }

    public void setOperatorList(List<WeaUser> operatorList) {
        this.operatorList = operatorList;
    }
}
