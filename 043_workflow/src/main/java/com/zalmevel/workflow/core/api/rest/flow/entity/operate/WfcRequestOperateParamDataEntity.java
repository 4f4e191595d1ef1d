/*
 * Holds the input for one workflow operation call: the linked module data, trigger sources, reject
 * and submit targets, intervention and carbon-copy settings, signature and annotation content,
 * reminder switches and verification flags, on top of what the base parameter type carries. It is
 * a plain mutable carrier. Callers fill it through setters and later readers get the same values
 * back through getters, with no cross-field checks here. The only logic sits in field defaults and
 * in getInterventionGetReceiver, which turns an unset value into false. Getters return the stored
 * objects themselves, so a list obtained from a getter is the same instance that was passed to the
 * setter.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.core.flow.EmailApproveParamEntity;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Optional;

/**
 * Extends WfcRequestOperateBaseParamEntity, so an instance carries the base operation parameters
 * plus every field declared here. The handwritten-sign accessors override supertype methods
 * instead of adding new ones.
 */
public class WfcRequestOperateParamDataEntity extends WfcRequestOperateBaseParamEntity {

    /**
     * 关联模块id
     */
    private long dataId;

    /**
     * 关联模块类型
     */
    private ModuleType moduleType;

    /**
     * 用来接收接口传的参数
     */
    private String apiTriggerSource;

    /**
     * 关联模块数据id
     */
    private long moduleDataId;

    /**
     * 流程触发参数
     */
    private String triggerSource;

    /**
     * 流程操作时续写操作意见
     * 0:不续写; 1:续写; 2:覆盖;
     */
    private int isRemark;

    /**
     * 是否允许自动审批（没有主要操作者自动审批，多个操作者自动审批，处理中流程自动审批）
     */
    private Boolean isAllowAutoApprove = true;

    /**
     * 流程操作时可编辑流程名称
     */
    public String requestName;

    /**
     * 流程操作时可编辑流程紧急程度
     */
    private int requestLevel = -1;

    /**
     * 是否批准流程，主要用作流程监控时的批准操作
     */
    private int isNextFlow;

    /**
     * 流程操作时可编辑流程密级
     */
    private int secLevel;

    /**
     * 流程操作时可编辑流程密级有效时间（单位：分钟）
     */
    private String secValidity;

    /**
     * 流程操作时可编辑流程退回类型
     */
    private Integer specialRejectType;

    /**
     * 流程操作时可编辑流程退回类型
     */
    private Integer rejectType;

    /**
     * 流程操作时可编辑流程退回节点编号
     */
    private long rejectToNodeId;

    /**
     * 流程操作时可编辑流程是否提交干预
     */
    private Boolean enableIntervention;

    /**
     * 流程操作时可编辑提交到节点编号
     */
    private long submitToNodeId;

    /**
     * 流程操作时可编辑流程干预接收人
     */
    private String interventionReceiverIds;

    /**
     * 流程抄送回退、退回
     */
    private int ccType;

    /**
     * 流程抄送回退、退回接收人ids
     */
    private String ccReceiverIds;

    /**
     * 流程抄送回退、退回是否立即提交抄送
     */
    private int ccSubmit;

    /**
     * 流程操作：交办功能、加签功能（前加签、后加签）
     */
    private String receiveOperatorInfos;

    /**
     * 流程流转时是否允许转发处理
     */
    private Boolean allowForward;

    /**
     * 流程流转时是否允许批注
     */
    private Boolean allowAnnotation;

    /**
     * 流程操作-添加签字意见时的签字方式
     */
    private int signType;

    /**
     * 节点干预的触发方式 0：正常干预（待优化）1：传阅干预2：流转到下一节点干预3：流转到下一节点之后干预4：流转到某一节点后干预；同时兼容之前的传值，回归兼容
     */
    private int interveneFlowType = 0;

    /**
     * 加签
     */
    private String joinOperators;

