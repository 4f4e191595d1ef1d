/*
 * Carries the base record of one workflow request as a plain serializable value holder. It holds
 * request, workflow and system identifiers, names, timestamps, creator and master-account
 * organization ids, and tenant and delete markers. Each getter returns its field as stored, and
 * each setter assigns its argument with no check, trim or conversion, so nulls and duplicates pass
 * straight through. Four values are paired with a boolean flag: the request name title, the
 * request name HTML, the last comment time and the last feedback operator. The class does not link
 * a value to its flag, so a caller that sets one must set the other itself.
 */
package com.zalmevel.workflow.common.entity.ofs;

import com.zalmevel.workflow.common.constant.list.builddata.RequestListBuildDataUpdateTypeEnum;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @Description: 请求基本信息Entity
 */
public class RequestIutRequestBaseEntity implements Serializable {

    /**
     * Java deserialization checks this value. Streams written under a different value fail with
     * InvalidClassException. Under the same value, added or removed fields are tolerated: missing
     * ones take Java defaults.
     */
    private static final long serialVersionUID = -346427864555344588L;

    /**
     * 请求id
     */
    private Long requestId;

    /**
     * 请求code
     */
    private String requestCode;

    /**
     * 系统编码
     */
    private String sysCode;

    /**
     * 流程编码
     */
    private String workflowCode;

    /**
     * 流程id
     */
    private Long workflowId;

    /**
     * 系统id
     */
    private Long sysId;

    /**
     * 请求名称
     */
    private String requestName;

    /**
     * 请求名称多语言
     */
    private String requestNameTitle;

    /**
     * 该多语言是否需要重新加载
     */
    private boolean needUpRequestNameTitle;

    /**
     * 请求名称HTML
     */
    private String requestNameHtml;

    /**
     * 该HTML是否需要重新加载
     */
    private boolean needUpRequestNameHtml;

    /**
     * 创建时间
     */
    private LocalDateTime createdatetime;

    /**
     * 完成时间
     */
    private LocalDateTime finishdatetime;

    /**
     * 流程状态
     */
    private Integer flowstatus;

    /**
     * 标识
     */
    private String requestMark;

    /**
     * 紧急程度级别
     */
    private Integer requestLevel;

    /**
     * 流程状态
     */
    private String status;

    /**
     * 当前节点名称
     */
    private String currentNodeName;

    /**
     * 创建人id
     */
    private Long userid;

    /**
     * 创建人名称
     */
    private String creatorlastname;

    /**
     * 创建人工号
     */
    private String creatorcode;

    /**
     * 创建人分部
     */
    private Long creatorsubcom;

    /**
     * 创建人分部名称
     */
    private String creatorsubcomname;

    /**
     * 创建人部门
     */
    private Long creatordept;

    /**
     * 创建人部门名称
     */
    private String creatordeptname;

    /**
     * 创建人岗位
     */
    private Long creatorjob;

    /**
     * 创建人岗位名称
     */
    private String creatorjobname;

    /**
     * 创建时间
     */
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    private LocalDateTime updateTime;

    /**
     * 创建人账号
     */
    private Long creator;

    /**
     * 删除状态
     */
    private Integer deleteType;

    /**
     * 租户标识
     */
    private String tenantKey;

    /**
     * 发起人的主账号
     */
    private Long createrMasterId;

    /**
     * 发起人的主账号部门id
     */
    private Long createrMasterDeptId;

    /**
     * 发起人的主账号所在分部id
     */
    private Long createrMasterSubcomId;

    /**
     * 发起人的主账号所在岗位id
     */
    private Long createrMasterJobId;

    /**
     * 入口类型标识
     */
    private int module;

    /**
     * 更新类型
     */
    private RequestListBuildDataUpdateTypeEnum updateType;

    /**
     * 最后评论时间
     */
    private LocalDateTime lastCommentDateTime;

    /**
     * 是否需要更新最后评论时间
     */
    private boolean needUpLastCommentDateTime;

    /**
     * 最近一条反馈信息的操作人
     */
    private long lastFeedbackOperator;

    /**
     * 是否需要更新最后反馈人
     */
    private boolean needUpLastFeedbackOperator;

    /**
     * requestId is a boxed Long and stays null until set, so a caller that unboxes it into a long
     * gets a NullPointerException on an unset entity.
     */
    public Long getRequestId() {
        return requestId;
    }

    /**
     * Nothing here rejects null, zero or an id already used by another instance; whatever is
     * passed is stored as is.
     */
    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * sysCode and sysId are independent fields. Setting one neither fills nor checks the other, so
     * they can disagree.
     */
    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    /**
     * workflowCode and workflowId are likewise independent. Keeping them consistent is the
     * caller's job.
     */
    public String getWorkflowCode() {
        return workflowCode;
    }

