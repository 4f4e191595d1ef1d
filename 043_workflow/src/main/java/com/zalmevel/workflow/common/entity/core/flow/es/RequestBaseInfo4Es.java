/*
 * Holds the basic fields of one workflow request as a mutable bean that Jackson writes to and
 * reads from a search index document, and that can also travel through Java serialization. Data
 * moves only through plain getters and setters: no method derives, checks or syncs a value, so
 * callers decide what each field holds and in which order it is filled. The Jackson annotations
 * shape the JSON form. Fields marked @JsonIgnore, with their getter and setter, stay out of the
 * document, and values written with ToStringSerializer appear as JSON strings. toString is the one
 * method that reads every field, ignored ones included.
 */
package com.zalmevel.workflow.common.entity.core.flow.es;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.formdef.RequestFormInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * request 索引(ES)的实体数据, 仅包含基本信息
 */
public class RequestBaseInfo4Es implements Serializable {
    /** 基础信息模块*/
    @JsonSerialize(using = ToStringSerializer.class)
    protected long requestId;
    protected String moduleFlag;

    /**
     * Like requestId above, this id goes through ToStringSerializer, so the JSON holds its decimal
     * text rather than a number. A value such as 9007199254740993 cannot be held exactly by a
     * reader that parses JSON numbers as doubles, but the string keeps every digit.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long workflowId;
    /**
     * Written as a JSON string like the ids above. When never set it stays 0 and is written as
     * "0", not left out.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long workflowType;


    /**
     * setFormInfos and getFormInfos store and return the same list reference with no copy, so
     * later changes a caller makes to that list show up here. The list may also be null.
     */
    protected List<RequestFormInfoEntity> formInfos;
    @JsonIgnore
    protected WfpPathEntity wfpPath;

    // 当前运行人
    @JsonSerialize(using = ToStringSerializer.class)
    protected long userId;
    /**
     * Paired with userId. Both default to 0 when unset, so in the indexed data 0 cannot be told
     * apart from a value that was never filled.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long userIdentityId;

    /**
     * Serialized as a string. Its default of 0 is written as "0".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long creatorMasterId;
    /**
     * Serialized as a string, default 0. No code here ties it to currentNodeId or lastNodeId.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long startNodeId;
    // user
    @JsonIgnore
    protected int userType;
    /**
     * Jackson ignores both user and userType, so only the numeric userId and userIdentityId
     * describe the running user in the JSON.
     */
    @JsonIgnore
    protected WeaUser user;
    /**
     * Boxed Date, so it is null until set. With no format annotation, its JSON form is whatever
     * the ObjectMapper's date settings produce.
     */
    protected Date createDateTime;

    /**
     * Written as a string, default 0. Unlike currentNodeId it has no -1 default, so an unset value
     * reads as 0.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long lastNodeId;
    protected WfpNodeType lastNodeType;

    /**
     * Free text with no fixed set of values enforced here. It is separate from the Integer
     * flowStatus further down, and setting one does not change the other.
     */
    protected String status;
    protected String requestName;
    /**
     * requestName and its Html, Title and Mark variants each have their own setter, and nothing
     * keeps them in step. A caller changing requestName must set the variants too if they are to
     * match. Because these private fields have public getters, Jackson includes them.
     */
    private String requestNameHtml;
    private String requestNameTitle;
    private String requestNameMark;
    /**
     * The origin* trio mirrors the requestName fields and is also filled separately. No code here
     * copies requestName into originRequestName.
     */
    protected String originRequestName;
    private String originRequestNameHtml;
    private String originRequestNameTitle;
    // 默认 -1
    @JsonSerialize(using = ToStringSerializer.class)
    protected long currentNodeId = -1;
    // 最后操作者, 默认 -1
    @JsonSerialize(using = ToStringSerializer.class)
    protected long lastOperator = -1;
    /**
     * Defaults to 0 while lastOperator defaults to -1. A fresh instance therefore reports
     * lastOperator -1 with identity 0.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long lastOperatorIdentityId;
    /**
     * No ToStringSerializer, so unlike the long ids it is written as a plain JSON number.
     */
    protected int lastOperatorType;
    protected Date lastOperateDateTime;

