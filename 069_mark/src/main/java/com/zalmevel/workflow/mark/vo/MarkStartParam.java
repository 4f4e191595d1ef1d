/*
 * Mutable holder for the values of a mark start: a request id, a starting sequence number, year,
 * month and day values, and department, drop-down, radio and department-name values, all stored
 * and returned unchanged with no checks.
 */
package com.zalmevel.workflow.mark.vo;

public class MarkStartParam {

	//流程请求ID
	private long Id;
	
	//起始序号
	private int startSequenceId;
	
	//年份字段
	private String year;
	
	//月份字段
	private String month;

	//天字段
	private String day;
	
	//部门
	private String departmentField;
	
	//下拉框
	private String selectMenuField;
	
	//单选框
	private String radioField;
	
	//部门名称
	private String depName;

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		// No this. is needed because Java names are case sensitive, so the field Id and the
		// parameter id are distinct.
		Id = id;
	}

	public int getStartSequenceId() {
		// Returns 0 if the setter was never called, since that is the int default.
		return startSequenceId;
	}

	public void setStartSequenceId(int startSequenceId) {
		this.startSequenceId = startSequenceId;
	}

	public String getYear() {
		// The date parts are strings, so this returns null until set, and no format is checked.
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDepartmentField() {
		return departmentField;
	}

	public void setDepartmentField(String departmentField) {
		this.departmentField = departmentField;
	}

	public String getSelectMenuField() {
		return selectMenuField;
	}

	public void setSelectMenuField(String selectMenuField) {
		this.selectMenuField = selectMenuField;
	}

	public String getRadioField() {
		return radioField;
	}

	public void setRadioField(String radioField) {
		this.radioField = radioField;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}
}
