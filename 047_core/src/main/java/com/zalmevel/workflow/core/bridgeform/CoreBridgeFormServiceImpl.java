/*
 * Implements CoreBridgeFormService as a pure facade: each method forwards its arguments to exactly
 * one collaborator. These collaborators are an injected util, the request DAO, a command run
 * through CommandExecutorUtil, a service fetched through ServiceUtil, or a remote REST reference.
 * The class keeps no state of its own beyond these references, and no call depends on another
 * having been made first. The only work done here is small adaptation of arguments.
 * hasMonitorPermission reduces the user to its id, and verifyDraftOpinionData reorders ids for its
 * command.
 */
package com.zalmevel.workflow.core.bridgeform;

import java.util.Set;

import com.zalmevel.common.form.excel.model.RelateData;

import com.zalmevel.workflow.core.api.rest.impl.publicApi.WfcGetRequestDataRpc;

import com.zalmevel.workflow.core.api.rest.flow.entity.WfcSimpleRequestEntity;

import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.datasecurity.entity.WeaDSFormOption;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.util.WorkflowCustomComponentUtil;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifySaveEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifySaveResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.view.RequestOperatorStatusEntity;
import com.zalmevel.workflow.common.entity.formdef.DataRelateCondition;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.api.bridgeform.CoreBridgeFormService;
import com.zalmevel.workflow.core.cmd.CreateRequestAssignmentCmd;
import com.zalmevel.workflow.core.cmd.draftopinion.VerifyDraftOpinionDataCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.form.BaseFormCoreUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("local_coreBirdgeFormService")
public class CoreBridgeFormServiceImpl implements CoreBridgeFormService {

    /**
     * Backs verifyRequest alone. The authority check is computed entirely by RequestAuthUtil.
     */
    @Autowired
    private RequestAuthUtil requestAuthUtil;

    /**
     * Answers the target-node permission and source-node lookups and the request operator status.
     */
    @Autowired
    private RequestCommonUtil requestCommonUtil;

    /**
     * Reads a request's base info by id within the given tenant, with no user involved.
     */
    @Autowired
    private RequestBaseDao requestBaseDao;

    /**
     * Answers the classified-protection switch, the resource validity text and the classification
     * options. The tenant key or user is handed on as given.
     */
    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    /**
     * Used by updateLayoutRefId and buildNodeLayoutRelate for layout bookkeeping.
     */
    @Autowired
    private BaseFormCoreUtil baseFormCoreUtil;

    /**
     * Used by handlerSave, getDraftOpinionBusinessByWfId and copyDraftOpinionWidget.
     */
    @Autowired
    private WorkflowCustomComponentUtil workflowCustomComponentUtil;

    /**
     * Gives getFormDataId the request's record id in a related form.
     */
    @Autowired
    private WfcRelateFormDataUtil wfcRelateFormDataUtil;

    /**
     * Remote reference in the workflow_engine group, used only by hasMonitorPermission.
     */
    @RpcReference(group = "workflow_engine")
    private WflRequestMonitorRest wflRequestMonitorRest;

    /**
     * The same util that WfcSystemFieldRestImpl uses. This path sets no sharding key and takes a
     * WeaUser directly.
     */
    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    @Override
    public RequestUserAuthorityDataEntity verifyRequest(RequestViewParamEntity requestViewParamEntity, WeaUser user) {
        return requestAuthUtil.verifyRequest(requestViewParamEntity, user);
    }

    @Override
    public long getTargetNodePermissionNodeId(long targetNodeId, WeaUser user) {
        return requestCommonUtil.getTargetNodePermissionNodeId(targetNodeId, user);
    }

    @Override
    public long getTargetNodeSourceNodeId(long targetNodeId, WeaUser user) {
        return requestCommonUtil.getTargetNodeSourceNodeId(targetNodeId, user);
    }

    @Override
    public RequestOperatorStatusEntity getRequestOperatorStatus(long requestId, WeaUser user) {
        return requestCommonUtil.getRequestOperatorStatus(requestId, user);
    }

    @Override
    public RequestBaseInfoEntity findByRequestId(long requestId, String tenantKey) {
        return requestBaseDao.findByRequestId(requestId, tenantKey);
    }

    @Override
    public List<FormDataDetail> createRequestAssignment(FormParam formParam, WeaUser user) {
        // CommandExecutorUtil runs CreateRequestAssignmentCmd and returns its result, the list of
        // form data details.
        return CommandExecutorUtil.execute(new CreateRequestAssignmentCmd(formParam, user));
    }

    @Override
    public boolean isOpenClassifiedProtection(String tenantKey) {
        return wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
    }

    @Override
    public RequestVerifySaveResultEntity verifyRequestSaveAuthority(RequestVerifySaveEntity verifySaveEntity, WeaUser user) {
        // Fetched per call through ServiceUtil bound to the user, unlike the injected
        // collaborators. The user therefore reaches verifyRequestSaveAuthority through the
        // service, not as an argument.
        RequestAuthenticationService requestAuthenticationService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        return requestAuthenticationService.verifyRequestSaveAuthority(verifySaveEntity);
    }