    // request 内容
    @JsonSerialize(using = ToStringSerializer.class)
    protected int requestLevel = -1;
    /**
     * Plain string, null until set, written as null in JSON.
     */
    protected String requestMark;
    /**
     * A private int with a public getter, so Jackson writes it as a number. It is 0 when never
     * set.
     */
    private int secLevel;
    private String secValidity;

    /**
     * 最后反馈的操作者、身份、类型及时间
     */
    @JsonIgnore
    protected long lastFeedBackOperator = -1;
    /**
     * This field's name differs from lastFeedBackOperator above only in letter case. Each has its
     * own getter and setter, both start at -1, and setting one leaves the other unchanged. Both
     * are kept out of the JSON, and both appear in toString.
     */
    @JsonIgnore
    protected long lastfeedbackoperator = -1;
    /**
     * Defaults to 0, unlike the -1 of the two operator fields, and is ignored by Jackson.
     */
    @JsonIgnore
    protected long lastFeedBackUserIdentityId;
    @JsonIgnore
    protected int lastFeedBackOperatorType;
    /**
     * The only LocalDateTime here, while the other times use Date. Because it is ignored, Jackson
     * never has to serialize it.
     */
    @JsonIgnore
    protected LocalDateTime lastFeedBackDatetime;
    /**
     * 流程状态
     */
    protected Integer flowStatus;
    /**
     * Null until set. Nothing here sets it from flowStatus or status.
     */
    protected Date finishDateTime;

    /**
     * creatorSubCom, creatorDept and creatorJob are ignored in JSON. The indexed form carries the
     * creatorMaster*Id fields instead, and no code here keeps the two sets equal.
     */
    @JsonIgnore
    protected long creatorSubCom;  // 该创建者的分部
    @JsonIgnore
    protected long creatorDept;// 该创建者的部门
    @JsonIgnore
    protected long creatorJob;
    /**
     * Boxed Integer, so null (unset) stays distinct from 0 and is written as null.
     */
    protected Integer dataSrc;
    @JsonIgnore
    private String creatorLastName;
    /**
     * Boxed Long and ignored by Jackson. getIsTransfer may return null.
     */
    @JsonIgnore
    private Long isTransfer;
    @JsonIgnore
    private String creatorCode;
    @JsonIgnore
    private String creatorSubComName;
    @JsonIgnore
    private String creatorDeptName;
    @JsonIgnore
    private String creatorJobName;

    /**
     * 是否是测试流程
     */
    @JsonIgnore
    private int isTest;
    /**
     * 创建时间与修改时间
     */
    @JsonIgnore
    private Date createTime;
    /**
     * Ignored by Jackson along with createTime, unlike createDateTime, which is serialized.
     */
    @JsonIgnore
    private Date updateTime;
    /**
     * 创建者
     */
    @JsonIgnore
    private long creator;
    /**
     * 删除类型
     */
    private Integer deleteType;
    /**
     * Plain string, written as null in JSON when never set.
     */
    private String tenantKey;
    /**
     * 最后一条审批意见时间
     */
    private Date lastCommentTime;
    /**
     * 请求发起的触发源
     */
    private Integer triggerSource;
    /**
     * 请求当前所在节点
     */
    private List<WfpNodeEntity> requestCurrentNodes;
    /**
     * An int kept apart from the String moduleFlag. No code here derives one from the other.
     */
    private int module;
    private int printFlag;
    /**
     * Serialized as a string, default 0.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long moduleDataId;
    /**
     * 删除前的状态
     */
    private int deletePreStatus;

