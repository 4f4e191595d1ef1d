/*
 * Holds a snapshot of a workflow request's base record as a flat, serializable bean. Its sixty
 * fields are filled either through setters after the no-argument constructor, or all at once by
 * the copy constructor, which reads every getter of RequestBaseInfoEntity. No field depends on
 * another and no call order is required. Each getter and setter touches one field, with two
 * exceptions: getIsTransfer turns a null into 0, and isTest passes the stored int through
 * BoolTransUtil. Jackson annotations write 64-bit ids and the request level as strings and every
 * LocalDateTime as "yyyy-MM-dd HH:mm:ss", while toString dumps all fields.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 请求基础信息 <br/>
 * 通过拷贝的方式，这两个对象的属性不要写复杂逻辑，保证属性名一致
 */
public class RequestBaseInfoCopyEntity implements Serializable {
    /**
     * 请求id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    protected long requestId;
    /**
     * 工作流id
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected long workflowId;
    /**
     *工作流分类ID
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected long workflowType;
    /**
     * 用户ID
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected long userId;
    /**
     * 用户身份ID
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected  long userIdentityId;
    /**
     * 创建者主身份ID
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected  long creatorMasterId;
    /**
     * 开始节点ID
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected  long startNodeId;

    /**
     * 用户类型
     */
    protected int userType;

    /**
     * 创建时间
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime createDateTime;
    /**
     * 上一步节点Id
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected  long lastNodeId;
    /**
     * 上一步节点类型
     */
    protected WfpNodeType lastNodeType;
    /**
     * 当前的状态
     */
    protected String status;
    /**
     * 请求名称
     */
    protected String requestName;
    /**
     * 请求名称（html）
     */
    private String requestNameHtml;
    /**
     * 请求名称（标题）
     */
    private String requestNameTitle;

    /**
     * 上一个操作者
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected  long lastOperator =-1;
    /**
     * 上一个身份
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected  long lastOperatorIdentityId;

    /**
     * 上一个操作类型
     */
    protected int lastOperatorType;
    /**
     * 上一个操作时间
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    protected  LocalDateTime lastOperateDateTime;
    /**
     * 请求级别
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected int requestLevel =-1;
    /**
     * Plain String with no annotation and no initializer, so it stays null after the no-argument
     * constructor until a setter or the copy constructor assigns it.
     */
    protected String requestMark;
    /**
     * 安全级别
     */
    private	int secLevel;
    /**
     * 安全级别的有效期
     */
    private	String secValidity;
    /**
     * 上一个反馈操作者
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected  long lastFeedBackOperator =-1;
    /**
     * 上一个反馈操作者身份
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected  long lastFeedBackUserIdentityId;
    /**
     * 上一个反馈操作者类型
     */
    protected int lastFeedBackOperatorType;
    /**
     * 上一个反馈时间
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    protected  LocalDateTime lastFeedBackDatetime;
    /**
     * 流程Status
     */
    protected RequestFlowStatusEnum flowStatus;
    /**
     * 结束时间
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    protected  LocalDateTime finishDateTime;

    /**
     * 创建者分部id
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected  long creatorSubCom;
    /**
     * 创建者部门id
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected  long creatorDept;
    /**
     * 创建者岗位id
     */
    @JsonSerialize(using=ToStringSerializer.class)
    protected  long creatorJob;

    /**
     * 数据来源
     */
    protected DataSrcEnum dataSrc;

    /**
     * 创建人转换成员工之后的名字
     */
    private String creatorLastName;
    /**
     * 是否转交
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private Long isTransfer;

    /**
     * 创建人转换成员工之后的编号
     */
    private String creatorCode;
    /**
     * 创建人分部名字
     */
    private String creatorSubComName;
    /**
     * 创建人的部门名称
     */
    private String creatorDeptName;
    /**
     * 创建人的岗位名称
     */
    private String creatorJobName;
    /**
     * 是否为测试数据（0：false，1：true）
     */
    private int isTest;
    /**
     * 创建时间
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
    /**
     * 更新时间（操作时间）
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
    /**
     * 创建人 用户身份id
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private long creator;
    /**
     * 删除类型
     */
    private Integer deleteType;
    /**
     * 租户的key
     */
    private String tenantKey;
    /**
     * 最后评论的时间
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastCommentTime;

    /**
     * 触发来源
     */
    private TriggerSourceEnum triggerSource;

