/*
 * Checks the parameters of an open-API call that starts a process. It returns null when they all
 * pass, or a result entity describing the first failure. The checks run in a fixed order: required
 * ids, add-sign node settings, security level, secrecy period, saving the form, then required form
 * fields. Along the way it changes the parameter object: it fills in a generated request id,
 * copies that id and the workflow id into the add-sign entity, and replaces the form data with the
 * saved form, so callers see these updates after it returns.
 */
package com.zalmevel.workflow.core.cmd.flow.openapi;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.freenode.DynamicFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiCreateParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.DynamicFreeNodeCheckParamCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.DynamicFreeNodeCheckReceiverCmd;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAResultMsgEnum;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;
import com.zalmevel.workflow.core.util.flow.FormDataUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestPAParseResultUtil;
import com.zalmevel.workflow.core.util.publicApi.SecUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发起流程接口入参检查
 */
public class CheckCreateRequestParamCmd extends AbstractAgentCmd<RequestPAResultEntity> {
    private static final Logger logger = LoggerFactory.getLogger(CheckCreateRequestParamCmd.class);

    private OpenApiCreateParamEntity param;
    @Resource
    private SecUtil secUtil;
    @Resource
    private FormDataUtil formDataUtil;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest nodeRest;

    /**
     * 发起流程接口入参检查
     *
     * @param param
     * @param user
     */
    public CheckCreateRequestParamCmd(OpenApiCreateParamEntity param, WeaUser user) {
        // A null argument becomes an empty entity, so execute reports the missing userid instead
        // of throwing on the first getter.
        this.param = Optional.ofNullable(param).orElse(new OpenApiCreateParamEntity());
        this.user = user;
    }

    @Override
    public RequestPAResultEntity execute(CommandContext commandContext) {
        //判空
        if (param.getUserid() == null) {
            // The userid check runs before the user check, so a missing userid is reported first,
            // and its message is localised with a user that may still be null here.
            return RequestPAParseResultUtil.packageResult(RequestPAResultMsgEnum.PARAM_ERROR,I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "userid"));
        }
        if (user == null) {
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.PARAM_ERROR, "1200001&用户 ID 无效&180987");
        }
        if (param.getWorkflowId() == null) {
            return RequestPAParseResultUtil.packageResult(RequestPAResultMsgEnum.PARAM_ERROR,I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "workflowId"));
        }
        // A missing or non-positive request id is replaced with a newly generated one, so the
        // add-sign check and the form save below always work on a real id.
        if (param.getRequestId() == null || param.getRequestId() <= 0) {
            //请求id为空就生成一个
            param.setRequestId(IdGenerator.generate());
        }

        //加签的校验
        DynamicFreeNodeParamEntity signEntity = param.getAddSignEntity();
        // Holds the creation node if the add-sign step looks it up, so the required-field check
        // can reuse it instead of calling the node service again.
        WfpNodeBaseEntity wfpNodeBase = null;
        if (signEntity != null) {
            signEntity.setRequestId(param.getRequestId());
            signEntity.setWorkflowId(param.getWorkflowId());
            // The check commands return null when the input is acceptable; any non-null result is
            // an error and is converted into the API result format.
            WeaResult result = CommandExecutorUtil.execute(new DynamicFreeNodeCheckParamCmd(signEntity));
            if (result != null) {
                return RequestPAParseResultUtil.weaResult2PAResult(result);
            }
            //加签校验接收人
            if (signEntity.getCurrentNodeId() == 0) {
                wfpNodeBase = Optional.ofNullable(nodeRest.getCreateNodeBaseInfo(param.getWorkflowId(), user.getUserId())).orElse(new WfpNodeBaseEntity());
                signEntity.setCurrentNodeId(wfpNodeBase.getId());
            }
            result = CommandExecutorUtil.execute(new DynamicFreeNodeCheckReceiverCmd(signEntity, user));
            if (result != null) {
                return RequestPAParseResultUtil.weaResult2PAResult(result);
            }
        }

        //发起密级校验
        if (!this.secUtil.checkLevel(param, user)) {
            return RequestPAParseResultUtil.parseToPAResult(null, "1200433&密级不符合，流程创建失败&240967");
        }

        //保密期限
        if (SecUtil.checkValidity(param.getRequestSecValidity())) {
            return RequestPAParseResultUtil.parseToPAResult(null, "1200432&保密期限不能为纯数字&239866");
        }
        //保存表单
        try {
            FormDataDto formData = param.getFormData();
            // The form is saved under its existing data id, or under 0 when no form data was sent,
            // and the saved form replaces the one in the parameters so the required-field check
            // reads its data id.
            param.setFormData(formDataUtil.createFormData(Optional.ofNullable(formData).map(FormDataDto::getDataId).orElse(0L), formData, user, param.getWorkflowId(), null));
        } catch (Throwable e) {
            logger.error("-----> 创建流程表单保存失败 workflowID= {}", param.getWorkflowId(), e);
            String msg = I18nUtil.getMsg(RequestFlowExceptionTypeEnum.SAVE_FORM_DATA_ERROR.getLabel(), RequestFlowExceptionTypeEnum.SAVE_FORM_DATA_ERROR.getDesc(), user);
            if (e instanceof FormException) {
                msg += "：" + e.getMessage();
            }
            return RequestPAParseResultUtil.errorResult(DataTransUtil.null2String(RequestFlowExceptionTypeEnum.SAVE_FORM_DATA_ERROR.getErrorCode()), msg);
        }
        //校验字段必填项
        if(param.getIsnextflow() == 1 && param.getIsVerifyFormRequired()){
            if (wfpNodeBase == null){
                wfpNodeBase = Optional.ofNullable(nodeRest.getCreateNodeBaseInfo(param.getWorkflowId(), user.getUserId())).orElse(new WfpNodeBaseEntity());
            }
            if(formDataUtil.checkFormRequired(param.getRequestId(), param.getFormData().getDataId(), param.getWorkflowId(), wfpNodeBase.getId(), user)){
                return   RequestPAParseResultUtil.parseToPAResult(null, "1200306&必填字段没有填写&58964");
            }
        }
        // Null tells the caller that every check passed.
        return null;
    }
}
