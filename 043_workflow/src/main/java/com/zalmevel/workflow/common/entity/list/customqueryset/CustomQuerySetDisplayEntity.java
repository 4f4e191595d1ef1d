/*
 * Shapes a custom query setting for display. Query type, workflow and form each appear twice, as a
 * list of CustomQueryCommonEntity and as a name string. The separate organization appears three
 * times: as span text, as an id and as a BrowserDataDto list. The full constructor fills every
 * field except queryNameShow, which only setQueryNameShow sets.
 */
package com.zalmevel.workflow.common.entity.list.customqueryset;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.hrm.entity.BrowserDataDto;

import java.io.Serializable;
import java.util.List;

public class CustomQuerySetDisplayEntity implements Serializable {

	private static final long serialVersionUID = 1568876633232823028L;

	/**
	 * Written as a JSON string so that readers which parse numbers as doubles, such as JavaScript,
	 * keep every digit of ids above 2^53.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long id;

	private String queryName;

	/**
	 * Sits beside queryName as a second name and stays null unless setQueryNameShow is called.
	 */
	private String queryNameShow;

	private String describe;

	/**
	 * The list and queryTypeName are set separately, and the class does not keep them in step; the
	 * same holds for workFlow with relatedWfName and for form with relatedFormName.
	 */
	private List<CustomQueryCommonEntity> queryType;

	private String queryTypeName;

	private List<CustomQueryCommonEntity> workFlow;

	private String relatedWfName;

	private List<CustomQueryCommonEntity> form;

	private String relatedFormName;

	private String detachOrgSpan;

	/**
	 * A boxed Long, so it may be null; Jackson writes a null field as null, and only a present id
	 * becomes a string.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long detachOrgId;

	/**
	 * Holds the organization entries as BrowserDataDto objects next to detachOrgId; the class does
	 * not require the two to match.
	 */
	private List<BrowserDataDto> detachOrg;

	/**
	 * Leaves every reference field null and id at 0.
	 */
	public CustomQuerySetDisplayEntity() {

	}

	/**
	 * Takes twelve arguments in field order, skipping queryNameShow; lists are stored by
	 * reference, not copied.
	 */
	public CustomQuerySetDisplayEntity(long id, String queryName, String describe,
			List<CustomQueryCommonEntity> queryType, String queryTypeName, List<CustomQueryCommonEntity> workFlow,
			String relatedWfName, List<CustomQueryCommonEntity> form, String relatedFormName, String detachOrgSpan,
			Long detachOrgId, List<BrowserDataDto> detachOrg) {
		this.id = id;
		this.queryName = queryName;
		this.describe = describe;
		this.queryType = queryType;
		this.queryTypeName = queryTypeName;
		this.workFlow = workFlow;
		this.relatedWfName = relatedWfName;
		this.form = form;
		this.relatedFormName = relatedFormName;
		this.detachOrgSpan = detachOrgSpan;
		this.detachOrgId = detachOrgId;
		this.detachOrg = detachOrg;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public List<CustomQueryCommonEntity> getQueryType() {
		return queryType;
	}

	public void setQueryType(List<CustomQueryCommonEntity> queryType) {
		this.queryType = queryType;
	}

	public String getQueryTypeName() {
		return queryTypeName;
	}

	public void setQueryTypeName(String queryTypeName) {
		this.queryTypeName = queryTypeName;
	}

	public List<CustomQueryCommonEntity> getWorkFlow() {
		return workFlow;
	}

	public void setWorkFlow(List<CustomQueryCommonEntity> workFlow) {
		this.workFlow = workFlow;
	}

	public String getRelatedWfName() {
		return relatedWfName;
	}

	public void setRelatedWfName(String relatedWfName) {
		this.relatedWfName = relatedWfName;
	}

	public List<CustomQueryCommonEntity> getForm() {
		return form;
	}

	public void setForm(List<CustomQueryCommonEntity> form) {
		this.form = form;
	}

	public String getRelatedFormName() {
		return relatedFormName;
	}

	public void setRelatedFormName(String relatedFormName) {
		this.relatedFormName = relatedFormName;
	}

	public String getDetachOrgSpan() {
		return detachOrgSpan;
	}

	public void setDetachOrgSpan(String detachOrgSpan) {
		this.detachOrgSpan = detachOrgSpan;
	}

	public Long getDetachOrgId() {
		return detachOrgId;
	}

	public void setDetachOrgId(Long detachOrgId) {
		this.detachOrgId = detachOrgId;
	}

	public List<BrowserDataDto> getDetachOrg() {
		return detachOrg;
	}

	public void setDetachOrg(List<BrowserDataDto> detachOrg) {
		this.detachOrg = detachOrg;
	}

	public String getQueryNameShow() {
		return queryNameShow;
	}

	public void setQueryNameShow(String queryNameShow) {
		this.queryNameShow = queryNameShow;
	}

}