    /**
     * 来源模块
     */
    private int module;

    /**
     * 流程发起时生成的数据id.
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private long moduleDataId;

    /**
     * 删除前的状态
     */
    private int deletePreStatus;

    /**
     * 发起人id，和creator字段的区别是，本字段是用户主身份id
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private long creater;

    /**
     * 打印标识
     */
    private int printFlag;

    /**
     * 流程计时结束的时间
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime minOvertime;

    /**
     * Like the other id fields, this is written through ToStringSerializer, so 9007199254740993
     * appears in JSON as the string "9007199254740993". A JavaScript client parsing it as a number
     * would read 9007199254740992, because doubles hold integers exactly only up to 2^53.
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private long creatorMasterDeptId;

    /**
     * Copied from getCreatorMasterSubcomId; the spelling uses a lower-case "com" in Subcom, unlike
     * creatorSubCom, and name-matching copies between the two types must use exactly this
     * spelling.
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private long creatorMasterSubcomId;

    /**
     * Written as a string like the other two creatorMaster ids; because the field is a primitive
     * long, an unset value is written as "0", never as null.
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private long creatorMasterJobId;

    /**
     * 工作流过程中的业务数据
     */
    private String businessData;


    /**
     * 超时时限时间
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime limitTime;

    /**
     * A plain int that starts at 0; this class only stores, copies and prints it next to
     * limitTime.
     */
    private int needUpdateLimitTime;

    /**
     * Same shape as needUpdateLimitTime: an int starting at 0, with no boolean helper like the one
     * isTest() offers for isTest.
     */
    private int limitTimeProcessed;

    /**
     * Leaves every field at its Java default except the three with initializers: lastOperator,
     * lastFeedBackOperator and requestLevel start at -1, which differs from a real 0. Declaring
     * the copy constructor removes the implicit default constructor, so this explicit one is what
     * keeps no-argument construction available, which Jackson's default bean handling uses before
     * calling setters.
     */
    public RequestBaseInfoCopyEntity(){

    }