    /**
     * 抄送回退是否允许流转
     */
    private Boolean needWfBack;

    /**
     * 流程操作-流程办理-留言参与-是否属于所有操作者一起操作
     */
    private Boolean oneVoteApprove;

    /**
     * 流程操作-流程办理-留言参与-是否已经建立
     */
    private Boolean isCreate;


    /**
     * 流程操作相关，手写签字路径
     */
    private String handWrittenSign;

    /**
     * 流程操作相关，语音附件
     */
    private String speechAttachment;

    /**
     * 流程操作相关，全文批注
     */
    private String fullTextAnnotation;

    /**
     * Has no default and no format rule here; it is only read and written through
     * getRemarkLocation and setRemarkLocation.
     */
    private String remarkLocation;

    /**
     * 自由签章
     */
    private String customSignature;

    /**
     * 授权同步功能（待办同步 已办和抄送同步）
     */
    private String authStr;

    /**
     * 授权同步签字意见
     */
    private String authSignatureStr;

    /**
     * 流程操作相关，异常数据id
     */
    private long rejectApplyId;

    /**
     * 流程操作相关，是否异步进行流程操作
     */
    private Boolean isAsync;

    /**
     * //0 自由模式 1 直接提交模式  2 直接退回模式
     */
    private int isSubmitDirect;


    /**
     * //短信提醒通知
     */
    private Boolean smsRemind;

    /**
     * //邮箱提醒通知
     */
    private Boolean emailRemind;

    /**
     * //im提醒
     */
    private Boolean imRemind;

    /**
     * //异步参数
     */
    private String asyncType;

    /**
     * 业务数据
     */
    private String businessData;

    /**
     * 干预是否为分发接收人
     */
    private Boolean interventionGetReceiver;

    /**
     * 是否检查必填项.(如果没有设置该参数，安装项目配置走，如果有设置，根据该参数走)
     */
    private boolean isVerifyPer = true;

    /***
     * 是否启用表单必填设置
     */
    private boolean isVerifyFormRequired ;


    /**
     * 机器人等待节点，外部邮件审批，操作邮件信息
     */
    @ApiModelProperty("机器人等待节点，外部邮件审批，操作邮件信息")
    private EmailApproveParamEntity emailApproveParam;

    /**
     * 流程来自于邮件
     */
    private boolean isEmailApprove;

    /**
     * 是否执行创建态，新增按钮及动作配置相关的事件
     */
    private boolean isExecuteCreateAddAction;

    /**
     * 是否跳过流转探针
     * 0-不跳过；1-跳过所有探针；2-只跳过流出规则相关探针
     */
    private int skipFlowPointVerify;

    /**
    * 抄送回退为不抄送的抄送人，干预方式为“流转到下一节点之后干预”，选择干预点节点
    * */
    private List<Long> interveneNodeId;


    /**
     * Reads and writes go to the esbComponentId field declared in this class.
     */
    public long getEsbComponentId() {
        return esbComponentId;
    }

    /**
     * Stores the value as given; being a primitive long, the id reads as 0 until this is called.
     */
    public void setEsbComponentId(long esbComponentId) {
        this.esbComponentId = esbComponentId;
    }

    public boolean isMonitor()
    {
        return isMonitor;
    }

    /**
     * The field is named isMonitor, but JavaBeans naming exposes the isMonitor/setMonitor pair as
     * the property monitor.
     */
    public void setMonitor(boolean monitor)
    {
        isMonitor = monitor;
    }

    //esb源组件id
    private long esbComponentId;

    /**
     * A primitive boolean, so monitor mode stays off unless setMonitor(true) is called.
     */
    private boolean isMonitor;

    /**
     * Null until setEsbTraceId is called; no logic in this class reads it besides its getter.
     */
    private String esbTraceId;



    public String getEsbTraceId() {
        return esbTraceId;
    }

    public void setEsbTraceId(String esbTraceId) {
        this.esbTraceId = esbTraceId;
    }

