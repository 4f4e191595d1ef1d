/*
 * Builds the starting view data for a new workflow request. It first resolves the workflow id,
 * either from the parameter or from the first workflow linked to a given form id. It then loads
 * that workflow's path definition through the remote path service. For non-test calls it rejects
 * the wrong client type and unusable statuses, and swaps a historical version for the active one.
 * Finally it generates a request id and fills the creator, department and, if the tenant enables
 * it, sub-company fields.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.WorkflowGConst;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpCreateClientTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewResultDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 加载创建流程的流程基础数据命令
 *
 */
public class LoadRequestCreateBaseDataCmd extends AbstractCommand<RequestViewResultDataEntity> {

    /**
     * 创建请求的参数
     */
    private RequestViewParamEntity requestViewParam;

    /**
     * Used only when no workflow id is supplied, to find the workflows linked to the form id.
     */
    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;

    /**
     * Remote path service that builds the workflow path entity with the SUBMIT_CONFIRM
     * configuration.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Decides per tenant whether the creator's sub-company is recorded on the new request.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    /**
     * The execution log starts here and gets its end time at the end of execute, so it covers the
     * whole time from construction to completion.
     */
    public LoadRequestCreateBaseDataCmd(RequestViewParamEntity requestViewParam, WeaUser user) {
        this.requestViewParam = requestViewParam;
        this.user = user;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(getClass().getSimpleName());
    }

    @Override
    public RequestViewResultDataEntity execute(CommandContext commandContext) {
        // A value of zero or below means no workflow was given, so the form id in otherParam under
        // "formId" is tried instead.
        long workflowId = this.requestViewParam.getWorkflowId();
        if (workflowId <= 0) {
            long formId = DataTransUtil.getLongValue(requestViewParam.getOtherParam().get("formId"));
            if (formId > 0) {
                List<Long> formWorkflowIds = this.wfcRelateFormUtil.getWorkflowIdsByRelateKey(formId, WfpRelateFormType.WEA_FORM, this.user);
                if (formWorkflowIds != null && formWorkflowIds.size() > 0) {
                    // When several workflows are linked to the form, the first one returned by the
                    // util is used.
                    workflowId = formWorkflowIds.get(0);
                }
            }

            // Neither a workflow id nor a positive form id with linked workflows was found, so the
            // request parameters are rejected.
            if (workflowId <= 0) {
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION);
            }
        }

        WfpPathEntity wfpPath = null;
        try {
            // Any exception from the remote call is wrapped as a service-call error that carries
            // the workflow id in its message.
            wfpPath = wfpPathRest.buildPathEntity(workflowId, WfpPathConfig.SUBMIT_CONFIRM, this.user);
        } catch (Exception e) {
            throw new RequestFlowException("异常流程ID：" + workflowId, e, RequestFlowExceptionTypeEnum.CALL_SAPI_EXCEPTION);
        }

        if (wfpPath == null) {
            // A null path gets its own error type, separate from a failed call.
            throw new RequestFlowException("异常流程ID：" + workflowId, RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_WF_EXCEPTION);
        }

