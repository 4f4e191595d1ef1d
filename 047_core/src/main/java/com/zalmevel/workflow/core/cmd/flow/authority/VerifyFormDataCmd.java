/*
 * Checks that the request's form has its required fields filled for the given node and, if not,
 * builds a failed operation result that names the request and carries a localized refusal message.
 * When the check passes it returns a plain successful result without loading any request data.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 校验表单必填字段
 */
public class VerifyFormDataCmd extends AbstractCommand<RequestOperationResultEntity> {
    private static Logger logger = LoggerFactory.getLogger(VerifyFormDataCmd.class);
    private Long requestId;
    private Long nodeId;
    private Long workflowId;
    @Autowired
    WfcFormUtil wfcFormUtil;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    @RpcReference(group = "workflow_engine")
    WflRequestNameHtmlRest wflRequestNameHtmlRest;
    public VerifyFormDataCmd(Long requestId, Long nodeId, Long workflowId, WeaUser user){
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        boolean checkRequiredInputField=false;
        try {
            // An exception from the check leaves the flag false, so an error is reported the same
            // way as a missing required field.
            checkRequiredInputField = wfcFormUtil.checkRequired(requestId, workflowId, nodeId, user);
        } catch (Exception e) {
            logger.error("err",e);
        }
        if (!checkRequiredInputField) {
            RequestOperationResultEntity operationResult = RequestOperationResultEntity.initOperationResult(false);
            operationResult.setStatus(false);
            RequestBaseInfoEntity baseInfo = requestCommonUtil.getRequestByRequestId(requestId,user.getTenantKey());
            String requestName = baseInfo == null ? "" : baseInfo.getRequestName();
            String requestNameHtml = "";
            String requestTitle = "";
            try {
                // With no base info the HTML name is empty; if the stored HTML name is empty or
                // identical to the plain name it is rebuilt by the list service, otherwise the
                // stored value is used.
                requestNameHtml = baseInfo == null ? "" : ("".equals(baseInfo.getRequestNameHtml()) || requestName.equals(baseInfo.getRequestNameHtml())) ? wflRequestNameHtmlRest.getRequestNameHtml(requestId, workflowId,user.getUserId()) : baseInfo.getRequestNameHtml();
                // The title is the HTML name with its tags removed; if either remote call fails
                // the values not yet set stay empty and the result is still returned.
                requestTitle = (wflRequestNameHtmlRest.delRequestNameHtmlTag(requestNameHtml));
            }catch (Exception e){
                logger.error("VerifyFormDataCmd调用list接口异常---",e);
            }
            operationResult.setRequestName(requestName);
            operationResult.setRequestNameHtml(requestNameHtml);
            operationResult.setRequestNameTitle(requestTitle);
            operationResult.setRequestId(requestId);
            // Label 208775 selects the localized text, with the Chinese sentence as the fallback.
            operationResult.setResultMessage(I18nUtil.getMsg(208775L,"表单有必填字段，禁止提交!",user));
            operationResult.setLabelId(208775);
            // The three ids are recorded in the expand parameters to help trace which check
            // failed.
            operationResult.getExpandParam().put("校验必填参数", "requestId:" + requestId + ",nodeId:" + nodeId + ",workflowId:" + workflowId);
            return operationResult;
        }
        return RequestOperationResultEntity.initOperationResult(true);
    }

}