    /**
     * Returns false unless setExecuteCreateAddAction(true) was called, since the primitive field
     * has no initialiser.
     */
    public boolean isExecuteCreateAddAction() {
        return isExecuteCreateAddAction;
    }

    public void setExecuteCreateAddAction(boolean executeCreateAddAction) {
        isExecuteCreateAddAction = executeCreateAddAction;
    }
    public String getInterventionReceiverIds() {
        return interventionReceiverIds;
    }

    public void setInterventionReceiverIds(String interventionReceiverIds) {
        this.interventionReceiverIds = interventionReceiverIds;
    }

    /**
     * Accepts null, and isEnableIntervention returns whatever was stored, so readers must handle
     * null as well as true and false.
     */
    public void setEnableIntervention(Boolean enableIntervention) {
        this.enableIntervention = enableIntervention;
    }

    /**
     * Returns the stored list itself, or null if it was never set; adding to or removing from it
     * changes what later callers of this getter see.
     */
    public List<Long> getInterveneNodeId() {
        return interveneNodeId;
    }

    public void setInterveneNodeId(List<Long> interveneNodeId) {
        this.interveneNodeId = interveneNodeId;
    }

    /**
     * Defaults to false, unlike isVerifyPer, which starts as true.
     */
    public boolean isVerifyFormRequired() {
        return isVerifyFormRequired;
    }

    public void setVerifyFormRequired(boolean verifyFormRequired) {
        isVerifyFormRequired = verifyFormRequired;
    }

    /**
     * Returns 0 when setCcType was never called, because the field is a primitive int with no
     * initialiser.
     */
    public int getCcType() {
        return ccType;
    }

    public void setCcType(int ccType) {
        this.ccType = ccType;
    }

    public String getCcReceiverIds() {
        return ccReceiverIds;
    }

    public void setCcReceiverIds(String ccReceiverIds) {
        this.ccReceiverIds = ccReceiverIds;
    }

    public int getCcSubmit() {
        return ccSubmit;
    }

    public void setCcSubmit(int ccSubmit) {
        this.ccSubmit = ccSubmit;
    }

    /**
     * The field starts true, so required-item checks stay on unless a caller explicitly passes
     * false to setVerifyPer.
     */
    public boolean isVerifyPer() {
        return isVerifyPer;
    }

    public void setVerifyPer(boolean verifyPer) {
        isVerifyPer = verifyPer;
    }

    /**
     * Returns 0 when no id was set; the same holds for getModuleDataId, getRejectToNodeId,
     * getSubmitToNodeId and getRejectApplyId.
     */
    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public String getApiTriggerSource() {
        return apiTriggerSource;
    }

    public void setApiTriggerSource(String apiTriggerSource) {
        this.apiTriggerSource = apiTriggerSource;
    }

    public long getModuleDataId() {
        return moduleDataId;
    }

    public void setModuleDataId(long moduleDataId) {
        this.moduleDataId = moduleDataId;
    }

    public String getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(String triggerSource) {
        this.triggerSource = triggerSource;
    }

    /**
     * Returns 0, the do-not-append code, when setIsRemark was never called.
     */
    public int getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(int isRemark) {
        this.isRemark = isRemark;
    }

    /**
     * Starts as true from the field initialiser, but setAllowAutoApprove accepts null and this
     * returns it unchanged. Unboxing the result into a boolean after setAllowAutoApprove(null)
     * would throw NullPointerException.
     */
    public Boolean isAllowAutoApprove() {
        return isAllowAutoApprove;
    }

    public void setAllowAutoApprove(Boolean allowAutoApprove) {
        isAllowAutoApprove = allowAutoApprove;
    }

