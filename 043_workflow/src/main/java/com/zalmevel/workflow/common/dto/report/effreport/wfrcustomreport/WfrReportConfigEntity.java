/*
 * Bundles report configuration settings into one serializable bean: tenant and feature switches,
 * secrecy and safety level data, and per-action permission flags in three families. Every member
 * is a private field with a plain getter and setter and no logic or defaults, so each Boolean is
 * null until a setter runs. Readers must decide how null counts. The options list and the
 * safe-level object are stored by reference, so changes the caller makes after a set show through
 * the getter.
 */
package com.zalmevel.workflow.common.dto.report.effreport.wfrcustomreport;

import com.zalmevel.workflow.common.dto.report.WfrSafeLevelRangeDTO;
import com.zalmevel.workflow.common.dto.report.effreport.WfrSelectEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel("自定义报表配置信息类")
public class WfrReportConfigEntity implements Serializable {


    /**
     * The first block of flags records which features are switched on. They are wrappers, so a
     * missing value reads as null rather than false, and unboxing it into a boolean throws
     * NullPointerException.
     */
    @ApiModelProperty("是否是内测租户")
    private Boolean alphaTenantKey;

    @ApiModelProperty("是否开启了分权")
    private Boolean detachableFlag;

    @ApiModelProperty("是否开启了秘密级别")
    private Boolean secLevelFlag;

    /**
     * Nothing here ties this value to secLevelFlag or to the entries of secLevelOptions; any
     * Integer, or null, is kept.
     */
    @ApiModelProperty("用户默认的密级")
    private Integer defaultSecLevel;

    @ApiModelProperty("是否开启了 安全级别")
    private Boolean safeLevelFlag;

    /**
     * Held as a single object, not copied: the getter returns the same WfrSafeLevelRangeDTO
     * instance that was set.
     */
    @ApiModelProperty("安全级别设置信息")
    private WfrSafeLevelRangeDTO wfrSafeLevelRange;

    @ApiModelProperty("是否开了分部")
    private Boolean subDepartmentFlag;

    /**
     * Report-type permissions come as four separate flags for view, edit, add and delete. Nothing
     * makes edit, add or delete imply view, so each flag must be set on its own.
     */
    @ApiModelProperty("是否有自定义报表种类的查看权限")
    private Boolean customReportTypeViewPermission;

    @ApiModelProperty("是否有自定义报表种类的编辑权限")
    private Boolean customReportTypeEditPermission;

    @ApiModelProperty("是否有自定义报表种类的添加权限")
    private Boolean customReportTypeAddPermission;

    @ApiModelProperty("是否有自定义报表种类的删除权限")
    private Boolean customReportTypeDeletePermission;

    /**
     * Permissions for the custom report backend settings are again four independent flags, for
     * view, edit, delete and add.
     */
    @ApiModelProperty("是否有自定义报表后台设置的查看权限")
    private Boolean customReportViewPermission;

    @ApiModelProperty("是否有自定义报表后台设置的编辑")
    private Boolean customReportEditPermission;

    @ApiModelProperty("是否有自定义报表后台设置的删除权限")
    private Boolean customReportDeletePermission;

    @ApiModelProperty("是否有自定义报表后台设置的添加权限")
    private Boolean customReportAddPermission;

    /**
     * The report analysis grant family has three flags: view, delete and add.
     */
    @ApiModelProperty("是否有报表分析赋权设置的查看权限")
    private Boolean analyseReportViewPermission;

    @ApiModelProperty("是否有报表分析赋权设置的删除权限")
    private Boolean analyseReportDeletePermission;

    @ApiModelProperty("是否有报表分析赋权设置的添加权限")
    private Boolean analyseReportAddPermission;

    /**
     * Stored and returned as the caller's own list, so adding to or clearing it after
     * setSecLevelOptions also changes what getSecLevelOptions returns. Null and empty lists are
     * kept as given.
     */
    @ApiModelProperty("options")
    private List<WfrSelectEntity> secLevelOptions;

    /**
     * This flag and the two String fields below are plain values passed through unchanged; the
     * strings are neither parsed nor checked.
     */
    private Boolean openBigOrgOptimize;

    private String ebDataSourceType;

    private String ebDataSourceGroupId;

    /**
     * Declared last, but its accessors come first in the class. Like the other switches, it is
     * null until set.
     */
    @ApiModelProperty("是否开启EB类型的自定义报表设置")
    private Boolean openEbCustomReportSet;

    public Boolean getOpenEbCustomReportSet() {
        return openEbCustomReportSet;
    }

    public void setOpenEbCustomReportSet(Boolean openEbCustomReportSet) {
        this.openEbCustomReportSet = openEbCustomReportSet;
    }

    /**
     * The accessors follow the usual bean naming, getX and setX even for Boolean fields.
     * Bean-based mappers therefore see properties named after the fields, such as alphaTenantKey.
     */
    public Boolean getAlphaTenantKey() {
        return alphaTenantKey;
    }
    public void setAlphaTenantKey(Boolean alphaTenantKey) {
        this.alphaTenantKey = alphaTenantKey;
    }