    public void setWorkflowCode(String workflowCode) {
        this.workflowCode = workflowCode;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getSysId() {
        return sysId;
    }

    public void setSysId(Long sysId) {
        this.sysId = sysId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    /**
     * createdatetime and createTime (further down) are two separate fields, and neither setter
     * touches the other.
     */
    public LocalDateTime getCreatedatetime() {
        return createdatetime;
    }

    public void setCreatedatetime(LocalDateTime createdatetime) {
        this.createdatetime = createdatetime;
    }

    public LocalDateTime getFinishdatetime() {
        return finishdatetime;
    }

    public void setFinishdatetime(LocalDateTime finishdatetime) {
        this.finishdatetime = finishdatetime;
    }

    /**
     * flowstatus is a boxed Integer, separate from the String status field below. Compare it with
     * equals rather than ==. Outside the Integer cache range of -128 to 127, two Integer objects
     * holding 200 are not == to each other.
     */
    public Integer getFlowstatus() {
        return flowstatus;
    }

    public void setFlowstatus(Integer flowstatus) {
        this.flowstatus = flowstatus;
    }

    public String getRequestMark() {
        return requestMark;
    }

    public void setRequestMark(String requestMark) {
        this.requestMark = requestMark;
    }

    /**
     * requestLevel is also a boxed Integer and is null when unset, so unboxing it, for example in
     * a switch, throws NullPointerException.
     */
    public Integer getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(Integer requestLevel) {
        this.requestLevel = requestLevel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrentNodeName() {
        return currentNodeName;
    }

    public void setCurrentNodeName(String currentNodeName) {
        this.currentNodeName = currentNodeName;
    }

    /**
     * userid and the creator field further down are separate Long values. Setting one does not
     * change the other.
     */
    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public String getCreatorlastname() {
        return creatorlastname;
    }

    public void setCreatorlastname(String creatorlastname) {
        this.creatorlastname = creatorlastname;
    }

    public String getCreatorcode() {
        return creatorcode;
    }

    public void setCreatorcode(String creatorcode) {
        this.creatorcode = creatorcode;
    }

    /**
     * Each creator organization id (sub-company, department, job) has a matching name field. They
     * are stored independently, so changing an id leaves the old name in place until its own
     * setter is called.
     */
    public Long getCreatorsubcom() {
        return creatorsubcom;
    }

    public void setCreatorsubcom(Long creatorsubcom) {
        this.creatorsubcom = creatorsubcom;
    }

    public String getCreatorsubcomname() {
        return creatorsubcomname;
    }

    public void setCreatorsubcomname(String creatorsubcomname) {
        this.creatorsubcomname = creatorsubcomname;
    }

    public Long getCreatordept() {
        return creatordept;
    }

    public void setCreatordept(Long creatordept) {
        this.creatordept = creatordept;
    }

    public String getCreatordeptname() {
        return creatordeptname;
    }

    public void setCreatordeptname(String creatordeptname) {
        this.creatordeptname = creatordeptname;
    }

    public Long getCreatorjob() {
        return creatorjob;
    }

    public void setCreatorjob(Long creatorjob) {
        this.creatorjob = creatorjob;
    }

    public String getCreatorjobname() {
        return creatorjobname;
    }

    public void setCreatorjobname(String creatorjobname) {
        this.creatorjobname = creatorjobname;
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

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * The four createrMaster* ids form a set separate from the creator* ids above. No accessor
     * copies values from one set to the other.
     */
    public Long getCreaterMasterId() {
        return createrMasterId;
    }

    public void setCreaterMasterId(Long createrMasterId) {
        this.createrMasterId = createrMasterId;
    }

    public Long getCreaterMasterDeptId() {
        return createrMasterDeptId;
    }

    public void setCreaterMasterDeptId(Long createrMasterDeptId) {
        this.createrMasterDeptId = createrMasterDeptId;
    }

    public Long getCreaterMasterSubcomId() {
        return createrMasterSubcomId;
    }

    public void setCreaterMasterSubcomId(Long createrMasterSubcomId) {
        this.createrMasterSubcomId = createrMasterSubcomId;
    }

    public Long getCreaterMasterJobId() {
        return createrMasterJobId;
    }

    public void setCreaterMasterJobId(Long createrMasterJobId) {
        this.createrMasterJobId = createrMasterJobId;
    }

    /**
     * module is a primitive int, so an entity whose setter was never called reports 0. That cannot
     * be told apart from an explicit 0.
     */
    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public String getRequestNameTitle() {
        return requestNameTitle;
    }

    /**
     * Storing a new title does not set needUpRequestNameTitle. The flag keeps whatever value it
     * had, false by default.
     */
    public void setRequestNameTitle(String requestNameTitle) {
        this.requestNameTitle = requestNameTitle;
    }

    public String getRequestNameHtml() {
        return requestNameHtml;
    }

    public void setRequestNameHtml(String requestNameHtml) {
        this.requestNameHtml = requestNameHtml;
    }

    /**
     * A primitive boolean, false unless setNeedUpRequestNameTitle(true) was called on this
     * instance.
     */
    public boolean isNeedUpRequestNameTitle() {
        return needUpRequestNameTitle;
    }

    public void setNeedUpRequestNameTitle(boolean needUpRequestNameTitle) {
        this.needUpRequestNameTitle = needUpRequestNameTitle;
    }

    public boolean isNeedUpRequestNameHtml() {
        return needUpRequestNameHtml;
    }

    /**
     * The HTML flag follows the same rule as the title flag: it is never changed by
     * setRequestNameHtml.
     */
    public void setNeedUpRequestNameHtml(boolean needUpRequestNameHtml) {
        this.needUpRequestNameHtml = needUpRequestNameHtml;
    }

    /**
     * updateType is null until set. Java serializes enum constants by name, so renaming a constant
     * breaks reading old streams, while reordering constants does not.
     */
    public RequestListBuildDataUpdateTypeEnum getUpdateType() {
        return updateType;
    }

    public void setUpdateType(RequestListBuildDataUpdateTypeEnum updateType) {
        this.updateType = updateType;
    }

    public LocalDateTime getLastCommentDateTime() {
        return lastCommentDateTime;
    }

    /**
     * Setting the last comment time leaves needUpLastCommentDateTime untouched. Set the flag
     * separately when the time must be applied.
     */
    public void setLastCommentDateTime(LocalDateTime lastCommentDateTime) {
        this.lastCommentDateTime = lastCommentDateTime;
    }

    public boolean isNeedUpLastCommentDateTime() {
        return needUpLastCommentDateTime;
    }

    public void setNeedUpLastCommentDateTime(boolean needUpLastCommentDateTime) {
        this.needUpLastCommentDateTime = needUpLastCommentDateTime;
    }

    /**
     * lastFeedbackOperator is a primitive long, so an unset entity returns 0 rather than null.
     */
    public long getLastFeedbackOperator() {
        return lastFeedbackOperator;
    }

    public void setLastFeedbackOperator(long lastFeedbackOperator) {
        this.lastFeedbackOperator = lastFeedbackOperator;
    }

    public boolean isNeedUpLastFeedbackOperator() {
        return needUpLastFeedbackOperator;
    }

    /**
     * This flag is also independent of its value. Calling setLastFeedbackOperator alone leaves it
     * false.
     */
    public void setNeedUpLastFeedbackOperator(boolean needUpLastFeedbackOperator) {
        this.needUpLastFeedbackOperator = needUpLastFeedbackOperator;
    }

    @Override
    public String toString() {
        // Renders all 42 instance fields in declaration-like order. String fields are wrapped in
        // single quotes, so a null string prints as 'null' and looks the same as the
        // four-character text "null"; boxed nulls print as null without quotes.
        return "RequestIutRequestBaseEntity{" +
                "requestId=" + requestId +
                ", requestCode='" + requestCode + '\'' +
                ", sysCode='" + sysCode + '\'' +
                ", workflowCode='" + workflowCode + '\'' +
                ", workflowId=" + workflowId +
                ", sysId=" + sysId +
                ", requestName='" + requestName + '\'' +
                ", requestNameTitle='" + requestNameTitle + '\'' +
                ", needUpRequestNameTitle=" + needUpRequestNameTitle +
                ", requestNameHtml='" + requestNameHtml + '\'' +
                ", needUpRequestNameHtml=" + needUpRequestNameHtml +
                ", createdatetime=" + createdatetime +
                ", finishdatetime=" + finishdatetime +
                ", flowstatus=" + flowstatus +
                ", requestMark='" + requestMark + '\'' +
                ", requestLevel=" + requestLevel +
                ", status='" + status + '\'' +
                ", currentNodeName='" + currentNodeName + '\'' +
                ", userid=" + userid +
                ", creatorlastname='" + creatorlastname + '\'' +
                ", creatorcode='" + creatorcode + '\'' +
                ", creatorsubcom=" + creatorsubcom +
                ", creatorsubcomname='" + creatorsubcomname + '\'' +
                ", creatordept=" + creatordept +
                ", creatordeptname='" + creatordeptname + '\'' +
                ", creatorjob=" + creatorjob +
                ", creatorjobname='" + creatorjobname + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", createrMasterId=" + createrMasterId +
                ", createrMasterDeptId=" + createrMasterDeptId +
                ", createrMasterSubcomId=" + createrMasterSubcomId +
                ", createrMasterJobId=" + createrMasterJobId +
                ", module=" + module +
                ", updateType=" + updateType +
                ", lastCommentDateTime=" + lastCommentDateTime +
                ", needUpLastCommentDateTime=" + needUpLastCommentDateTime +
                ", lastFeedbackOperator=" + lastFeedbackOperator +
                ", needUpLastFeedbackOperator=" + needUpLastFeedbackOperator +
                '}';
    }
}