    /**
     * The requestName field is public, so it can also be read or assigned directly without going
     * through this getter or its setter.
     */
    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    /**
     * Returns -1 until setRequestLevel is called, because this field starts at -1, while every
     * other int field in this class starts at 0.
     */
    public int getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }

    public int getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(int secLevel) {
        this.secLevel = secLevel;
    }

    /**
     * An Integer, so an unset reject type reads as null, which is distinct from 0;
     * getSpecialRejectType behaves the same way.
     */
    public Integer getRejectType() {
        return rejectType;
    }

    public void setRejectType(Integer rejectType) {
        this.rejectType = rejectType;
    }

    /**
     * Returns 0 when no target node was given, since the field is a primitive long.
     */
    public long getRejectToNodeId() {
        return rejectToNodeId;
    }

    public void setRejectToNodeId(long rejectToNodeId) {
        this.rejectToNodeId = rejectToNodeId;
    }

    public Boolean isEnableIntervention() {
        return enableIntervention;
    }

    public long getSubmitToNodeId() {
        return submitToNodeId;
    }

    public void setSubmitToNodeId(long submitToNodeId) {
        this.submitToNodeId = submitToNodeId;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }


    /**
     * Returns 0, the normal-intervention code, when setInterveneFlowType was never called; the
     * field initialiser sets 0 explicitly.
     */
    public int getInterveneFlowType() {
        return interveneFlowType;
    }

    public void setInterveneFlowType(int interveneFlowType) {
        this.interveneFlowType = interveneFlowType;
    }

    public String getJoinOperators() {
        return joinOperators;
    }

    public void setJoinOperators(String joinOperators) {
        this.joinOperators = joinOperators;
    }

    public Boolean isNeedWfBack() {
        return needWfBack;
    }

    public void setNeedWfBack(Boolean needWfBack) {
        this.needWfBack = needWfBack;
    }

    public Boolean isOneVoteApprove() {
        return oneVoteApprove;
    }

    public void setOneVoteApprove(Boolean oneVoteApprove) {
        this.oneVoteApprove = oneVoteApprove;
    }

    public Boolean isCreate() {
        return isCreate;
    }

    public void setCreate(Boolean create) {
        isCreate = create;
    }

    /**
     * Overrides a supertype accessor, so for an instance of this class even code holding the base
     * type reads this class's own handWrittenSign field.
     */
    @Override
    public String getHandWrittenSign() {
        return handWrittenSign;
    }

    /**
     * Writes only this class's field and does not call super, so any state the supertype's version
     * would set is left unchanged.
     */
    @Override
    public void setHandWrittenSign(String handWrittenSign) {
        this.handWrittenSign = handWrittenSign;
    }

    public String getSpeechAttachment() {
        return speechAttachment;
    }

    public void setSpeechAttachment(String speechAttachment) {
        this.speechAttachment = speechAttachment;
    }

    public String getFullTextAnnotation() {
        return fullTextAnnotation;
    }

    public void setFullTextAnnotation(String fullTextAnnotation) {
        this.fullTextAnnotation = fullTextAnnotation;
    }

    /**
     * Returns null until setRemarkLocation is called.
     */
    public String getRemarkLocation() {
        return remarkLocation;
    }

    public void setRemarkLocation(String remarkLocation) {
        this.remarkLocation = remarkLocation;
    }

    public String getCustomSignature() {
        return customSignature;
    }

    public void setCustomSignature(String customSignature) {
        this.customSignature = customSignature;
    }

    public String getAuthStr() {
        return authStr;
    }

    public void setAuthStr(String authStr) {
        this.authStr = authStr;
    }

    public String getAuthSignatureStr() {
        return authSignatureStr;
    }

    public void setAuthSignatureStr(String authSignatureStr) {
        this.authSignatureStr = authSignatureStr;
    }

    public long getRejectApplyId() {
        return rejectApplyId;
    }

    public void setRejectApplyId(long rejectApplyId) {
        this.rejectApplyId = rejectApplyId;
    }

    /**
     * Returns null when never set; the field has no initialiser, so readers see three states:
     * null, true and false.
     */
    public Boolean isAsync() {
        return isAsync;
    }

    public void setAsync(Boolean async) {
        isAsync = async;
    }

    /**
     * Returns 0, which the field's comment marks as free mode, when setIsSubmitDirect was never
     * called.
     */
    public int getIsSubmitDirect() {
        return isSubmitDirect;
    }

    public void setIsSubmitDirect(int isSubmitDirect) {
        this.isSubmitDirect = isSubmitDirect;
    }

    /**
     * Null until set. This getter and the email and IM reminder getters return the Boolean as
     * stored, with no fallback to false.
     */
    public Boolean isSmsRemind() {
        return smsRemind;
    }

    public void setSmsRemind(Boolean smsRemind) {
        this.smsRemind = smsRemind;
    }

    public Boolean isEmailRemind() {
        return emailRemind;
    }

    public void setEmailRemind(Boolean emailRemind) {
        this.emailRemind = emailRemind;
    }

    public Boolean isImRemind() {
        return imRemind;
    }

    public void setImRemind(Boolean imRemind) {
        this.imRemind = imRemind;
    }

    public String getAsyncType() {
        return asyncType;
    }

    public void setAsyncType(String asyncType) {
        this.asyncType = asyncType;
    }

    /**
     * Returns 0 when setIsNextFlow was never called.
     */
    public int getIsNextFlow() {
        return isNextFlow;
    }

    public void setIsNextFlow(int isNextFlow) {
        this.isNextFlow = isNextFlow;
    }

    public String getReceiveOperatorInfos() {
        return receiveOperatorInfos;
    }

    public void setReceiveOperatorInfos(String receiveOperatorInfos) {
        this.receiveOperatorInfos = receiveOperatorInfos;
    }

    public Boolean isAllowAnnotation() {
        return allowAnnotation;
    }

    public void setAllowAnnotation(Boolean allowAnnotation) {
        this.allowAnnotation = allowAnnotation;
    }

    public Boolean isAllowForward() {
        return allowForward;
    }

    public void setAllowForward(Boolean allowForward) {
        this.allowForward = allowForward;
    }

    public Integer getSpecialRejectType() {
        return specialRejectType;
    }

    public void setSpecialRejectType(Integer specialRejectType) {
        this.specialRejectType = specialRejectType;
    }

    public String getBusinessData() {
        return businessData;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    /**
     * Optional.ofNullable(...).orElse(false) maps a null field to false, so this getter never
     * returns null even though the setter accepts it. For example, after
     * setInterventionGetReceiver(null) it returns false, and after
     * setInterventionGetReceiver(true) it returns true.
     */
    public Boolean getInterventionGetReceiver() {
        return Optional.ofNullable(interventionGetReceiver).orElse(false);
    }

    public void setInterventionGetReceiver(Boolean interventionGetReceiver) {
        this.interventionGetReceiver = interventionGetReceiver;
    }

    /**
     * Kept as a string and never parsed here, so the text comes back exactly as it was set,
     * whatever its form.
     */
    public String getSecValidity() {
        return secValidity;
    }

    public void setSecValidity(String secValidity) {
        this.secValidity = secValidity;
    }

    public EmailApproveParamEntity getEmailApproveParam() {
        return emailApproveParam;
    }

    public void setEmailApproveParam(EmailApproveParamEntity emailApproveParam) {
        this.emailApproveParam = emailApproveParam;
    }

    /**
     * A primitive flag that is separate from emailApproveParam; setting either one leaves the
     * other as it was.
     */
    public boolean isEmailApprove() {
        return isEmailApprove;
    }

    public void setEmailApprove(boolean emailApprove) {
        isEmailApprove = emailApprove;
    }

    /**
     * Returns 0, the code for skipping no probes, when setSkipFlowPointVerify was never called.
     */
    public int getSkipFlowPointVerify() {
        return skipFlowPointVerify;
    }

    public void setSkipFlowPointVerify(int skipFlowPointVerify) {
        this.skipFlowPointVerify = skipFlowPointVerify;
    }
}
