/*
 * Holds a snapshot of one workflow request as a plain mutable bean: its ids, creator and
 * organisation data, last-operation and feedback data, title variants, status and current nodes.
 * Only isTest() computes anything, by converting the stored int flag. Every other method reads or
 * overwrites a single field. So fields that look related, such as userId, creator, creater and
 * creatorMasterId, createDateTime and createTime, or requestCurrentNodes and currentNodeList, are
 * never kept in step here. The class implements Serializable and carries Jackson annotations that
 * set its JSON shape: long ids become strings, date-times become formatted strings, and ignored
 * fields are left out of JSON entirely.
 */
package com.zalmevel.workflow.core.entity.flow.openApi;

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
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 请求模块 requestBase 透出微服务用类
 */
public class RequestBaseInfoPAEntity implements Serializable {

    /**
     * Fixed so that Java-serialized instances stay readable across builds of this class while
     * field changes stay compatible; changing the number makes previously serialized bytes fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6791610327254822150L;



    /**
     * ToStringSerializer writes this long as a JSON string, so 1234567890123456789 goes out as
     * "1234567890123456789". Clients that parse JSON numbers as doubles then keep every digit
     * above 2^53. The same holds for each id annotated this way below.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long requestId;//请求Id

    @JsonSerialize(using = ToStringSerializer.class)
    protected long workflowId;//工作流Id

    @JsonSerialize(using = ToStringSerializer.class)
    protected long workflowType;//工作流类型

    /**
     * Kept by reference with no copy, so a caller that mutates the list after setFormInfos also
     * changes what this entity returns and serializes.
     */
    protected List<RequestFormInfoEntity> formInfos;//表单信息

    /**
     * Excluded from JSON in both directions, so a copy built from JSON always has null here; only
     * in-process use or Java serialization carries the path.
     */
    @JsonIgnore
    protected WfpPathEntity wfpPath;//流程路径（requestEntity对应的流程路径）

    @JsonSerialize(using = ToStringSerializer.class)
    protected long userId;//建创人

    @JsonSerialize(using = ToStringSerializer.class)
    protected long userIdentityId;//创建人身份

    @JsonSerialize(using = ToStringSerializer.class)
    protected long creatorMasterId;

    @JsonSerialize(using = ToStringSerializer.class)
    protected long startNodeId;

    /**
     * This field and user are left out of JSON while userId and userIdentityId are written. JSON
     * consumers therefore identify the creator only by ids.
     */
    @JsonIgnore
    protected int userType;//建创人类型

    @JsonIgnore
    protected WeaUser user;//建创人信息

    /**
     * Starts at -1 instead of 0, so getLastOperator returns -1 until setLastOperator runs, and the
     * JSON carries that as the string "-1".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long lastOperator = -1;//最后操作人

    @JsonSerialize(using = ToStringSerializer.class)
    protected long lastOperatorIdentityId;//最后操作人 身份Id

    protected int lastOperatorType;//最后操作人类型

    /**
     * Written and parsed with this exact pattern. A time of 14:05:09.750 is written with the time
     * part "14:05:09", so fractional seconds are lost. A JSON string in any other layout fails to
     * parse.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime lastOperateDateTime;//最后操作日期时间

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime createDateTime;//创建日期时间

    @JsonSerialize(using = ToStringSerializer.class)
    protected long lastNodeId;//最后操作结点ID

    protected WfpNodeType lastNodeType;//最后操作结点类型


    protected String status;//状态

    protected String requestName;//请求标题

    private String requestNameHtml;//带表单域的或HTML的标题

    private String requestNameTitle;

    /**
     * An int serialized through ToStringSerializer, so the level goes out as a string such as "-1"
     * rather than a JSON number. The -1 default stays until setRequestLevel is called.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected int requestLevel = -1;//紧急程度(请求优先级别)

    protected String requestMark;//文号

    private int secLevel;//密级

    private String secValidity;

    /**
     * Same -1 default as lastOperator, but this field is left out of JSON. An instance built from
     * JSON therefore keeps -1 here whatever the sender held.
     */
    @JsonIgnore
    protected long lastFeedBackOperator = -1;//最后反馈人

    @JsonIgnore
    protected long lastFeedBackUserIdentityId;//最后反馈人身份

    @JsonIgnore
    protected int lastFeedBackOperatorType;//最后反馈人类型

    /**
     * Unlike the feedback operator, its identity and its type above, this timestamp is written to
     * JSON. JSON consumers see when feedback happened but not who gave it.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime lastFeedBackDatetime;//最后反馈日期时间

    protected RequestFlowStatusEnum flowStatus;//流程状态

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime finishDateTime;//完成日期时间

    @JsonIgnore
    protected long creatorSubCom;//建创人兼职信息--所属分部

    @JsonIgnore
    protected long creatorDept;//建创人兼职信息--所属部门

    @JsonIgnore
    protected long creatorJob;//建创人兼职信息--所属岗位

    protected DataSrcEnum dataSrc;//数据源

    @JsonIgnore
    private String creatorLastName;//创建人.lastname

    /**
     * Boxed Long, so besides 0 and 1 it can be null. Unboxing a null from getIsTransfer into a
     * long throws NullPointerException.
     */
    @JsonIgnore
    private Long isTransfer;// 工作流转发标识 0为原始 1为转发

