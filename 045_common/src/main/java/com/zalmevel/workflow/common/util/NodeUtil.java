/*
 * Classifies workflow path nodes: free nodes are recognised by ids below -1, or by a parent node
 * or a missing source node; valid ids exclude null, -1 and 0.
 */
package com.zalmevel.workflow.common.util;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.util.Objects;

public class NodeUtil {

	/**
	 * 是否自由节点
	 */
	public static boolean isFree(long nodeId) {
		// An id of -2 counts as free; -1 does not.
		return nodeId < -1;
	}

	public static boolean isFreeNode(WfpNodeBaseEntity wfpNodeBaseEntity) {
		long parentNodeId = wfpNodeBaseEntity.getParentNodeId();
		long nodeId = wfpNodeBaseEntity.getId();
		long sourceNodeid = wfpNodeBaseEntity.getSourceNodeid();
		WfpNodeType nodeType = wfpNodeBaseEntity.getNodeType();
		if (nodeType == WfpNodeType.START || nodeType == WfpNodeType.END ) {
			return false;
		}
		// Start and end nodes are never free. Any other node is free if it has a parent node, or
		// if it has no source node and a negative id: id -5 with source 0 is free.
		return parentNodeId != 0 || (sourceNodeid == 0 && nodeId < 0);
	}

	/**
	 *
	 * 是否有效节点
	 */
	public static boolean isValid(Long nodeId) {
		// Negative ids other than -1 count as valid, so free-node ids such as -2 pass.
		return !Objects.isNull(nodeId) && !(nodeId == -1) && !(nodeId == 0);
	}

}
