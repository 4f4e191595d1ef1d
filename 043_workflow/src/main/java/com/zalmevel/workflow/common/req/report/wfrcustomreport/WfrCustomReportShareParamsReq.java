/*
 * Carries the share-permission settings of a custom report as sent from the front end, with
 * Swagger annotations describing each property. One share target is given by objtype plus obj,
 * refined by department, job, role, security and share levels. List fields hold several
 * department, subdivision, person or job-scope ids at once, and deleteId, customReportIdList and
 * shareIdList carry several ids for multi-item requests. State lives only in plain fields, filled
 * by the eleven-argument constructor or by setters, and no method checks or derives any value.
 */
package com.zalmevel.workflow.common.req.report.wfrcustomreport;

import com.zalmevel.workflow.common.dto.report.effreport.WfrReportShareSafeLevelEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The ApiModel and ApiModelProperty texts only feed Swagger's generated API description; they do
 * not validate or constrain any value held here.
 */
@ApiModel("自定义报表共享权限前端参数类")
public class WfrCustomReportShareParamsReq implements Serializable {

    /**
     * Deprecated, and described with the same report-id text as customReportId; the constructor
     * below fills only this field, so objects built through it leave customReportId null.
     */
    @ApiModelProperty("报表id")
    @Deprecated
    private Long id;
    /**
     * A single share id, separate from the shareIdList collection; the constructor sets neither.
     */
    @ApiModelProperty("共享id")
    private Long shareId;
    @ApiModelProperty("报表id")
    private Long customReportId;

    /**
     * Id of the form tied to the custom report; nothing in this class checks that it matches
     * customReportId.
     */
    @ApiModelProperty("自定义报表对应的表单")
    private Long relatedForm;
    /**
     * 对象类型
     */
    @ApiModelProperty("对象类型")
    private Integer objtype;
    /**
     * 对象
     */
    @ApiModelProperty("对象")
    private List<Long> obj;

    /**
     * 部门和分布的属性，也就是是包含下级和下级部门
     */
    @ApiModelProperty("部门和分布的属性，也就是是包含下级和下级部门")
    private List<String> departmentAttribute;

    /**
     * 多部门和多分部的属性，也就是是包含下级和下级部门
     */
    @ApiModelProperty("多部门和多分部的属性，也就是是包含下级和下级部门")
    private List<String> mulDepartmentAttribute;
    /**
     * 岗位属性
     */
    @ApiModelProperty("岗位属性")
    private List<String> jobAttribute;
    /**
     * 角色级别
     */
    @ApiModelProperty("角色级别")
    private Integer roleLevel;
    /**
     * 岗位级别
     */
    @ApiModelProperty("岗位级别")
    private Integer jobLevel;
    /**
     * 安全级别
     */
    @ApiModelProperty("安全级别")
    private WfrReportShareSafeLevelEntity safeLevel;
    /**
     * 共享级别
     */
    @ApiModelProperty("共享级别")
    private Integer shareLevel;
    /**
     * 是否可查看流程
     */
    @ApiModelProperty("是否可查看流程 0-否 1-是")
    private Integer canView;
    /**
     * 多部门ID
     */
    @ApiModelProperty("多部门ID")
    private List<Long> mulDepObj;
    /**
     * 多分部ID
     */
    @ApiModelProperty("多分部ID")
    private List<Long> mulSubObj;

    /**
     * 多人员
     */
    @ApiModelProperty("多人员ID")
    private List<Long> mulHrmObj;

    /**
     * 岗位级别 - 指定部门
     */
    @ApiModelProperty("岗位级别 - 指定部门")
    private List<Long> mulJobDepObj;
    /**
     * 岗位级别 - 指定分部
     */
    @ApiModelProperty("岗位级别 - 指定分部")
    private List<Long> mulJobSubObj;
    /**
     * 批量删除权限的时候使用
     */
    @ApiModelProperty("批量删除权限的时候使用")
    private List<Long> deleteId;

    /**
     * 所选择的共享 表单字段
     */
    @ApiModelProperty("所选择的共享 表单字段")
    private String formFieldObj;
    /**
     * 所选择的共享 表单级别
     */
    @ApiModelProperty("所选择的共享 表单级别")
    private Integer formFieldShareLevel;