    @JsonIgnore
    private String creatorCode;//创建人.编码

    @JsonIgnore
    private String creatorSubComName;//创建人主分部 名称

    @JsonIgnore
    private String creatorDeptName;//创建人主部门 名称

    @JsonIgnore
    private String creatorJobName;//创建人主岗位 名称

    /**
     * Stored as a raw int; isTest() below gives the boolean view of the same value.
     */
    @JsonIgnore
    private int isTest;//是否为测试流程 0:否？1：是？

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;//创建时间

    /**
     * Filled with the clock time when the object is constructed. A new instance, including one
     * Jackson builds from JSON that lacks this property, reports its construction moment instead
     * of null. Java deserialization skips this initializer and restores the stored value.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime = LocalDateTime.now();//更新时间

    /**
     * Ignored in JSON, while creater below is written as a string. They are separate fields, so
     * setting one leaves the other unchanged.
     */
    @JsonIgnore
    private long creator;

    /**
     * Boxed Integer, so null (never set) is distinct from 0.
     */
    @JsonIgnore
    private Integer deleteType;

    @JsonIgnore
    private String tenantKey;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastCommentTime;//最后评论时间

    private TriggerSourceEnum triggerSource;//触发来源

    /**
     * Holds WfpNodeEntity items while currentNodeList at the end holds WfpNodeBaseEntity items.
     * Both are written to JSON and set independently, so one may be filled while the other is
     * null.
     */
    private List<WfpNodeEntity> requestCurrentNodes;//流程当前节点

    private int module;//模块

    @JsonSerialize(using = ToStringSerializer.class)
    private long moduleDataId;//模块数据ID

    private int deletePreStatus;//删除前状态

    /**
     * Differs from creator by one letter and is a different field. This one is in JSON and creator
     * is not.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creater;//创建人

    private int printFlag;//是否流程打印按钮

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime minOvertime;//流程最小超时时间

    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorMasterDeptId;//创建人主部门

    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorMasterSubcomId;//创建人主分部

    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorMasterJobId;//创建人主岗位

    private List<WfpNodeBaseEntity> currentNodeList;

    public long getRequestId() {
        return this.requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return this.workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public WfpPathEntity getWfpPath() {
        return this.wfpPath;
    }

    public void setWfpPath(WfpPathEntity wfpPath) {
        this.wfpPath = wfpPath;
    }

    public long getUserId() {
        return this.userId;
    }

    /**
     * Returns the boxed value as stored, which may be null.
     */
    public Long getIsTransfer() {
        return isTransfer;
    }

    public void setIsTransfer(Long isTransfer) {
        this.isTransfer = isTransfer;
    }

    /**
     * Updates only userId; creator, creater and creatorMasterId keep their own values.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return this.userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public WeaUser getUser() {
        return this.user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public LocalDateTime getCreateDateTime() {
        return this.createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
    }

    public long getLastNodeId() {
        return this.lastNodeId;
    }

    public void setLastNodeId(long lastNodeId) {
        this.lastNodeId = lastNodeId;
    }

    public WfpNodeType getLastNodeType() {
        return this.lastNodeType;
    }

    public void setLastNodeType(WfpNodeType lastNodeType) {
        this.lastNodeType = lastNodeType;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRequestName() {
        return this.requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getRequestNameHtml() {
        return this.requestNameHtml;
    }

    public void setRequestNameHtml(String requestNameHtml) {
        this.requestNameHtml = requestNameHtml;
    }

    /**
     * Returns -1 when no operator has been set, because of the field default.
     */
    public long getLastOperator() {
        return this.lastOperator;
    }

    public void setLastOperator(long lastOperator) {
        this.lastOperator = lastOperator;
    }

    public int getLastOperatorType() {
        return this.lastOperatorType;
    }

    public void setLastOperatorType(int lastOperatorType) {
        this.lastOperatorType = lastOperatorType;
    }

    public LocalDateTime getLastOperateDateTime() {
        return this.lastOperateDateTime;
    }

    public void setLastOperateDateTime(LocalDateTime lastOperateDateTime) {
        this.lastOperateDateTime = lastOperateDateTime;
    }

