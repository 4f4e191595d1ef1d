/*
 * Mutable, serializable record of the state of one calculation run: creation and update times kept
 * as strings, three change counters, the serving address, task log id and tenant key, a row limit,
 * a direct-insert switch, a run id, the current phase, a temporary sign id with its data map, and
 * a sleep time. Each field has only a plain getter and setter, with no checks and no link between
 * fields, so keeping them consistent is up to the code that fills the object.
 */
package com.zalmevel.workflow.common.dto.report.calculate;

import java.io.Serializable;
import java.util.Map;

public class WfrCalculateCacheDto implements Serializable {
	/**
	 * Dates are held as text, so their format is whatever the caller writes; nothing here parses
	 * or validates them.
	 */
	private String cacheCreateDtStr;
	private String cacheUpdateDtStr;
	private Integer changeReqNum;
	private Integer changeOperateNum;
	private Integer changeNodeNum;
	private String serviceIp;
	private Long taskLogId;
	private String tenantKey;
	private Integer limitRows;
	/**
	 * The only primitive field: it reads false until set, while every other field reads null until
	 * set.
	 */
	private boolean directInsertFlag;
	private String simpleUUID;
	private String executePhase;
	private String tempSignId;
	private Map<String, Object> tempDataMap;
	private Long threadSleepTime;

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public String getExecutePhase() {
		return executePhase;
	}

	public void setExecutePhase(String executePhase) {
		this.executePhase = executePhase;
	}

	public String getTempSignId() {
		return tempSignId;
	}

	public void setTempSignId(String tempSignId) {
		this.tempSignId = tempSignId;
	}

	/**
	 * Returns the stored map itself, so changes made through it show in this object; for Java
	 * serialization to succeed, the values put in it must themselves be serializable.
	 */
	public Map<String, Object> getTempDataMap() {
		return tempDataMap;
	}

	public void setTempDataMap(Map<String, Object> tempDataMap) {
		this.tempDataMap = tempDataMap;
	}

	public String getServiceIp() {
		return serviceIp;
	}

	public void setServiceIp(String serviceIp) {
		this.serviceIp = serviceIp;
	}

	public Long getTaskLogId() {
		return taskLogId;
	}

	public void setTaskLogId(Long taskLogId) {
		this.taskLogId = taskLogId;
	}

	public Integer getLimitRows() {
		return limitRows;
	}

	public void setLimitRows(Integer limitRows) {
		this.limitRows = limitRows;
	}


	public boolean isDirectInsertFlag() {
		return directInsertFlag;
	}

	public void setDirectInsertFlag(boolean directInsertFlag) {
		this.directInsertFlag = directInsertFlag;
	}

	public String getSimpleUUID() {
		return simpleUUID;
	}

	public void setSimpleUUID(String simpleUUID) {
		this.simpleUUID = simpleUUID;
	}

	public String getCacheCreateDtStr() {
		return cacheCreateDtStr;
	}

	public void setCacheCreateDtStr(String cacheCreateDtStr) {
		this.cacheCreateDtStr = cacheCreateDtStr;
	}

	public String getCacheUpdateDtStr() {
		return cacheUpdateDtStr;
	}

	public void setCacheUpdateDtStr(String cacheUpdateDtStr) {
		this.cacheUpdateDtStr = cacheUpdateDtStr;
	}

	public Integer getChangeReqNum() {
		return changeReqNum;
	}

	public void setChangeReqNum(Integer changeReqNum) {
		this.changeReqNum = changeReqNum;
	}

	public Integer getChangeOperateNum() {
		return changeOperateNum;
	}

	public void setChangeOperateNum(Integer changeOperateNum) {
		this.changeOperateNum = changeOperateNum;
	}

	public Integer getChangeNodeNum() {
		return changeNodeNum;
	}

	public void setChangeNodeNum(Integer changeNodeNum) {
		this.changeNodeNum = changeNodeNum;
	}

	public Long getThreadSleepTime() {
		return threadSleepTime;
	}

	public void setThreadSleepTime(Long threadSleepTime) {
		this.threadSleepTime = threadSleepTime;
	}
}