    /**
     * 是否含下级
     */
    @ApiModelProperty("是否含下级")
    private Integer includingSubordinatesFlag;

    /**
     * 是否含兼职人员
     */
    @ApiModelProperty("是否含兼职人员")
    private Integer includingParttimePeopleFlag;

    /**
     * 编辑共享
     */
    @ApiModelProperty("编辑共享")
    private Boolean editShareFlag;

    /**
     * 是否来源于批量共享
     */
    @ApiModelProperty("是否来源于批量共享")
    private Boolean fromBatchShare;

    /**
     * 自定义报表设置ID集合
     */
    @ApiModelProperty("自定义报表设置ID集合")
    private List<Long> customReportIdList;

    /**
     * 共享设置ID集合
     */
    @ApiModelProperty("共享设置ID集合")
    private List<Long> shareIdList;

    /**
     * The only field with no Swagger description or Javadoc, and neither constructor touches it,
     * so it stays null unless setReqBaseTableAlias is called.
     */
    private String reqBaseTableAlias;

    /**
     * Needed because declaring the other constructor removes the implicit default one; it leaves
     * every field null.
     */
    public WfrCustomReportShareParamsReq() {

    }

    /**
     * Fills the eleven core share properties in the order id, objtype, obj, departmentAttribute,
     * jobAttribute, roleLevel, jobLevel, safeLevel, shareLevel, canView, deleteId. Every other
     * field, including shareId, customReportId and all the multi-target lists, stays null. Lists
     * and the safe-level object are stored by reference, not copied.
     */
    public WfrCustomReportShareParamsReq(Long id, Integer objtype, List<Long> obj, List<String> departmentAttribute,
                                         List<String> jobAttribute, Integer roleLevel, Integer jobLevel, WfrReportShareSafeLevelEntity safeLevel,
                                         Integer shareLevel, Integer canView, List<Long> deleteId) {
        this.id = id;
        this.objtype = objtype;
        this.obj = obj;
        this.departmentAttribute = departmentAttribute;
        this.jobAttribute = jobAttribute;
        this.roleLevel = roleLevel;
        this.jobLevel = jobLevel;
        this.safeLevel = safeLevel;
        this.shareLevel = shareLevel;
        // The Swagger note gives 0 for no and 1 for yes, but as a boxed Integer any other number
        // or null is stored unchanged.
        this.canView = canView;
        this.deleteId = deleteId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getObjtype() {
        return objtype;
    }

    public void setObjtype(Integer objtype) {
        this.objtype = objtype;
    }

    public List<Long> getObj() {
        return obj;
    }

    public void setObj(List<Long> obj) {
        this.obj = obj;
    }

    public List<String> getDepartmentAttribute() {
        return departmentAttribute;
    }

    public void setDepartmentAttribute(List<String> departmentAttribute) {
        this.departmentAttribute = departmentAttribute;
    }

    public List<String> getJobAttribute() {
        return jobAttribute;
    }

    public void setJobAttribute(List<String> jobAttribute) {
        this.jobAttribute = jobAttribute;
    }

    public Integer getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
    }

    public Integer getJobLevel() {
        return jobLevel;
    }

    public void setJobLevel(Integer jobLevel) {
        this.jobLevel = jobLevel;
    }

    /**
     * Returns the stored safe-level object itself, so changes made through it alter this request.
     */
    public WfrReportShareSafeLevelEntity getSafeLevel() {
        return safeLevel;
    }

    public void setSafeLevel(WfrReportShareSafeLevelEntity safeLevel) {
        this.safeLevel = safeLevel;
    }

    public Integer getShareLevel() {
        return shareLevel;
    }

    public void setShareLevel(Integer shareLevel) {
        this.shareLevel = shareLevel;
    }

    public Integer getCanView() {
        return canView;
    }

    public void setCanView(Integer canView) {
        this.canView = canView;
    }

    public List<Long> getMulDepObj() {
        return mulDepObj;
    }

    public void setMulDepObj(List<Long> mulDepObj) {
        this.mulDepObj = mulDepObj;
    }

    public List<Long> getMulSubObj() {
        return mulSubObj;
    }

    public void setMulSubObj(List<Long> mulSubObj) {
        this.mulSubObj = mulSubObj;
    }

