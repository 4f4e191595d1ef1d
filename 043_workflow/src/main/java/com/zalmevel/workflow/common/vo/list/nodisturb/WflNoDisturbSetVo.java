/*
 * Serializable bean with plain getters and setters and no logic. It holds the values of one
 * reminder setting: target lists, trigger flags, a count, frequency and time strings, delivery
 * ways, and mode fields.
 */
package com.zalmevel.workflow.common.vo.list.nodisturb;

import com.zalmevel.common.component.browser.entity.BrowserEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 消息提醒-组件-设置值
 */
public class WflNoDisturbSetVo implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
	 * stay compatible. Changing the value makes older serialized data fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 9061134112287558144L;
	
	private String id;
	
	/**
	 * Kept separately from wfIds, and nothing here keeps the two lists in step.
	 */
	private List<String> workflowIds;

	private List<String> operateTypes;

	/**
	 * remindByTimed and remindByQuantitive are Boolean wrappers, so null is a third state besides
	 * true and false.
	 */
	private Boolean remindByTimed;

	private Boolean remindByQuantitive;

	/**
	 * An int that reads 0 when unset. No range is enforced here.
	 */
	private int quantitiveNum;

	/**
	 * Both strings are stored as given; this class fixes no format for them.
	 */
	private String remindFrequency;

	private String remindTimeSet;

	private List<String> remindWays;
	
	private Boolean weekdayOnly;
	
	/**
	 * Holds BrowserEntity objects rather than plain ids. The getter returns the stored list
	 * itself.
	 */
	private List<BrowserEntity> wfIds;
	
	/**
	 * 是否开启流程汇总
	 */
	private Boolean openSummaryFlow;

	/**
	 * 模式选择：基础模式或高级模式
	 */
	private Integer advancedMode;

	/**
	 * An Integer that is null until set. Unboxing it without a check throws NullPointerException.
	 */
	public Integer getAdvancedMode() {
		return advancedMode;
	}

	public void setAdvancedMode(Integer advancedMode) {
		this.advancedMode = advancedMode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<String> getWorkflowIds() {
		return workflowIds;
	}

	public void setWorkflowIds(List<String> workflowIds) {
		this.workflowIds = workflowIds;
	}

	public List<String> getOperateTypes() {
		return operateTypes;
	}

	public void setOperateTypes(List<String> operateTypes) {
		this.operateTypes = operateTypes;
	}

	public Boolean getRemindByTimed() {
		return remindByTimed;
	}

	public void setRemindByTimed(Boolean remindByTimed) {
		this.remindByTimed = remindByTimed;
	}

	public Boolean getRemindByQuantitive() {
		return remindByQuantitive;
	}

	public void setRemindByQuantitive(Boolean remindByQuantitive) {
		this.remindByQuantitive = remindByQuantitive;
	}

	public int getQuantitiveNum() {
		return quantitiveNum;
	}

	public void setQuantitiveNum(int quantitiveNum) {
		this.quantitiveNum = quantitiveNum;
	}

	public String getRemindFrequency() {
		return remindFrequency;
	}

	public void setRemindFrequency(String remindFrequency) {
		this.remindFrequency = remindFrequency;
	}

	public String getRemindTimeSet() {
		return remindTimeSet;
	}

	public void setRemindTimeSet(String remindTimeSet) {
		this.remindTimeSet = remindTimeSet;
	}

	public List<String> getRemindWays() {
		return remindWays;
	}

	public void setRemindWays(List<String> remindWays) {
		this.remindWays = remindWays;
	}

	public Boolean getWeekdayOnly() {
		return weekdayOnly;
	}

	public void setWeekdayOnly(Boolean weekdayOnly) {
		this.weekdayOnly = weekdayOnly;
	}

	public List<BrowserEntity> getWfIds() {
		return wfIds;
	}

	public void setWfIds(List<BrowserEntity> wfIds) {
		this.wfIds = wfIds;
	}

	public Boolean getOpenSummaryFlow() {
		return openSummaryFlow;
	}

	public void setOpenSummaryFlow(Boolean openSummaryFlow) {
		this.openSummaryFlow = openSummaryFlow;
	}
}
