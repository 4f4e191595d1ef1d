/*
 * Describes one possible next step of a request: the link taken, its source and target node, the
 * target node's type and attribute, and the operators who will receive it. It is a plain holder
 * with no annotations or logic, and every field is filled through its setter.
 */
package com.zalmevel.workflow.core.entity.flow.openApi;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;

import java.util.List;

public class OpenApiNextNodeEntity {
  /**
   * Protected, so subclasses can read the request and workflow ids directly without the accessors.
   */
  protected long requestId;
  protected long workflowId;
  /**
   * Primitive ids default to 0 when not set, so 0 cannot be told apart from "unset" here.
   */
  private long linkId;
  /**
   * An int that is stored and returned unchanged. Nothing here restricts its range.
   */
  private int freeLink;
  private String linkName;
  private long srcNodeId;
  private long nextNodeId;
  private String nextNodeName;
  /**
   * An enum reference that stays null until setNextNodeType is called. The same holds for
   * nextNodeAttr.
   */
  private WfpNodeType nextNodeType;
  private WfpNodeAttr nextNodeAttr;
  /**
   * Null until set. Callers must null-check it before iterating.
   */
  private List<OpenApiNextOperatorEntity> nextOperators;

  public long getRequestId() {
    return requestId;
  }

  public void setRequestId(long requestId) {
    this.requestId = requestId;
  }

  public long getWorkflowId() {
    return workflowId;
  }

  public void setWorkflowId(long workflowId) {
    this.workflowId = workflowId;
  }

  public long getLinkId() {
    return linkId;
  }

  public void setLinkId(long linkId) {
    this.linkId = linkId;
  }

  public int getFreeLink() {
    return freeLink;
  }

  public void setFreeLink(int freeLink) {
    this.freeLink = freeLink;
  }

  public String getLinkName() {
    return linkName;
  }

  public void setLinkName(String linkName) {
    this.linkName = linkName;
  }

  public long getSrcNodeId() {
    return srcNodeId;
  }

  public void setSrcNodeId(long srcNodeId) {
    this.srcNodeId = srcNodeId;
  }

  public long getNextNodeId() {
    return nextNodeId;
  }

  public void setNextNodeId(long nextNodeId) {
    this.nextNodeId = nextNodeId;
  }

  public String getNextNodeName() {
    return nextNodeName;
  }

  public void setNextNodeName(String nextNodeName) {
    this.nextNodeName = nextNodeName;
  }

  public WfpNodeType getNextNodeType() {
    return nextNodeType;
  }

  public void setNextNodeType(WfpNodeType nextNodeType) {
    this.nextNodeType = nextNodeType;
  }

  public WfpNodeAttr getNextNodeAttr() {
    return nextNodeAttr;
  }

  public void setNextNodeAttr(WfpNodeAttr nextNodeAttr) {
    this.nextNodeAttr = nextNodeAttr;
  }

  public List<OpenApiNextOperatorEntity> getNextOperators() {
    return nextOperators;
  }

  /**
   * Stores the list reference as given, so later changes to that list show through this object.
   */
  public void setNextOperators(List<OpenApiNextOperatorEntity> nextOperators) {
    this.nextOperators = nextOperators;
  }
}
