/*
 * Carries one workflow entry for a path browse dialog. It holds the id, name, version number, type
 * id and name, and status. It also holds related form ids and form types, fixed and active version
 * ids, module, subcompany, extra parameters and a bridge service name. Each field has a getter and
 * a setter, and toString lists them all.
 */
package com.zalmevel.workflow.common.entity.pathdef.global;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 工作流流程流转浏览框数据
 */
public class WfPathBrowserEntity implements Serializable {
    /**
     * Jackson writes this id as a JSON string, and does the same for workflowtype, fixedVersionId
     * and activeWfId. Values above 2^53, such as 9007199254740993, therefore stay exact for
     * readers that parse numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    private String name;
    /**
     * 工作流版本号
     */
    private int versionid;
    /**
     * 工作流类型名称
     */
    private String workflowTypeName;
    /**
     * 工作流关联的表单列表
     */
    private List<String> formIds=new ArrayList<>();
    /**
     * 工作流类型
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowtype;
    /**
     * 工作流状态
     */
    private int status;


   /**
    * formIds and this list both start empty, not null, so their getters return a usable list
    * unless a setter later stores null.
    */
   private List<WfpRelateFormType> relateFormTypes=new ArrayList<>();
    /**
     * 固定版本id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long fixedVersionId;
    /**
     * 此次流程中激活的版本
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long activeWfId;
    /**
     * 所属模块名
     */
    private String moduleName;

    /**
     * 分部id
     */
    private long subCompanyId;
    /**
     * 分部名称
     */
    private String subCompanyName;

    /**
     * 其他参数
     */
    private Map<String,Object> otherParams;

    /**
     * 桥接实现名称
     */
    private String bridgeService;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorkflowTypeName() {
        return workflowTypeName;
    }

    public void setWorkflowTypeName(String workflowTypeName) {
        this.workflowTypeName = workflowTypeName;
    }

    public long getWorkflowtype() {
        return workflowtype;
    }

    public void setWorkflowtype(long workflowtype) {
        this.workflowtype = workflowtype;
    }

    public List<String> getFormIds() {
        return formIds;
    }

    /**
     * Replaces the list reference outright, so elements added earlier to the old list are not
     * carried over.
     */
    public void setFormIds(List<String> formIds) {
        this.formIds = formIds;
    }

    /**
     * versionid is an int, separate from the long fixedVersionId and activeWfId.
     */
    public int getVersionid() {
        return versionid;
    }

    public void setVersionid(int versionid) {
        this.versionid = versionid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<WfpRelateFormType> getRelateFormTypes() {
        return relateFormTypes;
    }

    public void setRelateFormTypes(List<WfpRelateFormType> relateFormTypes) {
        this.relateFormTypes = relateFormTypes;
    }

    public long getFixedVersionId() {
        return fixedVersionId;
    }

    public void setFixedVersionId(long fixedVersionId) {
        this.fixedVersionId = fixedVersionId;
    }

    public long getActiveWfId() {
        return activeWfId;
    }

    public void setActiveWfId(long activeWfId) {
        this.activeWfId = activeWfId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * subCompanyId is a long without ToStringSerializer, so unlike the other ids it reaches JSON
     * as a number.
     */
    public long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    public String getSubCompanyName() {
        return subCompanyName;
    }

    public void setSubCompanyName(String subCompanyName) {
        this.subCompanyName = subCompanyName;
    }

    /**
     * otherParams has no initializer and stays null until setOtherParams runs.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public String getBridgeService() {
        return bridgeService;
    }

    public void setBridgeService(String bridgeService) {
        this.bridgeService = bridgeService;
    }

    @Override
    public String toString() {
        // Only name and workflowTypeName are wrapped in quotes; moduleName, subCompanyName and
        // bridgeService print bare.
        return "WfPathBrowserEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", versionid=" + versionid +
                ", workflowTypeName='" + workflowTypeName + '\'' +
                ", formIds=" + formIds +
                ", workflowtype=" + workflowtype +
                ", status=" + status +
                ", relateFormTypes=" + relateFormTypes +
                ", fixedVersionId=" + fixedVersionId +
                ", activeWfId=" + activeWfId +
                ", moduleName=" + moduleName +
                ", subCompanyId=" + subCompanyId +
                ", subCompanyName=" + subCompanyName +
                ", otherParams=" + otherParams +
                ", bridgeService=" + bridgeService +
                '}';
    }
}
