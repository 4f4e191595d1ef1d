/*
 * Serializable parameter object for fork-node relation calculation, holding workflow and request
 * ids, two flags, a Long-keyed node map, lists of fork start and end nodes, and the link list.
 * Collections are kept by reference with no copying or null checks. A caller must fill every field
 * it needs before passing the object on, and later changes to those lists show through.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity.forknode;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfpCalNodeForkRelateParamDto implements Serializable {
    /**
     * Primitive ids default to 0 when not set, which a reader cannot tell apart from an explicit
     * 0.
     */
    private long workflowId;
    private long requestId;
    /**
     * Both flags default to false when not set, so a caller must turn them on explicitly.
     */
    private boolean needCalFree;
    private boolean needUpdate;
    private Map<Long, WfpNodeBaseEntity> allNodeEntityMap;
    private List<WfpNodeBaseEntity> forkStartNodeList;
    private List<WfpNodeBaseEntity> forkEndNodeList;
    /**
     * The setter keeps the very list it receives, so adding links to that list afterwards changes
     * what this object holds.
     */
    private List<WfpNodeLinkEntity> linkEntityList;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public boolean isNeedCalFree() {
        return needCalFree;
    }

    public void setNeedCalFree(boolean needCalFree) {
        this.needCalFree = needCalFree;
    }

    public Map<Long, WfpNodeBaseEntity> getAllNodeEntityMap() {
        return allNodeEntityMap;
    }

    public void setAllNodeEntityMap(Map<Long, WfpNodeBaseEntity> allNodeEntityMap) {
        this.allNodeEntityMap = allNodeEntityMap;
    }

    public List<WfpNodeBaseEntity> getForkStartNodeList() {
        return forkStartNodeList;
    }

    public void setForkStartNodeList(List<WfpNodeBaseEntity> forkStartNodeList) {
        this.forkStartNodeList = forkStartNodeList;
    }

    public List<WfpNodeBaseEntity> getForkEndNodeList() {
        return forkEndNodeList;
    }

    public void setForkEndNodeList(List<WfpNodeBaseEntity> forkEndNodeList) {
        this.forkEndNodeList = forkEndNodeList;
    }

    public List<WfpNodeLinkEntity> getLinkEntityList() {
        return linkEntityList;
    }

    public void setLinkEntityList(List<WfpNodeLinkEntity> linkEntityList) {
        this.linkEntityList = linkEntityList;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }



}
