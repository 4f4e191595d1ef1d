/*
 * Marks the external form main-table record named in the request parameters as deleted when
 * request creation is rolled back, unless there is nothing to undo. execute runs a chain of early
 * returns for these cases: no runtime data, no parameter data, a test request, no dataId, no first
 * related form for the workflow, a local form, a dataId already bound to a request, or no ESB/sub
 * bridge service. Only when every check passes does it call batchUpdateDeleteTypeByDataIds. Any
 * throwable is logged, and the finally block sets flowLog's end date on every path, including the
 * early returns inside the try.
 */
package com.zalmevel.workflow.core.cmd.flow.create;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.bridge.form.service.EsbAndSubBridgeFormService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.util.flow.FormDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.Arrays;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 回滚表单数据
 */
public class RollbackFormDataCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {

    private final static Logger logger = LoggerFactory.getLogger(RollbackFormDataCmd.class);

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Resource
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    @Resource
    private FormDataUtil formDataUtil;

    /**
     * The user goes into the inherited field and is used only as a fallback when the runtime data
     * carries no creating user.
     */
    public RollbackFormDataCmd(RequestRuntimeDataEntity runtimeData, WeaUser user) {
        super(runtimeData);
        this.user = user;
    }

    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
        try{
            if(runtimeData == null){
                return null;
            }

            // createUser supplies the tenant key and the identity for the remote and bridge calls.
            // If both it and the fallback are null, the later getTenantKey call throws and is
            // caught below.
            WeaUser createUser = runtimeData.getCreateUser();
            if(createUser == null){
                createUser = user;
            }

            RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
            if(requestParamData == null){
                return runtimeData;
            }

            if(requestParamData.isTest()){
                // 测试不回滚表单数据；
                return runtimeData;
            }

            if(requestParamData.getDataId() <= 0){
                // 请求中没有传表单主表数据ID不需要回滚
                return runtimeData;
            }

            long workflowId = requestParamData.getWorkflowId();

            WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, createUser);
            if(firstRelateForm == null){
                // 流程中正式的表单为空；不需要回滚表单数据
                return runtimeData;
            }

            if(WfpRelateFormType.formIsLocal(firstRelateForm.getRelateType())){
                // 表单主表数据在工作流平台中存储；不需要回滚
                flowLog.addExeCmdLog(workflowId +"为本地表单，不需要回滚");
                return runtimeData;
            }

            // requestId is used only in log messages. The runtime value wins, and the parameter
            // value is used only when the runtime value is 0.
            long requestId = runtimeData.getRequestId();
            if(requestId == 0){
                requestId = requestParamData.getRequestId();
            }

            // A nonzero result means another request already owns this dataId. Deleting it would
            // break that request, so only a result of 0 continues.
            long dataIdBindRequestId = formDataUtil.getRequestIdByDataId(requestParamData.getDataId(), createUser.getTenantKey());
            if(dataIdBindRequestId != 0){
                // 已经绑定了RequestId，不需要回滚表单主表数据
                flowLog.addExeCmdLog(requestParamData.getDataId() +"绑定了requestId = " +dataIdBindRequestId + "；不需要回滚,当前requestId = " +requestId);
                logger.info("-----> 回滚表单数据；requestId = {},dataId = {},dataIdBindRequestId = {}", requestId, requestParamData.getDataId(), dataIdBindRequestId);
                return runtimeData;
            }

            EsbAndSubBridgeFormService esbAndSubBridgeFormService = bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(new RelateFormTypeCondition(firstRelateForm.getRelateType()), createUser);
            if(esbAndSubBridgeFormService == null){
                // 对应的表单服务为空
                return runtimeData;
            }

            // 目前只照顾一下esb表单和子类表单，其他表单类型暂时不处理
            flowLog.addExeCmdLog("回滚dataId = " +requestParamData.getDataId());
            logger.info("-----> 回滚表单数据；requestId = {},dataId = {},relateType = {}", requestId, requestParamData.getDataId(), firstRelateForm.getRelateType());
            // Only the single dataId is updated, wrapped in a one-element list, with -1 as the
            // value passed for it.
            esbAndSubBridgeFormService.batchUpdateDeleteTypeByDataIds(Arrays.asList(requestParamData.getDataId()), -1, OrgUtil.transWeaUser2Employee(createUser));
        }catch (Throwable e){
            logger.error("-----> 回滚表单数据异常", e);
        }finally {
            flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        }

        return runtimeData;
    }
}
