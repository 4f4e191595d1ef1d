/*
 * Holds the base record of one workflow request as a Serializable bean: request, workflow, node,
 * creator and operator ids, timestamps, status values and a few flags, each with a plain getter
 * and setter. Only two accessors add logic: getIsTransfer replaces a null with 0, and isTest()
 * converts the int flag through BoolTransUtil. Jackson annotations shape the JSON form. Long ids
 * and requestLevel are written as strings, and visible date-times use the yyyy-MM-dd HH:mm:ss
 * pattern. Fields marked @JsonIgnore, such as wfpPath, user, the feedback fields and the creator
 * organisation fields, never appear. lastOperator, lastFeedBackOperator and requestLevel start at
 * -1 rather than 0, and updateTime starts at the construction time.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.formdef.RequestFormInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * @Description: 流程基础信息实体类
 */
public class RequestBaseInfoEntity implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 6791610327254822150L;

    /**
     * 请求ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long requestId;

    /**
     * 流程ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long workflowId;

    /**
     * 流程类型ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long workflowType;

    /**
     * 表单信息
     */
    protected List<RequestFormInfoEntity> formInfos;

    /**
     * 流程路径定义信息
     */
    @JsonIgnore
    protected WfpPathEntity wfpPath;

    /**
     * 用户数据 主数据值
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long userId;

    /**
     * 用户数据 识别值
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long userIdentityId;

    /**
     * 创建人主身份id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long creatorMasterId;

    /**
     * 流程开始节点ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long startNodeId;

    /**
     * 用户类型
     */
    @JsonIgnore
    protected int userType;

    /**
     * 用户信息
     */
    @JsonIgnore
    protected WeaUser user;

    /**
     * 创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime createDateTime;

    /**
     * 最后操作的节点ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long lastNodeId;

    /**
     * 最后节点的类型
     */
    protected WfpNodeType lastNodeType;

    /**
     * 流程状态
     */
    protected String status;

    /**
     * 请求名称
     */
    protected String requestName;
    /**
     * Not annotated, so Jackson writes it through its getter under the name requestNameHtml; it is
     * set on its own and nothing in this class derives it from requestName.
     */
    private String requestNameHtml;
    /**
     * Like requestNameHtml, a separate string with its own accessors that this class never fills
     * from requestName.
     */
    private String requestNameTitle;
    /**
     * 最后操作人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long lastOperator = -1;

    /**
     * 最后操作人识别值
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long lastOperatorIdentityId;

    /**
     * 最后操作人类型
     */
    protected int lastOperatorType;

    /**
     * 最后操作时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime lastOperateDateTime;

    /**
     * 流程重要级别
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected int requestLevel = -1;

    /**
     * 流程标记
     */
    protected String requestMark;

    /**
     * 流程密级
     */
    private int secLevel;

    /**
     * 流程保密期限
     */
    private String secValidity;

    /**
     * 最后反馈人
     */
    @JsonIgnore
    protected long lastFeedBackOperator = -1;
    /**
     * 最后反馈人识别值
     */
    @JsonIgnore
    protected long lastFeedBackUserIdentityId;

    /**
     * 最后反馈人类型
     */
    @JsonIgnore
    protected int lastFeedBackOperatorType;

    /**
     * 最后反馈时间
     */
    @JsonIgnore
    protected LocalDateTime lastFeedBackDatetime;

    /**
     * 流程状态
     */
    protected RequestFlowStatusEnum flowStatus;

    /**
     * 完成时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime finishDateTime;

    /**
     * 创建人分部ID
     */
    @JsonIgnore
    protected long creatorSubCom;

    /**
     * 创建人部门ID
     */
    @JsonIgnore
    protected long creatorDept;

    /**
     * 创建人岗位ID
     */
    @JsonIgnore
    protected long creatorJob;

    /**
     * 数据来源
     */
    protected DataSrcEnum dataSrc;


    @JsonIgnore
    private String creatorLastName;
    /**
     * Boxed so it can hold null; getIsTransfer turns a null into 0 on first read, so the getter
     * never returns null even after setIsTransfer(null).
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
     * Kept as an int; isTest() gives the boolean view through BoolTransUtil and getIsTest() the
     * raw number.
     */
    @JsonIgnore
    private int isTest;


    /**
     * Stays null until set, unlike updateTime below.
     */
    @JsonIgnore
    private LocalDateTime createTime;
    @JsonIgnore
    private LocalDateTime updateTime = LocalDateTime.now();

    /**
     * Distinct from the creater field further down: each has its own accessors and this class
     * never copies one into the other; this one is hidden from JSON, while creater is written as a
     * string.
     */
    @JsonIgnore
    private long creator;

    /**
     * Boxed, and unlike isTransfer its getter passes null through, so code that unboxes
     * getDeleteType() must handle an unset value.
     */
    @JsonIgnore
    private Integer deleteType;

    /**
     * Hidden from JSON like the other fields in this group.
     */
    @JsonIgnore
    private String tenantKey;

    /**
     * Not ignored, so it is written with the second-level pattern and any fraction of a second is
     * dropped from the output.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastCommentTime;


    /**
     * 触发来源
     */
    private TriggerSourceEnum triggerSource;

    /**
     * 流程当前运行中的节点
     */
    private List<WfpNodeEntity> requestCurrentNodes;

    /**
     * 触发模块
     */
    private int module;
    /**
     * 触发模块源id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long moduleDataId;

    /**
     * 删除流程时，记录删除前的流程状态值
     */
    private int deletePreStatus;

    /**
     * Serialized as a string like the other long ids; see creator above for how the two relate.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creater;

    /**
     * Plain int with no JSON annotation, so it is written as a number, unlike requestLevel, which
     * goes out as a string.
     */
    private int printFlag;


    /**
     * 最小超时时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime minOvertime;

    /**
     * 创建人的主岗所在部门id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorMasterDeptId;

    /**
     * 创建人的主岗所在分部id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorMasterSubcomId;

    /**
     * 创建人的主岗岗位id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorMasterJobId;

    /**
     * 业务自定义数据
     */
    private String businessData;
    /**
     * Formatted like the other visible date-times; needUpdateLimitTime and limitTimeProcessed are
     * int flags held next to it, and no code in this class links the three.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime limitTime;
    /**
     * 限制时间是否需要更新
     */
    private int needUpdateLimitTime;
    /**
     * 限制时间更新是否已处理
     */
    private int limitTimeProcessed;

    public LocalDateTime getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(LocalDateTime limitTime) {
        this.limitTime = limitTime;
    }

    /**
     * Returns the raw int; this class gives it no boolean view, unlike isTest.
     */
    public int getNeedUpdateLimitTime() {
        return needUpdateLimitTime;
    }

    public void setNeedUpdateLimitTime(int needUpdateLimitTime) {
        this.needUpdateLimitTime = needUpdateLimitTime;
    }

    public int getLimitTimeProcessed() {
        return limitTimeProcessed;
    }

    public void setLimitTimeProcessed(int limitTimeProcessed) {
        this.limitTimeProcessed = limitTimeProcessed;
    }

    /**
     * JSON carries this value as a string because of ToStringSerializer, so a 64-bit id keeps all
     * its digits for clients that read JSON numbers as doubles; Java callers get the plain long.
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

    public WfpPathEntity getWfpPath() {
        return wfpPath;
    }

    public void setWfpPath(WfpPathEntity wfpPath) {
        this.wfpPath = wfpPath;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Lazily defaults: a null field is replaced by 0L and that value is kept. A fresh instance
     * returns 0, and afterwards the field itself holds 0 rather than null.
     */
    public Long getIsTransfer() {
        if (isTransfer == null) {
            isTransfer = 0L;
        }
        return isTransfer;
    }

    public void setIsTransfer(Long isTransfer) {
        this.isTransfer = isTransfer;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    /**
     * Like wfpPath, the user object is excluded from JSON; userId, userIdentityId and userType are
     * stored separately and are not taken from it.
     */
    public void setUser(WeaUser user) {
        this.user = user;
    }

    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    /**
     * Nanoseconds stay in memory but are dropped when written with the yyyy-MM-dd HH:mm:ss
     * pattern; for example, 10:15:30.5 goes out as 10:15:30.
     */
    public void setCreateDateTime(LocalDateTime createDateTime) {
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

    /**
     * A free-form string kept apart from flowStatus; setting one does not change the other.
     */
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

    public long getLastOperator() {
        return lastOperator;
    }

    /**
     * The field starts at -1, not 0, so an instance whose operator was never set reads as -1 and
     * is written to JSON as "-1".
     */
    public void setLastOperator(long lastOperator) {
        this.lastOperator = lastOperator;
    }

    public int getLastOperatorType() {
        return lastOperatorType;
    }

    public void setLastOperatorType(int lastOperatorType) {
        this.lastOperatorType = lastOperatorType;
    }

    public LocalDateTime getLastOperateDateTime() {
        return lastOperateDateTime;
    }

    public void setLastOperateDateTime(LocalDateTime lastOperateDateTime) {
        this.lastOperateDateTime = lastOperateDateTime;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    /**
     * Defaults to -1; although it is an int, ToStringSerializer writes it as a JSON string, so 2
     * becomes "2".
     */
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

    /**
     * No JSON annotation, so it is written as a number; its companion secValidity is a plain
     * string.
     */
    public void setSecLevel(int secLevel) {
        this.secLevel = secLevel;
    }

    public long getLastFeedBackOperator() {
        return lastFeedBackOperator;
    }

    /**
     * Starts at -1 like lastOperator but is hidden from JSON, so the default only shows to Java
     * callers.
     */
    public void setLastFeedBackOperator(long lastFeedBackOperator) {
        this.lastFeedBackOperator = lastFeedBackOperator;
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

    public RequestFlowStatusEnum getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(RequestFlowStatusEnum flowStatus) {
        this.flowStatus = flowStatus;
    }

    /**
     * Null until set; nothing here fills it when flowStatus changes.
     */
    public LocalDateTime getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(LocalDateTime finishDateTime) {
        this.finishDateTime = finishDateTime;
    }

    /**
     * Hidden from JSON, whereas creatorMasterSubcomId is written as a string; the two are separate
     * values with no link in this class.
     */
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

    public DataSrcEnum getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(DataSrcEnum dataSrc) {
        this.dataSrc = dataSrc;
    }

    public String getCreatorLastName() {
        return creatorLastName;
    }

    public void setCreatorLastName(String creatorLastName) {
        this.creatorLastName = creatorLastName;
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

    /**
     * Converts the stored int through BoolTransUtil.toBool. Jackson's default naming treats this
     * boolean is-getter as a property named test, separate from the ignored isTest field, so the
     * boolean view can still appear in JSON.
     */
    public boolean isTest() {
        return BoolTransUtil.toBool(isTest);
    }

    /**
     * Raw int behind isTest(); writes go through setIsTest, since there is no boolean setter.
     */
    public int getIsTest() {
        return isTest;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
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

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(long workflowType) {
        this.workflowType = workflowType;
    }

    public LocalDateTime getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(LocalDateTime lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    public TriggerSourceEnum getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(TriggerSourceEnum triggerSource) {
        this.triggerSource = triggerSource;
    }

    /**
     * Returns the stored list itself, so changes made through the result are seen by this
     * instance; null until setRequestCurrentNodes is called.
     */
    public List<WfpNodeEntity> getRequestCurrentNodes() {
        return requestCurrentNodes;
    }

    public void setRequestCurrentNodes(List<WfpNodeEntity> requestCurrentNodes) {
        this.requestCurrentNodes = requestCurrentNodes;
    }

    /**
     * module and moduleDataId are set separately; JSON carries moduleDataId as a string and module
     * as a number.
     */
    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public long getStartNodeId() {
        return startNodeId;
    }

    public void setStartNodeId(long startNodeId) {
        this.startNodeId = startNodeId;
    }

    /**
     * Plain int, 0 when never set.
     */
    public int getDeletePreStatus() {
        return deletePreStatus;
    }

    public void setDeletePreStatus(int deletePreStatus) {
        this.deletePreStatus = deletePreStatus;
    }

    public long getModuleDataId() {
        return moduleDataId;
    }

    public void setModuleDataId(long moduleDataId) {
        this.moduleDataId = moduleDataId;
    }

    /**
     * Like requestCurrentNodes, returns the held list without copying and is null until set.
     */
    public List<RequestFormInfoEntity> getFormInfos() {
        return formInfos;
    }

    public void setFormInfos(List<RequestFormInfoEntity> formInfos) {
        this.formInfos = formInfos;
    }

    public long getCreater() {
        return creater;
    }

    public void setCreater(long creater) {
        this.creater = creater;
    }

    public String getRequestNameTitle() {
        return requestNameTitle;
    }

    public void setRequestNameTitle(String requestNameTitle) {
        this.requestNameTitle = requestNameTitle;
    }

    public String getSecValidity() {
        return secValidity;
    }

    public void setSecValidity(String secValidity) {
        this.secValidity = secValidity;
    }

    public long getUserIdentityId() {
        return userIdentityId;
    }

    public void setUserIdentityId(long userIdentityId) {
        this.userIdentityId = userIdentityId;
    }

    public long getLastOperatorIdentityId() {
        return lastOperatorIdentityId;
    }

    public void setLastOperatorIdentityId(long lastOperatorIdentityId) {
        this.lastOperatorIdentityId = lastOperatorIdentityId;
    }

    public long getLastFeedBackUserIdentityId() {
        return lastFeedBackUserIdentityId;
    }

    public void setLastFeedBackUserIdentityId(long lastFeedBackUserIdentityId) {
        this.lastFeedBackUserIdentityId = lastFeedBackUserIdentityId;
    }

    /**
     * Null until set; written with the second-level date-time pattern.
     */
    public LocalDateTime getMinOvertime() {
        return minOvertime;
    }

    public void setMinOvertime(LocalDateTime minOvertime) {
        this.minOvertime = minOvertime;
    }

    public int getPrintFlag() {
        return printFlag;
    }

    public void setPrintFlag(int printFlag) {
        this.printFlag = printFlag;
    }

    /**
     * Written as a string, like creatorMasterDeptId, creatorMasterSubcomId and creatorMasterJobId
     * below, while creatorSubCom, creatorDept and creatorJob are hidden from JSON.
     */
    public long getCreatorMasterId() {
        return creatorMasterId;
    }

    public void setCreatorMasterId(long creatorMasterId) {
        this.creatorMasterId = creatorMasterId;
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

    public String getBusinessData() {
        return businessData;
    }

    /**
     * Stored as given; this class neither parses nor checks the content.
     */
    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }
}
