/*
 * Holds the response fields that designer views share through subclassing: a system field
 * permission map and two string codes for node type and layout creation type. It extends
 * FrontPluginInfo, so every subclass also inherits that type's members.
 */
package com.zalmevel.workflow.pathdef.form.entity;

import com.zalmevel.workflow.common.entity.bridge.FrontPluginInfo;

import java.util.Map;

/**
 * @Description 流程设计器公共返回参数
 */
public class WfpDesignerCommonParam extends FrontPluginInfo {
    /**
     * An untyped map with no keys defined here, and it is null unless a caller sets it.
     */
    private Map<String,Object> sysFieldPermission;

    private String nodeType; //节点类型
    private String limitType;	//布局创建类型
    
    public Map<String, Object> getSysFieldPermission() {
        return sysFieldPermission;
    }

    public void setSysFieldPermission(Map<String, Object> sysFieldPermission) {
        this.sysFieldPermission = sysFieldPermission;
    }

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getLimitType() {
		return limitType;
	}

	public void setLimitType(String limitType) {
		this.limitType = limitType;
	}
    
}
