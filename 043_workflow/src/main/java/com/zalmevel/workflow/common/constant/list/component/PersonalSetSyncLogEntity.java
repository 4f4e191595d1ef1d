/*
 * Holds the log-record shape for personal-setting sync changes, mapped by ElogTransform to the
 * same personal settings table as the full settings log entity. It holds an id flagged ignore, a
 * map of synced values and a list of range maps, with only getters and setters.
 */
package com.zalmevel.workflow.common.constant.list.component;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 个人自定义同步范围设置类
 *			
 */
@ElogTransform(tablename = "wfc_usercustom_setting", name = "个人设置表", labelId = 93262)
public class PersonalSetSyncLogEntity  implements Serializable {
	
	private static final long serialVersionUID = 1980215012079807560L;

	/**
	 * ID
	 */
	@ElogTransform(name = "主键", labelId = 92445, ignore = true)
	private long id;
	
	/**
	 * 同步明细
	 */
	@ElogTransform(name = "明细", labelId = 115612)
	private Map<String,Object> syncValues;
	
	/**
	 * 同步范围
	 */
	@ElogTransform(name = "同步范围", labelId = 58128)
	private List<Map<String,Object>> syncRange;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Map<String, Object> getSyncValues() {
		return syncValues;
	}

	/**
	 * Stores the given map by reference without copying it.
	 */
	public void setSyncValues(Map<String, Object> syncValues) {
		this.syncValues = syncValues;
	}

	public List<Map<String, Object>> getSyncRange() {
		return syncRange;
	}

	/**
	 * Stores the given list by reference; its element maps are shared with the caller.
	 */
	public void setSyncRange(List<Map<String, Object>> syncRange) {
		this.syncRange = syncRange;
	}

}
