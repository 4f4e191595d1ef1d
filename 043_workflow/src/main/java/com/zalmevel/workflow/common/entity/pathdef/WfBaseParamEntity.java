/*
 * Identifies a workflow request by workflow, node and request id; all three are primitive longs,
 * so they read 0 after the no-argument constructor.
 */
package com.zalmevel.workflow.common.entity.pathdef;

import java.io.Serializable;

/**
  * 流程请求参数基类
  */
 public class WfBaseParamEntity implements Serializable {
	 private long requestId;
	 private long workflowId;
	 private long nodeId;
 
	 public WfBaseParamEntity(){}
 
	 /**
	  * Arguments go in workflow, node, request order, unlike the field order, and swapping two
	  * longs still compiles.
	  */
	 public WfBaseParamEntity(long workflowId,long nodeId,long requestId){
		 this.workflowId = workflowId;
		 this.nodeId = nodeId;
		 this.requestId = requestId;
	 }
 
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
 
	 public long getNodeId() {
		 return nodeId;
	 }
 
	 public void setNodeId(long nodeId) {
		 this.nodeId = nodeId;
	 }
 }
