/*
 * Holds one shared long constant that the comment above it gives as the default workflowId for
 * specially set nodes.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode.publicflow;

public class WfpPublicFlowConstant {
	/**
	 * 特殊设置的节点默认workflowId为该数
	 * */
	public static final long PUBLIC_NODE_WORKFLOW_ID = -99999999L;
}
