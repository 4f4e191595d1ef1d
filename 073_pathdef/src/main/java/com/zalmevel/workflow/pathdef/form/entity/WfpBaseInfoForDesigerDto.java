/*
 * Returns the base information the front end needs to open the workflow designer: name,
 * description, type, subcompany support, control filtering, permission flags and layout state. It
 * extends WfpDesignerCommonParam, so serialized output also carries sysFieldPermission, nodeType,
 * limitType and whatever FrontPluginInfo contributes. The five fields onlyPermissionOrViewRelate,
 * nodePermissionList, defaultLayoutId, dynamicDefaultLayout and newDesigner have the same names
 * and types as those in WfpNodeFieldPermissionDto, and defaultLayout is present only here. The
 * Swagger annotations only describe fields for generated API docs and do not change serialization.
 */
package com.zalmevel.workflow.pathdef.form.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.component.form.item.WeaFormOption;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * @Description 给前端打开流程设计器返回的基础信息
 */
public class WfpBaseInfoForDesigerDto extends WfpDesignerCommonParam {
    @ApiModelProperty("审批流名称")
    private String workflowName;

    @ApiModelProperty("审批流描述")
    private String workflowDesc;

    /**
     * ToStringSerializer writes the long as a JSON string, so a large id such as 9007199254740993
     * reaches JavaScript without being rounded to the nearest double.
     */
    @ApiModelProperty("审批流类型id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowType;

    @ApiModelProperty("审批流类型名称")
    private String workflowTypeName;

    /**
     * The accessors are isSubcompanySupport and setSubcompanySupport, so Jackson and the bean
     * conventions expose this field as "subcompanySupport", not under the field's own name.
     */
    @ApiModelProperty("系统是否开启分部")
    private boolean isSubcompanySupport;

    /**
     * A loosely typed map with no fixed keys, passed to the client unchanged.
     */
    @ApiModelProperty("后端控制屏蔽的控件")
    private Map<String,Object> fieldFilterConfig;

    @ApiModelProperty("工作流权限信息")
    private Map<String, Boolean> permissionInfo;
    
    private boolean onlyPermissionOrViewRelate;

    /**
     * Written as a string for the same precision reason as workflowType.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long defaultLayoutId;
    
    private boolean dynamicDefaultLayout; //是否多版本中已激活的布局
    
    /**
     * Kept apart from dynamicDefaultLayout, so both flags are set independently and either can be
     * true without the other.
     */
    private boolean defaultLayout;	//默认布局
    
    private boolean newDesigner;       //是否首次创建流程打开的新布局

    /**
     * null until set, and the client cannot tell that apart from an empty list.
     */
    private List<WeaFormOption> nodePermissionList; //按表单发起类型时，节点列表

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

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(long workflowType) {
        this.workflowType = workflowType;
    }

    public String getWorkflowTypeName() {
        return workflowTypeName;
    }

    public void setWorkflowTypeName(String workflowTypeName) {
        this.workflowTypeName = workflowTypeName;
    }

    public boolean isSubcompanySupport() {
        return isSubcompanySupport;
    }

    public void setSubcompanySupport(boolean subcompanySupport) {
        isSubcompanySupport = subcompanySupport;
    }

    public Map<String, Object> getFieldFilterConfig() {
        return fieldFilterConfig;
    }

    public void setFieldFilterConfig(Map<String, Object> fieldFilterConfig) {
        this.fieldFilterConfig = fieldFilterConfig;
    }

    public Map<String, Boolean> getPermissionInfo() {
        return permissionInfo;
    }

    public void setPermissionInfo(Map<String, Boolean> permissionInfo) {
        this.permissionInfo = permissionInfo;
    }

    public boolean isOnlyPermissionOrViewRelate() {
        return onlyPermissionOrViewRelate;
    }

    public void setOnlyPermissionOrViewRelate(boolean onlyPermissionOrViewRelate) {
        this.onlyPermissionOrViewRelate = onlyPermissionOrViewRelate;
    }

    public long getDefaultLayoutId() {
        return defaultLayoutId;
    }

    public void setDefaultLayoutId(long defaultLayoutId) {
        this.defaultLayoutId = defaultLayoutId;
    }

	public boolean isDynamicDefaultLayout() {
		return dynamicDefaultLayout;
	}

	public void setDynamicDefaultLayout(boolean dynamicDefaultLayout) {
		this.dynamicDefaultLayout = dynamicDefaultLayout;
	}

	public boolean isDefaultLayout() {
		return defaultLayout;
	}

	public void setDefaultLayout(boolean defaultLayout) {
		this.defaultLayout = defaultLayout;
	}

	public boolean isNewDesigner() {
		return newDesigner;
	}

	public void setNewDesigner(boolean newDesigner) {
		this.newDesigner = newDesigner;
	}

    public List<WeaFormOption> getNodePermissionList() {
        return nodePermissionList;
    }

    public void setNodePermissionList(List<WeaFormOption> nodePermissionList) {
        this.nodePermissionList = nodePermissionList;
    }
}