    /**
     * Copies every field from requestBaseInfo one getter at a time, in declaration order. A null
     * argument throws NullPointerException at the first getter call. Referenced objects such as
     * Strings and LocalDateTimes are assigned, not cloned, so the copy shares them with the
     * source. The -1 initializers are overwritten, so the copy carries whatever the source holds,
     * even 0.
     */
    public RequestBaseInfoCopyEntity(RequestBaseInfoEntity  requestBaseInfo){
        // A field added to this class needs its own line in this list; nothing checks that the
        // list is complete, and a missed field keeps its default (0, null or -1) in every copy.
        this.requestId=requestBaseInfo.getRequestId();
        this.workflowId=requestBaseInfo.getWorkflowId();
        this.workflowType=requestBaseInfo.getWorkflowType();
        this.userId=requestBaseInfo.getUserId();
        this.userIdentityId=requestBaseInfo.getUserIdentityId();
        this.creatorMasterId=requestBaseInfo.getCreatorMasterId();

        this.startNodeId=requestBaseInfo.getStartNodeId();

        this.userType=requestBaseInfo.getUserType();

        // createDateTime and createTime, copied further down, are separate fields with the same
        // JSON pattern; each comes from its own getter, so the two can hold different values.
        this.createDateTime=requestBaseInfo.getCreateDateTime();

        this.lastNodeId=requestBaseInfo.getLastNodeId();

        this.lastNodeType=requestBaseInfo.getLastNodeType();

        this.status=requestBaseInfo.getStatus();

        this.requestName=requestBaseInfo.getRequestName();

        this.requestNameHtml=requestBaseInfo.getRequestNameHtml();

        this.requestNameTitle=requestBaseInfo.getRequestNameTitle();

        // Replaces the -1 initializer of lastOperator with the source's value, whatever default
        // the source type uses when no operator was recorded.
        this.lastOperator=requestBaseInfo.getLastOperator();

        this.lastOperatorIdentityId=requestBaseInfo.getLastOperatorIdentityId();

        this.lastOperatorType=requestBaseInfo.getLastOperatorType();

        this.lastOperateDateTime=requestBaseInfo.getLastOperateDateTime();

        // requestLevel is an int but still goes through ToStringSerializer, so a level of 2 is
        // written to JSON as "2" and the -1 default as "-1".
        this.requestLevel=requestBaseInfo.getRequestLevel();

        this.requestMark=requestBaseInfo.getRequestMark();

        this.secLevel=requestBaseInfo.getSecLevel();

        this.secValidity=requestBaseInfo.getSecValidity();

        // As with lastOperator, the -1 initializer is replaced by the source's value here.
        this.lastFeedBackOperator=requestBaseInfo.getLastFeedBackOperator();

        this.lastFeedBackUserIdentityId=requestBaseInfo.getLastFeedBackUserIdentityId();

        this.lastFeedBackOperatorType=requestBaseInfo.getLastFeedBackOperatorType();

        this.lastFeedBackDatetime=requestBaseInfo.getLastFeedBackDatetime();

        // flowStatus and the String status are separate fields copied independently; nothing in
        // this class keeps the two consistent with each other.
        this.flowStatus=requestBaseInfo.getFlowStatus();

        this.finishDateTime=requestBaseInfo.getFinishDateTime();

        this.creatorSubCom=requestBaseInfo.getCreatorSubCom();

        this.creatorDept=requestBaseInfo.getCreatorDept();

        this.creatorJob=requestBaseInfo.getCreatorJob();

        this.dataSrc=requestBaseInfo.getDataSrc();

        this.creatorLastName=requestBaseInfo.getCreatorLastName();
        // isTransfer is a Long and takes the value as returned; if that is null, the field stays
        // null until getIsTransfer on this object first runs and turns it into 0.
        this.isTransfer=requestBaseInfo.getIsTransfer();

        this.creatorCode=requestBaseInfo.getCreatorCode();

        this.creatorSubComName=requestBaseInfo.getCreatorSubComName();

        this.creatorDeptName=requestBaseInfo.getCreatorDeptName();

        this.creatorJobName=requestBaseInfo.getCreatorJobName();

        // Copied as the raw int, not through isTest(), so any stored number passes through
        // unchanged.
        this.isTest=requestBaseInfo.getIsTest();

        this.createTime=requestBaseInfo.getCreateTime();

        this.updateTime=requestBaseInfo.getUpdateTime();

        // creator and creater are distinct fields read from distinct getters, getCreator and
        // getCreater; they hold the two kinds of identity id described on the fields, so swapping
        // them would mix those ids up.
        this.creator=requestBaseInfo.getCreator();

        this.deleteType=requestBaseInfo.getDeleteType();

        this.tenantKey=requestBaseInfo.getTenantKey();

        this.lastCommentTime=requestBaseInfo.getLastCommentTime();

        this.triggerSource=requestBaseInfo.getTriggerSource();

        this.module=requestBaseInfo.getModule();

        this.moduleDataId=requestBaseInfo.getModuleDataId();

        this.deletePreStatus=requestBaseInfo.getDeletePreStatus();

        this.creater=requestBaseInfo.getCreater();

        this.printFlag=requestBaseInfo.getPrintFlag();

        this.minOvertime=requestBaseInfo.getMinOvertime();

        this.creatorMasterDeptId=requestBaseInfo.getCreatorMasterDeptId();


        this.creatorMasterSubcomId=requestBaseInfo.getCreatorMasterSubcomId();


        this.creatorMasterJobId=requestBaseInfo.getCreatorMasterJobId();

        // businessData is copied as one String reference; whatever structure it carries is neither
        // parsed nor validated here.
        this.businessData=requestBaseInfo.getBusinessData();

        // limitTime keeps the "yyyy-MM-dd HH:mm:ss" JSON pattern, so any fraction of a second is
        // dropped when it is serialized.
        this.limitTime=requestBaseInfo.getLimitTime();


        this.needUpdateLimitTime=requestBaseInfo.getNeedUpdateLimitTime();


        this.limitTimeProcessed=requestBaseInfo.getLimitTimeProcessed();

    }


    /**
     * Returns the stored reference; LocalDateTime is immutable, so callers cannot change this
     * object's value through it.
     */
    public LocalDateTime getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(LocalDateTime limitTime) {
        this.limitTime = limitTime;
    }