    /**
     * Separate from the ignored creator field above. creater is written as a string while creator
     * stays out of the JSON, and no code here makes the two agree.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creater;
    /**
     * Null until set. It is serialized with the mapper's default Date handling.
     */
    private Date minOvertime;
    /**
     * creatorMasterDeptId, creatorMasterSubcomId and creatorMasterJobId are each written as
     * strings and default to 0.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorMasterDeptId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorMasterSubcomId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorMasterJobId;
    /**
     * A boxed Long with no ToStringSerializer, so it is written as a JSON number, or null, not as
     * a string like the primitive ids.
     */
    private Long sysId;
    private String sysCode;
    private String requestCode;
    /**
     * Plain int, 0 when unset.
     */
    private int viewType;
    private String workflowCode;
    /**
     * Stored on its own. Setting currentNodeId does not fill it, and the reverse is also true.
     */
    private String currentNodeName;
    /**
     * Boxed Long without ToStringSerializer: written as a JSON number or null.
     */
    private Long iutRequestId;
    // 其它扩展属性
    Map<String, Object> otherProps;

    /**
     * Like every accessor below, this is a plain field read with no validation. Its setter stores
     * zero or negative ids exactly as given.
     */
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(long workflowType) {
        this.workflowType = workflowType;
    }

    public List<RequestFormInfoEntity> getFormInfos() {
        return formInfos;
    }

    public void setFormInfos(List<RequestFormInfoEntity> formInfos) {
        this.formInfos = formInfos;
    }

    public WfpPathEntity getWfpPath() {
        return wfpPath;
    }