    @Override
    public List<FormDataEntity> getDataRelateByCondition(DataRelateCondition condition, WeaUser user) {
        // This ServiceUtil lookup takes no user. The user is passed to the query itself instead.
        DataRelateServiceImpl dataRelateService = ServiceUtil.getService(DataRelateServiceImpl.class);
        return dataRelateService.getDataRelateByCondition(condition, user);
    }

    @Override
    public void updateLayoutRefId(Map<String, Object> param, long newLayoutId, SimpleEmployee user) {
        baseFormCoreUtil.updateLayoutRefId(param, newLayoutId, user);
    }

    @Override
    public void handlerSave(Form form, FormLayoutVersion formLayout, TerminalType terminalType, Map<String, Object> context, SimpleEmployee user) {
        workflowCustomComponentUtil.handlerSave(form, formLayout, terminalType, context, user);
    }

    @Override
    public void buildNodeLayoutRelate(Long refId, TerminalType terminalType, Map<String, Object> param, SimpleEmployee user) {
        baseFormCoreUtil.buildNodeLayoutRelate(refId,terminalType,param,user);
    }

    @Override
    public long getFormDataId(long requestId, long relateFormId, WeaUser user) {
        return wfcRelateFormDataUtil.getFormDataId(requestId, relateFormId, user);
    }

    @Override
    public boolean hasMonitorPermission(long requestId, WeaUser user, RequestMonitorPermissionTypeEnum type) {
        // The remote call takes only the user id, so user must not be null. A null user throws
        // NullPointerException here before any remote call.
        return wflRequestMonitorRest.hasMonitorPermission(requestId, user.getUserId(), type);
    }

    @Override
    public String getResourceValidityShow(int secLevel, String secValidity, String tenantKey) {
        return wfSecLevelUtil.getResourceValidityShow(secLevel, secValidity, tenantKey);
    }

    @Override
    public List<WeaDSFormOption> getResourceClassificationOption(WeaUser user, boolean isFirstFree) {
        return wfSecLevelUtil.getResourceClassificationOption(user, isFirstFree);
    }

    @Override
    public List<BusinessField> getDraftOpinionBusinessByWfId(long workflowId, WeaUser user) {
        return workflowCustomComponentUtil.getDraftOpinionBusinessByWfId(workflowId, user);
    }

    @Override
    public Map<SystemContext, WfFieldValueEntity> getMoreSystemContextValue(long requestId,
                                                                                   List<SystemContext> systemContexts, WeaUser user) {
        return sysContextValueUtil.getMoreSystemContextValue(requestId, systemContexts, user);
    }

    @Override
    public boolean verifyDraftOpinionData(Long workflowId, Long nodeId, Long requestId, WeaUser user, Map<String, Object> params) {
        // The command takes requestId, nodeId and workflowId in that order, which differs from
        // this method's parameters. Swapping them here would mix up the ids.
        return CommandExecutorUtil.execute(new VerifyDraftOpinionDataCmd(requestId, nodeId, workflowId, user, params));
    }

    /**
     * Serves queryRelates, selectRelateDataMap and queryRelateDataByIds. Each passes its arguments
     * through unchanged.
     */
    @Autowired
    private WfcGetRequestDataRpc wfcGetRequestDataRpc;

    /** The requests of the ids as related items (name, creator, creation time, form data). */
    @Override
    public List<WfcSimpleRequestEntity> queryRelates(List<Long> requestIds, SimpleEmployee user) {
        return wfcGetRequestDataRpc.queryRelates(requestIds, user);
    }

    /** The requests of the workflows with the given names, by name. */
    @Override
    public Map<String, RelateData> selectRelateDataMap(Set<String> requestNames, List<Long> workflowIds, SimpleEmployee user) {
        // Both the request name set and the workflow id list are handed over as given, and the
        // result map is keyed by request name.
        return wfcGetRequestDataRpc.selectRelateDataMap(requestNames, workflowIds, user);
    }

    /** The requests of the ids as relate data. */
    @Override
    public List<RelateData> queryRelateDataByIds(Set<Long> ids, Long employeeId, SimpleEmployee employee) {
        // Both the employee id and the employee object are forwarded. This method does not check
        // whether they refer to the same person.
        return wfcGetRequestDataRpc.queryRelateDataByIds(ids, employeeId, employee);
    }

    /** Copies the draft opinion widgets of the old layout to the new one (see WorkflowCustomComponentUtil). */
    @Override
    public void copyDraftOpinionWidget(Map<String, Object> customParam, Map<String, String> optionIds, Map<String, String> replaceIds,
                                       Map<Long, Long> widgetIdMapping, long oldWorkflowId, long newFormId, long oldLayoutId,
                                       long newLayoutId, WeaUser user) {
        workflowCustomComponentUtil.copyDraftOpinionWidget(customParam, optionIds, replaceIds, widgetIdMapping, oldWorkflowId,
                newFormId, oldLayoutId, newLayoutId, user);
    }
}
