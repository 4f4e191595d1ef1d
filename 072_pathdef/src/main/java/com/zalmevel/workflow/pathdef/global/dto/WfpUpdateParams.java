/*
 * Bundles one batch of changes to the workflow identified by targetId: nodes to add, update or
 * delete, links to add, update or delete, and a preDeleteLink flag. Additions and updates carry
 * full node or link objects, while deletions carry only ids. With no declared constructor the
 * class gets the default one, so every list starts null and the flag false until set.
 */
package com.zalmevel.workflow.pathdef.global.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

/*流程更新参数 */
public class WfpUpdateParams implements Serializable {
    /*工作流id*/
    @JsonSerialize(using = ToStringSerializer.class)
    private long targetId;
    /*更新参数*/
    private List<WfpNodeInfoDto> addNodeList;
    /**
     * Getters return the same list objects that were set, so changes made through a getter are
     * seen by this object.
     */
    private List<WfpNodeInfoDto> updateNodeList;
    /**
     * Node deletions name nodes by id alone, and deleteLinkIds does the same for links.
     */
    private List<Long> deleteNodeIds;

    private List<WfpLinkInfoDto> addLinkList;
    private List<WfpLinkInfoDto> updateLinkList;
    private List<Long> deleteLinkIds;

    /**
     * A plain boolean flag that stays false unless set; nothing in this class reads it.
     */
    private boolean preDeleteLink;

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public List<WfpNodeInfoDto> getAddNodeList() {
        return addNodeList;
    }

    public void setAddNodeList(List<WfpNodeInfoDto> addNodeList) {
        this.addNodeList = addNodeList;
    }

    public List<WfpNodeInfoDto> getUpdateNodeList() {
        return updateNodeList;
    }

    public void setUpdateNodeList(List<WfpNodeInfoDto> updateNodeList) {
        this.updateNodeList = updateNodeList;
    }

    public List<Long> getDeleteNodeIds() {
        return deleteNodeIds;
    }

    public void setDeleteNodeIds(List<Long> deleteNodeIds) {
        this.deleteNodeIds = deleteNodeIds;
    }

    public List<WfpLinkInfoDto> getAddLinkList() {
        return addLinkList;
    }

    public void setAddLinkList(List<WfpLinkInfoDto> addLinkList) {
        this.addLinkList = addLinkList;
    }

    public List<WfpLinkInfoDto> getUpdateLinkList() {
        return updateLinkList;
    }

    public void setUpdateLinkList(List<WfpLinkInfoDto> updateLinkList) {
        this.updateLinkList = updateLinkList;
    }

    public List<Long> getDeleteLinkIds() {
        return deleteLinkIds;
    }

    public void setDeleteLinkIds(List<Long> deleteLinkIds) {
        this.deleteLinkIds = deleteLinkIds;
    }

    public boolean isPreDeleteLink() {
        return preDeleteLink;
    }

    public void setPreDeleteLink(boolean preDeleteLink) {
        this.preDeleteLink = preDeleteLink;
    }

    @Override
    public String toString() {
        // Prints each list through its own toString, which nests the node and link toString
        // output, and prints null for any list that was never set.
        return "WfpUpdateParams{" +
                "targetId=" + targetId +
                ", addNodeList=" + addNodeList +
                ", updateNodeList=" + updateNodeList +
                ", deleteNodeIds=" + deleteNodeIds +
                ", addLinkList=" + addLinkList +
                ", updateLinkList=" + updateLinkList +
                ", deleteLinkIds=" + deleteLinkIds +
                ", preDeleteLink=" + preDeleteLink +
                '}';
    }
}