    public void setWfpPath(WfpPathEntity wfpPath) {
        this.wfpPath = wfpPath;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserIdentityId() {
        return userIdentityId;
    }

    public void setUserIdentityId(long userIdentityId) {
        this.userIdentityId = userIdentityId;
    }

    public long getCreatorMasterId() {
        return creatorMasterId;
    }

    public void setCreatorMasterId(long creatorMasterId) {
        this.creatorMasterId = creatorMasterId;
    }

    public long getStartNodeId() {
        return startNodeId;
    }

    public void setStartNodeId(long startNodeId) {
        this.startNodeId = startNodeId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    public long getLastNodeId() {
        return lastNodeId;
    }

    public void setLastNodeId(long lastNodeId) {
        this.lastNodeId = lastNodeId;
    }

    public WfpNodeType getLastNodeType() {
        return lastNodeType;
    }

    public void setLastNodeType(WfpNodeType lastNodeType) {
        this.lastNodeType = lastNodeType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getRequestNameHtml() {
        return requestNameHtml;
    }

    public void setRequestNameHtml(String requestNameHtml) {
        this.requestNameHtml = requestNameHtml;
    }

    public String getRequestNameTitle() {
        return requestNameTitle;
    }

    public void setRequestNameTitle(String requestNameTitle) {
        this.requestNameTitle = requestNameTitle;
    }

    /**
     * Returns -1 until setLastOperator is called, because of the field initializer.
     */
    public long getLastOperator() {
        return lastOperator;
    }

    public void setLastOperator(long lastOperator) {
        this.lastOperator = lastOperator;
    }

    public long getLastOperatorIdentityId() {
        return lastOperatorIdentityId;
    }

    public void setLastOperatorIdentityId(long lastOperatorIdentityId) {
        this.lastOperatorIdentityId = lastOperatorIdentityId;
    }

    public int getLastOperatorType() {
        return lastOperatorType;
    }

    public void setLastOperatorType(int lastOperatorType) {
        this.lastOperatorType = lastOperatorType;
    }

    public Date getLastOperateDateTime() {
        return lastOperateDateTime;
    }

    public void setLastOperateDateTime(Date lastOperateDateTime) {
        this.lastOperateDateTime = lastOperateDateTime;
    }

    /**
     * Returns -1 until set. Although requestLevel is an int, it carries ToStringSerializer, so -1
     * is written to JSON as "-1".
     */
    public int getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }

    public String getRequestMark() {
        return requestMark;
    }

    public void setRequestMark(String requestMark) {
        this.requestMark = requestMark;
    }

    public int getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(int secLevel) {
        this.secLevel = secLevel;
    }

    public String getSecValidity() {
        return secValidity;
    }

    public void setSecValidity(String secValidity) {
        this.secValidity = secValidity;
    }

    /**
     * Reads only the camel-case field. getLastfeedbackoperator further down reads the other,
     * lower-case one.
     */
    public long getLastFeedBackOperator() {
        return lastFeedBackOperator;
    }

    public void setLastFeedBackOperator(long lastFeedBackOperator) {
        this.lastFeedBackOperator = lastFeedBackOperator;
    }

    public long getLastFeedBackUserIdentityId() {
        return lastFeedBackUserIdentityId;
    }

    public void setLastFeedBackUserIdentityId(long lastFeedBackUserIdentityId) {
        this.lastFeedBackUserIdentityId = lastFeedBackUserIdentityId;
    }

    public int getLastFeedBackOperatorType() {
        return lastFeedBackOperatorType;
    }

    public void setLastFeedBackOperatorType(int lastFeedBackOperatorType) {
        this.lastFeedBackOperatorType = lastFeedBackOperatorType;
    }

    public LocalDateTime getLastFeedBackDatetime() {
        return lastFeedBackDatetime;
    }

    public void setLastFeedBackDatetime(LocalDateTime lastFeedBackDatetime) {
        this.lastFeedBackDatetime = lastFeedBackDatetime;
    }

    /**
     * May return null, since flowStatus is a boxed Integer with no initializer. Unboxing that
     * result into an int throws NullPointerException.
     */
    public Integer getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(Integer flowStatus) {
        this.flowStatus = flowStatus;
    }

    public Date getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(Date finishDateTime) {
        this.finishDateTime = finishDateTime;
    }

    public long getCreatorSubCom() {
        return creatorSubCom;
    }

    public void setCreatorSubCom(long creatorSubCom) {
        this.creatorSubCom = creatorSubCom;
    }

    public long getCreatorDept() {
        return creatorDept;
    }

    public void setCreatorDept(long creatorDept) {
        this.creatorDept = creatorDept;
    }

    public long getCreatorJob() {
        return creatorJob;
    }

    public void setCreatorJob(long creatorJob) {
        this.creatorJob = creatorJob;
    }

    public Integer getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(Integer dataSrc) {
        this.dataSrc = dataSrc;
    }

    public String getCreatorLastName() {
        return creatorLastName;
    }

    public void setCreatorLastName(String creatorLastName) {
        this.creatorLastName = creatorLastName;
    }

    /**
     * May return null. Unboxing into a long throws NullPointerException.
     */
    public Long getIsTransfer() {
        return isTransfer;
    }

    public void setIsTransfer(Long isTransfer) {
        this.isTransfer = isTransfer;
    }

    public String getCreatorCode() {
        return creatorCode;
    }

    public void setCreatorCode(String creatorCode) {
        this.creatorCode = creatorCode;
    }

    public String getCreatorSubComName() {
        return creatorSubComName;
    }

    public void setCreatorSubComName(String creatorSubComName) {
        this.creatorSubComName = creatorSubComName;
    }

    public String getCreatorDeptName() {
        return creatorDeptName;
    }

    public void setCreatorDeptName(String creatorDeptName) {
        this.creatorDeptName = creatorDeptName;
    }

    public String getCreatorJobName() {
        return creatorJobName;
    }

    public void setCreatorJobName(String creatorJobName) {
        this.creatorJobName = creatorJobName;
    }

    public int getIsTest() {
        return isTest;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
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

    public Date getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(Date lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    public Integer getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(Integer triggerSource) {
        this.triggerSource = triggerSource;
    }

    /**
     * Returns the stored list itself, not a copy, or null if it was never set.
     */
    public List<WfpNodeEntity> getRequestCurrentNodes() {
        return requestCurrentNodes;
    }

    public void setRequestCurrentNodes(List<WfpNodeEntity> requestCurrentNodes) {
        this.requestCurrentNodes = requestCurrentNodes;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getPrintFlag() {
        return printFlag;
    }

    public void setPrintFlag(int printFlag) {
        this.printFlag = printFlag;
    }

    public long getModuleDataId() {
        return moduleDataId;
    }

    public void setModuleDataId(long moduleDataId) {
        this.moduleDataId = moduleDataId;
    }

    public int getDeletePreStatus() {
        return deletePreStatus;
    }

    public void setDeletePreStatus(int deletePreStatus) {
        this.deletePreStatus = deletePreStatus;
    }

    public long getCreater() {
        return creater;
    }

    public void setCreater(long creater) {
        this.creater = creater;
    }

    public Date getMinOvertime() {
        return minOvertime;
    }

    public void setMinOvertime(Date minOvertime) {
        this.minOvertime = minOvertime;
    }

    public long getCreatorMasterDeptId() {
        return creatorMasterDeptId;
    }

    public void setCreatorMasterDeptId(long creatorMasterDeptId) {
        this.creatorMasterDeptId = creatorMasterDeptId;
    }

    public long getCreatorMasterSubcomId() {
        return creatorMasterSubcomId;
    }

    public void setCreatorMasterSubcomId(long creatorMasterSubcomId) {
        this.creatorMasterSubcomId = creatorMasterSubcomId;
    }

    public long getCreatorMasterJobId() {
        return creatorMasterJobId;
    }

    public void setCreatorMasterJobId(long creatorMasterJobId) {
        this.creatorMasterJobId = creatorMasterJobId;
    }

    public Long getSysId() {
        return sysId;
    }

    public void setSysId(Long sysId) {
        this.sysId = sysId;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getWorkflowCode() {
        return workflowCode;
    }

    public void setWorkflowCode(String workflowCode) {
        this.workflowCode = workflowCode;
    }

    public String getCurrentNodeName() {
        return currentNodeName;
    }

    public void setCurrentNodeName(String currentNodeName) {
        this.currentNodeName = currentNodeName;
    }

    public Long getIutRequestId() {
        return iutRequestId;
    }

    public void setIutRequestId(Long iutRequestId) {
        this.iutRequestId = iutRequestId;
    }

    /**
     * Reads the lower-case field, which is independent of lastFeedBackOperator. Both begin at -1.
     */
    public long getLastfeedbackoperator() {
        return lastfeedbackoperator;
    }

    public void setLastfeedbackoperator(long lastfeedbackoperator) {
        this.lastfeedbackoperator = lastfeedbackoperator;
    }

    /**
     * Returns -1 until setCurrentNodeId is called. A document read back by Jackson without this
     * key also keeps -1, because the implicit no-arg constructor runs the initializer before any
     * setter.
     */
    public long getCurrentNodeId() {
        return currentNodeId;
    }

    /**
     * Accepts any value, including -1, which is the same as the default.
     */
    public void setCurrentNodeId(long currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    public String getRequestNameMark() {
        return requestNameMark;
    }

    public void setRequestNameMark(String requestNameMark) {
        this.requestNameMark = requestNameMark;
    }

    public String getOriginRequestName() {
        return originRequestName;
    }

    public void setOriginRequestName(String originRequestName) {
        this.originRequestName = originRequestName;
    }

    public String getOriginRequestNameHtml() {
        return originRequestNameHtml;
    }

    public void setOriginRequestNameHtml(String originRequestNameHtml) {
        this.originRequestNameHtml = originRequestNameHtml;
    }

    public String getOriginRequestNameTitle() {
        return originRequestNameTitle;
    }

    public void setOriginRequestNameTitle(String originRequestNameTitle) {
        this.originRequestNameTitle = originRequestNameTitle;
    }

    /**
     * Returns the live map, or null if never set. With no Jackson annotation, this getter writes
     * it as a nested JSON object named otherProps, not merged into the top level.
     */
    public Map<String, Object> getOtherProps() {
        return otherProps;
    }

    /**
     * Stores the caller's map reference unchanged, so later changes to that map are seen here.
     */
    public void setOtherProps(Map<String, Object> otherProps) {
        this.otherProps = otherProps;
    }

    /**
     * A plain string kept separate from the int module field.
     */
    public String getModuleFlag() {
        return moduleFlag;
    }

    public void setModuleFlag(String moduleFlag) {
        this.moduleFlag = moduleFlag;
    }

    /**
     * Lists every field in declaration order, including those Jackson ignores. Nested objects,
     * lists and maps print through their own toString.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes even when null, so an unset requestName
        // prints as requestName='null'. A new field must be added here by hand, as nothing else
        // ties this list to the declarations.
        return "RequestBaseInfo4Es{" +
                "requestId=" + requestId +
                ", moduleFlag='" + moduleFlag + '\'' +
                ", workflowId=" + workflowId +
                ", workflowType=" + workflowType +
                ", formInfos=" + formInfos +
                ", wfpPath=" + wfpPath +
                ", userId=" + userId +
                ", userIdentityId=" + userIdentityId +
                ", creatorMasterId=" + creatorMasterId +
                ", startNodeId=" + startNodeId +
                ", userType=" + userType +
                ", user=" + user +
                ", createDateTime=" + createDateTime +
                ", lastNodeId=" + lastNodeId +
                ", lastNodeType=" + lastNodeType +
                ", status='" + status + '\'' +
                ", requestName='" + requestName + '\'' +
                ", requestNameHtml='" + requestNameHtml + '\'' +
                ", requestNameTitle='" + requestNameTitle + '\'' +
                ", requestNameMark='" + requestNameMark + '\'' +
                ", originRequestName='" + originRequestName + '\'' +
                ", originRequestNameHtml='" + originRequestNameHtml + '\'' +
                ", originRequestNameTitle='" + originRequestNameTitle + '\'' +
                ", currentNodeId=" + currentNodeId +
                ", lastOperator=" + lastOperator +
                ", lastOperatorIdentityId=" + lastOperatorIdentityId +
                ", lastOperatorType=" + lastOperatorType +
                ", lastOperateDateTime=" + lastOperateDateTime +
                ", requestLevel=" + requestLevel +
                ", requestMark='" + requestMark + '\'' +
                ", secLevel=" + secLevel +
                ", secValidity='" + secValidity + '\'' +
                ", lastFeedBackOperator=" + lastFeedBackOperator +
                ", lastfeedbackoperator=" + lastfeedbackoperator +
                ", lastFeedBackUserIdentityId=" + lastFeedBackUserIdentityId +
                ", lastFeedBackOperatorType=" + lastFeedBackOperatorType +
                ", lastFeedBackDatetime=" + lastFeedBackDatetime +
                ", flowStatus=" + flowStatus +
                ", finishDateTime=" + finishDateTime +
                ", creatorSubCom=" + creatorSubCom +
                ", creatorDept=" + creatorDept +
                ", creatorJob=" + creatorJob +
                ", dataSrc=" + dataSrc +
                ", creatorLastName='" + creatorLastName + '\'' +
                ", isTransfer=" + isTransfer +
                ", creatorCode='" + creatorCode + '\'' +
                ", creatorSubComName='" + creatorSubComName + '\'' +
                ", creatorDeptName='" + creatorDeptName + '\'' +
                ", creatorJobName='" + creatorJobName + '\'' +
                ", isTest=" + isTest +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", lastCommentTime=" + lastCommentTime +
                ", triggerSource=" + triggerSource +
                ", requestCurrentNodes=" + requestCurrentNodes +
                ", module=" + module +
                ", printFlag=" + printFlag +
                ", moduleDataId=" + moduleDataId +
                ", deletePreStatus=" + deletePreStatus +
                ", creater=" + creater +
                ", minOvertime=" + minOvertime +
                ", creatorMasterDeptId=" + creatorMasterDeptId +
                ", creatorMasterSubcomId=" + creatorMasterSubcomId +
                ", creatorMasterJobId=" + creatorMasterJobId +
                ", sysId=" + sysId +
                ", sysCode='" + sysCode + '\'' +
                ", requestCode='" + requestCode + '\'' +
                ", viewType=" + viewType +
                ", workflowCode='" + workflowCode + '\'' +
                ", currentNodeName='" + currentNodeName + '\'' +
                ", iutRequestId=" + iutRequestId +
                ", otherProps=" + otherProps +
                '}';
    }
}
