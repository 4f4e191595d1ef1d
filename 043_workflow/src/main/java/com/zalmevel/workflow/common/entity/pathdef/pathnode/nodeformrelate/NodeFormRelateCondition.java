/*
 * Holds optional id lists plus two scalar values, tenantKey and deleteType, and every field stays
 * null until it is set. Each list has two setters. The singular one creates an ArrayList on first
 * use and appends, so setNodeId(5L) then setNodeId(7L) leaves [5, 7]. The plural one replaces the
 * stored reference outright. Mixing them depends on order: setNodeIds(list) followed by
 * setNodeId(9L) appends 9 into the caller's own list object.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate;

import java.util.ArrayList;
import java.util.List;

public class NodeFormRelateCondition {

    /**
     * getIds returns null, not an empty list, when neither setId nor setIds has run.
     */
    private List<Long> ids;

    /**
     * Boxed, so null is possible here, unlike the primitive int deleteType on
     * WfpNodeFormRelateEntity, which reads 0 when never set.
     */
    private Integer deleteType;

    private String tenantKey;

    private List<Long> workflowIds;

    private List<Long> nodeIds;

    private List<Long> relateFormIds;

    private List<Long> pcLayoutIds;

    private List<Long> mLayoutIds;

    public List<Long> getIds() {
        return ids;
    }

    /**
     * Appends rather than assigns, despite the set prefix. A null argument is added as a null
     * element. If setIds stored an unmodifiable list, add throws UnsupportedOperationException.
     */
    public void setId(Long id) {
        if(ids == null){
            ids = new ArrayList<>();
        }
        ids.add(id);
    }

    /**
     * Keeps the given reference without copying, so later changes to that list show through
     * getIds, and a null argument resets the field so the next setId starts a fresh list.
     */
    public void setIds(List<Long> ids) {
        this.ids = ids;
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

    public List<Long> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowId(Long workflowId) {
        if(workflowIds == null){
            workflowIds = new ArrayList<>();
        }
        this.workflowIds.add(workflowId);
    }

    public void setWorkflowIds(List<Long> workflowIds) {
        this.workflowIds = workflowIds;
    }

    public List<Long> getNodeIds() {
        return nodeIds;
    }

    public void setNodeId(Long nodeId) {
        if(nodeIds == null){
            nodeIds = new ArrayList<>();
        }
        this.nodeIds.add(nodeId);

    }

    public void setNodeIds(List<Long> nodeIds) {
        this.nodeIds = nodeIds;
    }

    public List<Long> getRelateFormIds() {
        return relateFormIds;
    }

    public void setRelateFormId(Long relateFormId) {
        if(relateFormIds == null){
            relateFormIds = new ArrayList<>();
        }
        this.relateFormIds.add(relateFormId);
    }

    public void setRelateFormIds(List<Long> relateFormIds) {
        this.relateFormIds = relateFormIds;
    }

    public List<Long> getPcLayoutIds() {
        return pcLayoutIds;
    }

    public void setPcLayoutId(Long pcLayoutId) {
        if(pcLayoutIds == null){
            pcLayoutIds = new ArrayList<>();
        }
        this.pcLayoutIds.add(pcLayoutId);
    }

    public void setPcLayoutIds(List<Long> pcLayoutIds) {
        this.pcLayoutIds = pcLayoutIds;
    }

    /**
     * The lower-case m after get and set keeps the bean property name as mLayoutIds; renaming
     * these accessors to getMLayoutIds would change that name.
     */
    public List<Long> getmLayoutIds() {
        return mLayoutIds;
    }

    public void setmLayoutId(Long mLayoutId) {
        if(mLayoutIds == null){
            mLayoutIds = new ArrayList<>();
        }
        this.mLayoutIds.add(mLayoutId);
    }

    public void setmLayoutIds(List<Long> mLayoutIds) {
        this.mLayoutIds = mLayoutIds;
    }


}