    /**
     * Null unless set through setDeleteId or the constructor, so code iterating it must check
     * first.
     */
    public List<Long> getDeleteId() {
        return deleteId;
    }

    public void setDeleteId(List<Long> deleteId) {
        this.deleteId = deleteId;
    }

    public List<Long> getMulJobDepObj() {
        return mulJobDepObj;
    }

    public void setMulJobDepObj(List<Long> mulJobDepObj) {
        this.mulJobDepObj = mulJobDepObj;
    }

    public List<Long> getMulJobSubObj() {
        return mulJobSubObj;
    }

    public void setMulJobSubObj(List<Long> mulJobSubObj) {
        this.mulJobSubObj = mulJobSubObj;
    }

    /**
     * Stored separately from departmentAttribute; setting one list never fills the other.
     */
    public List<String> getMulDepartmentAttribute() {
        return mulDepartmentAttribute;
    }

    public void setMulDepartmentAttribute(List<String> mulDepartmentAttribute) {
        this.mulDepartmentAttribute = mulDepartmentAttribute;
    }

    public String getFormFieldObj() {
        return formFieldObj;
    }

    public void setFormFieldObj(String formFieldObj) {
        this.formFieldObj = formFieldObj;
    }

    public Integer getFormFieldShareLevel() {
        return formFieldShareLevel;
    }

    public void setFormFieldShareLevel(Integer formFieldShareLevel) {
        this.formFieldShareLevel = formFieldShareLevel;
    }

    public List<Long> getMulHrmObj() {
        return mulHrmObj;
    }

    public void setMulHrmObj(List<Long> mulHrmObj) {
        this.mulHrmObj = mulHrmObj;
    }

    public Long getRelatedForm() {
        return relatedForm;
    }

    public void setRelatedForm(Long relatedForm) {
        this.relatedForm = relatedForm;
    }

    public Long getCustomReportId() {
        return customReportId;
    }

    public void setCustomReportId(Long customReportId) {
        this.customReportId = customReportId;
    }

    /**
     * This flag and includingParttimePeopleFlag are Integer rather than Boolean, unlike
     * editShareFlag and fromBatchShare, so the caller decides their encoding and null means the
     * value was not given.
     */
    public Integer getIncludingSubordinatesFlag() {
        return includingSubordinatesFlag;
    }

    public void setIncludingSubordinatesFlag(Integer includingSubordinatesFlag) {
        this.includingSubordinatesFlag = includingSubordinatesFlag;
    }

    public Integer getIncludingParttimePeopleFlag() {
        return includingParttimePeopleFlag;
    }

    public void setIncludingParttimePeopleFlag(Integer includingParttimePeopleFlag) {
        this.includingParttimePeopleFlag = includingParttimePeopleFlag;
    }

    /**
     * Boxed Boolean, so false and null are distinct states that reading code must tell apart
     * before unboxing.
     */
    public Boolean getEditShareFlag() {
        return editShareFlag;
    }

    public void setEditShareFlag(Boolean editShareFlag) {
        this.editShareFlag = editShareFlag;
    }

    public Long getShareId() {
        return shareId;
    }

    public void setShareId(Long shareId) {
        this.shareId = shareId;
    }

    public Boolean getFromBatchShare() {
        return fromBatchShare;
    }

    public void setFromBatchShare(Boolean fromBatchShare) {
        this.fromBatchShare = fromBatchShare;
    }

    /**
     * Returns the held list directly; it stays null until setShareIdList runs, since no
     * constructor fills it.
     */
    public List<Long> getShareIdList() {
        return shareIdList;
    }

    public void setShareIdList(List<Long> shareIdList) {
        this.shareIdList = shareIdList;
    }

    /**
     * Like shareIdList, filled only by its setter and returned by reference.
     */
    public List<Long> getCustomReportIdList() {
        return customReportIdList;
    }

    public void setCustomReportIdList(List<Long> customReportIdList) {
        this.customReportIdList = customReportIdList;
    }

    /**
     * Returns null unless setReqBaseTableAlias has been called, since neither constructor sets
     * this value.
     */
    public String getReqBaseTableAlias() {
        return reqBaseTableAlias;
    }

    public void setReqBaseTableAlias(String reqBaseTableAlias) {
        this.reqBaseTableAlias = reqBaseTableAlias;
    }
}
