package com.zalmevel.workflow.common.constant.list.component;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.util.Map;

/**
 * 个人设置“设为默认”日志记录实体对象
 */
@ElogTransform(tablename = "wfc_usercustom_setting", name = "个人设置表", labelId = 93262)
public class PersonalSetMakeDefLogEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ID
	 */
	@ElogTransform(name = "主键", labelId = 92445, ignore = true)
	private long id;

	/**
	 * 设为默认的设置项（设置项默认名称 -> 设置值）
	 */
	@ElogTransform(name = "明细", labelId = 115612)
	private Map<String, Object> makeDefValues;

	public PersonalSetMakeDefLogEntity() {
	}

	public PersonalSetMakeDefLogEntity(Map<String, Object> makeDefValues) {
		this.makeDefValues = makeDefValues;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Map<String, Object> getMakeDefValues() {
		return makeDefValues;
	}

	public void setMakeDefValues(Map<String, Object> makeDefValues) {
		this.makeDefValues = makeDefValues;
	}
}
