/*
 * Maps one row of the check log table, which records a check status code and a note for a tenant's
 * workflow request. The row also carries an id, creation and update times, a creator, a delete
 * flag and a unique key. Every member is a plain accessor with no validation, so the primitive ids
 * and codes read 0 until set. The note starts as an empty string rather than null, so it can be
 * printed or appended to without a null check unless setAicptNotes is given null.
 */
package com.zalmevel.workflow.common.entity.pathdef.aiCptSet;

import java.io.Serializable;
import java.time.LocalDateTime;

//校验日志表
public class WfpAisetCptlogEntity implements Serializable{
    private long id;
    /**
     * LocalDateTime carries no zone, so both timestamps are read in whatever zone the writer used.
     */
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
    //校验状态
    private int aicptStatue;
    //校验说明
    private String aicptNotes="";
 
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
	  * The accessors keep the field's spelling, so the mapped property name is aicptStatue.
	  */
	 public int getAicptStatue() {
		 return aicptStatue;
	 }
 
	 public void setAicptStatue(int aicptStatue) {
		 this.aicptStatue = aicptStatue;
	 }
 
	 public String getAicptNotes() {
		 return aicptNotes;
	 }
 
	 public void setAicptNotes(String aicptNotes) {
		 this.aicptNotes = aicptNotes;
	 }
 }
