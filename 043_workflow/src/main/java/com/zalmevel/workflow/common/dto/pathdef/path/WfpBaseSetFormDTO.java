/*
 * Carries the base settings of one workflow definition: names and descriptions (plain and
 * multi-language), type, sub-company, form, lock and status codes, layout modes, template and
 * source markers, entry-point lists for PC and mobile, and bridging fields. Accessors read or
 * write one field each with no validation, and toString builds a one-line text dump. Many fields
 * are primitives, so an unset value reads as 0, false or 0.0 and cannot be told apart from an
 * explicit zero. Six long id fields are written to JSON as strings; the other longs go out as
 * numbers.
 */
package com.zalmevel.workflow.common.dto.pathdef.path;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfpBaseSetFormDTO implements Serializable {

    /**
     * Serialized by ToStringSerializer, so JSON carries the id as a string (42 becomes "42");
     * workflowType, subCompanyId, formId, pathManage and helpDoc are handled the same way, while
     * templateId, authRespId and externalForm are not annotated and go out as JSON numbers.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     *工作流名称
     */
    private String workflowName;

    /**
     * 路径类型 //路径类型 wf/dt/xx
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long  workflowType;

    /**
     * 分部id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long  subCompanyId;

    /**
     * 流程描述
     */
    private String workflowDesc;

    /**
     * 表单id（启动流程，推流状态的表单id）
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long formId;

    /**
     * 流程表单（0：单表单  1：多表单）
     */
    private int relateForm;
    /**
     * 模块类型
     */
    private String moduleCard;

    /**
     * 流程状态//流程状态 0：生产环境 1：编辑环境
     */
    private String status;

    /**
     * 流程锁定 //流程锁定（目前只有关联关系使用） 2:视图锁定； 1：为锁定
     */
    private String isLock;

    /**
     * 路径管理
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long pathManage;

    /**
     * url转化
     */
    private int addDefaultHide;

    /**
     * 关联道客    默认不设置文档
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long helpDoc;

    /**
     * 排序id
     */
    private float orderId;

    /**
     * 是否新建流程写入表单，默认为false
     */
    private boolean isCreate;

    /**
     * isFree and belongType are plain int values with no documented codes; both read 0 until set.
     */
    private int isFree;

    private int belongType;
    /**
     * 流程表单形态 main 主版（pc+客户端）   client 客户端  pc pc   默认不配置
     */
    private String formMode;

    /**
     * 空白样版 是否默认新版
     */
    private boolean showLatestLayout;

    /**
     * 流程节点形态 0：普通形态  1：看板形态 -1: 全局形态
     */
    private int nodeLayoutMode;

    /**
     * 安装流程或模板默认sumbit 0不默认选中  1默认选中
     */
    private boolean setActiveVersion;

    /**
     * 是否是从模板安装
     */
    private int isTemplate;

    /**
     * 安装模板id
     */
    private long templateId;

    /**
     * 来源系统标志
     */
    private String importSrc;

    /**
     * 多语言的流程描述
     */
    private Map<String, Object> workflowDescMultiLang;

    /**
     * 是否允许复制表单
     */
    private int copyForm;

    /**
     * 端类型(all,/pc/mobile但是配置讲使用createPcShow和createMobileShow)
     */
    private String createClient;

    /**
     * pc端非默认入口
     */
    private List<String> createPcShow;

    /**
     * mobile端非默认入口
     */
    private List<String> createMobileShow;

    /**
     * 路径停运状态
     */
    private boolean stopFlowData;
    /**
     * 是否支持关联此工作流的请假和销假单(q:请假 l:销假 qxllz:全部)
     */
    private String relateType;

    /**
     * 请求来源 0 默认 <br></br> 1 中台
     */
    private int createType;

    /**
     * 授权id
     */
    private long authRespId;

    /**
     * 流程绑定的表名
     */
    private String tableName;

    /**
     * 是否是中台流程
     */
    private long externalForm;


    /**
     * 关联流程表单模式  -1 显示传阅锁 0 启动锁定 1 视图锁定 2屏蔽关联 3 支持关联
     */
    private int relateFormMode;

    /**
     * 流程桥接扩展
     */
    private String bridgeService;

    /**
     * 流程识别码
     */
    private String wfSymbol;

    /**
     * 多语言流程名称
     */
    private Map<String, Object > workflowNameMultiLang;

    public String getModuleCard() {
        return moduleCard;
    }

    public void setModuleCard(String moduleCard) {
        this.moduleCard = moduleCard;
    }

    public Map<String, Object> getWorkflowDescMultiLang() {
        return workflowDescMultiLang;
    }

    public void setWorkflowDescMultiLang(Map<String, Object> workflowDescMultiLang) {
        this.workflowDescMultiLang = workflowDescMultiLang;
    }

    public String getImportSrc() {
        return importSrc;
    }

    public void setImportSrc(String importSrc) {
        this.importSrc = importSrc;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    /**
     * isTemplate is an int flag and templateId a long; both read 0 until set.
     */
    public int getIsTemplate() {
        return isTemplate;
    }

    public void setIsTemplate(int isTemplate) {
        this.isTemplate = isTemplate;
    }

    /**
     * This boolean getter uses the get prefix, so the bean property is setActiveVersion; the
     * field's own comment describes 0 and 1 codes, but the value is a boolean that defaults to
     * false.
     */
    public boolean getSetActiveVersion() {
        return setActiveVersion;
    }

    public void setSetActiveVersion(boolean setActiveVersion) {
        this.setActiveVersion = setActiveVersion;
    }

    /**
     * Per the field's comment 0 is the normal layout, so an unset nodeLayoutMode reads as normal;
     * 1 and -1 are the other listed modes.
     */
    public int getNodeLayoutMode() {
        return nodeLayoutMode;
    }

    public void setNodeLayoutMode(int nodeLayoutMode) {
        this.nodeLayoutMode = nodeLayoutMode;
    }

    public boolean isShowLatestLayout() {
        return showLatestLayout;
    }

    public void setShowLatestLayout(boolean showLatestLayout) {
        this.showLatestLayout = showLatestLayout;
    }

    /**
     * relateForm is 0 for a single form and 1 for multiple forms per the field's comment; since it
     * defaults to 0, an unset value reads as single form.
     */
    public int getRelateForm() {
        return relateForm;
    }

    public void setRelateForm(int relateForm) {
        this.relateForm = relateForm;
    }

    /**
     * formMode is a String that the field's comment says is not configured by default, in which
     * case it is null here.
     */
    public String getFormMode() {
        return formMode;
    }

    public void setFormMode(String formMode) {
        this.formMode = formMode;
    }

    public int getBelongType() {
        return belongType;
    }

    public void setBelongType(int belongType) {
        this.belongType = belongType;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    /**
     * Named getIsCreate and setIsCreate, so the bean property keeps the is prefix: isCreate.
     */
    public boolean getIsCreate() {
        return isCreate;
    }

    public void setIsCreate(boolean isCreate) {
        this.isCreate = isCreate;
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

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(long workflowType) {
        this.workflowType = workflowType;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public void setPathManage(long pathManage) {
        this.pathManage = pathManage;
    }

    public long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    public String getWorkflowDesc() {
        return workflowDesc;
    }

    public void setWorkflowDesc(String workflowDesc) {
        this.workflowDesc = workflowDesc;
    }

    /**
     * status and isLock are Strings holding numeric codes, e.g. "0" or "1" for status per its
     * comment, so they compare as text, not numbers; both start as null.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsLock() {
        return isLock;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }

    public long getFormId() {
        return formId;
    }

    public long getPathManage() {
        return pathManage;
    }

    public int getAddDefaultHide() {
        return addDefaultHide;
    }

    public void setAddDefaultHide(int addDefaultHide) {
        this.addDefaultHide = addDefaultHide;
    }

    public long getHelpDoc() {
        return helpDoc;
    }

    public void setHelpDoc(long helpDoc) {
        this.helpDoc = helpDoc;
    }

    /**
     * orderId is a float; toString prints it with a decimal point, e.g. 3 appears as orderId=3.0.
     */
    public float getOrderId() {
        return orderId;
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    public Map<String, Object> getWorkflowNameMultiLang() {
        return workflowNameMultiLang;
    }

    public void setWorkflowNameMultiLang(Map<String, Object> workflowNameMultiLang) {
        this.workflowNameMultiLang = workflowNameMultiLang;
    }

    public int getCopyForm() {
        return copyForm;
    }

    public void setCopyForm(int copyForm) {
        this.copyForm = copyForm;
    }

    /**
     * createClient holds the client scope as text; per its comment, specific entry points are
     * configured through createPcShow and createMobileShow rather than this field.
     */
    public String getCreateClient() {
        return createClient;
    }

    public void setCreateClient(String createClient) {
        this.createClient = createClient;
    }

    /**
     * The setter stores the list reference it receives, so later changes to that list are visible
     * through this object; the same applies to createMobileShow and both multi-language maps.
     */
    public List<String> getCreatePcShow() {
        return createPcShow;
    }

    public void setCreatePcShow(List<String> createPcShow) {
        this.createPcShow = createPcShow;
    }

    public List<String> getCreateMobileShow() {
        return createMobileShow;
    }

    public void setCreateMobileShow(List<String> createMobileShow) {
        this.createMobileShow = createMobileShow;
    }

    public boolean getStopFlowData() {
        return stopFlowData;
    }

    public void setStopFlowData(boolean stopFlowData) {
        this.stopFlowData = stopFlowData;
    }

    /**
     * relateType holds one String code; its comment lists q, l and qxllz, the last covering both,
     * so the combined case is a code of its own rather than a list.
     */
    public String getRelateType() {
        return relateType;
    }

    public void setRelateType(String relateType) {
        this.relateType = relateType;
    }

    /**
     * createType is 0 for the default request source per its comment, so an unset value reads as
     * default; 1 marks the other listed source.
     */
    public int getCreateType() {
        return createType;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public long getAuthRespId() {
        return authRespId;
    }

    public void setAuthRespId(long authRespId) {
        this.authRespId = authRespId;
    }

    /**
     * externalForm is a long although its comment describes a yes/no meaning; without
     * ToStringSerializer it is written to JSON as a number.
     */
    public long getExternalForm() {
        return externalForm;
    }

    public void setExternalForm(long externalForm) {
        this.externalForm = externalForm;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * relateFormMode defaults to 0, which its comment lists among the lock modes from -1 to 3, so
     * an unset value reads as that mode.
     */
    public int getRelateFormMode() {
        return relateFormMode;
    }

    public void setRelateFormMode(int relateFormMode) {
        this.relateFormMode = relateFormMode;
    }

    public String getBridgeService() {
        return bridgeService;
    }

    public void setBridgeService(String bridgeService) {
        this.bridgeService = bridgeService;
    }

    public String getWfSymbol() {
        return wfSymbol;
    }

    public void setWfSymbol(String wfSymbol) {
        this.wfSymbol = wfSymbol;
    }

    @Override
    public String toString() {
        // Built by concatenation: quoted String fields print null as 'null' (a null workflowName
        // gives workflowName='null'), while tableName and bridgeService are unquoted and print
        // bare null; maps and lists use their own toString. moduleCard, authRespId and wfSymbol
        // are not included, so a new field appears here only if added by hand.
        return "WfpBaseSetFormDTO{" +
            "id=" + id +
            ", workflowName='" + workflowName + '\'' +
            ", workflowType=" + workflowType +
            ", subCompanyId=" + subCompanyId +
            ", workflowDesc='" + workflowDesc + '\'' +
            ", formId=" + formId +
            ", relateForm=" + relateForm +
            ", status='" + status + '\'' +
            ", isLock='" + isLock + '\'' +
            ", pathManage=" + pathManage +
            ", addDefaultHide=" + addDefaultHide +
            ", helpDoc=" + helpDoc +
            ", orderId=" + orderId +
            ", isCreate=" + isCreate +
            ", isFree=" + isFree +
            ", belongType=" + belongType +
            ", formMode='" + formMode + '\'' +
            ", showLatestLayout=" + showLatestLayout +
            ", nodeLayoutMode=" + nodeLayoutMode +
            ", setActiveVersion=" + setActiveVersion +
            ", isTemplate=" + isTemplate +
            ", templateId=" + templateId +
            ", importSrc='" + importSrc + '\'' +
            ", workflowDescMultiLang=" + workflowDescMultiLang +
            ", stopFlowData=" + stopFlowData +
            ", copyForm=" + copyForm +
            ", createClient='" + createClient + '\'' +
            ", createPcShow=" + createPcShow +
            ", createMobileShow=" + createMobileShow +
            ", relateType='" + relateType + '\'' +
            ", createType=" + createType +
            ", workflowNameMultiLang=" + workflowNameMultiLang +
            ", tableName=" + tableName +
            ", externalForm=" + externalForm +
            ", relateFormMode=" + relateFormMode +
            ", bridgeService=" + bridgeService +
            '}';
    }
}
