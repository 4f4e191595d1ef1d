/*
 * Refreshes the manager data on a request's form at flow start, but only in private deployments
 * and only for runtime request entities sent by a real user. A request qualifies when its
 * parameter data is present and it is batch-processed, auto-approved, overtime-handled,
 * smart-approved, or a submit. The first related form of the workflow supplies the relate key and
 * form data id for the update. When the request acts as an agent, the update runs as the principal
 * user. A missing related form or any exception fails the listener with a message.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.AutoApproveTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WorkflowRequestListener(
	flowEvent = WorkflowExeEventType.FLOW_START,
	async = false
)
public class ManagerFieldListener implements WorkflowExeListener {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Operate types that by themselves qualify a request for the update; only SUBMIT is added by
     * the static block.
     */
    private static Set<RequestOperateTypeEnum> listenerOperateTypes = new HashSet();

    static {
        listenerOperateTypes.add(RequestOperateTypeEnum.SUBMIT);
    }

    @Autowired
    private FormDataAPIService formDataAPIService;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
	private WfDeployUtil wfDeployUtil;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        WeaUser user = requestEntity.getUser();
        WorkflowExeEventListenerResult listenerResult = new WorkflowExeEventListenerResult();
        listenerResult.setExeResult(true);

        // A user id of zero or below is treated as no real user, and the listener returns success
        // without touching the form.
        if (user.getUserId() <= 0) {
            return listenerResult;
        }

        try {

            // Plain request entities and tenants that are not private deployments are skipped;
            // only the runtime entity carries the parameter data checked below.
            if (!(requestEntity instanceof RequestRuntimeDataEntity) || !wfDeployUtil.isPrivateDeploy(user.getTenantKey())) {
                return listenerResult;
            }

            RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
            RequestParamDataEntity requestParamData = requestRuntimeDataEntity.getRequestParamData();

            if (requestParamData != null) {
                // Logs every flag the gate below depends on, so the reason a request was or was
                // not updated can be traced.
                logger.info("ManagerFieldListener requestId:{},isBathOperate:{}, getApproveType:{},getOvertimeHandleType:{} ,isSmartApproval:{},getOperateType:{},isAgent:{},getBeAgentId:{}"
                        , requestEntity.getRequestId()
                        , requestParamData.isBathOperate()
                        , requestParamData.getApproveType()
                        , requestParamData.getOvertimeHandleType()
                        , requestParamData.isSmartApproval()
                        , requestRuntimeDataEntity.getOperateType()
                        , requestRuntimeDataEntity.isAgent()
                        , requestRuntimeDataEntity.getBeAgentId());
            }

            // A request returns early when it has no parameter data, or when none of the five
            // triggers holds. Example: a manual, non-batch, non-smart approval with no overtime
            // handling and an operate type other than SUBMIT gets success with no update.
            if (requestParamData == null || (!requestParamData.isBathOperate() &&
                    !AutoApproveTypeEnum.AUTO_APPROVE.equals(requestParamData.getApproveType()) &&
                    requestParamData.getOvertimeHandleType() == null &&
                    !requestParamData.isSmartApproval() &&
                    !listenerOperateTypes.contains(requestRuntimeDataEntity.getOperateType()))) {
                return listenerResult;
            }

            // Only the workflow's first related form is used; its id locates the form data row and
            // its relate key names the form for the update.
            WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(requestEntity.getWorkflowId(), user.getUserId());
            if (relateForm != null) {
                long dataId = ServiceUtil.getService(DataRelateServiceImpl.class).getFormDataId(requestEntity.getRequestId(), relateForm.getId(), user);
                // The update API takes a set of ids, so the request's single form data id is
                // wrapped in a one-element set.
                Set<Long> dataIds = new HashSet();
                dataIds.add(dataId);
                if (requestRuntimeDataEntity.isAgent()) {
                    // For agent operations the manager data is computed for the principal user; if
                    // that user cannot be found, the acting user is kept.
                    user = Optional.ofNullable(OrgUtil.getUser(requestRuntimeDataEntity.getBeAgentId())).orElse(user);
                }
                // The user is converted to the employee form the form-data API expects before
                // calling it.
                formDataAPIService.updateManagerData(relateForm.getRelateKey(), dataIds, OrgUtil.transWeaUser2Employee(user));
                return listenerResult;
            } else {
                // A workflow with no related form is reported as a failure, with the workflow id
                // in the content.
                listenerResult.setExeResult(false);
                listenerResult.setMsgTitle("manager field update failed");
                listenerResult.setMsgContent("the workflow has no relate form, workflowId: " + requestEntity.getWorkflowId());
                return listenerResult;
            }
        } catch (Exception e) {
            // Any exception fails the listener and passes the exception's message through as the
            // content.
            listenerResult.setExeResult(false);
            listenerResult.setMsgTitle("manager field update failed");
            listenerResult.setMsgContent(e.getMessage());
        }
        return listenerResult;
    }
}
