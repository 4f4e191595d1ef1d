/*
 * Describes a request to create a workflow instance: which path and form data to use, how it was
 * triggered, whether to save it as a draft or submit it, which reminders to send, and identity,
 * signature and security settings. It is a bean whose Swagger ApiModelProperty notes feed the API
 * docs. The class computes nothing except a default for secLevel on read.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Optional;

/**
 * Primitive ids such as workflowId and formDataId read 0 when unset, while requestId, identityId,
 * identityType and recordId are boxed and stay null, so an absent value can be told apart from
 * zero.
 */
public class RequestCreateParamEntity implements Serializable {
    @ApiModelProperty(value = "路径ID", required = true)
    private long workflowId;
    private boolean isTest;
    @ApiModelProperty(value = "请求标题，若为空则会计算默认标题")
    private String requestName;
    @ApiModelProperty(value = "表单数据ID")
    private long formDataId;
    @ApiModelProperty(value = "模块标识")
    private ModuleType moduleType;
    @ApiModelProperty(value = "模块关联数据ID")
    private long moduleDataId;
    @ApiModelProperty(value = "是否保存为草稿,默认提交")
    private boolean isSaveDraft;
    @ApiModelProperty(value = "流程流转失败是否删除流程")
    private boolean isFlowFailDelete;
    /**
     * Starts true, so permission checking stays on unless a caller sets it to false; all the other
     * boolean flags start false.
     */
    @ApiModelProperty(value = "是否校验创建流程权限")
    private boolean isVerifyPer = true;
    @ApiModelProperty(value = "流程触发方式", required = true)
    private TriggerSourceEnum triggerSource;
    @ApiModelProperty(value = "创建流程是否需要短信提醒")
    private boolean smsRemind;
    @ApiModelProperty(value = "创建流程是否需要邮件提醒")
    private boolean emailRemind;
    @ApiModelProperty(value = "创建流程是否需要消息中心提醒")
    private boolean imRemind;
    private Integer identityType;
    private Long identityId;
    private Long requestId;
    /**
     * authStr and authSignatureStr carry the same description; the entity stores both strings as
     * given and checks neither.
     */
    @ApiModelProperty(value = "流程权限签名串数据")
    private String authStr;
    @ApiModelProperty(value = "流程权限签名串数据")
    private String authSignatureStr;
    private Integer secLevel;
    private String secValidity;
    private boolean isExecuteCreateAddAction;
    private String businessData;
    private Long recordId;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Returned as stored; the default title named in the note is not computed here, so a null
     * stays null.
     */
    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(long formDataId) {
        this.formDataId = formDataId;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public long getModuleDataId() {
        return moduleDataId;
    }

    public void setModuleDataId(long moduleDataId) {
        this.moduleDataId = moduleDataId;
    }

    /**
     * The is-prefixed fields isSaveDraft, isFlowFailDelete, isVerifyPer, isTest and
     * isExecuteCreateAddAction surface as the bean properties saveDraft, flowFailDelete,
     * verifyPer, test and executeCreateAddAction, which are the names a binder maps.
     */
    public boolean isSaveDraft() {
        return isSaveDraft;
    }

    public void setSaveDraft(boolean saveDraft) {
        isSaveDraft = saveDraft;
    }

    public boolean isFlowFailDelete() {
        return isFlowFailDelete;
    }

    public void setFlowFailDelete(boolean flowFailDelete) {
        isFlowFailDelete = flowFailDelete;
    }

    public boolean isVerifyPer() {
        return isVerifyPer;
    }

    public void setVerifyPer(boolean verifyPer) {
        isVerifyPer = verifyPer;
    }

    public TriggerSourceEnum getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(TriggerSourceEnum triggerSource) {
        this.triggerSource = triggerSource;
    }

    public boolean isSmsRemind() {
        return smsRemind;
    }

    public void setSmsRemind(boolean smsRemind) {
        this.smsRemind = smsRemind;
    }

    public boolean isEmailRemind() {
        return emailRemind;
    }

    public void setEmailRemind(boolean emailRemind) {
        this.emailRemind = emailRemind;
    }

    public boolean isImRemind() {
        return imRemind;
    }

    public void setImRemind(boolean imRemind) {
        this.imRemind = imRemind;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public Integer getIdentityType() {
        return identityType;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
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

    public Integer getSecLevel() {
        // Replaces a null level with 0 and writes it back to the field, so reading has a side
        // effect: after the first get the field holds 0 rather than null, and no later get returns
        // null unless setSecLevel(null) is called again.
        secLevel = Optional.ofNullable(secLevel).orElse(0);
        return secLevel;
    }

    public void setSecLevel(Integer secLevel) {
        this.secLevel = secLevel;
    }

    public String getSecValidity() {
        return secValidity;
    }

    public void setSecValidity(String secValidity) {
        this.secValidity = secValidity;
    }

    public boolean isExecuteCreateAddAction() {
        return isExecuteCreateAddAction;
    }

    public void setExecuteCreateAddAction(boolean executeCreateAddAction) {
        isExecuteCreateAddAction = executeCreateAddAction;
    }

    public String getBusinessData() {
        return businessData;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }
}
