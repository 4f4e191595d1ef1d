/*
 * Top-level result for a graphical approval view. It bundles request base info, a free-flow or a
 * normal chart payload, a lock flag, a new-version add-sign flag, log lines, a node-id map and
 * parallel branch data. Only the log list gets a value at construction. Every other reference
 * field stays null until its setter runs, so readers must null-check them.
 */
package com.zalmevel.workflow.common.entity.core.view;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/***
 * 用于封装图形化审批信息
 */
public class ChartInfoEntity implements Serializable {
	// 是否处于被锁定状态
	private boolean						isProcessing;
	// 是否发生了新版加签,true:发生加签,false:未发生加签
    private boolean						haveNewVersionAddSign;
	// 日志列表
	private List<String>				logList;
	// 请求信息实体类
	private RequestBaseInfoEntity		requestBaseInfoEntity;
	// 自由流转图信息实体类
	private ETFreeChartInfoEntity		etFreeChartInfoEntity;
	// 普通流转图信息实体类
	private NormalChartInfoEntity		normalChartInfoEntity;
	// 节点三元Id对
	Map<String, Boolean>				allTriNodeId;
	// 并行分支信息
	private Map<Long, List<TreeMap<Integer, ParallelShuntBranchInfoEntity>>> parallelShuntBranchInfoMap;
	/**
	 * logList starts as an empty ArrayList, so getLogList can be appended to at once. setLogList
	 * may later replace it, including with null.
	 */
	public ChartInfoEntity() {
		this.logList = new ArrayList<>();
	}

	public List<String> getLogList() {
		return logList;
	}

	public boolean isProcessing() {
		return isProcessing;
	}

	public void setProcessing(boolean processing) {
		isProcessing = processing;
	}

	public NormalChartInfoEntity getNormalChartInfoEntity() {
		return normalChartInfoEntity;
	}

	public void setNormalChartInfoEntity(NormalChartInfoEntity normalChartInfoEntity) {
		this.normalChartInfoEntity = normalChartInfoEntity;
	}

	public ETFreeChartInfoEntity getEtFreeChartInfoEntity() {
		return etFreeChartInfoEntity;
	}

	public void setEtFreeChartInfoEntity(ETFreeChartInfoEntity etFreeChartInfoEntity) {
		this.etFreeChartInfoEntity = etFreeChartInfoEntity;
	}

	public RequestBaseInfoEntity getRequestBaseInfoEntity() {
		return requestBaseInfoEntity;
	}

	public void setRequestBaseInfoEntity(RequestBaseInfoEntity requestBaseInfoEntity) {
		this.requestBaseInfoEntity = requestBaseInfoEntity;
	}

	/**
	 * allTriNodeId has package access, so code in this package can read or write it without the
	 * accessor.
	 */
	public Map<String, Boolean> getAllTriNodeId() {
		return allTriNodeId;
	}

	public void setAllTriNodeId(Map<String, Boolean> allTriNodeId) {
		this.allTriNodeId = allTriNodeId;
	}

	public void setLogList(List<String> logList) {
		this.logList = logList;
	}

	public boolean isHaveNewVersionAddSign() {
		return haveNewVersionAddSign;
	}

	public void setHaveNewVersionAddSign(boolean haveNewVersionAddSign) {
		this.haveNewVersionAddSign = haveNewVersionAddSign;
	}

	/**
	 * The outer key is a Long and each value is a list of TreeMaps. Their Integer keys keep branch
	 * entries in ascending order on iteration, so key 1 is visited before key 3 whatever the
	 * insertion order.
	 */
	public Map<Long, List<TreeMap<Integer, ParallelShuntBranchInfoEntity>>> getParallelShuntBranchInfoMap() {
		return parallelShuntBranchInfoMap;
	}

	public void setParallelShuntBranchInfoMap(Map<Long, List<TreeMap<Integer, ParallelShuntBranchInfoEntity>>> parallelShuntBranchInfoMap) {
		this.parallelShuntBranchInfoMap = parallelShuntBranchInfoMap;
	}
}
