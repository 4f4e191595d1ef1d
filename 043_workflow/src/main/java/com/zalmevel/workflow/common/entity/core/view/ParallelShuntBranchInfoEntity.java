/*
 * Serializable holder that bundles chart nodes and chart links, each keyed by a Long, with a list
 * of request flow records. It has no logic of its own: each getter returns the same collection
 * reference that was set, so changes made through either side are shared.
 */
package com.zalmevel.workflow.common.entity.core.view;

import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ParallelShuntBranchInfoEntity implements Serializable {


    /**
     * Null until setNodeInfo is called; no constructor or initializer creates default collections
     * for this field or the next two, so callers must check for null.
     */
    private Map<Long, ChartNodeEntity> nodeInfo;

    private Map<Long, ChartLinkEntity> linkInfo;

    private List<RequestFlowInfoEntity> flowInfo;

    public Map<Long, ChartNodeEntity> getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(Map<Long, ChartNodeEntity> nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public Map<Long, ChartLinkEntity> getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(Map<Long, ChartLinkEntity> linkInfo) {
        this.linkInfo = linkInfo;
    }

    public List<RequestFlowInfoEntity> getFlowInfo() {
        return flowInfo;
    }

    public void setFlowInfo(List<RequestFlowInfoEntity> flowInfo) {
        this.flowInfo = flowInfo;
    }
}
