/*
 * Maps one row of the AI check settings table, which says whether AI checking is on for a tenant's
 * workflow node and keeps a note. Besides the common id, timestamps, creator and delete flag, it
 * holds the workflow and node ids, an int switch and the note, all through plain accessors with no
 * checks.
 */
package com.zalmevel.workflow.common.entity.pathdef.aiCptSet;

import java.io.Serializable;
import java.time.LocalDateTime;

//AI校验配置表
public class WfpAisetEntity implements Serializable {
	 private long id;
	 private LocalDateTime createTime;
	 private LocalDateTime updateTime;
	 //创建人
	 private long creator;
	 //删除标记
	 private int deleteType;
	 //租户key
	 private String tenantKey;
	 //流程id
	 private long workflowid;
	 //节点id
	 private long nodeid;
	 //是否启用AI校验
	 private int isShow;
	 //说明
	 private String aicptNotes = "";
 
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
 
	 public long getWorkflowid() {
		 return workflowid;
	 }
 
	 public void setWorkflowid(long workflowid) {
		 this.workflowid = workflowid;
	 }
 
	 public long getNodeid() {
		 return nodeid;
	 }
 
	 public void setNodeid(long nodeid) {
		 this.nodeid = nodeid;
	 }
 
	 /**
	  * The switch is stored as an int, so this returns whatever code was set, and 0 by default.
	  */
	 public int getIsShow() {
		 return isShow;
	 }
 
	 public void setIsShow(int isShow) {
		 this.isShow = isShow;
	 }
 
	 public String getAicptNotes() {
		 return aicptNotes;
	 }
 
	 /**
	  * The note starts as an empty string, but passing null here replaces it, so readers cannot
	  * count on a non-null value.
	  */
	 public void setAicptNotes(String aicptNotes) {
		 this.aicptNotes = aicptNotes;
	 }
 }