        WfpBaseInfoEntity baseInfo = wfpPath.getBaseInfo();
        // 判断创建端是否是当前的创建端，是否允许创建人打开此流程
        if (!this.requestViewParam.isTest()) {
            // If baseInfo is null, or getType returns null for its create client, the client check
            // below is skipped.
            WfpCreateClientTypeEnum clientTypeEnum = null == baseInfo ? null : WfpCreateClientTypeEnum.getType(baseInfo.getCreateClient());

            if (null != clientTypeEnum ) {
                // Example: a mobile request for a workflow limited to PC is rejected. A PC request
                // for a mobile-only workflow is rejected the same way. Any other client type
                // passes.
                if(this.requestViewParam.isMobile() && clientTypeEnum == WfpCreateClientTypeEnum.PC) {
                    throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_ONLY_PC_CREATE);
                }

                if(!this.requestViewParam.isMobile() && clientTypeEnum == WfpCreateClientTypeEnum.MOBILE) {
                    throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_ONLY_MOBILE_CREATE);
                }
            }
        }

        // 判断此流程能不能创建，不同的状态给出不同的错误提示
        if (!this.requestViewParam.isTest()) {
            // GET 只可以获取不能创建的流程
            WfpBaseStatus status = wfpPath.getStatus();
            switch (status) {
                // 历史流程改为获取当前生效版本的流程数据
                case HISTORY:
                    // A historical version is replaced by its active version. workflowId is
                    // reassigned, so the result and base info carry the active id rather than the
                    // requested one.
                    workflowId = wfpPath.getBaseInfo().getActiveWfId();
                    wfpPath = wfpPathRest.buildPathEntity(workflowId, WfpPathConfig.SUBMIT_CONFIRM, this.user);
                    if (wfpPath == null) {
                        throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_WF_EXCEPTION);
                    }
                    break;
                // This block runs only for non-test calls, so a workflow in TEST status is always
                // rejected here.
                case TEST:
                    if (!this.requestViewParam.isTest()) {
                        throw new RequestFlowException(RequestFlowExceptionTypeEnum.CREATE_WF_STATUS_IS_TEST);
                    }
                    break;
                case INVALID:
                    throw new RequestFlowException(RequestFlowExceptionTypeEnum.CREATE_WF_STATUS_IS_INVALID);
                // Any other status can be used to create a request unchanged.
                default:
                    break;
            }
        }

        RequestViewResultDataEntity viewResult = new RequestViewResultDataEntity();
        //设置请求ID
        long newRequestId = IdGenerator.generate();
        // The same generated id goes to both the view result and the base info so that the two
        // agree.
        viewResult.setRequestId(newRequestId);
        viewResult.setWorkflowId(workflowId);
        RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
        requestBaseInfo.setWfpPath(wfpPath);
        requestBaseInfo.setRequestId(newRequestId);
        requestBaseInfo.setWorkflowId(workflowId);
        requestBaseInfo.setDeleteType(0);

        // When the identity type is the agent type, the creator becomes the user looked up by
        // identityId. Otherwise the logged-in user is the creator. this.user is still used for the
        // tenant setting and the returned user.
        Integer identityType = DataTransUtil.getIntValue(requestViewParam.getIdentityType());
        Long identityId = DataTransUtil.getLongValue(requestViewParam.getIdentityId());
        WeaUser createUser = this.user;
        if (identityType.intValue() == WorkflowGConst.WFC_IDENTITY_TYPE_AGENT) {
            createUser = OrgUtil.getUser(identityId);
        }

        //设置创建人信息
        requestBaseInfo.setUserId(createUser.getUserId());
        requestBaseInfo.setCreatorLastName(createUser.getUserName());
        requestBaseInfo.setCreateDateTime(DateTimeUtil.getCurrentDate());
        // A department id already on the creator is kept, and only its name is looked up.
        // Otherwise both the id and the name come from the user's current department. Both are
        // stored so they do not change when the user's data later changes.
        if (createUser.getDepartMentId() != null) {
            //请求基础信息对于 创建人所在部门、创建人所在的分部，是用来缓存用户登录时的所在的部门和分部在创建流程或请求生成后后不随着用户信息的变更而变更
            requestBaseInfo.setCreatorDept(createUser.getDepartMentId());
            WeaDepartMent userDept = OrgUtil.getUserDepartMent(createUser.getUserId());
            if (userDept != null) {
                requestBaseInfo.setCreatorDeptName(userDept.getDepartMentName());
            }
        } else {
            WeaDepartMent userDept = OrgUtil.getUserDepartMent(createUser.getUserId());
            if (userDept != null) {
                requestBaseInfo.setCreatorDept(userDept.getDepartMentId());
                requestBaseInfo.setCreatorDeptName(userDept.getDepartMentName());
            }
        }
        // 是否需要设置创建人所在的分部信息
        boolean isSubcompanySupport = hrmConfigSetCache.isSubcompanySupport(this.user.getTenantKey());
        if (isSubcompanySupport) {
            // The sub-company is looked up for the creator, while the support flag comes from the
            // logged-in user's tenant.
            WeaSubCompany subCompany = OrgUtil.getUserSubCompany(createUser.getUserId());
            if (subCompany != null) {
                requestBaseInfo.setCreatorSubCom(subCompany.getSubCompanyId());
                requestBaseInfo.setCreatorSubComName(subCompany.getSubCompanyName());
            }
        }
        viewResult.setRequestBaseInfo(requestBaseInfo);
        // Marks the result as a create view rather than a view of an existing request.
        viewResult.setCreate(true);
        viewResult.setUser(this.user);
        // The end time is stamped before the log is attached to the result.
        cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        viewResult.getCmdExecuteLogs().add(this.cmdExecuteLog);
        return viewResult;
    }
}
