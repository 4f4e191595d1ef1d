/*
 * Names AI application entries by a string key and a Chinese description; there is no lookup
 * method, so callers compare against getType themselves.
 */
package com.zalmevel.workflow.common.constant.common;

public enum AiAppUniqueKey {

	SELECT_FLOW_AI_RECOMMEND("selectFlowAiRecommend", "指定流转智能推荐"),
	WORKFLOW_REQUEST_LOG_ANALYSIS("workflowRequestLogAnalysis", "指定流转意见解析节点、人员信息"),
    ;
	
	private String type;
	private String desc;
	
	AiAppUniqueKey(String type, String desc) {
		this.type = type;
		this.desc = desc;
	}
	
	public String getType() {
		return type;
	}
	
	public String getDesc() {
		return desc;
	}
	
}
