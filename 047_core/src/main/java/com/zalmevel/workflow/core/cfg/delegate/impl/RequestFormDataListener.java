/*
 * After submit, reject, withdraw, delete and similar operations end, links the request to the data
 * record of its related form through the form API. notify skips test requests and fetches the
 * workflow's related forms over RPC. It fails the operation when there are none. For a form
 * flagged as a WeaForm it resolves the data id and the employee before adding the relevance. Any
 * other case returns the initial pass result.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WorkflowRequestListener(
        operateEvent = {
                WorkflowOperateEventType.SUBMIT_END,
                WorkflowOperateEventType.ASYN_SUBMIT_END,
                WorkflowOperateEventType.REJECT_END,
                WorkflowOperateEventType.REJECTAPPLY_AGREE_END,
                WorkflowOperateEventType.FORCE_OVER_END,
                WorkflowOperateEventType.FORCED_RAWBACK_END,
                WorkflowOperateEventType.WITHDRAW_END,
                WorkflowOperateEventType.INTERVENTION_END,
                WorkflowOperateEventType.DELETE_END
        }
)
public class RequestFormDataListener implements WorkflowExeListener {

    private static Logger logger = LoggerFactory.getLogger(RequestFormDataListener.class);

    @Autowired
    private FormAPIService formAPIService;

    // RPC client in the workflow_engine group that lists the forms related to a workflow for a
    // user.
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    private WfcRelateFormDataUtil wfcRelateFormDataUtil;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // Starts as pass; only the missing-form case below changes it.
        WorkflowExeEventListenerResult exeEventListenerResult = new WorkflowExeEventListenerResult(true);

        // 测试流程不添加公共事项关联
        if (requestEntity.getRequestBaseInfo() != null && requestEntity.getRequestBaseInfo().isTest()){
            // Test requests return pass before any RPC call is made.
            return exeEventListenerResult;
        }
        List<WfpRelateFormEntity> relateForms = wfpRelateFormRest.getRelateFormList(requestEntity.getWorkflowId(),requestEntity.getUser());
        // A null or empty list fails the operation with a content message but no title.
        if (relateForms == null || relateForms.size() == 0){
            exeEventListenerResult.setExeResult(false);
            exeEventListenerResult.setMsgContent("审批未设置表单");
            return exeEventListenerResult;
        }
        // Only the first related form is used; any others are ignored.
        WfpRelateFormEntity relateForm = relateForms.get(0);
        if (relateForm.isWeaForm()){
            // The data id is looked up from the request id and the form id, for the request's
            // user.
            long dataId = wfcRelateFormDataUtil.getFormDataId(requestEntity.getRequestId(),relateForm.getId(),requestEntity.getUser());
            SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(requestEntity.getUser().getUserId());
            logger.info("执行表单关联添加到公共事项关联  --start   requestId:"+requestEntity.getRequestId() + "  dataId:"+dataId +"  employeeID:" +employee.getUserId());
            // The entity type sent with the relevance comes from the current module type.
            formAPIService.addComponentRelevance(requestEntity.getRequestId(), ModuleUtil.getModuleType().getEntityType(), dataId, employee);
            logger.info("执行表单关联添加到公共事项关联  --end");
        }
        return exeEventListenerResult;
    }
}
