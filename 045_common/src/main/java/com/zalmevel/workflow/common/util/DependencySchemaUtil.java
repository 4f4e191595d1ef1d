/*
 * Builds schema names for workflow-platform configuration tables by appending a fixed name to the
 * prefix from ModuleUtil.getWfpSchema(). Every getter concatenates directly with no separator, so
 * any delimiter must already end the prefix. Each call reads the prefix again.
 */
package com.zalmevel.workflow.common.util;

public class DependencySchemaUtil {
	
	/**
	 * Every other getter here starts with this value, so changing the prefix moves all of them
	 * together.
	 */
	public static String getWfpSchema() {
		return ModuleUtil.getWfpSchema();
	}
	
	/**
	 * @return 基础信息、配置信息配置表库
	 */
	public static String getWfpBaseSchema() {
		return getWfpSchema() + "wfp_base";
	}
	
	/**
	 * @return 流程类型配置库
	 */
	public static String getWfpTypeSchema() {
		return getWfpSchema() + "wfp_type";
	}
	
	/**
	 * @return 多语言配置表库
	 */
	public static String getWfpMultiLangSchema() {
		return getWfpSchema() + "wfp_multilangset";
	}
	
	public static String getWfpRelateSchema() {
		return getWfpSchema() + "wfp_relateform";
	}
	
	public static String getWfpShareConfigSchema() {
		return getWfpSchema() + "wfp_share_config";
	}
	
	public static String getWfpToDocConfigSchema() {
		return getWfpSchema() + "wfp_todoc_config";
	}
	
	public static String getWfpReceiverRangeSchema() {
		return getWfpSchema() + "wfp_receiver_range";
	}
	
	public static String getWfpNodeMenuSchema() {
		return getWfpSchema() + "wfp_node_menu";
	}

	//自由流程基础节点信息配置表
	public static String getWfpFreeNodeBaseSchema() {
		return getWfpSchema() + "wfpf_node";
	}

	public static String getWfpForwardConfigSchema() {
		return getWfpSchema() + "wfp_forward_config";
	}

	public static String getWfpNodeForwardSchema() {
		return getWfpSchema() + "wfp_node_forward";
	}

	public static String getWfpBatchSubmitSchema() {
		return getWfpSchema() + "wfp_batch_submit";
	}

	public static String getWfpMultiData() {
		return getWfpSchema() + "wf_multi_data";
	}

	public static String getWfpAssignFlowSchema() {
		return getWfpSchema() + "wfp_assignflow";
	}
}
