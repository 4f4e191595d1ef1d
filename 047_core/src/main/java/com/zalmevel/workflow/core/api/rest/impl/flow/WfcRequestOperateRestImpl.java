/*
 * Exposes the workflow request lifecycle to remote callers and turns each call into the parameter
 * objects of the per-user engine services that ServiceUtil returns. Most public methods follow one
 * order: validate the operator's tenant, run baseCheck on the input, set the request id as the
 * sharding key, check view right and then button or monitor right, and only then call the runtime,
 * consult, forward, circulate, transfer or take-back service and wrap its result through
 * RequestOperateMessage. Methods that set the sharding key clear it again, mostly in a finally
 * block. Some helpers clear it before returning, so their callers set it again before they
 * continue. In the save, submit and reject paths a missing employee or employee id 0 becomes the
 * tenant's robot user, and the submit and reject paths skip the button check for it. Form data is
 * saved or created before the flow step, so the step can carry the saved record id.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cas.client.properties.WeaverCasProperties;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.openapi.service.OpenFormDataVerifyService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormLayoutService;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestDeleteParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTakeBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.RequestCirculateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.RequestForwardParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.mandatoryarchiving.RequestMandatoryArchivingParamEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcSimpleRequestEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcCommParamEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestDeleteParamDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestMandatoryArchivingParamEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperateParamDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperationResultDto;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestTakeBackParamEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfpNodeRejectDto;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcRequestOperateRest;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.service.RequestBaseDataService;
import com.zalmevel.workflow.core.services.RequestAddMinusService;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestCirculateService;
import com.zalmevel.workflow.core.services.RequestConsulService;
import com.zalmevel.workflow.core.services.RequestConsulTurnTodoService;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.services.RequestFlowPageService;
import com.zalmevel.workflow.core.services.RequestForwardService;
import com.zalmevel.workflow.core.services.RequestInfoService;
import com.zalmevel.workflow.core.services.RequestMandatoryArchivingService;
import com.zalmevel.workflow.core.services.RequestRejectService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.RequestTakeBackService;
import com.zalmevel.workflow.core.services.RequestTurnTodoService;
import com.zalmevel.workflow.core.services.SignContractService;
import com.zalmevel.workflow.core.services.impl.RequestAddMinusServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestCirculateServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestConsulServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestConsulTurnTodoServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestFlowPageServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestForwardServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestMandatoryArchivingServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRejectServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestTakeBackServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestTurnTodoServiceImpl;
import com.zalmevel.workflow.core.services.impl.SignContractServiceImpl;
import com.zalmevel.workflow.core.util.checktenant.WfcCheckTenantUtil;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.FormDataUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestEmailApproveCheckUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestOperateCheckUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestOperateMessage;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRejectRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 流程操作 对外接口
 */
@Service("workflow_WfcRequestOperateRestBase")
public class WfcRequestOperateRestImpl implements WfcRequestOperateRest {
    /**
     * Used for timing traces and for exceptions that are logged and then turned into error results
     * or fallback values instead of being rethrown to the remote caller.
     */
    private static Logger log = LoggerFactory.getLogger(WfcRequestOperateRestImpl.class);

    /**
     * Form engine service: invokeFlowRequest builds form data for a module record through it, and
     * createRequest4LittleE loads existing form data through it.
     */
    @Autowired
    private FormDataService formDataService;
    @Autowired
    OpenFormDataVerifyService openFormDataVerifyService;
    /**
     * Resolves the related form of a request and that form's data id; getDataId chains both
     * lookups.
     */
    @Autowired
    protected WfcRelateFormDataUtil wfcRelateFormDataUtil;
    /**
     * Holds the authority rules that verifyRequestAuth applies once it has resolved a WeaUser from
     * the employee id.
     */
    @Autowired
    RequestAuthUtil requestAuthUtil;
    @Autowired
    WfcWeaFormUtil wfcWeaFormUtil;

    /**
     * Supplies the CAS client prefix that emailApprove puts in front of the request view path when
     * it builds the link returned in email approval results.
     */
    @Autowired
    WeaverCasProperties weaverCasProperties;
    /**
     * Used by emailApprove to check that required form fields at the user's current node are
     * filled before an email reply may submit or reject.
     */
    @Autowired
    WfcFormUtil wfcFormUtil;
    /**
     * Instance used by emailApprove to look up the request name; the parameter checks and email
     * parsing in that method go through the class's static methods.
     */
    @Autowired
    RequestEmailApproveCheckUtil requestEmailApproveCheckUtil;
    /**
     * Remote reference in the workflow_engine RPC group; gives the workflows bound to a form
     * (newest lookup used as first entry) and the first form bound to a workflow for the
     * module-triggered create paths.
     */
    @RpcReference(group = "workflow_engine")
    WfpRelateFormRest wfpRelateFormRest;

    /**
     * Remote reference that reads a node's reject configuration, both to pick the reject type when
     * a reject call carries none and to answer getRejectSet.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRejectRest wfpNodeRejectRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    /**
     * Validates the tenant of an employee id; called at or near the start of most public methods,
     * before the engine services are reached.
     */
    @Autowired
    WfcCheckTenantUtil wfcCheckTenantUtil;

    @Autowired
    RequestBaseDataService requestBaseDataService;
    @Lazy
    @Autowired
    RequestOperateCheckUtil operateCheckUtil;
    /**
     * Converts engine result entities into the WeaResult DTO returned to callers; the two-argument
     * getResult also carries the ids that were not accepted as receivers.
     */
    @Autowired
    RequestOperateMessage operateMessage;

    /**
     * Remote monitor-permission check: deleteFlow uses it as a fallback when the DELETE button is
     * not granted, and intervention uses it as its only right check.
     */
    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @Autowired
    private WfFormLayoutService wfFormLayoutService;

