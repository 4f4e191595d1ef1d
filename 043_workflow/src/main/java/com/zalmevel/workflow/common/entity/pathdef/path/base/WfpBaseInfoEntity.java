/*
 * Holds the base record of one approval-flow definition as a mutable bean. Every field is read and
 * written only through a plain getter and setter, with no checks and no derived values, so the
 * entity holds whatever the caller sets. Several id fields have a matching name field, and callers
 * must keep each pair consistent. The annotations serve three separate concerns: @ApiModelProperty
 * gives Swagger field descriptions, the Jackson bindings fix the JSON form of ids and times, and
 * ElogTransform carries a name and number for each field. Long ids, and versionId, are written to
 * JSON as strings.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.base;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * The class-level annotation names the table wfp_base. Each field below carries its own name and
 * labelId, and no labelId is resolved anywhere in this class.
 */
@ElogTransform(name = "审批流定义基础信息", tablename = "wfp_base")
@ApiModel("审批流定义基础信息实体类")
public class WfpBaseInfoEntity implements Serializable  {
    /**
     * A primitive long, so a bean built with the no-arg constructor has id 0 rather than null.
     * ToStringSerializer writes it as a JSON string: 1234567890123456789 becomes
     * "1234567890123456789", which keeps digits that a double-based JSON parser would round above
     * 2^53.
     */
    @ApiModelProperty("审批流id")
    @ElogTransform(name = "审批流id",labelId = 72879)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * No length, blank or null check is made. A null name prints in toString as 'null' inside
     * quotes.
     */
    @ApiModelProperty("审批流名称")
    @ElogTransform(name = "审批流名称",labelId = 55572)
    private String workflowName;

