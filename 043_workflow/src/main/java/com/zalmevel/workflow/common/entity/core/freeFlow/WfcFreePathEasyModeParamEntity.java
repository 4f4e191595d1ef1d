/*
 * Request parameter bean for the easy mode of a free path. It adds node operators, sign order, a
 * source string, CC receivers and CC type, a flow-to-next-node flag, a comment entity and an
 * attachments string to the fields inherited from RequestBaseParamEntity. It holds no logic.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;

import java.util.List;
import java.util.Map;

public class WfcFreePathEasyModeParamEntity extends RequestBaseParamEntity {
    /**
     * Each operator is an untyped map. Key names and value types are not checked here, so readers
     * must agree with writers on them.
     */
    private List<Map<String, Object>> nodeOperators;
    private SignOrder signOrder;
    private String src;
    private List<Map<String, Object>> ccReceivers;
    /**
     * The CC order uses the same SignOrder type as the node sign order, so the same set of
     * constant values applies to both.
     */
    private SignOrder ccType;
    /**
     * The accessors isFlowToNextNode and setFlowToNextNode map to the bean property
     * "flowToNextNode". The field defaults to false.
     */
    private boolean isFlowToNextNode;
    private WfcCommentEntity comment;
    private String attachments;


    public List<Map<String, Object>> getNodeOperators() {
        return nodeOperators;
    }

    public void setNodeOperators(List<Map<String, Object>> nodeOperators) {
        this.nodeOperators = nodeOperators;
    }

    public SignOrder getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(SignOrder signOrder) {
        this.signOrder = signOrder;
    }

    public List<Map<String, Object>> getCcReceivers() {
        return ccReceivers;
    }

    public void setCcReceivers(List<Map<String, Object>> ccReceivers) {
        this.ccReceivers = ccReceivers;
    }

    public SignOrder getCcType() {
        return ccType;
    }

    public void setCcType(SignOrder ccType) {
        this.ccType = ccType;
    }

    public boolean isFlowToNextNode() {
        return isFlowToNextNode;
    }

    public void setFlowToNextNode(boolean flowToNextNode) {
        isFlowToNextNode = flowToNextNode;
    }
    public WfcCommentEntity getComment() {
        return comment;
    }

    public void setComment(WfcCommentEntity comment) {
        this.comment = comment;
    }

    /**
     * Attachments are kept as a single String rather than a list, in whatever format the caller
     * supplies.
     */
    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