    public Boolean getDetachableFlag() {
        return detachableFlag;
    }

    public void setDetachableFlag(Boolean detachableFlag) {
        this.detachableFlag = detachableFlag;
    }

    public Boolean getSecLevelFlag() {
        return secLevelFlag;
    }

    public void setSecLevelFlag(Boolean secLevelFlag) {
        this.secLevelFlag = secLevelFlag;
    }

    public Boolean getSafeLevelFlag() {
        return safeLevelFlag;
    }

    public void setSafeLevelFlag(Boolean safeLevelFlag) {
        this.safeLevelFlag = safeLevelFlag;
    }

    public Boolean getSubDepartmentFlag() {
        return subDepartmentFlag;
    }

    public void setSubDepartmentFlag(Boolean subDepartmentFlag) {
        this.subDepartmentFlag = subDepartmentFlag;
    }

    public Boolean getCustomReportTypeViewPermission() {
        return customReportTypeViewPermission;
    }

    public void setCustomReportTypeViewPermission(Boolean customReportTypeViewPermission) {
        this.customReportTypeViewPermission = customReportTypeViewPermission;
    }

    public Boolean getCustomReportTypeEditPermission() {
        return customReportTypeEditPermission;
    }

    public void setCustomReportTypeEditPermission(Boolean customReportTypeEditPermission) {
        this.customReportTypeEditPermission = customReportTypeEditPermission;
    }

    public Boolean getCustomReportTypeAddPermission() {
        return customReportTypeAddPermission;
    }

    public void setCustomReportTypeAddPermission(Boolean customReportTypeAddPermission) {
        this.customReportTypeAddPermission = customReportTypeAddPermission;
    }

    public Boolean getCustomReportTypeDeletePermission() {
        return customReportTypeDeletePermission;
    }

    public void setCustomReportTypeDeletePermission(Boolean customReportTypeDeletePermission) {
        this.customReportTypeDeletePermission = customReportTypeDeletePermission;
    }

    public Boolean getCustomReportViewPermission() {
        return customReportViewPermission;
    }

    public void setCustomReportViewPermission(Boolean customReportViewPermission) {
        this.customReportViewPermission = customReportViewPermission;
    }

    public Boolean getCustomReportEditPermission() {
        return customReportEditPermission;
    }

    public void setCustomReportEditPermission(Boolean customReportEditPermission) {
        this.customReportEditPermission = customReportEditPermission;
    }

    public Boolean getCustomReportDeletePermission() {
        return customReportDeletePermission;
    }

    public void setCustomReportDeletePermission(Boolean customReportDeletePermission) {
        this.customReportDeletePermission = customReportDeletePermission;
    }

    public Boolean getCustomReportAddPermission() {
        return customReportAddPermission;
    }

    public void setCustomReportAddPermission(Boolean customReportAddPermission) {
        this.customReportAddPermission = customReportAddPermission;
    }

    public Boolean getAnalyseReportViewPermission() {
        return analyseReportViewPermission;
    }

    public void setAnalyseReportViewPermission(Boolean analyseReportViewPermission) {
        this.analyseReportViewPermission = analyseReportViewPermission;
    }

    public Boolean getAnalyseReportDeletePermission() {
        return analyseReportDeletePermission;
    }

    public void setAnalyseReportDeletePermission(Boolean analyseReportDeletePermission) {
        this.analyseReportDeletePermission = analyseReportDeletePermission;
    }

    public Boolean getAnalyseReportAddPermission() {
        return analyseReportAddPermission;
    }

    public void setAnalyseReportAddPermission(Boolean analyseReportAddPermission) {
        this.analyseReportAddPermission = analyseReportAddPermission;
    }

    public List<WfrSelectEntity> getSecLevelOptions() {
        return secLevelOptions;
    }

    public void setSecLevelOptions(List<WfrSelectEntity> secLevelOptions) {
        this.secLevelOptions = secLevelOptions;
    }

    public Integer getDefaultSecLevel() {
        return defaultSecLevel;
    }

    public void setDefaultSecLevel(Integer defaultSecLevel) {
        this.defaultSecLevel = defaultSecLevel;
    }

    public WfrSafeLevelRangeDTO getWfrSafeLevelRange() {
        return wfrSafeLevelRange;
    }

    public void setWfrSafeLevelRange(WfrSafeLevelRangeDTO wfrSafeLevelRange) {
        this.wfrSafeLevelRange = wfrSafeLevelRange;
    }

    public Boolean getOpenBigOrgOptimize() {
        return openBigOrgOptimize;
    }

    public void setOpenBigOrgOptimize(Boolean openBigOrgOptimize) {
        this.openBigOrgOptimize = openBigOrgOptimize;
    }

    public String getEbDataSourceType() {
        return ebDataSourceType;
    }

    public void setEbDataSourceType(String ebDataSourceType) {
        this.ebDataSourceType = ebDataSourceType;
    }

    public String getEbDataSourceGroupId() {
        return ebDataSourceGroupId;
    }

    public void setEbDataSourceGroupId(String ebDataSourceGroupId) {
        this.ebDataSourceGroupId = ebDataSourceGroupId;
    }
}
