/*
 * Gathers the inputs of an open API call that creates a workflow request: creator, workflow and
 * request ids, name and remark, whether to submit, security level and validity, form data as a
 * FormDataDto and as a FormDataDtoParam, add-sign and select-flow settings, exception handling per
 * key, and to-do reminder switches for SMS, mail and IM. It is a plain mutable bean; each getter
 * returns its field as stored, so boxed and object fields are null until set and primitive ones
 * start at 0 or false, apart from isVerifyPer, which starts at 1.
 */
package com.zalmevel.workflow.common.entity.core.flow.openApi;

import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.workflow.common.entity.core.flow.RequestEHInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.DynamicFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;

import java.util.Map;

/**
 * <p>open api实体类
 */

public class OpenApiCreateParamEntity {
    /**
     * 创建人
     */
    private Long userid;

    /**
     * 流程id
     */
    private Long workflowId;

    /**
     * Boxed Long, so an unset request id is null rather than 0; callers that unbox it must check
     * for null first.
     */
    private Long requestId;


    /**
     * 请求名称
     */
    private String requestname;

    /**
     * 备注
     */
    private String remark;

    /**
     * 是否提交
     */
    private int isnextflow;

    /**
     * 安全级别
     */
    private int requestSecLevel;

    private String requestSecValidity;

    /**
     * 是否校验表单必填项
     */
    private boolean isVerifyFormRequired;

    /**
     * 是否执行动作
     */
    private boolean isExecuteCreateAddAction;

    /**
     * Starts at 1, unlike the other int fields that start at 0, so a caller that never sets it
     * still gets 1.
     */
    private int isVerifyPer=1;

    private boolean delReqFlowFaild;

    private String businessData;

    /**
     * Primitive long, so an unset module data id reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private long moduleDataId;

    private FormDataDto formData;

    private int requestLevel;

    private DynamicFreeNodeParamEntity addSignEntity;

    /**
     * identityType and identityId are boxed, so each can be null independently of the other;
     * nothing here requires them to be set together.
     */
    private Integer identityType;

    private Long identityId;

    /**
     * Boolean gives three states: true, false, and null when never set; unboxing the null returned
     * by getIsNewFormData into a boolean throws NullPointerException.
     */
    private Boolean isNewFormData;

    private FormDataDtoParam seniorFormParam;

    /**
     * 高级流程  创建流程请求参数entity
     */
    private RequestSelectFlowParamEntity selectFlowParam;

    /**
     * 异常处理
     */
    private Map<String, RequestEHInfoEntity> exceptionHandleInfo;

    /* 提醒相关 Start   */

    /**
     * 开启短信待办提醒 （节点2的待办） true: 提醒
     */
    private boolean smsRemind ;

    /**
     * 开启邮件待办提醒 （节点2的待办）true: 提醒
     */
    private boolean emailRemind;


    /**
     * 开启微信、钉钉 、IM 待办提醒 （节点2的待办）true: 提醒
     */
    private boolean  imRemind ;

    /**
     * 提醒信息的拓展，业务扩展的内置参数。
     */
    private Map<String, Object> mailAndSmsMsgParam;


    /* 提醒相关 End   */



    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public String getRequestname() {
        return requestname;
    }

    public void setRequestname(String requestname) {
        this.requestname = requestname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * isnextflow is an int, not a boolean; any value is stored unchecked and it starts at 0.
     */
    public int getIsnextflow() {
        return isnextflow;
    }

    public void setIsnextflow(int isnextflow) {
        this.isnextflow = isnextflow;
    }

    public int getRequestSecLevel() {
        return requestSecLevel;
    }

    public void setRequestSecLevel(int requestSecLevel) {
        this.requestSecLevel = requestSecLevel;
    }

    public String getRequestSecValidity() {
        return requestSecValidity;
    }

    public void setRequestSecValidity(String requestSecValidity) {
        this.requestSecValidity = requestSecValidity;
    }

    /**
     * The get prefix on a boolean makes bean tools, Jackson included, see a property named
     * isVerifyFormRequired, matching the field name rather than verifyFormRequired.
     */
    public boolean getIsVerifyFormRequired() {
        return this.isVerifyFormRequired;
    }

    public void setIsVerifyFormRequired(boolean verifyFormRequired) {
        this.isVerifyFormRequired = verifyFormRequired;
    }

    /**
     * Same naming as above, so the property is seen as isExecuteCreateAddAction.
     */
    public boolean getIsExecuteCreateAddAction() {
        return this.isExecuteCreateAddAction;
    }

    public void setIsExecuteCreateAddAction(boolean executeCreateAddAction) {
        this.isExecuteCreateAddAction = executeCreateAddAction;
    }

    public int getIsVerifyPer() {
        return isVerifyPer;
    }

    public void setIsVerifyPer(int isVerifyPer) {
        this.isVerifyPer = isVerifyPer;
    }

    /**
     * The is prefix here makes bean tools see the property as delReqFlowFaild, without the is.
     */
    public boolean isDelReqFlowFaild() {
        return delReqFlowFaild;
    }

    public void setDelReqFlowFaild(boolean delReqFlowFaild) {
        this.delReqFlowFaild = delReqFlowFaild;
    }

    public String getBusinessData() {
        return businessData;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    public long getModuleDataId() {
        return moduleDataId;
    }

    public void setModuleDataId(long moduleDataId) {
        this.moduleDataId = moduleDataId;
    }

    public FormDataDto getFormData() {
        return formData;
    }

    public void setFormData(FormDataDto formData) {
        this.formData = formData;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }

    public DynamicFreeNodeParamEntity getAddSignEntity() {
        return addSignEntity;
    }

    public void setAddSignEntity(DynamicFreeNodeParamEntity addSignEntity) {
        this.addSignEntity = addSignEntity;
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

    public Boolean getIsNewFormData() {
        return isNewFormData;
    }

    public void setIsNewFormData(Boolean newFormData) {
        isNewFormData = newFormData;
    }

    public FormDataDtoParam getSeniorFormParam() {
        return seniorFormParam;
    }

    public void setSeniorFormParam(FormDataDtoParam seniorFormParam) {
        this.seniorFormParam = seniorFormParam;
    }

    public RequestSelectFlowParamEntity getSelectFlowParam() {
        return selectFlowParam;
    }

    public void setSelectFlowParam(RequestSelectFlowParamEntity selectFlowParam) {
        this.selectFlowParam = selectFlowParam;
    }

    /**
     * Returns the map reference held by the field, not a copy, so changes made through it alter
     * this object; null until set.
     */
    public Map<String, RequestEHInfoEntity> getExceptionHandleInfo() {
        return exceptionHandleInfo;
    }

    public void setExceptionHandleInfo(Map<String, RequestEHInfoEntity> exceptionHandleInfo) {
        this.exceptionHandleInfo = exceptionHandleInfo;
    }

    /**
     * The three reminder flags are primitive, so reminders stay off unless a caller sets them to
     * true.
     */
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

    /**
     * Returns the stored map itself, so callers share it; null until set.
     */
    public Map<String, Object> getMailAndSmsMsgParam() {
        return mailAndSmsMsgParam;
    }

    public void setMailAndSmsMsgParam(Map<String, Object> mailAndSmsMsgParam) {
        this.mailAndSmsMsgParam = mailAndSmsMsgParam;
    }
}