    /**
     * Returns -1 until setRequestLevel is called.
     */
    public int getRequestLevel() {
        return this.requestLevel;
    }

    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }

    public String getRequestMark() {
        return this.requestMark;
    }

    public void setRequestMark(String requestMark) {
        this.requestMark = requestMark;
    }

    public int getSecLevel() {
        return this.secLevel;
    }

    public void setSecLevel(int secLevel) {
        this.secLevel = secLevel;
    }

    /**
     * Returns -1 until set. Because the field is ignored in JSON, it is also -1 on any instance
     * deserialized from JSON.
     */
    public long getLastFeedBackOperator() {
        return this.lastFeedBackOperator;
    }

    public void setLastFeedBackOperator(long lastFeedBackOperator) {
        this.lastFeedBackOperator = lastFeedBackOperator;
    }

    public int getLastFeedBackOperatorType() {
        return this.lastFeedBackOperatorType;
    }

    public void setLastFeedBackOperatorType(int lastFeedBackOperatorType) {
        this.lastFeedBackOperatorType = lastFeedBackOperatorType;
    }

    public LocalDateTime getLastFeedBackDatetime() {
        return this.lastFeedBackDatetime;
    }

    public void setLastFeedBackDatetime(LocalDateTime lastFeedBackDatetime) {
        this.lastFeedBackDatetime = lastFeedBackDatetime;
    }

    public RequestFlowStatusEnum getFlowStatus() {
        return this.flowStatus;
    }

    public void setFlowStatus(RequestFlowStatusEnum flowStatus) {
        this.flowStatus = flowStatus;
    }

    public LocalDateTime getFinishDateTime() {
        return this.finishDateTime;
    }

    public void setFinishDateTime(LocalDateTime finishDateTime) {
        this.finishDateTime = finishDateTime;
    }

    public long getCreatorSubCom() {
        return this.creatorSubCom;
    }

    public void setCreatorSubCom(long creatorSubCom) {
        this.creatorSubCom = creatorSubCom;
    }

    public long getCreatorDept() {
        return this.creatorDept;
    }

    public void setCreatorDept(long creatorDept) {
        this.creatorDept = creatorDept;
    }

    public long getCreatorJob() {
        return this.creatorJob;
    }

    public void setCreatorJob(long creatorJob) {
        this.creatorJob = creatorJob;
    }

    public DataSrcEnum getDataSrc() {
        return this.dataSrc;
    }

    public void setDataSrc(DataSrcEnum dataSrc) {
        this.dataSrc = dataSrc;
    }

    public String getCreatorLastName() { return this.creatorLastName; }

    public void setCreatorLastName(String creatorLastName) { this.creatorLastName = creatorLastName;}

    public String getCreatorCode() {
        return this.creatorCode;
    }

    public void setCreatorCode(String creatorCode) { this.creatorCode = creatorCode;}

    public String getCreatorSubComName() {
        return this.creatorSubComName;
    }

    public void setCreatorSubComName(String creatorSubComName) { this.creatorSubComName = creatorSubComName;}

    public String getCreatorDeptName() {
        return this.creatorDeptName;
    }

    public void setCreatorDeptName(String creatorDeptName) { this.creatorDeptName = creatorDeptName;}

    public String getCreatorJobName() {
        return this.creatorJobName;
    }

    public void setCreatorJobName(String creatorJobName) { this.creatorJobName = creatorJobName;}

    /**
     * Converts the stored int through BoolTransUtil.toBool, and which int values count as true is
     * decided there. This method and getIsTest read the same field, so setIsTest changes both
     * results.
     */
    public boolean isTest() {
        return BoolTransUtil.toBool(isTest);
    }

    public int getIsTest() {
        return this.isTest;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public LocalDateTime getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    /**
     * Not null on a newly constructed instance unless setUpdateTime(null) was called, because of
     * the field initializer.
     */
    public LocalDateTime getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return this.creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return this.deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return this.tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getWorkflowType() {
        return this.workflowType;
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

    public List<WfpNodeEntity> getRequestCurrentNodes() {
        return requestCurrentNodes;
    }

    /**
     * Stores the given list reference without copying, so later changes the caller makes to that
     * list show through this entity.
     */
    public void setRequestCurrentNodes(List<WfpNodeEntity> requestCurrentNodes) {
        this.requestCurrentNodes = requestCurrentNodes;
    }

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

    public List<RequestFormInfoEntity> getFormInfos() {
        return formInfos;
    }

    /**
     * Stores the reference as given; passing null clears the form data, and getFormInfos then
     * returns null.
     */
    public void setFormInfos(List<RequestFormInfoEntity> formInfos) {
        this.formInfos = formInfos;
    }

    /**
     * Reads creater, not creator; mixing up these two getters silently returns a different value.
     */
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
     * Serialized with the same pattern as the other date-times, so sub-second precision is dropped
     * in JSON.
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

    /**
     * The master-organisation ids are separate from creatorSubCom, creatorDept and creatorJob
     * above; setting one group does not change the other.
     */
    public void setCreatorMasterSubcomId(long creatorMasterSubcomId) {
        this.creatorMasterSubcomId = creatorMasterSubcomId;
    }

    public long getCreatorMasterJobId() {
        return creatorMasterJobId;
    }

    public void setCreatorMasterJobId(long creatorMasterJobId) {
        this.creatorMasterJobId = creatorMasterJobId;
    }

    public List<WfpNodeBaseEntity> getCurrentNodeList() {
        return currentNodeList;
    }

    /**
     * Stores the list reference as given, independent of requestCurrentNodes.
     */
    public void setCurrentNodeList(List<WfpNodeBaseEntity> currentNodeList) {
        this.currentNodeList = currentNodeList;
    }
}