    /**
     * Returns the int as stored; there is no boolean view, so callers compare the number
     * themselves.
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

    public long getUserId() {
        return userId;
    }

    /**
     * Lazy default with a side effect: the first call on a null field writes 0L into it, so
     * callers never receive null. For example, after setIsTransfer(null) toString prints
     * "isTransfer=null", but once getIsTransfer() has run it returns 0 and toString prints
     * "isTransfer=0".
     */
    public Long getIsTransfer(){
        if(null==isTransfer){
            isTransfer=0L;
        }
        return isTransfer;
    }

    /**
     * Accepts null as is; the null becomes 0 only when getIsTransfer is next called, and toString,
     * which reads the field directly, shows null until then.
     */
    public void setIsTransfer(Long isTransfer){
       this.isTransfer=isTransfer;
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

    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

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
     * Passing -1 restores the value the field holds before any copy or set.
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

    /**
     * Returns -1 for an object built with the no-argument constructor and never given a level.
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

    public long getLastFeedBackOperator() {
        return lastFeedBackOperator;
    }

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

    public LocalDateTime getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(LocalDateTime finishDateTime) {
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
     * Boolean view of isTest; the conversion from the stored int is left to BoolTransUtil.toBool.
     * By JavaBean naming this getter defines a property "test", separate from the "isTest"
     * property of getIsTest and setIsTest, so tools that detect is-getters, Jackson among them,
     * can report both.
     */
    public boolean isTest(){
        return BoolTransUtil.toBool(isTest);
    }

    /**
     * Returns the raw int, the same value the copy constructor copies and toString prints.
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

    /**
     * deleteType is an Integer, so unlike most numeric fields here it can be null, and callers
     * unboxing it to int would get a NullPointerException then.
     */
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

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    /**
     * Lists every field in declaration order and reads fields directly, not through getters, so it
     * has no side effects; isTransfer shows null if never read through its getter. String fields
     * are wrapped in single quotes, so a null String prints as 'null', the same text as the string
     * "null". The output includes tenantKey and the whole businessData, so its length grows with
     * that payload.
     */
    @Override
    public String toString() {
        // Date fields are appended through LocalDateTime.toString, which uses the ISO form with a
        // 'T' between date and time and keeps fractions of a second, unlike the space-separated
        // JSON pattern.
        return "RequestBaseInfoEntity{" +
                "requestId=" + requestId +
                ", workflowId=" + workflowId +
                ", workflowType=" + workflowType +
                ", userId=" + userId +
                ", userIdentityId=" + userIdentityId +
                ", creatorMasterId=" + creatorMasterId +
                ", startNodeId=" + startNodeId +
                ", userType=" + userType +
                ", createDateTime=" + createDateTime +
                ", lastNodeId=" + lastNodeId +
                ", lastNodeType=" + lastNodeType +
                ", status='" + status + '\'' +
                ", requestName='" + requestName + '\'' +
                ", requestNameHtml='" + requestNameHtml + '\'' +
                ", requestNameTitle='" + requestNameTitle + '\'' +
                ", lastOperator=" + lastOperator +
                ", lastOperatorIdentityId=" + lastOperatorIdentityId +
                ", lastOperatorType=" + lastOperatorType +
                ", lastOperateDateTime=" + lastOperateDateTime +
                ", requestLevel=" + requestLevel +
                ", requestMark='" + requestMark + '\'' +
                ", secLevel=" + secLevel +
                ", secValidity='" + secValidity + '\'' +
                ", lastFeedBackOperator=" + lastFeedBackOperator +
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
                ", module=" + module +
                ", moduleDataId=" + moduleDataId +
                ", deletePreStatus=" + deletePreStatus +
                ", creater=" + creater +
                ", printFlag=" + printFlag +
                ", minOvertime=" + minOvertime +
                ", creatorMasterDeptId=" + creatorMasterDeptId +
                ", creatorMasterSubcomId=" + creatorMasterSubcomId +
                ", creatorMasterJobId=" + creatorMasterJobId +
                ", businessData='" + businessData + '\'' +
                ", limitTime=" + limitTime +
                ", needUpdateLimitTime=" + needUpdateLimitTime +
                ", limitTimeProcessed=" + limitTimeProcessed +
                '}';
    }
}
