/*
 * Carries the inputs for one workflow operation on a request. It extends the base operate
 * parameters with the data and module being acted on, reject and intervention targets, countersign
 * settings, signature and annotation payloads, reminder switches and async options. Apart from
 * plain accessors, the only logic is that getInterventionGetReceiver reads null as false. At
 * construction, isVerifyPer and isAllowAutoApprove start true and requestLevel starts at -1; other
 * fields start at zero, false or null. Code reading the Boolean wrappers must therefore treat null
 * as a third state.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.core.flow.EmailApproveParamEntity;

import io.swagger.annotations.ApiModelProperty;

import java.util.Optional;

/**
 * @description: 用于存放流程操作需要的参数
 **/
public class WfcRequestOperateParamDataEntity extends WfcRequestOperateBaseParamEntity {

    /**
     * 是否校验权限，默认校验
     */
    private boolean isVerifyPer = true;

    /**
     * 是否校验表单必填
     */
    private boolean isVerifyFormRequired;

    /**
     * Primitive long, so an unset id reads as 0 rather than null; a missing id cannot be told
     * apart from an explicit 0.
     */
    private long dataId;

    /**
     * Null until setModuleType is called; nothing in this class supplies a default module.
     */
    private ModuleType moduleType;

    /**
     * Kept apart from triggerSource; both are free-form strings stored and returned unchanged.
     */
    private String apiTriggerSource;

    /**
     * Held separately from dataId and, like it, reads as 0 when never set.
     */
    private long moduleDataId;

    private String triggerSource;

    /**
     * Integer flag rather than a boolean, so values other than 0 and 1 pass through unchecked.
     */
    private int isRemark;
    /**
     * 是否允许自动提交流程，默认允许
     */
    private Boolean isAllowAutoApprove = true;

    /**
     * 请求名称
     */
    public String requestName;

    /**
     * 紧急程度
     */
    private int requestLevel = -1;

    /**
     * 是否为下一流程
     */
    private int isNextFlow;

    /**
     * 密级
     */
    private int secLevel;

    /**
     * Stored as a raw string alongside the numeric secLevel; no parsing or validation happens
     * here.
     */
    private String secValidity;

    /**
     * 特殊退回类型
     */
    private Integer specialRejectType;

    /**
     * 退回类型
     */
    private Integer rejectType;

    /**
     * 退回到的节点id
     */
    private long rejectToNodeId;

    /**
     * 是否启用干预
     */
    private Boolean enableIntervention;

    /**
     * Reads as 0 when no target node is given; rejectToNodeId follows the same rule.
     */
    private long submitToNodeId;

    /**
     * Kept as one string; any structure inside it is encoded and parsed outside this class.
     */
    private String interventionReceiverIds;

    /**
     * Plain string like interventionReceiverIds; its format is decided by whoever fills it.
     */
    private String receiveOperatorInfos;

    /**
     * 是否允许转发
     */
    private Boolean allowForward;

    /**
     * 是否允许批注
     */
    private Boolean allowAnnotation;

    /**
     * 会签类型
     */
    private int signType;

    /**
     * 指定的会签人员
     */
    private String joinOperators;

    /**
     * Boolean wrapper with no default, so it stays null until set and isNeedWfBack returns that
     * null.
     */
    private Boolean needWfBack;

    /**
     * 一票通过
     */
    private Boolean oneVoteApprove;

    /**
     * 是否为创建操作
     */
    private Boolean isCreate;

    /**
     * 手写签名
     */
    private String handWrittenSign;

    /**
     * 语音附件字段
     */
    private String speechAttachment;

    /**
     * 全文批注字段
     */
    private String fullTextAnnotation;

    /**
     * 标注位置
     */
    private String remarkLocation;

    /**
     * 自定义签名
     */
    private String customSignature;

    /**
     * Stored next to authSignatureStr; both are opaque strings passed through without checks.
     */
    private String authStr;

    /**
     * 授权签名字符串
     */
    private String authSignatureStr;

    /**
     * 退回申请id
     */
    private long rejectApplyId;

    /**
     * 提交流程是否异步，false：同步
     */
    private Boolean isAsync;

    /**
     * 是否直接提交
     */
    private int isSubmitDirect;

    /**
     * 是否做提醒
     */
    private Boolean smsRemind;

    /**
     * One of three independent reminder switches, with smsRemind and imRemind; each is null when
     * not set.
     */
    private Boolean emailRemind;

    /**
     * Null unless set, like the other reminder switches.
     */
    private Boolean imRemind;


    /**
     * 异步类型
     */
    private String asyncType;

    /**
     * 业务数据
     */
    private String businessData;


    /**
     * 干预是否用流程中指定的接收者 true=是；false否，未设置时为否
     */
    private Boolean interventionGetReceiver;

