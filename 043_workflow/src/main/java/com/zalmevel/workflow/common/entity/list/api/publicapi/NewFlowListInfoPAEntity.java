/*
 * Holds one workflow entry of a list response as a serializable bean, filled either through the
 * eight-argument constructor or field by field through setters. Jackson writes id, workflowType,
 * versionId and creatorName as JSON strings through ToStringSerializer, so a long id such as
 * 9007199254740993 reaches JavaScript clients with all its digits; their numbers stop being exact
 * above 2^53. The class holds no logic, so its setters and getters can be called in any order.
 */
package com.zalmevel.workflow.common.entity.list.api.publicapi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class NewFlowListInfoPAEntity implements Serializable {
    private static final long serialVersionUID = 7172352567869299236L;
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;
    private String workflowName;
    private String workflowDesc;
    @JsonSerialize(using= ToStringSerializer.class)
    private String creatorName;
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowType;
    private String tenantKey;
    private String belongType;
    /**
     * orderId is a float, so it keeps fractional values but only about seven significant digits;
     * an order value of 16777217 would be stored as 16777216.
     */
    private float orderId;
    private int createClient;
    private int createPcShow;
    private int createMobileShow;
    /**
     * versionId is an int but is still written as a string, so 3 becomes "3" in the JSON.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private int versionId;
    private String workflowTypeName;
    
    public NewFlowListInfoPAEntity(){}
    
    /**
     * Sets eight fields only; belongType, createClient, createPcShow, createMobileShow and
     * workflowTypeName keep their defaults (null or 0) until their setters run.
     */
    public NewFlowListInfoPAEntity(long id,String workflowName,String workflowDesc,String creatorName ,long workflowType,
    		String tenantKey,float orderId,int versionId){
    	this.id = id;
    	this.workflowName = workflowName;
    	this.workflowDesc = workflowDesc;
    	this.creatorName = creatorName;
    	this.workflowType = workflowType;
    	this.tenantKey = tenantKey;
    	this.orderId = orderId;
    	this.versionId = versionId;
    	
    }

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

	public String getWorkflowDesc() {
		return workflowDesc;
	}

	public void setWorkflowDesc(String workflowDesc) {
		this.workflowDesc = workflowDesc;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public long getWorkflowType() {
		return workflowType;
	}

	public void setWorkflowType(long workflowType) {
		this.workflowType = workflowType;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public String getBelongType() {
		return belongType;
	}

	public void setBelongType(String belongType) {
		this.belongType = belongType;
	}

	public float getOrderId() {
		return orderId;
	}

	public void setOrderId(float orderId) {
		this.orderId = orderId;
	}

	public int getVersionId() {
		return versionId;
	}

	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}

	public int getCreateClient() {
		return createClient;
	}

	public void setCreateClient(int createClient) {
		this.createClient = createClient;
	}

	public int getCreatePcShow() {
		return createPcShow;
	}

	public void setCreatePcShow(int createPcShow) {
		this.createPcShow = createPcShow;
	}

	public int getCreateMobileShow() {
		return createMobileShow;
	}

	public void setCreateMobileShow(int createMobileShow) {
		this.createMobileShow = createMobileShow;
	}

	public String getWorkflowTypeName() {
		return workflowTypeName;
	}

	public void setWorkflowTypeName(String workflowTypeName) {
		this.workflowTypeName = workflowTypeName;
	}
    
}
