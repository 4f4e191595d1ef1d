/*
 * Payload for the free-flow chart view: all flow records, operator strings, the path's node links
 * and node base definitions, and status lists for nodes and links. No field has a default, so
 * every getter returns null until its setter runs.
 */
package com.zalmevel.workflow.common.entity.core.view;

import com.zalmevel.workflow.common.constant.core.view.ChartLinkStatusEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 自由流转图返回给页面信息实体类
 */
public class ETFreeChartInfoEntity implements Serializable {

	// 所有流转信息
	private List<RequestFlowInfoEntity>	allFlowInfo;
	// 所有操作人
	private List<String> operatorList;

	/**
	 * These are path definition entities, not the chart-specific ChartLinkEntity and
	 * ChartNodeEntity used by the normal chart.
	 */
	private List<WfpNodeLinkEntity> wfpNodeLinkList;
	private List<WfpNodeBaseEntity> wfpNodeBaseList;
	/**
	 * These lists hold bare status values with no node or link id. ChartNodeEntity and
	 * ChartLinkEntity, by contrast, carry an id and a status together.
	 */
	private List<ChartNodeStatusEnum> freeWfNodeStatusList;
	private List<ChartLinkStatusEnum> freeWfLinkStatusList;

	public List<RequestFlowInfoEntity> getAllFlowInfo() {
		return allFlowInfo;
	}

	public void setAllFlowInfo(List<RequestFlowInfoEntity> allFlowInfo) {
		this.allFlowInfo = allFlowInfo;
	}

	public List<String> getOperatorList() {
		return operatorList;
	}

	public void setOperatorList(List<String> operatorList) {
		this.operatorList = operatorList;
	}

	public List<WfpNodeLinkEntity> getWfpNodeLinkList() {
		return wfpNodeLinkList;
	}

	public void setWfpNodeLinkList(List<WfpNodeLinkEntity> wfpNodeLinkList) {
		this.wfpNodeLinkList = wfpNodeLinkList;
	}

	public List<WfpNodeBaseEntity> getWfpNodeBaseList() {
		return wfpNodeBaseList;
	}

	public void setWfpNodeBaseList(List<WfpNodeBaseEntity> wfpNodeBaseList) {
		this.wfpNodeBaseList = wfpNodeBaseList;
	}

	public List<ChartNodeStatusEnum> getFreeWfNodeStatusList() {
		return freeWfNodeStatusList;
	}

	public void setFreeWfNodeStatusList(List<ChartNodeStatusEnum> freeWfNodeStatusList) {
		this.freeWfNodeStatusList = freeWfNodeStatusList;
	}

	public List<ChartLinkStatusEnum> getFreeWfLinkStatusList() {
		return freeWfLinkStatusList;
	}

	public void setFreeWfLinkStatusList(List<ChartLinkStatusEnum> freeWfLinkStatusList) {
		this.freeWfLinkStatusList = freeWfLinkStatusList;
	}
}
