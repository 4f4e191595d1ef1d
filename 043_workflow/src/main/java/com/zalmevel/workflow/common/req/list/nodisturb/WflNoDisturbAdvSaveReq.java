/*
 * Holds the inputs of an advanced no-disturb save as a mutable bean: a list of selected IDs and a
 * single ID, an optional range DTO and remind DTO, the selected user and HR settings, and the sync
 * fields. Each getter returns the stored reference unchanged and each setter overwrites it without
 * checks, so the code that reads the request decides which fields apply.
 */
package com.zalmevel.workflow.common.req.list.nodisturb;

import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbAdvRangeSetDto;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbAdvRemindSetDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WflNoDisturbAdvSaveReq implements Serializable {
	
	/**
	 * Primitive, so it reads false whenever the request leaves it out.
	 */
	private boolean fromMobile;
	/** 勾选保存批量时对应的勾选的流程集合信息 */
	private List<String> setPkIds;
	/** 勾选选择时对应的固定流程的具体流程ID */
	private String setPkId;
	
	/** 勾选保存，按流程设置时如果是自定义 如 同步设置时 自定义内容的具体存储 */
	private String setType;
	
	/** 选择勾选免打扰范围时数据存储对象 */
	private WflNoDisturbAdvRangeSetDto rangeSetDto;
	/** 勾选保存，按流程设置时如果是自定义 具体的流程信息 */
	private WflNoDisturbAdvRemindSetDto remindSetDto;
	
	
	/** 值协同参数的传递 部门 0还是人员标识 1 */
	private String hrmSetType;
	/**
	 * Stored as a plain string; no format is checked here.
	 */
	private String selectUserId;
	
	/**
	 * Kept as text; this bean does not check its value.
	 */
	private String oldDataProcessMode;
	
	/** 判断是否为单独的同步预对象 */
	private boolean syncPreCheck;
	
	/** 同步类型传递 */
	private Integer syncType;
	/**
	 * Untyped map; every value is an Object, so readers must cast each entry they use.
	 */
	private Map<String, Object> syncHrmObj;

	public String getOldDataProcessMode() {
		return oldDataProcessMode;
	}

	public void setOldDataProcessMode(String oldDataProcessMode) {
		this.oldDataProcessMode = oldDataProcessMode;
	}

	public String getSetPkId() {
		return setPkId;
	}

	public void setSetPkId(String setPkId) {
		this.setPkId = setPkId;
	}

	public String getSetType() {
		return setType;
	}

	public void setSetType(String setType) {
		this.setType = setType;
	}

	public WflNoDisturbAdvRangeSetDto getRangeSetDto() {
		return rangeSetDto;
	}

	public void setRangeSetDto(WflNoDisturbAdvRangeSetDto rangeSetDto) {
		this.rangeSetDto = rangeSetDto;
	}

	public WflNoDisturbAdvRemindSetDto getRemindSetDto() {
		return remindSetDto;
	}

	public void setRemindSetDto(WflNoDisturbAdvRemindSetDto remindSetDto) {
		this.remindSetDto = remindSetDto;
	}

	/**
	 * Returns the list itself, not a copy, so edits made through it change this request.
	 */
	public List<String> getSetPkIds() {
		return setPkIds;
	}

	public void setSetPkIds(List<String> setPkIds) {
		this.setPkIds = setPkIds;
	}

	public boolean isFromMobile() {
		return fromMobile;
	}

	public void setFromMobile(boolean fromMobile) {
		this.fromMobile = fromMobile;
	}

	public String getHrmSetType() {
		return hrmSetType;
	}

	public void setHrmSetType(String hrmSetType) {
		this.hrmSetType = hrmSetType;
	}

	public String getSelectUserId() {
		return selectUserId;
	}

	public void setSelectUserId(String selectUserId) {
		this.selectUserId = selectUserId;
	}

	public Map<String, Object> getSyncHrmObj() {
		return syncHrmObj;
	}

	public void setSyncHrmObj(Map<String, Object> syncHrmObj) {
		this.syncHrmObj = syncHrmObj;
	}

	/**
	 * False unless set, because the field is a primitive.
	 */
	public boolean isSyncPreCheck() {
		return syncPreCheck;
	}

	public void setSyncPreCheck(boolean syncPreCheck) {
		this.syncPreCheck = syncPreCheck;
	}

	/**
	 * May return null, since the field is a boxed Integer with no default.
	 */
	public Integer getSyncType() {
		return syncType;
	}

	public void setSyncType(Integer syncType) {
		this.syncType = syncType;
	}
	
}