    /**
     * Object-valued parameter, null unless set; isEmailApprove is a separate primitive flag and is
     * not derived from whether this object is present.
     */
    @ApiModelProperty("机器人等待节点，外部邮件审批，操作邮件信息")
    private EmailApproveParamEntity emailApproveParam;

    /**
     * Primitive, so it is false when never set; the JavaBean property name is emailApprove.
     */
    private boolean isEmailApprove;

    /**
     * False unless set through setExecuteCreateAddAction.
     */
    private boolean isExecuteCreateAddAction;

    public boolean isVerifyFormRequired() {
        return isVerifyFormRequired;
    }

    public void setVerifyFormRequired(boolean verifyFormRequired) {
        isVerifyFormRequired = verifyFormRequired;
    }

    /**
     * Returns true unless a caller has switched verification off, because the field is initialised
     * to true.
     */
    public boolean isVerifyPer() {
        return isVerifyPer;
    }

    public void setVerifyPer(boolean verifyPer) {
        isVerifyPer = verifyPer;
    }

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

    public int getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(int isRemark) {
        this.isRemark = isRemark;
    }

    /**
     * Returns the wrapper directly, so the true default holds only until a caller passes another
     * value, and that value may be null.
     */
    public Boolean isAllowAutoApprove() {
        return isAllowAutoApprove;
    }

    public void setAllowAutoApprove(Boolean allowAutoApprove) {
        isAllowAutoApprove = allowAutoApprove;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    /**
     * Returns -1 when setRequestLevel was never called.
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

    public Integer getRejectType() {
        return rejectType;
    }

    public void setRejectType(Integer rejectType) {
        this.rejectType = rejectType;
    }

    public long getRejectToNodeId() {
        return rejectToNodeId;
    }

    public void setRejectToNodeId(long rejectToNodeId) {
        this.rejectToNodeId = rejectToNodeId;
    }

    /**
     * Returns null when unset; code that branches on it must decide how null is treated.
     */
    public Boolean isEnableIntervention() {
        return enableIntervention;
    }

    public void setEnableIntervention(Boolean enableIntervention) {
        this.enableIntervention = enableIntervention;
    }

    public long getSubmitToNodeId() {
        return submitToNodeId;
    }

    public void setSubmitToNodeId(long submitToNodeId) {
        this.submitToNodeId = submitToNodeId;
    }

    public String getInterventionReceiverIds() {
        return interventionReceiverIds;
    }

    public void setInterventionReceiverIds(String interventionReceiverIds) {
        this.interventionReceiverIds = interventionReceiverIds;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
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

    /**
     * Returns the wrapper, so the result is null if setCreate was never called.
     */
    public Boolean isCreate() {
        return isCreate;
    }

    public void setCreate(Boolean create) {
        isCreate = create;
    }

    /**
     * Overrides the base class accessor, so reads go to this class's own handWrittenSign field.
     */
    @Override
    public String getHandWrittenSign() {
        return handWrittenSign;
    }

    /**
     * Paired with the overriding getter above, so set and get use the same field.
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
     * Returns null when never set, which matches neither the true case nor the false case that the
     * field comment describes.
     */
    public Boolean isAsync() {
        return isAsync;
    }

    public void setAsync(Boolean async) {
        isAsync = async;
    }

    /**
     * Returns the raw int flag; no range check is applied on set or get.
     */
    public int getIsSubmitDirect() {
        return isSubmitDirect;
    }

    public void setIsSubmitDirect(int isSubmitDirect) {
        this.isSubmitDirect = isSubmitDirect;
    }

    /**
     * Null when unset; the email and IM switches are read independently of this one.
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
     * Maps null to false through Optional, so a caller that never set the value gets false, while
     * an explicit value is returned unchanged. For example, null gives false and Boolean.TRUE
     * gives true. Unlike the other Boolean getters here, this one never returns null.
     */
    public Boolean getInterventionGetReceiver() {
        return Optional.ofNullable(interventionGetReceiver).orElse(false);
    }

    /**
     * Stores the raw value, null included; the null-to-false mapping happens only on read.
     */
    public void setInterventionGetReceiver(Boolean interventionGetReceiver) {
        this.interventionGetReceiver = interventionGetReceiver;
    }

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

    public boolean isEmailApprove() {
        return isEmailApprove;
    }

    public void setEmailApprove(boolean emailApprove) {
        isEmailApprove = emailApprove;
    }

    public boolean isExecuteCreateAddAction() {
        return isExecuteCreateAddAction;
    }

    public void setExecuteCreateAddAction(boolean executeCreateAddAction) {
        isExecuteCreateAddAction = executeCreateAddAction;
    }
}
