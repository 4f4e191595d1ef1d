/*
 * Carries one workflow's path definition as a single mutable serializable bean: a base info
 * entity, a type info entity, lists of node and link entities, and two maps from a Long key to
 * lists of operator group entities and operator set info. Every setter stores the given reference
 * and every getter hands back that same object, so a caller that edits a returned list or map
 * changes what this bean carries. The workflow id reads 0 until set, and the object fields stay
 * null.
 */
package com.zalmevel.workflow.common.dto.excelexport;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.dto.nodeoperator.OperatorSetInfoDto;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PathRpcDTO implements Serializable {

	/**
	 * Written as a JSON string rather than a number, so ids beyond 2^53 are not rounded by clients
	 * that hold numbers as doubles.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    private WfpBaseInfoEntity baseInfoEntity;

    private WfpTypeInfoEntity typeInfoEntity;
    /**
     * Nodes and links are kept as two separate flat lists; nothing here checks that a link refers
     * to a node in nodebaseList.
     */
    private List<WfpNodeBaseEntity> nodebaseList;
    private List<WfpNodeLinkEntity> nodelinkList;
    /**
     * Each key maps to a whole list, so one key can carry several operator groups; a key with no
     * entry gives null from get, not an empty list.
     */
    private Map<Long, List<OperatorGroupEntity>> operatorGroupMap;
    private Map<Long, List<OperatorSetInfoDto>> operatorSetInfoMap;


    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public WfpBaseInfoEntity getBaseInfoEntity() {
        return baseInfoEntity;
    }

    public void setBaseInfoEntity(WfpBaseInfoEntity baseInfoEntity) {
        this.baseInfoEntity = baseInfoEntity;
    }

    public WfpTypeInfoEntity getTypeInfoEntity() {
        return typeInfoEntity;
    }

    public void setTypeInfoEntity(WfpTypeInfoEntity typeInfoEntity) {
        this.typeInfoEntity = typeInfoEntity;
    }

    public List<WfpNodeBaseEntity> getNodebaseList() {
        return nodebaseList;
    }

    public void setNodebaseList(List<WfpNodeBaseEntity> nodebaseList) {
        this.nodebaseList = nodebaseList;
    }

    public List<WfpNodeLinkEntity> getNodelinkList() {
        return nodelinkList;
    }

    public void setNodelinkList(List<WfpNodeLinkEntity> nodelinkList) {
        this.nodelinkList = nodelinkList;
    }

    public Map<Long, List<OperatorGroupEntity>> getOperatorGroupMap() {
        return operatorGroupMap;
    }

    public void setOperatorGroupMap(Map<Long, List<OperatorGroupEntity>> operatorGroupMap) {
        this.operatorGroupMap = operatorGroupMap;
    }

    public Map<Long, List<OperatorSetInfoDto>> getOperatorSetInfoMap() {
        return operatorSetInfoMap;
    }

    public void setOperatorSetInfoMap(Map<Long, List<OperatorSetInfoDto>> operatorSetInfoMap) {
        this.operatorSetInfoMap = operatorSetInfoMap;
    }
}
