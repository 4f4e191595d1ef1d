/*
 * Serializable parameter bean for saving or loading a free-flow path. It carries the path entity,
 * workflow, request, path and template ids, template name and type, free-flow int flags,
 * comma-free string deleteIds, chart group data, a group count and two template-save flags.
 * isInsertOrUpdateTemplate combines those two flags for callers.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import java.io.Serializable;

/**
 * 工作流流程线路数据entity
 */

public class WfcFreePathDataParamEntity implements Serializable {
	/**
	 * Nests a whole WfcFreePathEntity, so path fields travel inside this bean rather than being
	 * copied into it.
	 */
	private WfcFreePathEntity wfcFreePath;
	private long workflowId;
	private long requestId;
	private long freePathId;
	private long templateid;
	private String templateName;
	private int templateType;
	private int isFree;
	private int isAllowNodeFreeFlow;
	/**
	 * Deleted ids arrive as one String rather than a list. Parsing it is left to whichever code
	 * reads the field.
	 */
	private String deleteIds;
	private WfcFreeNodeGroupEntity chartDatas;
	private int maxGroupNum;
	private boolean isSaveAsTemplate;
	private boolean isTemplateSave;
	private long userCurrentNodeId;

	
	/**
	 * An explicit no-arg constructor, leaving every long and int at 0, both booleans false and
	 * every reference null.
	 */
	public WfcFreePathDataParamEntity() {
	}



	public WfcFreePathEntity getWfcFreePath() {
		return wfcFreePath;
	}



	public void setWfcFreePath(WfcFreePathEntity wfcFreePath) {
		this.wfcFreePath = wfcFreePath;
	}



	public long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public long getFreePathId() {
		return freePathId;
	}

	public void setFreePathId(long freePathId) {
		this.freePathId = freePathId;
	}




	/**
	 * isFree and isAllowNodeFreeFlow are int flags rather than booleans, so any int can be stored
	 * here. No conversion happens in this class.
	 */
	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public int getIsAllowNodeFreeFlow() {
		return isAllowNodeFreeFlow;
	}

	public void setIsAllowNodeFreeFlow(int isAllowNodeFreeFlow) {
		this.isAllowNodeFreeFlow = isAllowNodeFreeFlow;
	}

	public String getDeleteIds() {
		return deleteIds;
	}

	public void setDeleteIds(String deleteIds) {
		this.deleteIds = deleteIds;
	}

	public WfcFreeNodeGroupEntity getChartDatas() {
		return chartDatas;
	}

	public void setChartDatas(WfcFreeNodeGroupEntity chartDatas) {
		this.chartDatas = chartDatas;
	}

	public int getMaxGroupNum() {
		return maxGroupNum;
	}

	public void setMaxGroupNum(int maxGroupNum) {
		this.maxGroupNum = maxGroupNum;
	}

	public long getTemplateid() {
		return templateid;
	}

	public void setTemplateid(long templateid) {
		this.templateid = templateid;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public int getTemplateType() {
		return templateType;
	}

	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}

	public boolean isSaveAsTemplate() {
		return isSaveAsTemplate;
	}

	public void setSaveAsTemplate(boolean saveAsTemplate) {
		isSaveAsTemplate = saveAsTemplate;
	}

	public boolean isTemplateSave() {
		return isTemplateSave;
	}

	public void setTemplateSave(boolean templateSave) {
		isTemplateSave = templateSave;
	}

	/**
	 * Returns true when either template flag is set. For example, saveAsTemplate=false with
	 * templateSave=true gives true, and only both false gives false.
	 */
	public boolean isInsertOrUpdateTemplate(){
		return this.isSaveAsTemplate||this.isTemplateSave;
	}

	public long getUserCurrentNodeId() {
		return userCurrentNodeId;
	}

	public void setUserCurrentNodeId(long userCurrentNodeId) {
		this.userCurrentNodeId = userCurrentNodeId;
	}
}
