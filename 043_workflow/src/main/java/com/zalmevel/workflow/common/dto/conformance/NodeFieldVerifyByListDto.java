/*
 * Carries one request's data for checking a node's field rules: request, node and identity ids as
 * strings, rule and prompt settings as ints, the request level and name, a list of rule sets as
 * generic maps, and mobile and test flags. The class has no logic, so unset references are null
 * and unset numbers are 0.
 */
package com.zalmevel.workflow.common.dto.conformance;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 节点字段合规DTO
 */
public class NodeFieldVerifyByListDto implements Serializable {

	private String requestId;
	private String nodeId;
	/**
	 * ruleRelation and the two prompt fields are plain int codes, with no range checks here.
	 */
	private int ruleRelation;
	private int passPopUpPrompt;
	private int noPassPrompt;
	/**
	 * Each entry maps string keys to untyped values, so readers must cast values themselves; the
	 * list is null until set.
	 */
	private List<Map<String, Object>> cptSetList;
	private String requestLevel;
	private String requestLevelName;
	private String requestName;
	private String identityId;

	private boolean isMobile;
	/**
	 * The test flag is kept as an int, and nothing here limits it to 0 or 1.
	 */
	private int isTest;

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public int getRuleRelation() {
		return ruleRelation;
	}

	public void setRuleRelation(int ruleRelation) {
		this.ruleRelation = ruleRelation;
	}

	public int getPassPopUpPrompt() {
		return passPopUpPrompt;
	}

	public void setPassPopUpPrompt(int passPopUpPrompt) {
		this.passPopUpPrompt = passPopUpPrompt;
	}

	public int getNoPassPrompt() {
		return noPassPrompt;
	}

	public void setNoPassPrompt(int noPassPrompt) {
		this.noPassPrompt = noPassPrompt;
	}

	public List<Map<String, Object>> getCptSetList() {
		return cptSetList;
	}

	public void setCptSetList(List<Map<String, Object>> cptSetList) {
		this.cptSetList = cptSetList;
	}

	public String getRequestLevel() {
		return requestLevel;
	}

	public void setRequestLevel(String requestLevel) {
		this.requestLevel = requestLevel;
	}

	public String getRequestLevelName() {
		return requestLevelName;
	}

	public void setRequestLevelName(String requestLevelName) {
		this.requestLevelName = requestLevelName;
	}

	public String getRequestName() {
		return requestName;
	}

	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	public boolean isMobile() {
		return isMobile;
	}

	public void setIsMobile(boolean isMobile) {
		this.isMobile = isMobile;
	}

	public int getIsTest() {
		return isTest;
	}

	public void setIsTest(int isTest) {
		this.isTest = isTest;
	}
}
