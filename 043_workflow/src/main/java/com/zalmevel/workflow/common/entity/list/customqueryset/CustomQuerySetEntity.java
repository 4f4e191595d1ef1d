/*
 * Serializable entity for one custom query setting, described to Swagger by @ApiModel. It holds a
 * name, one related form id, the related workflow as text, display names for both, audit times, a
 * delete marker, tenant, creator, description, type, separate organization, module, muliId and a
 * relate-form type. The two constructors differ only in detachOrg. Neither sets setModule, muliId
 * or relateFormType, which come in only through setters.
 */
package com.zalmevel.workflow.common.entity.list.customqueryset;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.time.LocalDateTime;

@ApiModel(description = "自定义查询设置实体")
public class CustomQuerySetEntity implements Serializable {

	private static final long serialVersionUID = -6087087007286860719L;

	/**
	 * id and relatedForm are longs written to JSON as strings, so readers that parse numbers as
	 * doubles, such as JavaScript, keep every digit of ids above 2^53.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long id;

	private String queryName;

	/**
	 * 关联表单
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long relatedForm;

	private String relatedFormName;
	/**
	 * 关联流程
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private String relatedWf;

	/**
	 * relatedWf is a String, unlike the long relatedForm, so it can hold text that is not a single
	 * number.
	 */
	private String relatedWfName;

	/**
	 * Writes times to the second, with a space between date and time and no fraction or zone; when
	 * Jackson parses this field, input must match the same pattern.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createTime;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime updateTime;

	/**
	 * A plain int that is 0 unless set; the class gives its values no fixed meaning.
	 */
	private int deleteType;

	private String tenantKey;

	/**
	 * creator is a long without the string serializer, so it goes to JSON as a plain number.
	 */
	private long creator;

	private String queryDesc;

	/**
	 * Boxed, so queryType and detachOrg may be null; the first constructor leaves detachOrg null.
	 */
	private Long queryType;

	private Long detachOrg;

	/**
	 * setModule, muliId and relateFormType default to 0, 0 and null until their setters run.
	 */
	private int setModule;

	private long muliId;

	private String relateFormType;

	/**
	 * Leaves all reference fields null and all numbers at 0, for Jackson and for callers that fill
	 * the object by setters.
	 */
	public CustomQuerySetEntity() {
	}

	/**
	 * Takes thirteen arguments in field order from id to queryType; strings and times are stored
	 * as given.
	 */
	public CustomQuerySetEntity(long id, String queryName, long relatedForm, String relatedFormName, String relatedWf,
			String relatedWfName, LocalDateTime createTime, LocalDateTime updateTime, int deleteType, String tenantKey,
			long creator, String queryDesc, Long queryType) {
		this.id = id;
		this.queryName = queryName;
		this.relatedForm = relatedForm;
		this.relatedFormName = relatedFormName;
		this.relatedWf = relatedWf;
		this.relatedWfName = relatedWfName;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.deleteType = deleteType;
		this.tenantKey = tenantKey;
		this.creator = creator;
		this.queryDesc = queryDesc;
		this.queryType = queryType;
	}

	/**
	 * Same as the thirteen-argument constructor, with detachOrg added as the last argument.
	 */
	public CustomQuerySetEntity(long id, String queryName, long relatedForm, String relatedFormName, String relatedWf,
			String relatedWfName, LocalDateTime createTime, LocalDateTime updateTime, int deleteType, String tenantKey,
			long creator, String queryDesc, Long queryType, Long detachOrg) {
		this.id = id;
		this.queryName = queryName;
		this.relatedForm = relatedForm;
		this.relatedFormName = relatedFormName;
		this.relatedWf = relatedWf;
		this.relatedWfName = relatedWfName;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.deleteType = deleteType;
		this.tenantKey = tenantKey;
		this.creator = creator;
		this.queryDesc = queryDesc;
		this.queryType = queryType;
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

	public long getRelatedForm() {
		return relatedForm;
	}

	public void setRelatedForm(long relatedForm) {
		this.relatedForm = relatedForm;
	}

	public String getRelatedFormName() {
		return relatedFormName;
	}

	public void setRelatedFormName(String relatedFormName) {
		this.relatedFormName = relatedFormName;
	}

	public String getRelatedWf() {
		return relatedWf;
	}

	public void setRelatedWf(String relatedWf) {
		this.relatedWf = relatedWf;
	}

	public String getRelatedWfName() {
		return relatedWfName;
	}

	public void setRelatedWfName(String relatedWfName) {
		this.relatedWfName = relatedWfName;
	}

	public LocalDateTime getCreateTime() {
		return createTime;
	}

	public void setCreateTime(LocalDateTime createTime) {
		this.createTime = createTime;
	}

	public LocalDateTime getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(LocalDateTime updateTime) {
		this.updateTime = updateTime;
	}

	public int getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(int deleteType) {
		this.deleteType = deleteType;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public long getCreator() {
		return creator;
	}

	public void setCreator(long creator) {
		this.creator = creator;
	}

	public String getQueryDesc() {
		return queryDesc;
	}

	public void setQueryDesc(String queryDesc) {
		this.queryDesc = queryDesc;
	}

	public Long getQueryType() {
		return queryType;
	}

	public void setQueryType(Long queryType) {
		this.queryType = queryType;
	}

	public Long getDetachOrg() {
		return detachOrg;
	}

	public void setDetachOrg(Long detachOrg) {
		this.detachOrg = detachOrg;
	}

	public int getSetModule() {
		return setModule;
	}

	public void setSetModule(int setModule) {
		this.setModule = setModule;
	}

	public long getMuliId() {
		return muliId;
	}

	public void setMuliId(long muliId) {
		this.muliId = muliId;
	}

	public String getRelateFormType() {
		return relateFormType;
	}

	public void setRelateFormType(String relateFormType) {
		this.relateFormType = relateFormType;
	}

}
