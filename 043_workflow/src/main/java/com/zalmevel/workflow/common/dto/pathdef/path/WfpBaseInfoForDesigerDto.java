/*
 * Carries a workflow's basic information for a designer view: name, description, type id and type
 * name, whether sub-company support is on, a map of controls to hide, and a map of permission
 * flags, in addition to whatever FrontPluginInfo supplies. It is marked deprecated and has no
 * logic; each accessor reads or writes one field.
 */
package com.zalmevel.workflow.common.dto.pathdef.path;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.bridge.FrontPluginInfo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

@Deprecated
public class WfpBaseInfoForDesigerDto extends FrontPluginInfo implements Serializable {

    @ApiModelProperty("审批流名称")
    private String workflowName;

    @ApiModelProperty("审批流描述")
    private String workflowDesc;

    /**
     * ToStringSerializer makes Jackson write this long as a JSON string, e.g. 9007199254740993
     * becomes "9007199254740993", so clients that parse numbers as doubles keep every digit.
     */
    @ApiModelProperty("审批流类型id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowType;

    @ApiModelProperty("审批流类型名称")
    private String workflowTypeName;

    /**
     * The accessors are isSubcompanySupport and setSubcompanySupport, so the bean property is
     * subcompanySupport; the field is primitive and defaults to false.
     */
    @ApiModelProperty("系统是否开启分部")
    private boolean isSubcompanySupport;

    @ApiModelProperty("后端控制屏蔽的控件")
    private Map<String, Object> fieldFilterConfig;

    /**
     * Map values are Boolean wrappers and may be null; the setter keeps the map reference it is
     * given.
     */
    @ApiModelProperty("工作流权限信息")
    private Map<String, Boolean> permissionInfo;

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
}