    /**
     * Looks up the operators of a target node when intervention has to choose its receivers
     * automatically.
     */
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;
    /**
     * Creates form data for new requests and saves form data for existing ones; the private
     * saveFormData wraps the save so that any failure becomes null.
     */
    @Resource
    private FormDataUtil formDataUtil;
    /**
     * 创建流程
     *
     * @param createParam 流程创建参数
     * @param user        操作人
     * @return
     */
    public RequestOperationResultEntity createRequest(RequestCreateParamEntity createParam, SimpleEmployee user) {
        // No sharding key is set in this method, yet the finally still clears whatever key is
        // present when the call ends, including one set by a caller such as invokeFlowRequest.
        try {
            wfcCheckTenantUtil.tenantValidProcess(user.getId());
            // The runtime service is obtained for the converted user, so the engine records the
            // employee as the operator of the new request.
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            RequestParamDataEntity paramData = new RequestParamDataEntity();
            // Only a positive requestId is passed on; null, 0 or a negative id leaves paramData's
            // request id at its default value.
            if (createParam.getRequestId() != null && createParam.getRequestId() > 0) {
                paramData.setRequestId(createParam.getRequestId());
            }
            paramData.setWorkflowId(createParam.getWorkflowId());
            paramData.setRequestName(createParam.getRequestName());
            paramData.setModuleType(createParam.getModuleType());
            paramData.setModuleDataId(createParam.getModuleDataId());
            paramData.setDataId(createParam.getFormDataId());
            paramData.setTriggerSource(createParam.getTriggerSource());
            // isSaveDraft picks the operation code: true sends the SAVE src, false sends the
            // SUBMIT src, so the same entry point covers both creating a draft and creating with
            // submission.
            paramData.setSrc(createParam.isSaveDraft() ? RequestOperateTypeEnum.SAVE.getSrc() : RequestOperateTypeEnum.SUBMIT.getSrc());
            paramData.setVerifyPer(createParam.isVerifyPer());
            paramData.setFlowOperateSource(FlowOperateSourceEnum.RPC);
            // The parameters carry workflow, module, form data id and trigger source; no authority
            // check is done here beyond what the runtime service itself applies.
            return runtimeService.createRequest(paramData);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 发送流程
     *
     * @param requestId 流程id
     * @param remark    流程意见
     * @param user      操作人
     * @return
     */
    public RequestOperationResultEntity submitRequest(long requestId, String remark, SimpleEmployee user) {
        try {
            // The sharding key is set from the request id first, so every lookup that follows,
            // including the tenant check, runs with it.
            RequestShardingTableUtil.addSharingKey(requestId);
            // A null user becomes an id-0 employee of the current tenant; employee2RobotUser then
            // maps that to the tenant's robot user, so engine-driven submits without a person
            // still run under a user.
            user = this.null2ZeroIdEmployee(user);
            // Optional covers an employee whose id is null, in which case tenant 0 is validated
            // instead of throwing on the unboxing.
            wfcCheckTenantUtil.tenantValidProcess(Optional.ofNullable(user.getId()).orElse(0L));
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, employee2RobotUser(user));
            RequestParamDataEntity paramData = new RequestParamDataEntity();
            paramData.setRequestId(requestId);
            paramData.setRemark(remark);
            paramData.setFlowOperateSource(FlowOperateSourceEnum.RPC);
            // Only the id, the remark and the RPC source are sent; no form data is saved here,
            // unlike the DTO-based submitRequest further down.
            return runtimeService.submitRequest(paramData);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 提交流程
     *
     * @param requestId
     * @param remark
     * @param userId
     * @return
     */
    @Override
    public RequestOperationResultEntity submitRequest(long requestId, String remark, Long userId) {
        try {
            wfcCheckTenantUtil.tenantValidProcess(userId);
            // Resolves the employee by id and delegates to the SimpleEmployee overload, which sets
            // and clears the sharding key itself; if no employee is found, the delegate turns the
            // null into the robot user.
            SimpleEmployee simpleEmployeeById = OrgUtil.getSimpleEmployeeById(userId);
            return this.submitRequest(requestId, remark, simpleEmployeeById);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 判断请求校验权限
     *
     * @param requestId
     * @param employeeId
     * @return
     */
    public RequestUserAuthorityDataEntity verifyRequestAuth(Long requestId, Long employeeId) {
        try {
            // The sharding key is set before the null checks below, so it is taken from requestId
            // even when that id turns out to be null.
            RequestShardingTableUtil.addSharingKey(requestId);
            wfcCheckTenantUtil.tenantValidProcess(employeeId);
            // Missing ids give an entity with no right rather than an exception; the tenant check
            // above has already run with the possibly null employee id.
            if (requestId == null || employeeId == null) {
                return RequestUserAuthorityDataEntity.init(false);
            }
            WeaUser user = OrgUtil.getUser(employeeId);
            // An employee id without a matching user is treated as having no right at all.
            if (user == null) {
                return RequestUserAuthorityDataEntity.init(false);
            }

            // The rule set itself lives in RequestAuthUtil; this method only resolves the user and
            // handles the sharding key around it.
            return requestAuthUtil.verifyRequest(requestId, user);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 提交流程
     *
     * @param paramData 提交参数
     * @param user      操作人
     * @return
     */
    public RequestOperationResultEntity submitRequest(RequestParamDataEntity paramData, SimpleEmployee user) {
        try {
            // paramData must not be null: its request id is read for the sharding key before any
            // other check runs.
            RequestShardingTableUtil.addSharingKey(paramData.getRequestId());
            user = this.null2ZeroIdEmployee(user);
            wfcCheckTenantUtil.tenantValidProcess(Optional.ofNullable(user.getId()).orElse(0L));
            // Overwrites whatever source the caller put in paramData, so operations through this
            // entry are always recorded as RPC.
            paramData.setFlowOperateSource(FlowOperateSourceEnum.RPC);
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, employee2RobotUser(user));
            return runtimeService.submitRequest(paramData);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 删除流程-单个
     *
     * @param requestId    流程id
     * @param isMonitor    是否监控
     * @param user         操作人
     * @param moduleType   模块类型
     * @param moduleDataId 模块值id
     * @return
     */
    public RequestOperationResultEntity deleteRequest(long requestId, boolean isMonitor, SimpleEmployee user, ModuleType moduleType, long moduleDataId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            // No tenant check runs in this overload; the converted user selects the runtime
            // service that performs the delete.
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            Map<String, Object> param = new HashMap<>();
            // requestIds holds a single id as a Long here, while deleteFlow passes a
            // comma-separated string under the same key.
            param.put("requestIds", requestId);
            param.put("isMonitor", isMonitor);
            param.put("moduleType", moduleType);
            param.put("moduleDataId", moduleDataId);
            // isNoCheck 1 is always sent for this single delete, whereas deleteFlow sends 0 when
            // the caller gives no value and deleteRequestByDeleteType sends 1 only as its default.
            param.put("isNoCheck", 1);
            return runtimeService.deleteRequest(param);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 恢复流程
     *
     * @param requestIds 流程ids，多个用逗号分隔
     * @return 操作结果
     */
    public WeaResult<Object> recoverRequest(String requestIds, SimpleEmployee user) {
        try {
            wfcCheckTenantUtil.tenantValidProcess(user.getId());
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            Map<String, Object> params = new HashMap<>();
            // The comma-separated ids are passed unchanged as one string; no sharding key is set
            // for the list, yet the finally still clears any key present.
            params.put("requestIds", requestIds);
            return runtimeService.recoverFlow(params);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 强制归档
     *
     * @param requestId    流程id
     * @param user         操作人
     * @param isMonitor    是否监控
     * @param moduleType   模块类型
     * @param moduleDataId 模块值id
     * @return
     */
    public RequestOperationResultEntity mandatoryArchiving(long requestId, SimpleEmployee user, boolean isMonitor, ModuleType moduleType, long moduleDataId) {
        try {
            // The key is set before the tenant check, and no view or button check runs in this
            // overload; the module type and module data id go to the runtime service with the
            // request id.
            RequestShardingTableUtil.addSharingKey(requestId);
            wfcCheckTenantUtil.tenantValidProcess(user.getId());
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            RequestParamDataEntity paramData = new RequestParamDataEntity();
            paramData.setRequestId(requestId);
            paramData.setModuleType(moduleType);
            paramData.setModuleDataId(moduleDataId);
            return runtimeService.mandatoryArchiving(paramData);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 导入
     *
     * @param paramData 导入流程参数
     * @param user      操作人
     * @return
     */
    public RequestOperationResultEntity importRequest(RequestParamDataEntity paramData, SimpleEmployee user) {
        try {
            RequestShardingTableUtil.addSharingKey(paramData.getRequestId());
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            // The runtime import result is not read, and the caller receives null; the DTO-based
            // importRequest returns the service result instead.
            runtimeService.importRequest(paramData);
            return null;
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 校验用户权限
     *
     * @param requestId
     * @param user
     * @return
     */
    public RequestUserAuthorityDataEntity verifyUserAuth4Request(long requestId, SimpleEmployee user) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            wfcCheckTenantUtil.tenantValidProcess(user.getId());
            // Checks operate authority for the request as the given user; the returned entity
            // carries flags such as canView and the user's current node.
            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            return authService.verifyOperateAuthority(requestId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * Same sharding and tenant steps as the id-based form, but the view parameter entity is passed
     * whole to verifyRequestViewAuthority instead of just an id.
     */
    public RequestUserAuthorityDataEntity verifyUserAuth4Request(RequestViewParamEntity viewParam, SimpleEmployee user) {
        try {
            RequestShardingTableUtil.addSharingKey(viewParam.getRequestId());
            wfcCheckTenantUtil.tenantValidProcess(user.getId());
            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            return authService.verifyRequestViewAuthority(viewParam);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public void syncSignContractConfig(long workflowId, boolean isOpen, SimpleEmployee user) {
        // Acts on a workflow id only, so no sharding key is set; the converted user both selects
        // the service and is passed as the operator argument.
        wfcCheckTenantUtil.tenantValidProcess(user.getId());
        SignContractService signContractService = ServiceUtil.getService(SignContractServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
        signContractService.syncSignContractConfig(workflowId, isOpen, OrgUtil.transSimpleEmployee2WeaUser(user));
    }

    /**
     * 创建流程
     * @param flowId 旧的流程id，存在时先删除
     * @param formId 表单id
     * @param fieldId 字段id
     * @param targetId 模块业务id
     * @param targetModule 模块类型
     * @param relateId 关联id（未使用）
     * @param isDrafts 是否保存草稿
     * @param workflowId 流程模板id，为 -1 时按表单查找
     * @return
     */
    private Map<String,Object> invokeFlowRequest(Long flowId, Long formId, Long fieldId, Long targetId, SimpleEmployee employee, EntityType targetModule, Long relateId, boolean isDrafts, long workflowId) {
        // The sharding key comes from flowId, the old request that may be deleted below; it is set
        // before the try, and the finally clears it.
        RequestShardingTableUtil.addSharingKey(flowId);
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        try {
            Map<String,Object> returnMap = new HashMap<>();
            // t0 marks the start; the form data log reports t2 - t0, which includes the workflow
            // lookup and any deletion, while the create log reports t3 - t2.
            long t0 = System.currentTimeMillis();
            log.info("cxb======invokeFlowRequest = formId " + formId+" flowId："+flowId + " employeeid = "+employee.getId());
            // -1 means no workflow was chosen: the workflows bound to the form are looked up and
            // the first is used. Example: ids [7, 9] give 7, while an empty list leaves -1, which
            // then reaches createRequest unchanged.
            if(workflowId == -1){
                List<Long> workflowIds = wfpRelateFormRest.getWorkflowIdsByRelateKey(formId, WfpRelateFormType.WEA_FORM,employee.getId());
                long t1 = System.currentTimeMillis();
                log.info("cxb======invokeFlowRequest = formId " + formId+" 获取workflowids耗时："+(t1-t0));
                if (workflowIds.size() > 0) {
                    workflowId = workflowIds.get(0);
                }
            }
            // When the old request still exists, it is deleted first with deleteType "1" and
            // isNoCheck "1", so re-triggering from a module replaces the earlier request. A flowId
            // whose request is no longer found is skipped without error.
            if(flowId!=null){
                WeaUser user = OrgUtil.getUser(employee.getId());
                RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, user);
                RequestBaseInfoEntity requestBaseInfoEntity = requestInfoService.getByRequestId(flowId);
                if (requestBaseInfoEntity != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("requestIds", flowId);
                    params.put("deleteType", "1");
                    params.put("isNoCheck", "1");
                    log.info("cxb======invokeFlowRequest = 删除流程 "+flowId);
                    RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
                    runtimeService.deleteRequest(params);
                }
            }
            // The EntityType name must match a ModuleSource constant, otherwise valueOf throws
            // IllegalArgumentException before any request is created.
            FormData formData = formDataService.bulidFormData(formId, fieldId, targetId, ModuleSource.valueOf(targetModule.toString()), employee);
            long t2 = System.currentTimeMillis();
            log.info("cxb======invokeFlowRequest = formId " + formId+" 保存表单数据："+(t2-t0));
            // Missing form data or form data id ends the call with status "error" and message
            // "formData is null"; by this point an old request, if any, has already been deleted.
            if (formData == null || formData.getId() == null) {
                returnMap.put("status", "error");
                returnMap.put("msg", "formData is null");
                log.info("invokeFlowRequest error formId :" + formId + " fieldId :" + fieldId + " targetId:" + targetId + " targetModule : " + targetModule + " employeeId :" + employee.getId());
                return returnMap;
            }
            RequestCreateParamEntity createParamEntity = new RequestCreateParamEntity();
            createParamEntity.setWorkflowId(workflowId);
            createParamEntity.setFormDataId(formData.getId());
            // The trigger source is assigned twice; the later value derived from targetModule is
            // the one createRequest sees.
            createParamEntity.setTriggerSource(TriggerSourceEnum.MODULE_TRIGGER);
            createParamEntity.setSaveDraft(isDrafts);
            createParamEntity.setFlowFailDelete(true);
            createParamEntity.setModuleDataId(targetId);
            createParamEntity.setTriggerSource(TriggerSourceEnum.getTriggerSource(targetModule));
            // createRequest clears the sharding key in its own finally, so the rest of this method
            // runs without one.
            RequestOperationResultEntity resultEntity = createRequest(createParamEntity, employee);
            long t3 = System.currentTimeMillis();
            log.info("cxb======invokeFlowRequest = formId " + formId+" 创建流程耗时："+(t3-t2));
            WfcSimpleRequestEntity baseDomainEntity = new WfcSimpleRequestEntity();
            baseDomainEntity.setId(resultEntity.getRequestId());
            baseDomainEntity.setName(resultEntity.getRequestName());
            // status is "drafts" for draft saves and "success" otherwise; baseDomainEntity carries
            // the new request's id and name taken from the result entity.
            returnMap.put("status", isDrafts ? "drafts" : "success");
            returnMap.put("baseDomainEntity", baseDomainEntity);
            long t4 = System.currentTimeMillis();
            log.info("cxb======invokeFlowRequest = formId " + formId+" 总耗时："+(t4-t3));
            return returnMap;
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }
    /**
     * 创建流程
     * @param flowId 旧的流程id，存在时先删除
     * @param formId 表单id
     * @param fieldId 字段id
     * @param targetId 模块业务id
     * @param targetModule 模块类型
     * @param relateId 关联id（未使用）
     * @param isDrafts 是否保存草稿
     * @return
     */
    public Map<String,Object> invokeFlowRequest(Long flowId, Long formId, Long fieldId, Long targetId, SimpleEmployee employee, EntityType targetModule, Long relateId, boolean isDrafts){
        // Public entry without a chosen workflow: passing -1 makes the private overload use the
        // first workflow bound to formId.
        return invokeFlowRequest(flowId,formId,fieldId,targetId,employee,targetModule,relateId,isDrafts,-1L);
    }


    /**
     * 创建流程
     * @param flowId 旧的流程id，存在时先删除
     * @param workflowId 流程模板id
     * @param fieldId 字段id
     * @param targetId 模块业务id
     * @param targetModule 模块类型
     * @param relateId 关联id（未使用）
     * @param isDrafts 是否保存草稿
     * @return
     */
    public Map<String,Object> invokeFlowRequestByWorkflowId(Long flowId, Long workflowId, Long fieldId, Long targetId, SimpleEmployee employee, EntityType targetModule, Long relateId, boolean isDrafts){
        try{
            RequestShardingTableUtil.addSharingKey(flowId);
            wfcCheckTenantUtil.tenantValidProcess(employee.getId());
            // The first form bound to the workflow is read; its relateKey string is parsed as the
            // form id, and the given workflowId is passed on so no lookup by form happens.
            WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormRest.getFirstRelateForm(workflowId, employee.getId());
            // The private overload sets and clears the sharding key in its own steps before this
            // finally clears it again.
            return invokeFlowRequest(flowId, Long.valueOf(wfpRelateFormEntity.getRelateKey()), fieldId, targetId, employee, targetModule, relateId, isDrafts,workflowId);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }


    public long createRequest4LittleE(long formDataId, SimpleEmployee currentUser) {
        wfcCheckTenantUtil.tenantValidProcess(currentUser.getId());
        // Loads the full form data for the id; a null result makes the method return -1 without
        // creating anything.
        FormData formData = formDataService.getFullFormData(formDataId, currentUser);
        if (formData == null) return -1;
        long workflowId = -1;
        // The bound workflows are looked up with the id of OrgUtil's current user; when the form
        // has none, workflowId stays -1 and is passed to createRequest as it is.
        List<Long> workflowIds = wfpRelateFormRest.getWorkflowIdsByRelateKey(formData.getForm().getId(), WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUser().getUserId());
        if (workflowIds.size() > 0) {
            workflowId = workflowIds.get(0);
        }
        RequestCreateParamEntity createParamEntity = new RequestCreateParamEntity();
        createParamEntity.setWorkflowId(workflowId);
        createParamEntity.setFormDataId(formData.getId());
        createParamEntity.setTriggerSource(TriggerSourceEnum.MODULE_TRIGGER);
        createParamEntity.setFlowFailDelete(true);
        RequestOperationResultEntity resultEntity = createRequest(createParamEntity, currentUser);
        // The return value is the id of the request that createRequest reports; -1 is returned
        // only for missing form data.
        return resultEntity.getRequestId();
    }

    /**
     * Maps four entity types to module types, e.g. contract to CONTRACT and mainline to MAINLINE;
     * any other entity type yields null, so a caller must handle null.
     */
    private ModuleType transModuleType(EntityType targetModule) {
        switch (targetModule) {
            case saleChance:
                return ModuleType.SALE_CHANCE;
            case orderform:
                return ModuleType.ORDER_FORM;
            case contract:
                return ModuleType.CONTRACT;
            case mainline:
                return ModuleType.MAINLINE;
            default:
                return null;
        }
    }

    /**
     * 创建流程
     *
     * @param wfcOperateData 基础参数
     * @param formDataDto    表单数据  + 草稿自动保存使用
     * @param employee       操作人
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> createFlow(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee, FormDataDto formDataDto) {
        try {
            // The stopwatch starts before the checks, so the timing logged after creation covers
            // authority, form data and request creation phases.
            WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("verifyCreateAuth");
            wfcCheckTenantUtil.tenantValidProcess(employee.getId());
            // On a failed base check the error carries the request id when the input object
            // exists, and a generic error is returned when the input is null.
            if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
                if (wfcOperateData != null) {
                    return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
                }
                return RequestOperateMessage.getResultError();
            }
            // The sharding key is set only after baseCheck, so a null input never reaches
            // getRequestId.
            RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
            // A workflow id of 0 or below is rejected before any authority lookup or form data is
            // written.
            if (wfcOperateData.getWorkflowId() <= 0) {
                return RequestOperateMessage.getResultErrorWfID();
            }

            WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);
            RequestCreateParamEntity createParam = new RequestCreateParamEntity();
            createParam.setWorkflowId(wfcOperateData.getWorkflowId());
            createParam.setTriggerSource(TriggerSourceEnum.parseTriggerSourceByName(wfcOperateData.getTriggerSource()));
            createParam.setVerifyPer(wfcOperateData.isVerifyPer());
            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, weaUser);

            // Create authority is checked for the workflow; canView false means the user may not
            // create it. The result also gives the user's current node, which form data creation
            // needs.
            RequestUserAuthorityDataEntity authData = authService.verifyCreateAuthority(createParam);
            if (!authData.isCanView()) {
                return RequestOperateMessage.getCreateErrorWfID();
            }
            //保存表单数据
            wfcStopWatch.startWatch("createFormData");
            try {
                // Form data is created before the request id is chosen; the data id it returns
                // replaces the one in wfcOperateData so the new request links to the saved form
                // data.
                formDataDto = formDataUtil.createFormData(wfcOperateData.getDataId(), formDataDto, weaUser,
                        wfcOperateData.getWorkflowId(), authData.getUserCurrentNodeId());
                wfcOperateData.setDataId(formDataDto.getDataId());
            } catch (Exception e) {
                log.error("-----> workflowId = {},创建表单数据异常", wfcOperateData.getWorkflowId(), e);
                return RequestOperateMessage.getResultFormError(wfcOperateData.getRequestId());
            }

            wfcStopWatch.startWatch("createRequest");
            final long requestId;
            // Both -1 and 0 count as no id and get a fresh IdGenerator id. Example: 0 yields a
            // generated id while 12345 is used as given; other negative values are kept as they
            // are.
            if (wfcOperateData.getRequestId() == -1 || wfcOperateData.getRequestId() == 0) {
                // 未传入 requestId 时生成新 id
                requestId = IdGenerator.generate();
            } else {
                requestId = wfcOperateData.getRequestId();
            }
            // The chosen id is written back before tranParam so the converted parameters carry it.
            wfcOperateData.setRequestId(requestId);
            RequestParamDataEntity requestParamDataEntity = RequestOperateCheckUtil.tranParam(wfcOperateData);
            requestParamDataEntity.setCreate(true);
            requestParamDataEntity.setFlowOperateSource(FlowOperateSourceEnum.RPC);
            requestParamDataEntity.setVerifyPer(wfcOperateData.isVerifyPer());
            requestParamDataEntity.setVerifyPer(false);
            requestParamDataEntity.setDataId(wfcOperateData.getDataId());
            requestParamDataEntity.setRecordId(formDataDto.getRecordId());
            // An empty src defaults to "save", and isNextFlow 1 then overrides it with "submit".
            // Example: src "" with isNextFlow 1 gives "submit"; src "" with isNextFlow 0 gives
            // "save"; src "x" with isNextFlow 0 stays "x".
            String src = wfcOperateData.getSrc();
            if (src == null || src.equals("")) {
                src = "save";
            }
            requestParamDataEntity.setSrc(src);
            int isNextFlow = wfcOperateData.getIsNextFlow();
            if (isNextFlow == 1) {
                requestParamDataEntity.setSrc("submit");
            }
            try {
                // The name is parsed with valueOf; a null or unknown name throws, and the catch
                // falls back to NORMAL instead of failing the create.
                TriggerSourceEnum triggerSourceEnum = TriggerSourceEnum.valueOf(wfcOperateData.getTriggerSource());
                requestParamDataEntity.setTriggerSource(triggerSourceEnum);
            } catch (Exception e) {
                requestParamDataEntity.setTriggerSource(TriggerSourceEnum.NORMAL);
            }

            RequestOperationResultEntity request = getRuntimeService(weaUser).createRequest(requestParamDataEntity);
            log.info("-----> RPC 创建流程总耗时：workflowId = {},requestId = {},log = {}", requestParamDataEntity.getWorkflowId(), requestId, wfcStopWatch.getTaskDetailInfo());
            // The id chosen above is set on the result, so callers always see that id regardless
            // of what the service put there.
            request.setRequestId(requestId);
            return operateMessage.getResult(request);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 保存表单数据
     *
     * @param formDataDto
     * @param weaUser
     * @param requestId
     * @param operationType
     * @return
     */
    private FormDataDto saveFormData(FormDataDto formDataDto, WeaUser weaUser, long requestId,
                                     long currentNodeId, OperationType operationType, Long workflowId) {
        try {
            // Any exception is logged with request, user and operation type and turned into null;
            // each caller checks for null and returns a form error.
            return formDataUtil.saveFormData(formDataDto, weaUser, requestId, currentNodeId, operationType, workflowId);
        } catch (Exception e) {
            log.error("-----> 保存表单异常：requestId = {}, userId = {}, type = {}", requestId, weaUser.getUserId(), operationType, e);
            return null;
        }
    }


    /**
     * 保存流程
     *
     * @param wfcOperateData 基础数据
     * @param employee       操作人
     * @param formDataDto    表单字段
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> saveRequest(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee, FormDataDto formDataDto) {
        try {
            // A null employee becomes the tenant's id-0 employee, and employee2RobotUser below
            // turns that into the robot user.
            employee = this.null2ZeroIdEmployee(employee);
            wfcCheckTenantUtil.tenantValidProcess(Optional.ofNullable(employee.getId()).orElse(0L));
            WfcStopWatch stopWatch = WfcStopWatch.initAndStart("judgeParam&verifyAuth");
            if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
                if (wfcOperateData != null) {
                    return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
                }
                return RequestOperateMessage.getResultError();
            }
            // The key is set after baseCheck, so a null input returns before getRequestId is read.
            RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
            // 流程创建
            if (wfcOperateData.getRequestId() <= 0) {
                // Requests without a positive id go to createFlow with isNextFlow 0 and src
                // "save", so this entry never submits a new request; createFlow runs its own
                // sharding key handling.
                wfcOperateData.setIsNextFlow(0);
                wfcOperateData.setSrc("save");
                return createFlow(wfcOperateData, employee, formDataDto);
            }
            // robot
            WeaUser weaUser = employee2RobotUser(employee);
            // Needs view right and a remark state that allows submitting; either failure returns a
            // verification error before any form data is written.
            RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyRequestAuth(wfcOperateData, weaUser);
            if (!userAuth.isCanView() || !OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark())) {
                return RequestOperateMessage.getResultVerifyError(wfcOperateData.getRequestId());
            }
            // For a real user only a timing phase is opened here; no button check follows on the
            // save path.
            if (weaUser.getUserId() != null && weaUser.getUserId() != 0) {
                stopWatch.startWatch("judgeBtnRight");
            }

            // 保存表单数据
            stopWatch.startWatch("saveFormData");
            // Form data is saved as a SAVE operation at the user's current node; its record id is
            // then passed to the runtime save.
            formDataDto = saveFormData(formDataDto, weaUser, wfcOperateData.getRequestId(), userAuth.getUserCurrentNodeId(), OperationType.SAVE, userAuth.getWorkflowId());
            if (formDataDto == null) {
                return RequestOperateMessage.getResultFormError(wfcOperateData.getRequestId());
            }
            stopWatch.startWatch("saveRequest");

            // tranParam receives userAuth here, whereas the other callers pass only the operate
            // data.
            RequestParamDataEntity requestParamDataEntity = RequestOperateCheckUtil.tranParam(wfcOperateData, userAuth);
            requestParamDataEntity.setRecordId(formDataDto.getRecordId());
            requestParamDataEntity.setSrc(RequestOperateTypeEnum.SAVE.getSrc());
            requestParamDataEntity.setFlowOperateSource(FlowOperateSourceEnum.RPC);
            RequestOperationResultEntity request = getRuntimeService(weaUser).saveRequest(requestParamDataEntity);
            // The caller's request id is set on the result before it is wrapped.
            request.setRequestId(wfcOperateData.getRequestId());
            log.info("=====rpc save request requestId:{},taskDetail:{}", wfcOperateData.getRequestId(), JSON.toJSONString(stopWatch.getTaskDetailInfo()));
            return operateMessage.getResult(request);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 提交流程
     *
     * @param wfcOperateData 基础数据
     * @param employee       操作人
     * @param formDataDto    表单字段
     * @return
     */
    @Override
    public WeaResult<WfcRequestOperationResultDto> submitRequest(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee, FormDataDto formDataDto) {
        // result is filled only by the annotation branch of the switch; the other branches return
        // directly from inside the try.
        WeaResult<WfcRequestOperationResultDto> result = null;
        // Created before the try, so the finally can log its phases even on early returns.
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("verifySubmitAuth");
        try {
            employee = this.null2ZeroIdEmployee(employee);
            wfcCheckTenantUtil.tenantValidProcess(Optional.ofNullable(employee.getId()).orElse(0L));

            if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
                if (wfcOperateData != null) {
                    return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
                }
                return RequestOperateMessage.getResultError();
            }
            RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
            // robot
            WeaUser weaUser = employee2RobotUser(employee);
            // 权限 + 用户当前节点 + 流程workflowId
            RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyRequestAuth(wfcOperateData, weaUser);
            // Without view right the error also carries the request base info from the authority
            // result.
            if (!userAuth.isCanView()) {
                return RequestOperateMessage.getResultVerifyError(wfcOperateData.getRequestId(), userAuth.getRequestBaseInfo());
            }

            // For real users, judgeSpecifiedBtnRight must accept this set of submit-type buttons
            // for the current node; otherwise a verification error with the base info is returned.
            if (weaUser.getUserId() != null && weaUser.getUserId() != 0) {
                // 机器人用户不校验按钮权限
                List<WfpMenuType> list = new ArrayList<>();
                list.add(WfpMenuType.SUBMIT);
                list.add(WfpMenuType.AGREE);
                list.add(WfpMenuType.VERIFY);
                list.add(WfpMenuType.POSTIL_CC);
                list.add(WfpMenuType.INSTRUCTION);
                list.add(WfpMenuType.POSTIL_FORWARD);
                list.add(WfpMenuType.CIRCULATE_REC);
                list.add(WfpMenuType.REPLY);
                boolean hasRight = operateCheckUtil.judgeSpecifiedBtnRight(wfcOperateData, userAuth, weaUser, list);
                if (!hasRight) {
                    return RequestOperateMessage.getResultVerifyError(wfcOperateData.getRequestId(), userAuth.getRequestBaseInfo());
                }
            }

            // 保存表单数据
            wfcStopWatch.startWatch("saveFormData");
            // Form data is saved as a SUBMIT operation before the flow step runs, and a null save
            // result stops the submit with a form error.
            formDataDto = saveFormData(formDataDto, weaUser, wfcOperateData.getRequestId(), userAuth.getUserCurrentNodeId(), OperationType.SUBMIT, userAuth.getWorkflowId());
            if (formDataDto == null) {
                return RequestOperateMessage.getResultFormError(wfcOperateData.getRequestId());
            }
            wfcStopWatch.startWatch("run");

            RequestParamDataEntity requestParamDataEntity = RequestOperateCheckUtil.tranParam(wfcOperateData);
            requestParamDataEntity.setRecordId(formDataDto.getRecordId());
            // Workflow and current node come from the authority check rather than the caller, so
            // the engine acts on the node the user holds.
            requestParamDataEntity.setWorkflowId(userAuth.getWorkflowId());
            requestParamDataEntity.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
            OperateRemarkEnum isRemark = userAuth.getIsRemark();
            requestParamDataEntity.setSubmitToNodeId(wfcOperateData.getSubmitToNodeId());
            requestParamDataEntity.setSrc("submit");
            // 当前节点id
            requestParamDataEntity.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());

            try {
                // The whole parameter object is also flattened into allRequestParams; a reflection
                // failure is only logged, and the submit continues without that map.
                Map<String, Object> objectToMap = operateCheckUtil.getObjectToMap(requestParamDataEntity);
                objectToMap.put("userCurrentNodeId", userAuth.getUserCurrentNodeId());
                requestParamDataEntity.setAllRequestParams(objectToMap);
            } catch (IllegalAccessException e) {
                log.error("operateCheckUtil.getObjectToMap", e);
            }
            // The user's remark state picks the engine call: ordinary and agent node operators
            // submit, consultation receivers and their agents reply to the consultation, and any
            // other state records an annotation with remark "annotation" and the state's code.
            switch (isRemark) {
                case NODE_OPERATOR:
                case NODE_OPERATOR_AGENT:
                    requestParamDataEntity.setApiTriggerSource(ApiTriggerSourceEnum.USER_OPERATE);
                    requestParamDataEntity.setSeconedSubmit(true);
                    requestParamDataEntity.setFlowOperateSource(FlowOperateSourceEnum.RPC);
                    RequestOperationResultEntity request = getRuntimeService(weaUser).submitRequest(requestParamDataEntity);
                    request.setRequestId(wfcOperateData.getRequestId());
                    return operateMessage.getResult(request);
                case CONSULT_RECEIVE_OPERATOR:
                case CONSULT_RECEIVE_OPERATOR_AGENT:
                    ConsulParamEntity consulParam = new ConsulParamEntity();
                    // BeanUtils copies the same-named properties, so the consultation reply
                    // receives the ids, node, record id and src set above.
                    BeanUtils.copyProperties(requestParamDataEntity, consulParam);
                    RequestOperationResultEntity resultEntity = getConsulService(weaUser).doConsulReply(consulParam);
                    resultEntity.setRequestId(wfcOperateData.getRequestId());
                    return operateMessage.getResult(resultEntity);
                default:
                    requestParamDataEntity.setRemark("annotation");
                    requestParamDataEntity.setIsRemark(isRemark.getCode());
                    RequestOperationResultEntity annotation = getRuntimeService(weaUser).annotation(requestParamDataEntity);
                    annotation.setRequestId(wfcOperateData.getRequestId());
                    result = operateMessage.getResult(annotation);
            }
        } finally {
            // Logs the timing even after an early return; the request id is logged as null when
            // the input itself was null.
            log.info("-----> 流程提交耗时,requestId = {},log = {}", wfcOperateData == null ? null : wfcOperateData.getRequestId(), wfcStopWatch.getTaskDetailInfo());
            RequestShardingTableUtil.removeSharingKey();
        }
        return result;
    }

    /**
     * 退回流程
     *
     * @param wfcOperateData 基础数据
     * @param employee       操作人
     * @param formDataDto    表单数据
     * @return
     */
    @Override
    public WeaResult<WfcRequestOperationResultDto> rejectRequest(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee, FormDataDto formDataDto) {
        // Created before the try so that the timing detail can be logged once the reject has run.
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("verifyRejectAuth");
        try {
            // A null employee becomes the tenant's id-0 employee, and employee2RobotUser then
            // makes it the robot user.
            employee = this.null2ZeroIdEmployee(employee);
            wfcCheckTenantUtil.tenantValidProcess(Optional.ofNullable(employee.getId()).orElse(0L));
            System.currentTimeMillis();
            if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
                if (wfcOperateData != null) {
                    return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
                }
                return RequestOperateMessage.getResultError();
            }

            RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
            WeaUser weaUser = employee2RobotUser(employee);
            // The authority result gives the user's current node and workflow, which the reject
            // configuration lookup below needs.
            RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyRequestAuth(wfcOperateData, weaUser);
            if (!userAuth.isCanView()) {
                return RequestOperateMessage.getResultVerifyError(wfcOperateData.getRequestId(), userAuth.getRequestBaseInfo());
            }

            // Robot users, with id null or 0, skip the REJECT button check; real users need the
            // button.
            if (weaUser.getUserId() != null && weaUser.getUserId() != 0) {
                List<WfpMenuType> list = new ArrayList<>();
                list.add(WfpMenuType.REJECT);
                boolean hasRight = operateCheckUtil.judgeSpecifiedBtnRight(wfcOperateData, userAuth, weaUser, list);
                if (!hasRight) {
                    return RequestOperateMessage.getResultVerifyError(wfcOperateData.getRequestId(), userAuth.getRequestBaseInfo());
                }
            }

            // 保存表单数据
            wfcStopWatch.startWatch("saveFormData");
            // Form data is saved as a REJECT operation at the current node before the reject; a
            // null result stops with a form error.
            formDataDto = saveFormData(formDataDto, weaUser, wfcOperateData.getRequestId(),
                    userAuth.getUserCurrentNodeId(), OperationType.REJECT, userAuth.getWorkflowId());
            if (formDataDto == null) {
                return RequestOperateMessage.getResultFormError(wfcOperateData.getRequestId());
            }
            wfcStopWatch.startWatch("param");

            RequestParamDataEntity requestParamDataEntity = RequestOperateCheckUtil.tranParam(wfcOperateData);
            requestParamDataEntity.setRecordId(formDataDto.getRecordId());
            requestParamDataEntity.setWorkflowId(userAuth.getWorkflowId());
            requestParamDataEntity.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
            requestParamDataEntity.setFlowOperateSource(FlowOperateSourceEnum.RPC);
            // When specialRejectType is set, this block is skipped, and neither reject type nor
            // target node is filled in here beyond what tranParam built.
            Integer specialRejectType = wfcOperateData.getSpecialRejectType();
            if (specialRejectType == null) {

            // Without a caller-given rejectType, the node's reject configuration decides; when
            // there is none, the call fails with code 500.
            if (wfcOperateData.getRejectType() == null) {// 根据流程配置退回
                WfpNodeRejectEntity rejectSet = wfpNodeRejectRest.getNodeRejectInfo(userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), weaUser);
                if (rejectSet == null || rejectSet.getRejectType() == null) {
                    return WeaResult.fail(500, "获取退回设置为空，且参数中没有传递退回方式");
                }
                WfpRejectType rejectType = rejectSet.getRejectType();
                // For RANGE or FREE the requested target must be one of the nodes that the reject
                // service offers. Example: offered node ids [101, 102] with rejectToNodeId 103
                // return the out-of-range error, while 102 is accepted and set as the target.
                if (rejectType == WfpRejectType.RANGE || rejectType == WfpRejectType.FREE) { // 指定范围或者自由流程,退回节点必须在可选范围内
                    RequestParamDataEntity requestParamData = new RequestParamDataEntity();
                    requestParamData.setRequestId(wfcOperateData.getRequestId());
                    requestParamData.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
                    requestParamData.setWorkflowId(userAuth.getWorkflowId());
                    WeaResult<Object> rejectInfo = getRejectService(weaUser).getRejectInfo(requestParamData);
                    // The reject info data is read as a map holding a rejectRangeNodes list of
                    // maps, each with a nodeId that is converted to a Long.
                    Map<String, Object> data = (Map<String, Object>) rejectInfo.getData();
                    List<Map<String, Object>> rejectRangeNodes = (List<Map<String, Object>>) data.get("rejectRangeNodes");
                    List<Long> nodeId = rejectRangeNodes.stream().map(e -> DataTransUtil.getLongValue(e.get("nodeId"))).collect(Collectors.toList());

                    if (!nodeId.contains(wfcOperateData.getRejectToNodeId())) {
                        return RequestOperateMessage.getRejectError(wfcOperateData.getRequestId(), "退回节点不在可选范围内");
                    } else {
                        requestParamDataEntity.setRejectToNodeId(wfcOperateData.getRejectToNodeId());
                    }
                }
                // For other configured types the target node is left unset and only the type is
                // sent.
                requestParamDataEntity.setRejectType(rejectType);

            } else { // 参数绑定的退回方式和相关参数
                // A caller-given reject type is sent as its int value together with the caller's
                // target node, and no range check is made.
                requestParamDataEntity.setRejectType(wfcOperateData.getRejectType().intValue());
                requestParamDataEntity.setRejectToNodeId(wfcOperateData.getRejectToNodeId());
            }
        }
            requestParamDataEntity.setCreate(false);
            requestParamDataEntity.setSrc("reject");

            requestParamDataEntity.setApiTriggerSource(ApiTriggerSourceEnum.USER_OPERATE);
            requestParamDataEntity.setSeconedSubmit(true);
            requestParamDataEntity.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
            // As in submit, the parameters are also flattened into allRequestParams; a reflection
            // failure is logged and the reject goes on without the map.
            try {
                Map<String, Object> objectToMap = operateCheckUtil.getObjectToMap(requestParamDataEntity);
                objectToMap.put("userCurrentNodeId", userAuth.getUserCurrentNodeId());
                requestParamDataEntity.setAllRequestParams(objectToMap);
            } catch (IllegalAccessException e) {
                log.error("operateCheckUtil.getObjectToMap", e);
            }
            wfcStopWatch.startWatch("reject");

            // The runtime reject receives src "reject", the user-operate trigger and the current
            // node set above.
            RequestOperationResultEntity request = getRuntimeService(weaUser).rejectRequest(requestParamDataEntity);
            request.setRequestId(wfcOperateData.getRequestId());
            log.info("-----> 流程退回耗时,requestId = {},log = {}", wfcOperateData.getRequestId(), wfcStopWatch.getTaskDetailInfo());
            return operateMessage.getResult(request);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }


    }

    @Override
    public WeaResult<WfcRequestOperationResultDto> rejectRequest(WfcRequestOperateParamDataEntity wfcOperateData, Long userId) {
        // Resolves the employee by id and runs the full reject with null form data.
        SimpleEmployee simpleEmployeeById = OrgUtil.getSimpleEmployeeById(userId);
        return this.rejectRequest(wfcOperateData, simpleEmployeeById, null);
    }

    /**
     * 删除流程
     *
     * @param wfcDeleteData
     * @param employee
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> deleteFlow(WfcRequestDeleteParamDataEntity wfcDeleteData, SimpleEmployee employee) {
        try {
        // Unlike the submit and reject paths, a null employee is not replaced here, so the id is
        // read directly.
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcDeleteData, employee)) {
            if (wfcDeleteData != null) {
                return RequestOperateMessage.getResultError(wfcDeleteData.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }

        // An empty id list fails at once with a message saying that requestIds is empty.
        if ("".equals(DataTransUtil.null2String(wfcDeleteData.getRequestIds()))) {
            return RequestOperateMessage.getResultError(wfcDeleteData.getRequestId(), ",requestIds为空");
        }
        // A null deleteType is stored as 0, so the later map conversion carries a value.
        if(wfcDeleteData.getDeleteType()==null){
            wfcDeleteData.setDeleteType(0);
        }
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        // 逐个校验流程权限，无权限的流程在结果信息中返回
        String requestIds = wfcDeleteData.getRequestIds();
        // Each id is checked on its own: view right plus the DELETE button, or else monitor delete
        // permission. Example: ids "11,12,13" where 11 has the button, 12 only monitor permission
        // and 13 neither give hasRightId ",11,12" and noRightId ",13".
        String[] requestIdArray = requestIds.split(",");
        StringBuilder hasRightId = new StringBuilder();
        StringBuilder noRightId = new StringBuilder();

        for (String requestId : requestIdArray) {
            try {
                // The sharding key is set for each id before its checks and stays set after the
                // loop; the finally clears it.
                RequestShardingTableUtil.addSharingKey(DataTransUtil.getLongValue(requestId));
                boolean hasRight1 = false;
                boolean hasRight2 = false;
                RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(DataTransUtil.getLongValue(requestId), weaUser);
                if (!userAuth.isCanView()) {
                    hasRight1 = false;
                } else {
                    List<WfpMenuType> list = new ArrayList<>();
                    list.add(WfpMenuType.DELETE);
                    hasRight1 = operateCheckUtil.judgeSpecifiedBtnRight(DataTransUtil.getLongValue(requestId), userAuth, weaUser, list);
                }
                if(!hasRight1){
                    // A failing monitor call is logged and leaves hasRight2 false, so that id
                    // counts as without right.
                    try{
                        hasRight2 = wflRequestMonitorRest.hasMonitorPermission(DataTransUtil.getLongValue(requestId),weaUser.getUserId(), RequestMonitorPermissionTypeEnum.DELETE);
                    }catch (Exception e){
                        log.error("WfcRequestOperateRestImpl调用list接口异常---",e);
                    }
                }
                if (!hasRight1 && !hasRight2) {
                    noRightId.append(",").append(requestId);
                } else {
                    hasRightId.append(",").append(requestId);
                }
            } catch (Exception e) {
                noRightId.append(",").append(requestId);
            }
        }
        // When no id passed, nothing is deleted and a verification error is returned.
        if(hasRightId.toString().equals("")){
            return RequestOperateMessage.getResultVerifyError(wfcDeleteData.getRequestId(), ",没有具有删除权限得记录");
        }

        // substring(1) drops the leading comma: ",11,12" becomes "11,12", and only these ids go to
        // the delete.
        wfcDeleteData.setRequestIds(hasRightId.substring(1));

        // 将DeleteParam参数转换为Map
        Map<String, Object> requestParamData = new HashMap<>();
        try {
            // The delete parameters are built by reflection over the whole input; if that fails,
            // the empty map created above is used.
            requestParamData = operateCheckUtil.getObjectToMap(wfcDeleteData);

        } catch (IllegalAccessException e) {
            log.error("对象处理报错", e);
        }

        // isNoCheck 未传时默认为 0
        Integer isNoCheck = wfcDeleteData.getIsNoCheck();
        // Only a null isNoCheck is forced to 0; a given value arrives through the map conversion.
        if (isNoCheck == null) {
            requestParamData.put("isNoCheck", 0);
        }

        RequestOperationResultEntity request = getRuntimeService(weaUser).deleteRequest(requestParamData);
        request.setRequestId(wfcDeleteData.getRequestId());
        // Ids without right are added to the result message after the engine's own message.
        // Example: message "ok" and noRightId ",13" give "ok," followed by the no-right label and
        // "13"; a null message gives the label alone.
        if(!noRightId.toString().equals("")){
            request.setResultMessage((request.getResultMessage()==null?"":request.getResultMessage()+",")+"以下数据没有权限："+noRightId.substring(1));
        }
        return operateMessage.getResult(request);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 强制归档
     *
     * @param wfcOperateData
     * @param employee
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> mandatoryArchiving(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee) {
        try {
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
            if (wfcOperateData != null) {
                return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        // View right is needed first; the current node and workflow it returns go into the
        // archiving parameters.
        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcOperateData.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcOperateData.getRequestId());
        }
        WfcRequestMandatoryArchivingParamEntity wfcRequestMandatoryArchivingParam = new WfcRequestMandatoryArchivingParamEntity();
        wfcRequestMandatoryArchivingParam.setRequestId(wfcOperateData.getRequestId());
        // Only the request id is set on the right-check parameter, so isMonitor and
        // needValidateMonitorAuth keep their default values.
        WeaResult<Boolean> booleanWeaResult = verifyMandatoryArchivingRight(wfcRequestMandatoryArchivingParam, weaUser.getUserId());
        // verifyMandatoryArchivingRight clears the sharding key before it returns, so the key is
        // set again for the archiving call.
        RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
        // getData() holds the right check's status flag; false returns a verification error and
        // nothing is archived.
        if (!booleanWeaResult.getData()) {
            return RequestOperateMessage.getResultVerifyError(wfcOperateData.getRequestId());
        }

        RequestParamDataEntity requestParamDataEntity = RequestOperateCheckUtil.tranParam(wfcOperateData);
        requestParamDataEntity.setWorkflowId(userAuth.getWorkflowId());
        requestParamDataEntity.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        RequestOperationResultEntity request = getRuntimeService(weaUser).mandatoryArchiving(requestParamDataEntity);
        request.setRequestId(wfcOperateData.getRequestId());
        return operateMessage.getResult(request);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 撤回流程
     *
     * @param wfcCommParam
     * @param employee
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> withDrawRequest(WfcCommParamEntity wfcCommParam, SimpleEmployee employee) {
        try {
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcCommParam, employee)) {
            if (wfcCommParam != null) {
                return RequestOperateMessage.getResultError(wfcCommParam.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcCommParam.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcCommParam.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcCommParam.getRequestId());
        }
        List<WfpMenuType> list = new ArrayList<>();
        list.add(WfpMenuType.WITHDRAW);
        // Withdrawal needs the WITHDRAW button on top of view right.
        boolean hasRight = operateCheckUtil.judgeSpecifiedBtnRight(wfcCommParam.getRequestId(), userAuth, weaUser, list);
        if (!hasRight) {
            return RequestOperateMessage.getResultVerifyError(wfcCommParam.getRequestId());
        }

        // The input becomes a map through a fastjson round trip; the authority-derived node and
        // workflow are then put over any same-named values.
        Map<String, Object> requestParamData = (Map<String, Object>) JSON.parseObject(JSON.toJSONString(wfcCommParam), Map.class);
        requestParamData.put("userCurrentNodeId", userAuth.getUserCurrentNodeId());
        requestParamData.put("workflowId", userAuth.getWorkflowId());

        // isRemind is sent as 1 or 0 rather than as a boolean.
        requestParamData.put("isRemind", wfcCommParam.isRemind() ? 1 : 0);
        requestParamData.put("operateSource", FlowOperateSourceEnum.RPC);

        WeaResult<Object> objectWeaResult = getRuntimeService(weaUser).withDrawRequest(requestParamData);
        // The runtime answers with a generic WeaResult; its data is cast to the result entity
        // before the id is set.
        RequestOperationResultEntity request = (RequestOperationResultEntity) objectWeaResult.getData();
        request.setRequestId(wfcCommParam.getRequestId());
        return operateMessage.getResult(request);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 干预流程

     */
    public WeaResult<WfcRequestOperationResultDto> intervention(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee) {

        try {
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
            if (wfcOperateData != null) {
                return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcOperateData.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcOperateData.getRequestId());
        }

        // hasRight starts false, so a failing monitor call leaves the user without the intervene
        // right.
        boolean hasRight = false;
        //  是否有监控权限
        try{
        // Intervention needs monitor intervene permission; no button check is made.
        hasRight = wflRequestMonitorRest.hasMonitorPermission(wfcOperateData.getRequestId(), weaUser.getUserId(), RequestMonitorPermissionTypeEnum.INTERVENE);
        }catch (Exception e){
            log.error("WfcRequestOperateRestImpl调用list接口异常---",e);
        }
        if (!hasRight) {
            return RequestOperateMessage.getResultVerifyError(wfcOperateData.getRequestId());
        }

        // 检查接收人
        if (StringUtils.isEmpty(wfcOperateData.getInterventionReceiverIds()) && wfcOperateData.getInterventionGetReceiver()) {

            // With no receivers given and automatic selection asked for, the receivers are the
            // operators of submitToNodeId that are not carbon copy, de-duplicated and joined by
            // commas. Example: operators 3, 3 and 4 (carbon copy) give "3"; a null operator list
            // counts as empty.
            List<OperatorInfoEntity> nodeOperators = Optional.ofNullable(
                    requestSelectNextFlowUtil.getNodeOperators(
                            wfcOperateData.getRequestId(),
                            wfcOperateData.getSubmitToNodeId(),
                            weaUser, true))
                    .orElse(new ArrayList<>());

            String receiverIds = nodeOperators.stream()
                    .filter(item -> !SignOrder.isCc(item.getSignOrder()))
                    .map(item -> String.valueOf(item.getUserId()))
                    .distinct()
                    .collect(Collectors.joining(","));
            wfcOperateData.setInterventionReceiverIds(receiverIds);
        }

        // Still empty after that step, the call fails with a receiver error.
        if (StringUtils.isEmpty(wfcOperateData.getInterventionReceiverIds())) {
            return RequestOperateMessage.getResultErrorReceive(Long.valueOf(wfcOperateData.getRequestId()));
        }

        String interventionReceiverIds = wfcOperateData.getInterventionReceiverIds();
        String[] receiverIdArray = interventionReceiverIds.split(",");
        // Each comma-separated id is converted to a Long and checked by checkUserid before
        // anything is sent.
        List<Long> receiverIdList = Arrays.asList(receiverIdArray).stream().map(i -> DataTransUtil.getLongValue(i)).collect(Collectors.toList());

        if (!RequestOperateCheckUtil.checkUserid(receiverIdList)) {
            return RequestOperateMessage.checkUseridError(wfcOperateData.getRequestId());
        }

        RequestParamDataEntity requestParamDataEntity = RequestOperateCheckUtil.tranParam(wfcOperateData);
        requestParamDataEntity.setWorkflowId(userAuth.getWorkflowId());
        requestParamDataEntity.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        // Besides what tranParam builds, receivers, the intervention flag, sign type and target
        // node are set explicitly.
        requestParamDataEntity.setInterventionReceiverIds(wfcOperateData.getInterventionReceiverIds());
        requestParamDataEntity.setEnableIntervention(wfcOperateData.isEnableIntervention());
        requestParamDataEntity.setSignType(wfcOperateData.getSignType());
        requestParamDataEntity.setSubmitToNodeId(wfcOperateData.getSubmitToNodeId());
        RequestOperationResultEntity request = getRuntimeService(weaUser).intervention(requestParamDataEntity);
        request.setRequestId(wfcOperateData.getRequestId());
        return operateMessage.getResult(request);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 批注
     *
     * @param wfcOperateData 基础数据
     * @param employee       操作人
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> remarkSubmit(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee) {
        try {
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
            if (wfcOperateData != null) {
                return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcOperateData.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcOperateData.getRequestId());
        }
        List<WfpMenuType> list = new ArrayList<>();
        list.add(WfpMenuType.POSTIL_CC);
        list.add(WfpMenuType.POSTIL_FORWARD);
        list.add(WfpMenuType.CIRCULATE_REC);
        list.add(WfpMenuType.INSTRUCTION);

        // The annotation-type buttons in this list are checked as one set through
        // judgeSpecifiedBtnRight.
        boolean hasRight = operateCheckUtil.judgeSpecifiedBtnRight(wfcOperateData, userAuth, weaUser, list);
        if (!hasRight) {
            return RequestOperateMessage.getResultVerifyError(wfcOperateData.getRequestId());
        }
        // The user's remark state code is sent with src "annotation" to the runtime annotation.
        int isRemark = userAuth.getIsRemark().getCode();
        RequestParamDataEntity requestParamDataEntity = RequestOperateCheckUtil.tranParam(wfcOperateData);
        requestParamDataEntity.setWorkflowId(userAuth.getWorkflowId());
        requestParamDataEntity.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        requestParamDataEntity.setCreate(false);
        // A null needWfBack counts as false, so only an explicit true asks for feedback.
        requestParamDataEntity.setNeedWfBack((wfcOperateData.isNeedWfBack() == null || !wfcOperateData.isNeedWfBack()) ? (false) : true);
        requestParamDataEntity.setSrc("annotation");
        requestParamDataEntity.setIsRemark(isRemark);
        RequestOperationResultEntity request = getRuntimeService(weaUser).annotation(requestParamDataEntity);
        request.setRequestId(wfcOperateData.getRequestId());
        return operateMessage.getResult(request);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 加签
     *
     * @param wfcOperateData 基础数据
     * @param employee       操作人
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> addSignOperator(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee) {
        try {
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
            if (wfcOperateData != null) {
                return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcOperateData.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcOperateData.getRequestId());
        }
        List<WfpMenuType> list = new ArrayList<>();
        list.add(WfpMenuType.ADD_OPERATOR);
        // Adding signers needs the ADD_OPERATOR button.
        boolean hasRight = operateCheckUtil.judgeSpecifiedBtnRight(wfcOperateData, userAuth, weaUser, list);
        if (!hasRight) {
            return RequestOperateMessage.getResultVerifyError(wfcOperateData.getRequestId());
        }

        String receiverIds = wfcOperateData.getJoinOperators();
        // joinOperators is a comma list of user ids and is split directly, so it must not be null.
        // Example: "21,22" is checked as [21, 22].
        String[] receiverIdArray = receiverIds.split(",");
        List<Long> receiverIdList = Arrays.asList(receiverIdArray).stream().map(i -> DataTransUtil.getLongValue(i)).collect(Collectors.toList());

        if (!RequestOperateCheckUtil.checkUserid(receiverIdList)) {
            return RequestOperateMessage.checkUseridError(wfcOperateData.getRequestId());
        }

        RequestParamDataEntity requestParamDataEntity = RequestOperateCheckUtil.tranParam(wfcOperateData);
        requestParamDataEntity.setWorkflowId(userAuth.getWorkflowId());
        requestParamDataEntity.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        requestParamDataEntity.setCreate(false);
        requestParamDataEntity.setJoinOperators(wfcOperateData.getJoinOperators());
        requestParamDataEntity.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        // An empty or null src defaults to "joinSign"; a given src is kept.
        if (wfcOperateData.getSrc() == null || wfcOperateData.getSrc().equals("")) {
            requestParamDataEntity.setSrc("joinSign");
        } else {
            requestParamDataEntity.setSrc(wfcOperateData.getSrc());
        }

        // Goes to the add/minus operator service rather than the runtime service.
        RequestOperationResultEntity request = getOperatorService(weaUser).addSignOperator(requestParamDataEntity);
        request.setRequestId(wfcOperateData.getRequestId());
        return operateMessage.getResult(request);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 申请退回

     */
    public WeaResult<WfcRequestOperationResultDto> rejectApply(WfcCommParamEntity wfcCommParam, SimpleEmployee employee) {
        try {
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcCommParam, employee)) {
            if (wfcCommParam != null) {
                return RequestOperateMessage.getResultError(wfcCommParam.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcCommParam.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcCommParam.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcCommParam.getRequestId());
        }
        List<WfpMenuType> list = new ArrayList<>();
        list.add(WfpMenuType.APPEAL);
        // Applying for a reject needs the APPEAL button.
        boolean hasRight = operateCheckUtil.judgeSpecifiedBtnRight(wfcCommParam.getRequestId(), userAuth, weaUser, list);
        if (!hasRight) {
            return RequestOperateMessage.getResultVerifyError(wfcCommParam.getRequestId());
        }

        // The same fastjson round trip turns the input into a map, with node and workflow from the
        // authority result added.
        Map<String, Object> requestParamData = (Map<String, Object>) JSON.parseObject(JSON.toJSONString(wfcCommParam), Map.class);
        requestParamData.put("userCurrentNodeId", userAuth.getUserCurrentNodeId());
        requestParamData.put("workflowId", userAuth.getWorkflowId());
        RequestOperationResultEntity request = getRuntimeService(weaUser).rejectApply(requestParamData);
        request.setRequestId(wfcCommParam.getRequestId());
        return operateMessage.getResult(request);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 拒绝退回申请

     */
    public WeaResult<WfcRequestOperationResultDto> refuseRejectApply(WfcCommParamEntity wfcCommParam, SimpleEmployee employee) {
        try {
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcCommParam, employee)) {
            if (wfcCommParam != null) {
                return RequestOperateMessage.getResultError(wfcCommParam.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcCommParam.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcCommParam.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcCommParam.getRequestId());
        }


        // The pending reject application is loaded for the user's current node; any failure while
        // loading is logged and returned as a verification error.
        RequestFlowPageService viewService = getViewService(weaUser);
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("requestId", wfcCommParam.getRequestId());
        requestMap.put("workflowId", userAuth.getWorkflowId());
        requestMap.put("userCurrentNodeId", userAuth.getUserCurrentNodeId());
        RejectApplyEntity rejectApplyEntity = null;
        try {
            WeaResult<Object> objectWeaResult = viewService.loadRejectApplyInfo(requestMap);
            rejectApplyEntity = (RejectApplyEntity) objectWeaResult.getData();
        }catch (Exception e){
            log.error("获取退回申请信息异常",e);
            return RequestOperateMessage.getResultVerifyError("获取退回申请信息异常", wfcCommParam.getRequestId());
        }

        // A missing application or an id of 0 or below means there is nothing to refuse.
        if (rejectApplyEntity == null || rejectApplyEntity.getId() <= 0) {
            return RequestOperateMessage.getResultVerifyError("获取退回申请为空", wfcCommParam.getRequestId());
        }
        Map<String, Object> requestParamData = (Map<String, Object>) JSON.parseObject(JSON.toJSONString(wfcCommParam), Map.class);
        requestParamData.put("userCurrentNodeId", userAuth.getUserCurrentNodeId());
        // The refusal names the application by its id together with the user's current node.
        requestParamData.put("rejectApplyId",rejectApplyEntity.getId());



        RequestOperationResultEntity reqesut = getRuntimeService(weaUser).refuseRejectApply(requestParamData);
        reqesut.setRequestId(wfcCommParam.getRequestId());
        return operateMessage.getResult(reqesut);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 同意退回申请

     */
    public WeaResult<WfcRequestOperationResultDto> agreeRejectApply(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee) {
        try {
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
            if (wfcOperateData != null) {
                return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcOperateData.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcOperateData.getRequestId());
        }

        RequestFlowPageService viewService = getViewService(weaUser);
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("requestId", wfcOperateData.getRequestId());
        requestMap.put("workflowId", userAuth.getWorkflowId());
        requestMap.put("userCurrentNodeId", userAuth.getUserCurrentNodeId());
        RejectApplyEntity rejectApplyEntity = null;
        try {
            // Same application lookup as refuseRejectApply; a failure is logged and returned as a
            // verification error.
            WeaResult<Object> objectWeaResult = viewService.loadRejectApplyInfo(requestMap);
            rejectApplyEntity = (RejectApplyEntity) objectWeaResult.getData();
        }catch (Exception e){
            log.error("获取退回申请信息异常",e);
            return RequestOperateMessage.getResultVerifyError("获取退回申请信息异常", wfcOperateData.getRequestId());
        }

        // Without a loaded application with a positive id, nothing is agreed.
        if (rejectApplyEntity == null || rejectApplyEntity.getId() <= 0) {
            return RequestOperateMessage.getResultVerifyError("获取退回申请为空", wfcOperateData.getRequestId());
        }

        RequestParamDataEntity requestParamDataEntity = RequestOperateCheckUtil.tranParam(wfcOperateData);
        requestParamDataEntity.setWorkflowId(userAuth.getWorkflowId());
        requestParamDataEntity.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        requestParamDataEntity.setCreate(false);

        // Agreeing rejects the request to the node that raised the application: its id and
        // applyNodeId become rejectApplyId and rejectToNodeId.
        requestParamDataEntity.setRejectApplyId(rejectApplyEntity.getId());
        requestParamDataEntity.setRejectToNodeId(rejectApplyEntity.getApplyNodeId());
        RequestOperationResultEntity request = getRuntimeService(weaUser).agreeRejectApply(requestParamDataEntity);
        request.setRequestId(wfcOperateData.getRequestId());
        return operateMessage.getResult(request);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 督办
     *
     * @param wfcCommParam 基础入参
     * @param employee     操作人
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> requestSupervise(WfcCommParamEntity wfcCommParam, SimpleEmployee employee) {
        try {
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcCommParam, employee)) {
            if (wfcCommParam != null) {
                return RequestOperateMessage.getResultError(wfcCommParam.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcCommParam.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcCommParam.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcCommParam.getRequestId());
        }
        List<WfpMenuType> list = new ArrayList<>();
        list.add(WfpMenuType.SUPERVISE);

        // Supervision needs the SUPERVISE button on top of view right.
        boolean hasRight = operateCheckUtil.judgeSpecifiedBtnRight(wfcCommParam.getRequestId(), userAuth, weaUser, list);
        if (!hasRight) {
            return RequestOperateMessage.getResultVerifyError(wfcCommParam.getRequestId());
        }
        Map<String, Object> requestParamData = (Map<String, Object>) JSON.parseObject(JSON.toJSONString(wfcCommParam), Map.class);
        requestParamData.put("userCurrentNodeId", userAuth.getUserCurrentNodeId());
        requestParamData.put("workflowId", userAuth.getWorkflowId());

        // The map comes from the fastjson round trip with node and workflow added, as in the other
        // map-based operations.
        RequestOperationResultEntity result = getRuntimeService(weaUser).requestSupervise(requestParamData);
        result.setRequestId(wfcCommParam.getRequestId());
        return operateMessage.getResult(result);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }



    /**
     * 导入
     *
     * @param wfcOperateData
     * @param employee
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> importRequest(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee) {
        try {
        // wfcOperateData must not be null: its request id is read before any other step, and no
        // baseCheck or authority check runs in this import.
        RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);
        RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
        requestParamDataEntity.setRequestName(wfcOperateData.getRequestName());
        requestParamDataEntity.setRequestId(wfcOperateData.getRequestId());
        requestParamDataEntity.setDataId(wfcOperateData.getDataId());
        requestParamDataEntity.setCreate(true);
        requestParamDataEntity.setModuleType(wfcOperateData.getModuleType());
        requestParamDataEntity.setSrc(wfcOperateData.getSrc());
        requestParamDataEntity.setUserCurrentNodeId(wfcOperateData.getUserCurrentNodeId());
        requestParamDataEntity.setSecLevel(wfcOperateData.getSecLevel());
        requestParamDataEntity.setRequestLevel(wfcOperateData.getRequestLevel());
        // isNextFlow 1 overrides the caller's src with "submit".
        int isNextFlow = wfcOperateData.getIsNextFlow();
        if (isNextFlow == 1) {
            requestParamDataEntity.setSrc("submit");
        }
        // An unknown or null trigger source name falls back to NORMAL instead of failing.
        try {
            TriggerSourceEnum triggerSourceEnum = TriggerSourceEnum.valueOf(wfcOperateData.getTriggerSource());
            requestParamDataEntity.setTriggerSource(triggerSourceEnum);
        } catch (Exception e) {
            requestParamDataEntity.setTriggerSource(TriggerSourceEnum.NORMAL);
        }
        WeaResult<Object> objectWeaResult = getRuntimeService(weaUser).importRequest(requestParamDataEntity);
        // The runtime answers with a generic WeaResult whose data is cast to the result entity.
        RequestOperationResultEntity data = (RequestOperationResultEntity) objectWeaResult.getData();

        data.setRequestId(wfcOperateData.getRequestId());
        return operateMessage.getResult(data);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 转抄单个
     *
     * @param wfcOperateData 基础入参
     * @param employee       操作人
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> doCirculate(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee) {
        try {
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
            if (wfcOperateData != null) {
                return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcOperateData.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcOperateData.getRequestId());
        }
        List<WfpMenuType> lists = new ArrayList<>();
        lists.add(WfpMenuType.CIRCULATE);
        boolean hasRight = operateCheckUtil.judgeSpecifiedBtnRight(wfcOperateData, userAuth, weaUser, lists);
        if (!hasRight) {
            return RequestOperateMessage.getResultVerifyError(wfcOperateData.getRequestId());
        }


        // receiveOperatorInfos is a comma list of user ids; checkUserid validates the parsed ids
        // first.
        String receiverIds = wfcOperateData.getReceiveOperatorInfos();
        String[] receiverIdArray = receiverIds.split(",");
        List<Long> receiverIdList = Arrays.asList(receiverIdArray).stream().map(i -> DataTransUtil.getLongValue(i)).collect(Collectors.toList());
        if (!RequestOperateCheckUtil.checkUserid(receiverIdList)) {
            return RequestOperateMessage.checkUseridError(wfcOperateData.getRequestId());
        }


        String receiveOperatorInfos = wfcOperateData.getReceiveOperatorInfos();
        // receiveOperator returns lists under the keys receives and notReceives for the CIRCULATE
        // scene; a non-empty notReceives rejects the whole call and names those ids.
        Map<String, List<Long>> receiveOperators = operateCheckUtil.receiveOperator(receiveOperatorInfos, userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), wfcOperateData.getRequestId(), ReceiverRangeSceneEnum.CIRCULATE, weaUser);
        List<Long> receives = receiveOperators.get("receives");

        List<Long> notReceives = receiveOperators.get("notReceives");
        if (notReceives.size() != 0) {
            return RequestOperateMessage.getResultErrorReceive(Long.valueOf(wfcOperateData.getRequestId()), notReceives);
        }
        // An empty receives list also fails, so at least one accepted receiver is required.
        if (receives.size() == 0) {
            return RequestOperateMessage.getResultErrorReceive(Long.valueOf(wfcOperateData.getRequestId()));
        }

        // noSuerID collects input ids missing from receives, and the loop runs only when the
        // counts differ. Example: input "5,6,7" with receives [5, 7] gives [6], returned with the
        // result.
        List<Long> noSuerID = new ArrayList<>();
        String[] split = receiveOperatorInfos.split(",");
        if (receives.size() != split.length) {
            for (String s : split) {
                if (!receives.contains(DataTransUtil.getLongValue(s))) {
                    noSuerID.add(DataTransUtil.getLongValue(s));
                }
            }
        }

        // Receivers are passed as maps with id and _entityType "user".
        List<Map<String, Object>> list = new ArrayList<>();
        for (Long s : receives) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", s);
            map.put("_entityType", "user");
            list.add(map);
        }

        Map<String, Object> commonParam = new HashMap<>();
        commonParam.put("userCurrentNodeId", userAuth.getUserCurrentNodeId());
        commonParam.put("workflowId", userAuth.getWorkflowId());

        // The circulate parameter combines these receivers, the node and workflow from the
        // authority result, and the input.
        RequestCirculateParamEntity circulateParam = RequestOperateCheckUtil.getCirculateParam(list, commonParam, wfcOperateData);
        RequestOperationResultEntity result = getCirculateService(weaUser).doCirculate(circulateParam);
        result.setRequestId(wfcOperateData.getRequestId());
        return operateMessage.getResult(result, noSuerID);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }


    }

    /**
     * 转办
     *
     * @param wfcOperateData 基础参数
     * @param employee       操作人
     * @return
     */

    public WeaResult<WfcRequestOperationResultDto> doTurnTodo(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee) {
        try {
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
            if (wfcOperateData != null) {
                return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcOperateData.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcOperateData.getRequestId());
        }

        List<WfpMenuType> lists = new ArrayList<>();
        lists.add(WfpMenuType.TURNTODO);
        // Transfer needs the TURNTODO button on top of view right.
        boolean hasRight = operateCheckUtil.judgeSpecifiedBtnRight(wfcOperateData, userAuth, weaUser, lists);
        if (!hasRight) {
            return RequestOperateMessage.getResultVerifyError(wfcOperateData.getRequestId());
        }

        String receiverIds = wfcOperateData.getReceiveOperatorInfos();
        String[] receiverIdArray = receiverIds.split(",");
        List<Long> receiverIdList = Arrays.asList(receiverIdArray).stream().map(i -> DataTransUtil.getLongValue(i)).collect(Collectors.toList());
        if (!RequestOperateCheckUtil.checkUserid(receiverIdList)) {
            return RequestOperateMessage.checkUseridError(wfcOperateData.getRequestId());
        }
        String receiveOperatorInfos = wfcOperateData.getReceiveOperatorInfos();
        // The same receiver split as circulation, but for the TRANSFER scene.
        Map<String, List<Long>> receiveOperators = operateCheckUtil.receiveOperator(receiveOperatorInfos, userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), wfcOperateData.getRequestId(), ReceiverRangeSceneEnum.TRANSFER, weaUser);
        List<Long> receives = receiveOperators.get("receives");
        List<Long> notReceives = receiveOperators.get("notReceives");
        if (notReceives.size() != 0) {
            return RequestOperateMessage.getResultErrorReceive(Long.valueOf(wfcOperateData.getRequestId()), notReceives);
        }

        if (receives.size() == 0) {
            return RequestOperateMessage.getResultErrorReceive(Long.valueOf(wfcOperateData.getRequestId()));
        }

        // Example: input "8,9" with receives [8] gives noSuerID [9]; when both counts match the
        // loop does not run.
        List<Long> noSuerID = new ArrayList<>();
        String[] split = receiveOperatorInfos.split(",");
        if (receives.size() != split.length) {
            for (String s : split) {
                if (!receives.contains(DataTransUtil.getLongValue(s))) {
                    noSuerID.add(DataTransUtil.getLongValue(s));
                }
            }
        }

        List<Map<String, Object>> list = new ArrayList<>();
        for (Long s : receives) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", s);
            map.put("_entityType", "user");
            list.add(map);
        }

        RequestTurnTodoEntity turnTodoParam = new RequestTurnTodoEntity();
        turnTodoParam.setReceiveOperator(list);
        turnTodoParam.setSrc("turnTodo");
        turnTodoParam.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        turnTodoParam.setRequestId(wfcOperateData.getRequestId());
        // isNeedBack 1 and isOneUser 0 are fixed for every transfer through this entry.
        turnTodoParam.setIsNeedBack(1);
        turnTodoParam.setRequestLevel(wfcOperateData.getRequestLevel());
        turnTodoParam.setRequestName(wfcOperateData.getRequestName());
        turnTodoParam.setWorkflowId(userAuth.getWorkflowId());
        // The node type comes from the authority result's current node, which must be present
        // here.
        turnTodoParam.setUserCurrentNodeType(userAuth.getUserCurrentNode().getNodeType().getType());
        turnTodoParam.setComment(wfcOperateData.getComment());
        turnTodoParam.setRemark(wfcOperateData.getRemark());
        turnTodoParam.setComment(wfcOperateData.getComment());
        turnTodoParam.setIsOneUser(0);
        RequestOperationResultEntity result = getTurnTodoService(weaUser).turnTodo(turnTodoParam);
        result.setRequestId(wfcOperateData.getRequestId());
        return operateMessage.getResult(result, noSuerID);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 转发

     */
    public WeaResult<WfcRequestOperationResultDto> doForward(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee) {
        try {

        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
            if (wfcOperateData != null) {
                return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcOperateData.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcOperateData.getRequestId());
        }

        // Here receiver ids are checked before the FORWARD button right, the other way round from
        // circulation and transfer.
        String receiverIds = wfcOperateData.getReceiveOperatorInfos();
        String[] receiverIdArray = receiverIds.split(",");
        List<Long> receiverIdList = Arrays.asList(receiverIdArray).stream().map(i -> DataTransUtil.getLongValue(i)).collect(Collectors.toList());
        if (!RequestOperateCheckUtil.checkUserid(receiverIdList)) {
            return RequestOperateMessage.checkUseridError(wfcOperateData.getRequestId());
        }

        List<WfpMenuType> lists = new ArrayList<>();
        lists.add(WfpMenuType.FORWARD);
        boolean hasRight = operateCheckUtil.judgeSpecifiedBtnRight(wfcOperateData, userAuth, weaUser, lists);
        if (!hasRight) {
            return RequestOperateMessage.getResultVerifyError(wfcOperateData.getRequestId());
        }
        String receiveOperatorInfos = wfcOperateData.getReceiveOperatorInfos();
        // The same receiver split for the FORWARD scene; rejected ids stop the call.
        Map<String, List<Long>> receiveOperators = operateCheckUtil.receiveOperator(receiveOperatorInfos, userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), wfcOperateData.getRequestId(), ReceiverRangeSceneEnum.FORWARD, weaUser);
        List<Long> receives = receiveOperators.get("receives");
        List<Long> notReceives = receiveOperators.get("notReceives");
        if (notReceives.size() != 0) {
            return RequestOperateMessage.getResultErrorReceive(Long.valueOf(wfcOperateData.getRequestId()), notReceives);
        }

        if (receives.size() == 0) {
            return RequestOperateMessage.getResultErrorReceive(Long.valueOf(wfcOperateData.getRequestId()));
        }

        List<Long> noSuerID = new ArrayList<>();
        String[] split = receiveOperatorInfos.split(",");
        if (receives.size() != split.length) {
            for (String s : split) {
                if (!receives.contains(DataTransUtil.getLongValue(s))) {
                    noSuerID.add(DataTransUtil.getLongValue(s));
                }
            }
        }

        List<Map<String, Object>> list = new ArrayList<>();
        for (Long s : receives) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", s);
            map.put("_entityType", "user");
            list.add(map);
        }

        RequestBaseParamEntity requestBaseParam = new RequestBaseParamEntity();
        requestBaseParam.setRequestId(wfcOperateData.getRequestId());
        requestBaseParam.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        requestBaseParam.setWorkflowId(userAuth.getWorkflowId());
        // The forward configuration is loaded for the request and node before forwarding.
        getForwardService(weaUser).getForwardConfig(requestBaseParam);

        RequestForwardParamEntity forwardParam = new RequestForwardParamEntity();

        forwardParam.setReceiveOperatorInfos(list);
        forwardParam.setSrc("forward");
        forwardParam.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        forwardParam.setRequestId(wfcOperateData.getRequestId());
        // A null needWfBack counts as false.
        forwardParam.setForwardNeedBack((wfcOperateData.isNeedWfBack() == null || !wfcOperateData.isNeedWfBack()) ? (false) : true);
        forwardParam.setWorkflowId(userAuth.getWorkflowId());
        forwardParam.setComment(wfcOperateData.getComment());
        forwardParam.setRemark(wfcOperateData.getRemark());
        forwardParam.setComment(wfcOperateData.getComment());
        // Null allowForward or allowAnnotation flags count as false.
        forwardParam.setAllowForward(wfcOperateData.isAllowForward() == null ? (false) : wfcOperateData.isAllowForward());
        forwardParam.setAllowAnnotation(wfcOperateData.isAllowAnnotation() == null ? (false) : wfcOperateData.isAllowAnnotation());
        RequestOperationResultEntity result = getForwardService(weaUser).doForward(forwardParam);
        result.setRequestId(wfcOperateData.getRequestId());
        return operateMessage.getResult(result, noSuerID);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 征求意见单个
     */

    public WeaResult<WfcRequestOperationResultDto> consulTurnTodo(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee) {

        try {

        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
            if (wfcOperateData != null) {
                return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcOperateData.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcOperateData.getRequestId());
        }
        List<WfpMenuType> lists = new ArrayList<>();
        lists.add(WfpMenuType.REMARKADVICE_TURNTODO);
        // Consult transfer needs the REMARKADVICE_TURNTODO button.
        boolean hasRight = operateCheckUtil.judgeSpecifiedBtnRight(wfcOperateData, userAuth, weaUser, lists);
        if (!hasRight) {
            return RequestOperateMessage.getResultVerifyError(wfcOperateData.getRequestId());
        }

        String receiverIds = wfcOperateData.getReceiveOperatorInfos();
        String[] receiverIdArray = receiverIds.split(",");
        List<Long> receiverIdList = Arrays.asList(receiverIdArray).stream().map(i -> DataTransUtil.getLongValue(i)).collect(Collectors.toList());
        if (!RequestOperateCheckUtil.checkUserid(receiverIdList)) {
            return RequestOperateMessage.checkUseridError(wfcOperateData.getRequestId());
        }

        String receiveOperatorInfos = wfcOperateData.getReceiveOperatorInfos();
        // Receivers are split for the CONSULTATION scene, the same scene that doConsul uses.
        Map<String, List<Long>> receiveOperators = operateCheckUtil.receiveOperator(receiveOperatorInfos, userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), wfcOperateData.getRequestId(), ReceiverRangeSceneEnum.CONSULTATION, weaUser);
        List<Long> receives = receiveOperators.get("receives");
        List<Long> notReceives = receiveOperators.get("notReceives");
        if (notReceives.size() != 0) {
            return RequestOperateMessage.getResultErrorReceive(Long.valueOf(wfcOperateData.getRequestId()), notReceives);
        }

        if (receives.size() == 0) {
            return RequestOperateMessage.getResultErrorReceive(Long.valueOf(wfcOperateData.getRequestId()));
        }

        List<Long> noSuerID = new ArrayList<>();
        String[] split = receiveOperatorInfos.split(",");
        if (receives.size() != split.length) {
            for (String s : split) {
                if (!receives.contains(DataTransUtil.getLongValue(s))) {
                    noSuerID.add(DataTransUtil.getLongValue(s));
                }
            }
        }

        List<Map<String, Object>> list = new ArrayList<>();
        for (Long s : receives) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", s);
            map.put("_entityType", "user");
            list.add(map);
        }

        // Built like the transfer parameters but with src "consulTurnTodo" and without the node
        // type, and sent to the consult transfer service.
        RequestTurnTodoEntity turnTodoParam = new RequestTurnTodoEntity();
        turnTodoParam.setReceiveOperator(list);
        turnTodoParam.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        turnTodoParam.setRequestId(wfcOperateData.getRequestId());
        turnTodoParam.setIsNeedBack(1);
        turnTodoParam.setSrc("consulTurnTodo");
        turnTodoParam.setRequestLevel(wfcOperateData.getRequestLevel());
        turnTodoParam.setRequestName(wfcOperateData.getRequestName());
        turnTodoParam.setWorkflowId(userAuth.getWorkflowId());
        turnTodoParam.setComment(wfcOperateData.getComment());
        turnTodoParam.setRemark(wfcOperateData.getRemark());


        RequestOperationResultEntity result = getConsulTurnTodoService(weaUser).consulTodo(turnTodoParam);
        result.setRequestId(wfcOperateData.getRequestId());
        return operateMessage.getResult(result, noSuerID);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }


    }

    /**
     * 手动抄送
     *
     * @param wfcCommParam
     * @param employee
     * @return
     */

    public WeaResult<WfcRequestOperationResultDto> manualCC(WfcCommParamEntity wfcCommParam, SimpleEmployee employee) {
        try {

        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcCommParam, employee)) {
            if (wfcCommParam != null) {
                return RequestOperateMessage.getResultError(wfcCommParam.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcCommParam.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcCommParam.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcCommParam.getRequestId());
        }

        List<WfpMenuType> lists = new ArrayList<>();
        lists.add(WfpMenuType.CC);

        // Manual carbon copy needs the CC button.
        boolean hasRight = operateCheckUtil.judgeSpecifiedBtnRight(wfcCommParam.getRequestId(), userAuth, weaUser, lists);
        if (!hasRight) {
            return RequestOperateMessage.getResultVerifyError(wfcCommParam.getRequestId());
        }

        String receiverIds = wfcCommParam.getReceivePersonIds();
        String[] receiverIdArray = receiverIds.split(",");
        List<Long> receiverIdList = Arrays.asList(receiverIdArray).stream().map(i -> DataTransUtil.getLongValue(i)).collect(Collectors.toList());
        // Both lists are split by commas and passed to checkUserid, which answers "1" on success;
        // any other answer is sent back as the error text.
        List<String> receivePersonTypes = Arrays.asList(wfcCommParam.getReceivePersonTypes().split(","));

        String checkResult = RequestOperateCheckUtil.checkUserid(receiverIdList, receivePersonTypes);
        if (!"1".equals(checkResult)) {
            return RequestOperateMessage.checkUseridError(wfcCommParam.getRequestId(), checkResult);
        }




        Map<String, Object> requestParamData = null;
        try {
            // Type "all" replaces the ids with "0" before the map is built; the id check above
            // already ran on the ids as given.
            if (wfcCommParam.getReceivePersonTypes().equals("all")) {
                wfcCommParam.setReceivePersonIds("0");
            }
            requestParamData = operateCheckUtil.getObjectToMap(wfcCommParam);
        } catch (IllegalAccessException e) {
            log.error("error", e);
        }
        // The map gets node and workflow from the authority result before the runtime call.
        requestParamData.put("userCurrentNodeId", userAuth.getUserCurrentNodeId());
        requestParamData.put("workflowId", userAuth.getWorkflowId());

        RequestOperationResultEntity result = getRuntimeService(weaUser).manualCC(requestParamData);
        result.setRequestId(wfcCommParam.getRequestId());

        return operateMessage.getResult(result);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 征求意见
     *
     * @param wfcOperateData 基础参数
     * @param employee       操作人
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> doConsul(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee) {
        try {
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
            if (wfcOperateData != null) {
                return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);

        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcOperateData.getRequestId(), weaUser);
        if (!userAuth.isCanView()) {
            return RequestOperateMessage.getResultViewError(wfcOperateData.getRequestId());
        }

        List<WfpMenuType> lists = new ArrayList<>();
        lists.add(WfpMenuType.REMARKADVICE);
        // Starting a consultation needs the REMARKADVICE button.
        boolean hasRight = operateCheckUtil.judgeSpecifiedBtnRight(wfcOperateData, userAuth, weaUser, lists);
        if (!hasRight) {
            return RequestOperateMessage.getResultVerifyError(wfcOperateData.getRequestId());
        }

        String receiverIds = wfcOperateData.getReceiveOperatorInfos();
        String[] receiverIdArray = receiverIds.split(",");
        List<Long> receiverIdList = Arrays.asList(receiverIdArray).stream().map(i -> DataTransUtil.getLongValue(i)).collect(Collectors.toList());
        if (!RequestOperateCheckUtil.checkUserid(receiverIdList)) {
            return RequestOperateMessage.checkUseridError(wfcOperateData.getRequestId());
        }

        String receiveOperatorInfos = wfcOperateData.getReceiveOperatorInfos();
        // Receivers are split for the CONSULTATION scene; any rejected id stops the call.
        Map<String, List<Long>> receiveOperators = operateCheckUtil.receiveOperator(receiveOperatorInfos, userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), wfcOperateData.getRequestId(), ReceiverRangeSceneEnum.CONSULTATION, weaUser);
        List<Long> receives = receiveOperators.get("receives");
        List<Long> notReceives = receiveOperators.get("notReceives");
        if (notReceives.size() != 0) {
            return RequestOperateMessage.getResultErrorReceive(Long.valueOf(wfcOperateData.getRequestId()), notReceives);
        }

        if (receives.size() == 0) {
            return RequestOperateMessage.getResultErrorReceive(Long.valueOf(wfcOperateData.getRequestId()));
        }

        List<Long> noSuerID = new ArrayList<>();
        String[] split = receiveOperatorInfos.split(",");
        if (receives.size() != split.length) {
            for (String s : split) {
                if (!receives.contains(DataTransUtil.getLongValue(s))) {
                    noSuerID.add(DataTransUtil.getLongValue(s));
                }
            }
        }

        List<Map<String, Object>> list = new ArrayList<>();
        for (Long s : receives) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", s);
            map.put("_entityType", "user");
            list.add(map);
        }

        // The consult parameters are built directly rather than through tranParam, with receivers,
        // ids, names and levels set here.
        ConsulParamEntity paramData = new ConsulParamEntity();
        paramData.setReceiveOperatorInfos(list);
        paramData.setRequestId(wfcOperateData.getRequestId());
        paramData.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        paramData.setWorkflowId(userAuth.getWorkflowId());
        paramData.setRequestName(wfcOperateData.getRequestName());
        paramData.setRequestLevel(wfcOperateData.getRequestLevel());
        paramData.setSecLevel(wfcOperateData.getSecLevel());

        RequestOperationResultEntity resultEntity = getConsulService(weaUser).doConsul(paramData);
        resultEntity.setRequestId(wfcOperateData.getRequestId());
        return operateMessage.getResult(resultEntity);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 强制收回
     * @param wfcRequestTakeBackParam
     * @param employeeId
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> forceBack(WfcRequestTakeBackParamEntity wfcRequestTakeBackParam, Long employeeId) {
        try {
        wfcCheckTenantUtil.tenantValidProcess(employeeId);
        // A null input or a negative employee id fails; id 0 passes this check.
        if (wfcRequestTakeBackParam == null || employeeId < 0) {
            if (wfcRequestTakeBackParam != null) {
                return RequestOperateMessage.getResultError(wfcRequestTakeBackParam.getRequestId());
            }
            return RequestOperateMessage.getResultError();
        }
        RequestShardingTableUtil.addSharingKey(wfcRequestTakeBackParam.getRequestId());
        // The right is checked first; verifyForceBackRight clears the sharding key, so it is set
        // again before the take-back.
        WeaResult<Boolean> result = verifyForceBackRight(wfcRequestTakeBackParam, employeeId);
        RequestShardingTableUtil.addSharingKey(wfcRequestTakeBackParam.getRequestId());
        // Without right the call still returns a success WeaResult whose DTO has status false and
        // the check's message.
        if (!result.getData()) {
            WfcRequestOperationResultDto resultDto = new WfcRequestOperationResultDto();
            resultDto.setStatus(false);
            resultDto.setResultMessage(result.getMsg());
            return WeaResult.success(resultDto);
        }
        // The take-back runs under the user resolved from the employee id.
        WeaUser user = OrgUtil.getUser(employeeId);
        RequestTakeBackParamEntity takeBackParam = new RequestTakeBackParamEntity();
        takeBackParam.setRequestId(wfcRequestTakeBackParam.getRequestId());
        takeBackParam.setMonitor(wfcRequestTakeBackParam.isMonitor());
        takeBackParam.setFlowOperateSource(FlowOperateSourceEnum.RPC);
        RequestTakeBackService takeBackService = ServiceUtil.getService(RequestTakeBackServiceImpl.class, user);
        RequestOperationResultEntity operationResult = takeBackService.requestForceBack(takeBackParam);
        operationResult.setRequestId(takeBackParam.getRequestId());
        return operateMessage.getResult(operationResult);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 校验是否有强制收回权限
     *
     * @param wfcRequestTakeBackParam
     * @param employeeId
     * @return
     */
    public WeaResult<Boolean> verifyForceBackRight(WfcRequestTakeBackParamEntity wfcRequestTakeBackParam, Long employeeId) {
        wfcCheckTenantUtil.tenantValidProcess(employeeId);
        // Starts from a fresh result so an exception leaves status false with
        // FAIL_NO_OPERATED_RIGHT; the WeaResult returned is a success carrying only the status
        // flag.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        try {
            WeaUser user = OrgUtil.getUser(employeeId);
            RequestTakeBackService takeBackService = ServiceUtil.getService(RequestTakeBackServiceImpl.class, user);
            RequestTakeBackParamEntity takeBackParam = new RequestTakeBackParamEntity();
            RequestShardingTableUtil.addSharingKey(wfcRequestTakeBackParam.getRequestId());
            takeBackParam.setRequestId(wfcRequestTakeBackParam.getRequestId());
            takeBackParam.setMonitor(wfcRequestTakeBackParam.isMonitor());
            takeBackParam.setNeedValidateMonitorAuth(wfcRequestTakeBackParam.isNeedValidateMonitorAuth());
            operationResult = takeBackService.verifyForceBackRight(takeBackParam);
        } catch (Exception e) {
            operationResult.setStatus(false);
            operationResult.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
        }
        // The key is cleared before returning, which is why callers set it again afterwards.
        RequestShardingTableUtil.removeSharingKey();
        return WeaResult.success(operationResult.isStatus());
    }

    /**
     * 校验是否有强制归档权限
     *
     * @param wfcRequestMandatoryArchivingParam
     * @param employeeId
     * @return
     */
    public WeaResult<Boolean> verifyMandatoryArchivingRight(WfcRequestMandatoryArchivingParamEntity wfcRequestMandatoryArchivingParam, Long employeeId) {
        RequestShardingTableUtil.addSharingKey(wfcRequestMandatoryArchivingParam.getRequestId());
        wfcCheckTenantUtil.tenantValidProcess(employeeId);
        WeaUser user = OrgUtil.getUser(employeeId);
        RequestMandatoryArchivingService mandatoryArchivingService = ServiceUtil.getService(RequestMandatoryArchivingServiceImpl.class, user);
        // isMonitor and the request id go through the constructor, and whether monitor authority
        // must be checked through the setter.
        RequestMandatoryArchivingParamEntity params = new RequestMandatoryArchivingParamEntity(wfcRequestMandatoryArchivingParam.isMonitor(), wfcRequestMandatoryArchivingParam.getRequestId());
        params.setNeedValidateMonitorAuth(wfcRequestMandatoryArchivingParam.isNeedValidateMonitorAuth());
        RequestOperationResultEntity operationResult = mandatoryArchivingService.verifyMandatoryArchivingRight(params);

        // Cleared before returning; mandatoryArchiving sets the key again after calling this
        // method.
        RequestShardingTableUtil.removeSharingKey();
        return WeaResult.success(operationResult.isStatus());
    }

    /**
     * 获取流程中指定节点的退回设置
     *
     * @param workflowId
     * @param nodeId
     * @param employee
     * @return
     */
    public WeaResult getRejectSet(long workflowId, long nodeId, SimpleEmployee employee) {
        wfcCheckTenantUtil.tenantValidProcess(employee.getId());
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);
        // The node's reject configuration is copied field by field into the DTO; rejectRemind,
        // enableCustomSet and rereadNodeOperator are converted with BoolTransUtil.toBool.
        WfpNodeRejectEntity nodeRejectInfo = wfpNodeRejectRest.getNodeRejectInfo(workflowId, nodeId, weaUser);

        WfpNodeRejectDto wfpNodeRejectDto = new WfpNodeRejectDto();

        wfpNodeRejectDto.setRejectRange(nodeRejectInfo.getRejectRange());
        wfpNodeRejectDto.setRejectRemind(BoolTransUtil.toBool(nodeRejectInfo.getRejectRemind()));
        wfpNodeRejectDto.setNodeId(nodeRejectInfo.getNodeId());
        wfpNodeRejectDto.setRejectToCreateNode(nodeRejectInfo.getRejectToCreateNode());
        wfpNodeRejectDto.setCreator(nodeRejectInfo.getCreator());
        wfpNodeRejectDto.setCreateTime(nodeRejectInfo.getCreateTime());
        wfpNodeRejectDto.setEnableCustomSet(BoolTransUtil.toBool(nodeRejectInfo.getEnableCustomSet()));
        wfpNodeRejectDto.setIschangeRemindNode(nodeRejectInfo.getIschangeRemindNode());
        wfpNodeRejectDto.setIsGlobal(nodeRejectInfo.getIsGlobal());
        wfpNodeRejectDto.setRejectRangeShowName(nodeRejectInfo.getRejectRangeShowName());
        wfpNodeRejectDto.setRejectSubmitType(nodeRejectInfo.getRejectSubmitType());
        wfpNodeRejectDto.setRejectType(nodeRejectInfo.getRejectType());
        wfpNodeRejectDto.setRereadNodeOperator(BoolTransUtil.toBool(nodeRejectInfo.getRereadNodeOperator()));
        wfpNodeRejectDto.setSubmitDefaultMethod(nodeRejectInfo.getSubmitDefaultMethod());
        wfpNodeRejectDto.setWorkflowId(nodeRejectInfo.getWorkflowId());

        return WeaResult.success(wfpNodeRejectDto);
    }

    /**
     *  邮件审批
     */
    public WeaResult emailApprove(String content, String subject, String userEmail) {
        // Parameters that fail checkParam give a generic error before any parsing.
        if (!RequestEmailApproveCheckUtil.checkParam(content, subject, userEmail)) {
            return RequestOperateMessage.getResultError();
        }

        try {
            // The email content is parsed into parameters that include requestId and src; the user
            // is resolved from them and the sender address.
            Map<String, Object> etParam = RequestEmailApproveCheckUtil.getEtParam(content);
            SimpleEmployee user = RequestEmailApproveCheckUtil.getUser(etParam, userEmail);
            if (user == null) {
                log.info("用户对象获取错误userEmail：{}", userEmail);
                return RequestOperateMessage.getResultError();
            }
            WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(user);
            wfcCheckTenantUtil.tenantValidProcess(user.getId());

            long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(etParam.get("requestId")));
            RequestShardingTableUtil.addSharingKey(requestId);
            String requestName = requestEmailApproveCheckUtil.getRequestName(requestId, weaUser);
            String preFix = weaverCasProperties.getCasClientPrefix();
            // The name goes into both the title attribute and the link text, so it is HTML-escaped
            // before either use.
            String escapedRequestName = escapeHtml(requestName);
            // The link points at the request's view page under the CAS client prefix and is
            // attached to the returned result.
            String linkUrl = "<a href='" + preFix + "/workflow/list/all/flowpage/rightView/" + requestId + "' title='" + escapedRequestName + "'>" + escapedRequestName + "</a>";
            String src = DataTransUtil.null2String(etParam.get("src"));
            WfcRequestOperateParamDataEntity wfcOperateData = new WfcRequestOperateParamDataEntity();
            wfcOperateData.setRequestId(requestId);
            wfcOperateData.setRemark(RequestEmailApproveCheckUtil.getRemark(content));

            RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyViewRequestAuth(wfcOperateData.getRequestId(), weaUser);
            if (!userAuth.isCanView()) {
                return RequestOperateMessage.getResultViewError(wfcOperateData.getRequestId());
            }

            // Required form fields at the user's node must already be filled, since the delegated
            // call gets no form data; otherwise the error carries the link.
            boolean flag = wfcFormUtil.checkRequired(requestId, userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), weaUser);
            if (!flag) {
                log.info("表单必填没有值：{}", requestId);
                return RequestOperateMessage.getResultErrorData(linkUrl);
            }

            // src selects the action: "submit" and "reject" run the full submit or reject path as
            // this user with null form data, and any other value returns null.
            if ("submit".equals(src)) {
                WeaResult<WfcRequestOperationResultDto> wfcRequestOperationResultDtoWeaResult = this.submitRequest(wfcOperateData, user, null);
                // The link replaces the DTO's data; the delegated call has already cleared the
                // sharding key in its own finally.
                wfcRequestOperationResultDtoWeaResult.getData().setData(linkUrl);
                log.info("提交返回数据data：{}", JSON.toJSONString(wfcRequestOperationResultDtoWeaResult));
                return wfcRequestOperationResultDtoWeaResult;
            } else if ("reject".equals(src)) {
                WeaResult<WfcRequestOperationResultDto> wfcRequestOperationResultDtoWeaResult = this.rejectRequest(wfcOperateData, user, null);
                wfcRequestOperationResultDtoWeaResult.getData().setData(linkUrl);
                log.info("退回返回数据data：{}", JSON.toJSONString(wfcRequestOperationResultDtoWeaResult));
                return wfcRequestOperationResultDtoWeaResult;
            } else {
                return null;
            }

        } catch (Exception e) {
            log.error("审批出错", e);
            return RequestOperateMessage.getResultError();
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 获取流程操作周期服务层
     *
     * @param user
     * @return
     */
    private RequestRuntimeService getRuntimeService(WeaUser user) {
        // Each helper asks ServiceUtil for a service bound to the given user, so the engine acts
        // as that user.
        return ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
    }

    private RequestForwardService getForwardService(WeaUser user) {
        return ServiceUtil.getService(RequestForwardServiceImpl.class, user);
    }

    private RequestRejectService getRejectService(WeaUser user) {
        return ServiceUtil.getService(RequestRejectServiceImpl.class, user);
    }

    private RequestCirculateService getCirculateService(WeaUser user) {
        return ServiceUtil.getService(RequestCirculateServiceImpl.class, user);
    }

    private RequestTurnTodoService getTurnTodoService(WeaUser user) {
        return ServiceUtil.getService(RequestTurnTodoServiceImpl.class, user);
    }

    private RequestConsulTurnTodoService getConsulTurnTodoService(WeaUser user) {
        return ServiceUtil.getService(RequestConsulTurnTodoServiceImpl.class, user);
    }

    private RequestFlowPageService getViewService(WeaUser user) {
        return ServiceUtil.getService(RequestFlowPageServiceImpl.class, user);
    }

    private RequestConsulService getConsulService(WeaUser user) {
        return ServiceUtil.getService(RequestConsulServiceImpl.class, user);
    }

    private RequestAddMinusService getOperatorService(WeaUser user) {
        return ServiceUtil.getService(RequestAddMinusServiceImpl.class, user);
    }

    /**
     * 获取流程关联表单的数据Id
     *
     * @param requestId
     * @param formId
     * @param user
     * @return
     */
    private Long getDataId(Long requestId, long formId, WeaUser user) {
        // Finds the form related to the request first, then that form's data id for the request.
        long relateFormIdByRequestId = wfcRelateFormDataUtil.getRelateFormIdByRequestId(requestId, user);

        return wfcRelateFormDataUtil.getFormDataId(requestId, relateFormIdByRequestId, user);
    }

    /**
     * 判断当前用户是否有查看流程的权限
     *
     * @param requestId
     * @param employeeId
     * @return
     */
    public boolean verifyViewRequestAuth(Long requestId, Long employeeId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            wfcCheckTenantUtil.tenantValidProcess(employeeId);
            if (requestId == null || employeeId == null) {
                return false;
            }
            WeaUser user = OrgUtil.getUser(employeeId);
            if (user == null) {
                return false;
            }

            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
            // Reads verifyOperateAuthority and reports only its canView flag; null ids or an
            // unknown user give false.
            RequestUserAuthorityDataEntity authData = authService.verifyOperateAuthority(requestId);
            return authData.isCanView();
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 校验当前用户是否有提交流程的权限
     *
     * @param requestId
     * @param employeeId
     * @return
     */
    @Override
    public boolean verifySubmitRequestAuth(Long requestId, Long employeeId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            wfcCheckTenantUtil.tenantValidProcess(employeeId);
            if (requestId == null || employeeId == null) {
                return false;
            }
            WeaUser user = OrgUtil.getUser(employeeId);
            if (user == null) {
                return false;
            }
            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
            RequestUserAuthorityDataEntity authData = authService.verifyOperateAuthority(requestId);
            // Three conditions must all hold: view right, being a flow operator and a remark state
            // that allows submitting. Example: a user who can view but is not a flow operator gets
            // false.
            if (!authData.isCanView() || !authData.isFlowOperator()) {
                return false;
            }
            return OperateRemarkEnum.isSubmitRight(authData.getIsRemark());
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 不验证任何权限，直接获取节点的请求当前操作人，之后进行提交
     *
     * @param operateParamData
     * @param tenantKey
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> loadCurrentOperatorAndSubmitRequest(WfcRequestOperateParamDataEntity operateParamData, String tenantKey, FormDataDto formDataDto) {
        try {
            RequestShardingTableUtil.addSharingKey(operateParamData.getRequestId());
            // The data service is obtained without a user and resolves the request's current
            // operator for the tenant key.
            RequestDataService requestDataService = ServiceUtil.getService(RequestDataServiceImpl.class);
            WeaUser weaUser = requestDataService.getRequestCurrentOperator(operateParamData.getRequestId(), tenantKey);
            if (weaUser == null) {
                return RequestOperateMessage.getResultVerifyError(operateParamData.getRequestId());
            }
            // The submit then runs as that operator through submitRequest, with that method's own
            // authority and button checks.
            return this.submitRequest(operateParamData, OrgUtil.transWeaUser2Employee(weaUser), formDataDto);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 不验证任何权限，直接获取节点的请求当前操作人，之后进行退回
     *
     * @param operateParamData
     * @param tenantKey
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> loadCurrentOperatorAndRejectRequest(WfcRequestOperateParamDataEntity operateParamData, String tenantKey, FormDataDto formDataDto) {
        try {
            RequestShardingTableUtil.addSharingKey(operateParamData.getRequestId());
            RequestDataService requestDataService = ServiceUtil.getService(RequestDataServiceImpl.class);
            // Same operator lookup as the submit variant; a null operator gives a verification
            // error.
            WeaUser weaUser = requestDataService.getRequestCurrentOperator(operateParamData.getRequestId(), tenantKey);
            if (weaUser == null) {
                return RequestOperateMessage.getResultVerifyError(operateParamData.getRequestId());
            }
            return this.rejectRequest(operateParamData, OrgUtil.transWeaUser2Employee(weaUser), formDataDto);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 校验是否是流程操作者
     *
     * @param requestId
     * @param employeeId
     * @return
     */
    public boolean isRequestOperator(Long requestId, Long employeeId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            wfcCheckTenantUtil.tenantValidProcess(employeeId);
            if (requestId == null || employeeId == null) {
                return false;
            }
            WeaUser user = OrgUtil.getUser(employeeId);
            if (user == null) {
                return false;
            }
            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
            // Uses verifyRequestOperateAuthority, not the verifyOperateAuthority of
            // verifyViewRequestAuth, and reports its canView flag.
            RequestUserAuthorityDataEntity userAuth = authService.verifyRequestOperateAuthority(requestId);
            return userAuth.isCanView();
        } finally {

            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 保存表单数据
     *
     * @param wfcOperateData 基础数据
     * @param employee       操作人
     * @param formDataDto    表单字段
     * @return
     */
    public WeaResult<WfcRequestOperationResultDto> saveFormData(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee, FormDataDto formDataDto) {
        try {
            wfcCheckTenantUtil.tenantValidProcess(employee.getId());
            WfcStopWatch stopWatch = WfcStopWatch.initAndStart("judgeParam&verifyAuth");
            if (!RequestOperateCheckUtil.baseCheck(wfcOperateData, employee)) {
                if (wfcOperateData != null) {
                    return RequestOperateMessage.getResultError(wfcOperateData.getRequestId());
                }
                return RequestOperateMessage.getResultError();
            }
            RequestShardingTableUtil.addSharingKey(wfcOperateData.getRequestId());
            WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);
            // 保存表单数据
            stopWatch.startWatch("saveFormData");
            // No authority check runs here, so current node 0 and the caller's workflow id are
            // passed to the save.
            formDataDto = saveFormData(formDataDto, weaUser, wfcOperateData.getRequestId(), 0L, OperationType.SAVE, wfcOperateData.getWorkflowId());

            if (formDataDto == null) {
                return RequestOperateMessage.getResultFormError(wfcOperateData.getRequestId());
            }
            // The result is built here with only the request id; no runtime operation follows the
            // save.
            RequestOperationResultEntity request = new RequestOperationResultEntity();
            request.setRequestId(wfcOperateData.getRequestId());
            log.info("-----> rpc save formdata requestId:{},taskDetail:{}", wfcOperateData.getRequestId(), JSON.toJSONString(stopWatch.getTaskDetailInfo()));
            return operateMessage.getResult(request);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 根据删除类型删除流程
     *
     * @param paramEntity
     * @return
     */
    public RequestOperationResultEntity deleteRequestByDeleteType(RequestDeleteParamEntity paramEntity) {
        long startTime = System.currentTimeMillis();
        // The user inside paramEntity selects the runtime service; no tenant check runs in this
        // method.
        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(paramEntity.getUser()));
        Map<String, Object> param = new HashMap<>();
        param.put("requestIds", paramEntity.getRequestId());
        param.put("isMonitor", paramEntity.getMonitor());
        param.put("moduleType", paramEntity.getModuleType());
        param.put("moduleDataId", paramEntity.getModuleDataId());
        // isNoCheck defaults to 1 here, whereas deleteFlow defaults it to 0.
        param.put("isNoCheck", paramEntity.getIsNoCheck() == null ? 1 : paramEntity.getIsNoCheck());
        param.put("deleteType", paramEntity.getDeleteType());
        // The sharding key is set only around the delete call itself, not in a finally block.
        RequestShardingTableUtil.addSharingKey(paramEntity.getRequestId());
        RequestOperationResultEntity result = runtimeService.deleteRequest(param);
        RequestShardingTableUtil.removeSharingKey();
        long endTime = System.currentTimeMillis();
        log.info("WfcRequestOperateRest deleteRequestByDeleteType--> requestId:{},总耗时:{}", paramEntity.getRequestId(), endTime - startTime);
        return result;
    }

    /**
     * Resolves who the engine acts as. Example: null gives the current tenant's robot; id 0 with
     * tenant key T gives T's robot; id 0 with an empty key gives the current tenant's robot; id 42
     * gives that employee as a WeaUser.
     */
    private WeaUser employee2RobotUser(SimpleEmployee employee) {

        if (employee == null) {
            return RobotUtil.getRoboter(TenantUtil.getCurrentTenantKey());
        }
        if (employee.getId() == null || employee.getId() == 0) {
            return org.apache.commons.lang3.StringUtils.isNotEmpty(employee.getTenantKey()) ? RobotUtil.getRoboter(employee.getTenantKey()) : RobotUtil.getRoboter(TenantUtil.getCurrentTenantKey());
        } else {
            return OrgUtil.transSimpleEmployee2WeaUser(employee);
        }
    }

    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // The ampersand has to be replaced first. Otherwise the "&" inside the entities added by
        // the later replacements would be escaped a second time. Example: a<b & 'c' becomes a&lt;b
        // &amp; &#39;c&#39;.
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private SimpleEmployee null2ZeroIdEmployee(SimpleEmployee employee) {

        // Only a null employee is replaced; an employee with a null id is returned as it is and
        // handled in employee2RobotUser.
        if (employee == null) {
            employee = new SimpleEmployee();
            employee.setTenantKey(TenantUtil.getCurrentTenantKey());
            employee.setId(0L);
        }
        return employee;
    }

    /**
     * Same as the eight-argument form; the request is built from the form data that the form
     * engine builds for the module data, so the extra params do not change it.
     */
    @Override
    public Map<String, Object> invokeFlowRequest(Long requestId, Long workflowId, Long operatorId, Long notifyOperatorId, SimpleEmployee user, EntityType entityType, Long moduleDataId, boolean isMonitor, Map<String, Object> params) {
        // params is dropped and the first eight arguments go in order to the eight-argument
        // overload, which reads the second one as formId.
        return invokeFlowRequest(requestId, workflowId, operatorId, notifyOperatorId, user, entityType, moduleDataId, isMonitor);
    }

    /**
     * Same as the eight-argument form; the request is built from the form data that the form
     * engine builds for the module data, so the extra params do not change it.
     */
    @Override
    public Map<String, Object> invokeFlowRequestByWorkflowId(Long requestId, Long workflowId, Long operatorId, Long notifyOperatorId, SimpleEmployee user, EntityType entityType, Long moduleDataId, boolean isMonitor, Map<String, Object> params) {
        // params is dropped and the second argument reaches invokeFlowRequestByWorkflowId as its
        // workflow id.
        return invokeFlowRequestByWorkflowId(requestId, workflowId, operatorId, notifyOperatorId, user, entityType, moduleDataId, isMonitor);
    }

    /**
     * Same as the two-argument form: the request is created from the stored form data, so the extra
     * params do not change it.
     */
    @Override
    public long createRequest4LittleE(long workflowId, SimpleEmployee user, Map<String, Object> params) {
        // The first argument reaches the two-argument overload as its formDataId; params is
        // dropped.
        return createRequest4LittleE(workflowId, user);
    }

    @Override
    public WeaResult<WfcRequestOperationResultDto> createFlowV2(WfcRequestOperateParamDataEntity operateParamData, SimpleEmployee checkEmployee, FormDataDtoParam formDataDto) {
        // The V2 entries differ from V1 only in taking a FormDataDtoParam, which firstFormData
        // reduces to the single FormDataDto that createFlow expects.
        return createFlow(operateParamData, checkEmployee, firstFormData(formDataDto));
    }

    @Override
    public WeaResult<WfcRequestOperationResultDto> submitRequestV2(WfcRequestOperateParamDataEntity operateParamData, SimpleEmployee checkEmployee, FormDataDtoParam formDataDto) {
        // Same reduction, then the full submit path, including its robot-user handling and button
        // checks.
        return submitRequest(operateParamData, checkEmployee, firstFormData(formDataDto));
    }

    @Override
    public WeaResult<WfcRequestOperationResultDto> rejectRequestV2(WfcRequestOperateParamDataEntity operateParamData, SimpleEmployee checkEmployee, FormDataDtoParam formDataDto) {
        // Same reduction, then the full reject path with its reject type rules.
        return rejectRequest(operateParamData, checkEmployee, firstFormData(formDataDto));
    }

    @Override
    public WeaResult<WfcRequestOperationResultDto> saveRequestV2(WfcRequestOperateParamDataEntity operateParamData, SimpleEmployee checkEmployee, FormDataDtoParam formDataDto) {
        // Same reduction, then saveRequest, which turns requests without an id into draft
        // creations.
        return saveRequest(operateParamData, checkEmployee, firstFormData(formDataDto));
    }

    /**
     * The request's own form data of a V2 call: the first entry of formDatas (or of formDataDtos when
     * formDatas is empty); null when the call carries none.
     */
    private FormDataDto firstFormData(FormDataDtoParam formDataDtoParam) {
        // Example: formDatas empty and formDataDtos [a, b] give a; both lists null give null.
        if (formDataDtoParam == null) {
            return null;
        }
        List<FormDataDto> formDatas = formDataDtoParam.getFormDatas();
        if (formDatas == null || formDatas.isEmpty()) {
            formDatas = formDataDtoParam.getFormDataDtos();
        }
        return formDatas == null || formDatas.isEmpty() ? null : formDatas.get(0);
    }
}
