/*
 * Links a request to the form data id carried in its parameters. With a data id of zero or less, a
 * BPM-triggered request passes through unchanged and any other source fails with
 * SAVE_FORM_DATA_ERROR. Otherwise GetCreateFormConfigCmd is run for the workflow, request
 * parameters and user. If that configuration lists related forms, the relation is recorded for the
 * first one. Every exception, including the one thrown for missing data, is logged and rethrown as
 * SAVE_FORM_DATA_ERROR; on success the same runtime data object is returned.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.cmd.flow.flowpage.GetCreateFormConfigCmd;
import com.zalmevel.workflow.core.entity.flow.flowpage.CreateFormConfigEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveFormRelateCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {

    private static Logger            logger          = LoggerFactory.getLogger(SaveFormRelateCmd.class);
    @Autowired
    protected WfcRelateFormDataUtil wfcRelateFormDataUtil;
    @RpcReference(group = "workflow_engine")
    private   WfpRelateFormRest wfpRelateFormRest;

    public SaveFormRelateCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
        try {
            RequestParamDataEntity paramData = runtimeData.getRequestParamData();
            //没有表单数据：BPM触发直接返回，否则报错
            if (paramData.getDataId() <= 0) {
                if (paramData.getTriggerSource() == TriggerSourceEnum.BPM_TRIGGER) {
                    return runtimeData;
                } else {
                    throw new RequestFlowException(RequestFlowExceptionTypeEnum.SAVE_FORM_DATA_ERROR);
                }

            }

            // Related forms come from the creation form configuration worked out for this
            // workflow, these request parameters and this user, run as a nested command.
            CreateFormConfigEntity createFormConfig = CommandExecutorUtil.execute(new GetCreateFormConfigCmd(null, runtimeData.getWorkflowId(), paramData.getAllRequestParams(), user));

            List<WfpRelateFormEntity> relateForms           = createFormConfig.getRelateForms();
            // No related form means there is nothing to link, so the runtime data returns
            // unchanged.
            if (relateForms.size() <= 0) {
                return runtimeData;
            }

            WfpRelateFormEntity wfpRelateFormEntity = relateForms.get(0);
            // Records the relation with the workflow id, request id, the form entry's id, the data
            // id, the test flag and the relate type.
            wfcRelateFormDataUtil.addFormDataRelate(runtimeData.getWorkflowId(), runtimeData.getRequestId(), wfpRelateFormEntity.getId(), paramData.getDataId(), paramData.isTest(), wfpRelateFormEntity.getRelateType(), user);

        } catch (Exception e) {
            logger.error("err", e);
            // The new exception is built from the type alone, so the cause survives only in the
            // log line above.
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.SAVE_FORM_DATA_ERROR);
        }

        return runtimeData;
    }
}