    @ApiModelProperty("审批流描述")
    @ElogTransform(name = "审批流描述",labelId = 55629)
    private String workflowDesc;
    /**
     * Pairs with workflowTypeName further down. The two are set separately, so code that changes
     * the type id must also update the name itself.
     */
    @ElogTransform(name = "审批流类型id",labelId = 72982)
    @ApiModelProperty("审批流类型id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowType;
    /**
     * The valuesKVPairs keys are WfpBaseStatus constant names written as text, five of them here.
     * Renaming or adding a constant leaves this JSON unchanged.
     */
    @ApiModelProperty("审批流状态")
    @ElogTransform(name = "审批流状态",labelId = 56125,valuesKVPairs = "{\"VALID\":\"107\",\"HISTORY\":\"72889\",\"INVALID\":\"56121\",\"TEST\":\"72890\",\"TEMPLATE\":\"72891\"}")
    private WfpBaseStatus status;
    /**
     * Binding the jsr310 serializer and deserializer on the field makes Jackson use them for this
     * property even when the mapper has no Java-time module registered. updateTime and deleteTime
     * carry the same pair.
     */
    @ApiModelProperty("创建时间")
    @ElogTransform(name = "创建时间",labelId = 66132)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private LocalDateTime createTime;
    /**
     * No setter here touches this field, so code that changes other fields must set the update
     * time itself.
     */
    @ApiModelProperty("修改时间")
    @ElogTransform(name = "修改时间",labelId = 70117)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private LocalDateTime updateTime;
    /**
     * The creator id is paired with creatorName. Both are plain values, and setting one does not
     * fill the other.
     */
    @ApiModelProperty("创建人id")
    @ElogTransform(name = "创建人id",labelId = 79585)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * A plain int with no value mapping in this class. It reads 0 when never set.
     */
    @ApiModelProperty("删除类型")
    @ElogTransform(name = "删除类型",labelId = 70106)
    private int deleteType;
    @ApiModelProperty("租户key")
    @ElogTransform(name = "租户key",labelId = 70107)
    private String tenantKey;
    /**
     * Marked ignore = true, as are subCompanyId, fixedVersionId, code, bridgeService and
     * shortName. Most of the neighbouring fields are not marked.
     */
    @ApiModelProperty("所属模块")
    @ElogTransform(name = "所属模块",labelId = 70118,ignore = true)
    private int module;
    /**
     * The keys are WfpBelongType constant names as text, three of them, written the same way as
     * the status mapping above.
     */
    @ApiModelProperty("审批流类别")
    @ElogTransform(name = "审批流类别",labelId = 56899,valuesKVPairs = "{\"PERSONAL\":\"79573\",\"COMPANY\":\"56897\",\"CLOUD\":\"69041\"}")
    private WfpBelongType belongType;
    /**
     * A boxed Integer, unlike the other flag fields, so it can be null when unset. Unboxing a null
     * from getChartType into an int throws NullPointerException. The mapping lists keys 0 and 1.
     */
    @ApiModelProperty("流程图类型")
    @ElogTransform(name = "流程图类型",labelId = 70119,valuesKVPairs = "{\"0\":\"72882\",\"1\":\"72883\"}")
    private Integer chartType;
    /**
     * A float, so fractional orders such as 1.5 (between 1 and 2) can be stored. Float keeps only
     * about seven significant digits, so large or finely split values are rounded.
     */
    @ApiModelProperty("显示顺序")
    @ElogTransform(name = "显示顺序",labelId = 55630)
    private float orderId;
    /**
     * Ignored here, while subCompanyName further down has the same name and labelId 56122 and is
     * not ignored.
     */
    @ApiModelProperty("所属机构")
    @ElogTransform(name = "所属机构",labelId = 56122,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long subCompanyId;
    /**
     * An int, yet still written to JSON as a string: 3 becomes "3". versionName further down is a
     * separate String and is not derived from this number.
     */
    @ApiModelProperty("版本号id")
    @ElogTransform(name = "版本号id",labelId = 79589)
    @JsonSerialize(using = ToStringSerializer.class)
    private int versionId;
    /**
     * Carries labelId -1 with ignore = true, the same pair that shortName uses.
     */
    @ApiModelProperty("多版本唯一id")
    @ElogTransform(name = "多版本唯一id",labelId = -1,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long fixedVersionId;
    /**
     * Its ElogTransform name is empty, though labelId 70126 is given. activeWfIdLog further down
     * is a separate String and is not filled from this id.
     */
    @ApiModelProperty("活动版本流程id")
    @ElogTransform(name = "",labelId = 70126)
    @JsonSerialize(using = ToStringSerializer.class)
    private long activeWfId;
    @ApiModelProperty("版本描述")
    @ElogTransform(name = "版本描述",labelId = 70127)
    private String versionDesc;
    /**
     * An int flag whose mapping lists only keys 0 and 1. Any other stored value has no entry in
     * that JSON.
     */
    @ApiModelProperty("流转模式")
    @ElogTransform(name = "流转模式",labelId = 56124,valuesKVPairs = "{\"0\":\"28165\",\"1\":\"55640\"}")
    private int isFree;
    @ApiModelProperty("流程编码")
    @ElogTransform(name = "流程编码",labelId = 70129,ignore = true)
    private String code;
    @ApiModelProperty("迁移数据来源")
    @ElogTransform(name = "迁移数据来源",labelId = 70130)
    private int datasrc;
    /**
     * This field holds the id and helpDocName holds the matching name. Nothing here keeps the two
     * in step.
     */
    @ApiModelProperty("帮助文档id")
    @ElogTransform(name = "帮助文档id",labelId = 70131)
    @JsonSerialize(using = ToStringSerializer.class)
    private long helpDoc;
    @ElogTransform(name = "帮助文档",labelId = 56146)
    private String helpDocName;
    @ApiModelProperty("审批锁定")
    @ElogTransform(name = "审批锁定",labelId = 56128,valuesKVPairs = "{\"0\":\"56118\",\"1\":\"56117\"}")
    private int isLock;
    @ApiModelProperty("新建审批页面默认隐藏")
    @ElogTransform(name = "新建审批页面默认隐藏",labelId = 56131,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int addDefaultHide;
    /**
     * Null until set. deleteUser, just below, is a primitive and reads 0 until set, so the two
     * fields show the unset state in different ways.
     */
    @ApiModelProperty("删除时间")
    @ElogTransform(name = "删除时间",labelId = 56189)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private LocalDateTime deleteTime;
    @ApiModelProperty("删除人id")
    @ElogTransform(name = "删除人id",labelId = 79587)
    @JsonSerialize(using = ToStringSerializer.class)
    private long deleteUser;
    @ElogTransform(name = "同时停用已产生的数据",labelId = 145871,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int stopFlowData;
    @ElogTransform(name = "审批流类型名称",labelId = 72983)
    private String workflowTypeName;
    @ElogTransform(name = "创建人名称",labelId = 79586)
    private String creatorName;
    @ElogTransform(name = "删除人名称",labelId = 79588)
    private String deleteUserName;
    @ElogTransform(name = "版本号",labelId = 66089)
    private String versionName;

    @ElogTransform(name = "所属机构",labelId = 56122)
    private String subCompanyName;

    /**
     * The only flag here whose mapping lists three keys: 0, 1 and 2.
     */
    @ElogTransform(name = "发起端控制",labelId = 160706,valuesKVPairs = "{\"0\":\"160707\",\"1\":\"160708\",\"2\":\"160709\"}")
    private int createClient;

    @ElogTransform(name = "PC端正常显示",labelId = 160703,valuesKVPairs = "{\"0\":\"76125\",\"1\":\"76124\"}")
    private int createPcShow;
    @ElogTransform(name = "移动端正常显示",labelId = 160705,valuesKVPairs = "{\"0\":\"76125\",\"1\":\"76124\"}")
    private int createMobileShow;
    /**
     * A plain String, separate from the code field above. toString prints it without quotes.
     */
    @ElogTransform(name = "工作流编码",labelId = 267421)
    private String wfSymbol;

    @ElogTransform(name = "关联表单模式",labelId = 226183,valuesKVPairs = "{\"0\":\"226180\",\"1\":\"226181\"}")
    private int relateFormMode;
    @ElogTransform(name = "搭建方式",labelId = 200959,valuesKVPairs = "{\"0\":\"200957\",\"1\":\"200958\"}")
    private int createType;


    @ApiModelProperty("活动版本变更")
    @ElogTransform(name = "活动版本变更",labelId = 243846)
    @JsonSerialize(using = ToStringSerializer.class)
    private String activeWfIdLog;


    /**
     * Given an empty name and ignore = true, with no labelId.
     */
    @ElogTransform(name = "",ignore = true)
    private String bridgeService;

    @ElogTransform(name = "工作流名称拼音简写",labelId = -1,ignore = true)
    private String shortName;

    public String getHelpDocName() {
        return helpDocName;
    }

    public void setHelpDocName(String helpDocName) {
        this.helpDocName = helpDocName;
    }



    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDeleteUserName() {
        return deleteUserName;
    }

    public void setDeleteUserName(String deleteUserName) {
        this.deleteUserName = deleteUserName;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public LocalDateTime getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(LocalDateTime deleteTime) {
        this.deleteTime = deleteTime;
    }

    public long getDeleteUser() {
        return deleteUser;
    }

    public void setDeleteUser(long deleteUser) {
        this.deleteUser = deleteUser;
    }

    /**
     * Jackson's default bean deserialization needs a no-arg constructor. Every primitive starts at
     * 0 and every object field at null, including status, belongType and chartType.
     */
    public WfpBaseInfoEntity(){

    }
    /**
     * Sets only id. All other fields keep their defaults, so workflowType is 0 and status is null.
     */
    public WfpBaseInfoEntity(long id){
        this.id = id;
    }
    /**
     * Sets id and workflowType only. workflowTypeName stays null and is not looked up from the
     * type id.
     */
    public WfpBaseInfoEntity(long id,long workflowType){
        this.id = id;
        this.workflowType = workflowType;
    }

    public String getWorkflowTypeName() {
        return workflowTypeName;
    }

    public void setWorkflowTypeName(String workflowTypeName) {
        this.workflowTypeName = workflowTypeName;
    }

    public long getFixedVersionId() {
        return fixedVersionId;
    }

    public void setFixedVersionId(long fixedVersionId) {
        this.fixedVersionId = fixedVersionId;
    }
    public String getSubCompanyName() {
        return subCompanyName;
    }

    public void setSubCompanyName(String subCompanyName) {
        this.subCompanyName = subCompanyName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public WfpBaseStatus getStatus() {
        return status;
    }

    public void setStatus(WfpBaseStatus status) {
        this.status = status;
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

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public WfpBelongType getBelongType() {
        return belongType;
    }

    public void setBelongType(WfpBelongType belongType) {
        this.belongType = belongType;
    }

    /**
     * Unlike the other int getters, this one can return null.
     */
    public Integer getChartType() {
        return chartType;
    }

    public void setChartType(Integer chartType) {
        this.chartType = chartType;
    }

    /**
     * Returns the raw float. A value set as 0.1f reads back as the nearest float, not as an exact
     * decimal.
     */
    public float getOrderId() {
        return orderId;
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    public long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    /**
     * Returned as an int here, while JSON output gives the same value as a string.
     */
    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public long getActiveWfId() {
        return activeWfId;
    }

    public void setActiveWfId(long activeWfId) {
        this.activeWfId = activeWfId;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(int datasrc) {
        this.datasrc = datasrc;
    }

    public long getHelpDoc() {
        return helpDoc;
    }

    public void setHelpDoc(long helpDoc) {
        this.helpDoc = helpDoc;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public int getAddDefaultHide() {
        return addDefaultHide;
    }

    public void setAddDefaultHide(int addDefaultHide) {
        this.addDefaultHide = addDefaultHide;
    }

    public int getCreateClient() {
        return createClient;
    }

    public void setCreateClient(int createClient) {
        this.createClient = createClient;
    }

    public int getCreatePcShow() {
        return createPcShow;
    }

    public void setCreatePcShow(int createPcShow) {
        this.createPcShow = createPcShow;
    }

    public int getCreateMobileShow() {
        return createMobileShow;
    }

    public void setCreateMobileShow(int createMobileShow) {
        this.createMobileShow = createMobileShow;
    }

    public int getStopFlowData() {
        return stopFlowData;
    }

    public void setStopFlowData(int stopFlowData) {
        this.stopFlowData = stopFlowData;
    }

    public String getWfSymbol() {
        return wfSymbol;
    }

    public void setWfSymbol(String wfSymbol) {
        this.wfSymbol = wfSymbol;
    }

    public int getRelateFormMode() {
        return relateFormMode;
    }

    public void setRelateFormMode(int relateFormMode) {
        this.relateFormMode = relateFormMode;
    }

    public int getCreateType() {
        return createType;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }
    public String getActiveWfIdLog() {
        return activeWfIdLog;
    }

    public void setActiveWfIdLog(String activeWfIdLog) {
        this.activeWfIdLog = activeWfIdLog;
    }

    /**
     * The field has no Jackson annotation, so it goes through default JSON handling even though
     * ElogTransform marks it ignored.
     */
    public String getBridgeService() {
        return bridgeService;
    }

    public void setBridgeService(String bridgeService) {
        this.bridgeService = bridgeService;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Lists every field, ending with shortName before bridgeService. Most String values are
     * wrapped in single quotes, but wfSymbol, activeWfIdLog, shortName and bridgeService are
     * printed bare. A null prints as null, so workflowName=null looks like 'null'.
     */
    @Override
    public String toString() {
        return "WfpBaseInfoEntity{" +
                "id=" + id +
                ", workflowName='" + workflowName + '\'' +
                ", workflowDesc='" + workflowDesc + '\'' +
                ", workflowType=" + workflowType +
                ", status=" + status +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", module=" + module +
                ", belongType=" + belongType +
                ", chartType=" + chartType +
                ", orderId=" + orderId +
                ", subCompanyId=" + subCompanyId +
                ", versionId=" + versionId +
                ", fixedVersionId=" + fixedVersionId +
                ", activeWfId=" + activeWfId +
                ", versionDesc='" + versionDesc + '\'' +
                ", isFree=" + isFree +
                ", code='" + code + '\'' +
                ", datasrc=" + datasrc +
                ", helpDoc=" + helpDoc +
                ", isLock=" + isLock +
                ", addDefaultHide=" + addDefaultHide +
                ", deleteTime=" + deleteTime +
                ", deleteUser=" + deleteUser +
                ", stopFlowData=" + stopFlowData +
                ", workflowTypeName='" + workflowTypeName + '\'' +
                ", creatorName='" + creatorName + '\'' +
                ", deleteUserName='" + deleteUserName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", createClient=" + createClient +
                ", createPcShow=" + createPcShow +
                ", createMobileShow=" + createMobileShow +
                ", wfSymbol=" + wfSymbol +
                ", relateFormMode=" + relateFormMode +
                ", createType=" + createType +
                ", activeWfIdLog=" + activeWfIdLog +
                ", shortName=" + shortName +
                ", bridgeService=" + bridgeService +
                '}';
    }


}
