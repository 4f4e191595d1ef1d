/*
 * Maps one row of the table-field check record, which notes which fields of a tenant's workflow
 * request were checked, at a given node and form, against which AI check rules, and the reasons
 * given. It has the same id, time, creator, delete-flag, tenant and unique-key columns as the
 * check log. It adds node and form ids, and it stores the field ids and the rule ids each as one
 * string. Every accessor reads or writes one field unchecked, so the longs default to 0 and the
 * strings to null.
 */
package com.zalmevel.workflow.common.entity.pathdef.aiCptSet;

import java.io.Serializable;
import java.time.LocalDateTime;

//表字段校验记录表
public class WfpAisetCptrecordEntity implements Serializable{
	 private long id;
	 private LocalDateTime createTime;
	 private LocalDateTime updateTime;
	 //创建人
	 private long creator;
	 //删除标记
	 private int deleteType;
	 //租户key
	 private String tenantKey;
	 //唯一key
	 private String uniqueKey;
	 //流程id
	 private long workflowid;
	 //请求id
	 private long requestid;
	 //字段id集合
	 private String fieldIds;
	 //AI校验规则id集合
	 private String aisetRuleIds;
	 /**
	  * A free-text reason, kept apart from reasonRule, which holds the custom check explanation;
	  * both stay null until set.
	  */
	 private String reason;
	 //自定义校验说明
	 private String reasonRule;
	 //节点id
	 private long nodeid;
	 //表单id
	 private long formid;
 
	 public long getId() {
		 return id;
	 }
 
	 public void setId(long id) {
		 this.id = id;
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
 
	 public long getCreator() {
		 return creator;
	 }
 
	 public void setCreator(long creator) {
		 this.creator = creator;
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
 
	 public String getUniqueKey() {
		 return uniqueKey;
	 }
 
	 public void setUniqueKey(String uniqueKey) {
		 this.uniqueKey = uniqueKey;
	 }
 
	 public long getWorkflowid() {
		 return workflowid;
	 }
 
	 public void setWorkflowid(long workflowid) {
		 this.workflowid = workflowid;
	 }
 
	 public long getRequestid() {
		 return requestid;
	 }
 
	 public void setRequestid(long requestid) {
		 this.requestid = requestid;
	 }
 
	 /**
	  * Returns the raw string as stored, so splitting it into separate field ids is left to the
	  * caller.
	  */
	 public String getFieldIds() {
		 return fieldIds;
	 }
 
	 public void setFieldIds(String fieldIds) {
		 this.fieldIds = fieldIds;
	 }
 
	 public String getAisetRuleIds() {
		 return aisetRuleIds;
	 }
 
	 public void setAisetRuleIds(String aisetRuleIds) {
		 this.aisetRuleIds = aisetRuleIds;
	 }
 
	 public String getReason() {
		 return reason;
	 }
 
	 public void setReason(String reason) {
		 this.reason = reason;
	 }
 
	 public String getReasonRule() {
		 return reasonRule;
	 }
 
	 public void setReasonRule(String reasonRule) {
		 this.reasonRule = reasonRule;
	 }
 
	 public long getNodeid() {
		 return nodeid;
	 }
 
	 public void setNodeid(long nodeid) {
		 this.nodeid = nodeid;
	 }
 
	 public long getFormid() {
		 return formid;
	 }
 
	 public void setFormid(long formid) {
		 this.formid = formid;
	 }
 }
