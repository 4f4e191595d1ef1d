/*
 * Acts as the workflow SDK facade: each method turns an SDK call into a call on the workflow's
 * runtime, authentication, data, form, opinion or messaging services, or directly on request DAOs.
 * Request-scoped methods mostly wrap their work in RequestShardingTableUtil.addSharingKey and
 * removeSharingKey inside try/finally, so the request id selects the sharded tables during the
 * call and is cleared afterwards even on failure. Services are fetched per call through
 * ServiceUtil.getService, bound to a WeaUser that is converted from a SimpleEmployee or resolved
 * from a user id. Many methods first build a parameter entity or map, check for missing input, or
 * turn exceptions into null, false or a failed result before handing the call on.
 */
package com.zalmevel.workflow.core.api.rest.impl.sdk;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.mybatis.permission.transfer.entity.EntityGroupPersonnelResponse;
import com.zalmevel.common.mybatis.permission.transfer.entity.ModuleRoleResponse;
import com.zalmevel.datasecurity.entity.WeaDSFormOption;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.service.comment.AbstractExCommentServiceImpl;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.dto.draftopinion.WfcDraftOpiniViewDTO;
import com.zalmevel.workflow.common.dto.fieldmapping.WfExecuteFieldMappingDto;
import com.zalmevel.workflow.common.dto.pathdef.path.watermark.WfpWaterMarkDTO;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileParamDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileResultDto;
import com.zalmevel.workflow.common.dto.wrappercondition.WfcRequestEntityWrapperCondition;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.WfcFormDataParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.WfcFormDataResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.DynamicFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestOperateParamEntity;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.rpc.WfcRequestRpcEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperateParamDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperationResultDto;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.core.api.rest.impl.publicApi.WfcGetRequestDataRpc;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcFormDataRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcFormFieldRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcRequestOperateRest;
import com.zalmevel.workflow.core.api.rest.sdk.FlowSDKService;
import com.zalmevel.workflow.core.cmd.flow.JudgeNextNodeIsArchivistCmd;
import com.zalmevel.workflow.core.cmd.flow.requestlog.GetRequestLogIsOperator;
import com.zalmevel.workflow.core.cmd.flow.watermark.GetWaterMarkDataCmd;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.MultiLevelConsultationDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RelatedResourceDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDtDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.services.RequestFlowLogService;
import com.zalmevel.workflow.core.services.RequestForwardService;
import com.zalmevel.workflow.core.services.RequestFreeFlowService;
import com.zalmevel.workflow.core.services.RequestInfoService;
import com.zalmevel.workflow.core.services.RequestMattersGroupService;
import com.zalmevel.workflow.core.services.RequestPAService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.form.WfcFormDataService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestFlowLogServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestFlowPageServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestForwardServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestFreeFlowServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestMattersGroupServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestOperateServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestPAServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRightPAServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.services.impl.WfcTodocExecResultServiceImpl;
import com.zalmevel.workflow.core.services.impl.draftopinion.WfcDraftOpinionServiceImpl;
import com.zalmevel.workflow.core.services.impl.form.WfcFormDataServiceImpl;
import com.zalmevel.workflow.core.services.impl.widgetdata.WfcFormWidgetDataServiceImpl;
import com.zalmevel.workflow.core.util.fieldmapping.ExecuteFieldMappingUtil;
import com.zalmevel.workflow.core.util.flow.BatchOperateUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.verification.services.impl.VerificationNodeFieldServiceImpl;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 流程SDK接口实现类
 */
@Service("workflowCore_FlowSDKService")
public class FlowSDKServiceImpl implements FlowSDKService {

    //日志
    private Logger logger = LoggerFactory.getLogger(FlowSDKServiceImpl.class);
    @Autowired
    protected WfcRelateFormUtil wfcRelateFormUtil;
    /**
     * Maps between request ids and relate-form data ids; it is used by getFormDataInfo,
     * getRequestBaseInfoByFormDataId, getFormDataId, getFormDataEntities and
     * getRelateFormIdByRequestId.
     */
    @Autowired
    protected WfcRelateFormDataUtil wfcRelateFormDataUtil;
    /**
     * Provides the authority result behind canViewRequest and the view-parameter overload
     * verifyRequest.
     */
    @Autowired
    protected RequestAuthUtil requestAuthUtil;
    /**
     * Answers the classified-protection switch and the resource classification options for the two
     * security-level methods near the end of the class.
     */
    @Autowired
    WfSecLevelUtil wfSecLevelUtil;

    /**
     * Remote reference in the workflow_engine RPC group; both getFormDataInfo overloads ask it for
     * the relate forms configured on a workflow.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    /**
     * Looks up a request's form data for getFormDataByRequestId.
     */
    @Resource(name = "workflow_WfcFormFieldRest")
    private WfcFormFieldRest wfcFormFieldRest;


    /**
     * The DAOs from here through requestLogDao are called directly by updateDelTypeByRequestId;
     * requestBaseDao also serves the name, delete-type, id-list and base-info methods, none of
     * which set a sharding key.
     */
    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    private OperateDao operateDao;
    @Autowired
    private CurrentNodeDao currentNodeDao;
    @Autowired
    private FlowInfoDao flowInfoDao;
    @Autowired
    private ForkInfoDao forkInfoDao;
    @Autowired
    private MultiLevelConsultationDao multilEvelTakeDao;
    @Autowired
    private OperateElDao operateElDao;
    @Autowired
    private OperateLogDao operateLogDao;
    @Autowired
    private RelatedResourceDao relatedResourceDao;
    @Autowired
    private RequestBaseDtDao requestBaseDtDao;
    @Autowired
    private RequestLogDao requestLogDao;

    /**
     * Writes message send logs and builds message receiver lists for the messaging methods.
     */
    @Autowired
    private MsgUtil msgUtil;
    @Autowired
    private WfcFormUtil wfcFormUtil;
    @Autowired
    private WfcWeaFormUtil wfcWeaFormUtil;
    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    /**
     * Comment paging for extCommentPageQuery goes through this bean, which is selected by the name
     * requestExtCommentService.
     */
    @Resource(name = "requestExtCommentService")
    @Autowired
    private AbstractExCommentServiceImpl requestExtCommentService;
    @Autowired
    private WfcContextUtil wfcContextUtil;

    /**
     * These three REST and RPC beans are injected by name and receive copyFormAndCreateWorkflow,
     * doForward and the request entity lookups unchanged.
     */
    @Resource(name = "workflow_FormRestImpl")
    WfcFormRest wfcFormRest;

    @Resource(name = "workflow_WfcRequestOperateRestBase")
    WfcRequestOperateRest wfcRequestOperateRest;

    @Resource(name = "workflow_wfcGetRequestDataRpc")
    WfcGetRequestDataRpc wfcGetRequestDataRpc;

    @Resource(name = "workflow_WfcFormDataServiceImpl")
    private WfcFormDataRest wfcFormDataRest;

    /**
     * Finds a pending operator on a node for the tenant-keyed submitRequest overload, which then
     * submits under that operator's identity.
     */
    @Resource
    private OperateSelectDao operateSelectDao;

    @Autowired
    private WfFormFieldService wfFormFieldService;
    /**
     * Backs the sub-request methods: initFormData, updateRequestSecLevel, createSubRequest and
     * submitSubRequest.
     */
    @Autowired
    private SubRequestUtil subRequestUtil;

    @Autowired
    private ExecuteFieldMappingUtil executeFieldMappingUtil;

    /**
     * 根据流程基本信息获取关联表单的数据id
     * @param requestBaseInfoEntity 请求基本信息
     * @param userId 用户id
     */
    @Override
    public Map<Long, Long> getFormDataInfo(RequestBaseInfoEntity requestBaseInfoEntity, long userId) {
        // Keys are each relate form's relateKey and values the data id found through that form's
        // own id. Two relate forms with the same relateKey leave only the last one's data id, and
        // a workflow with no relate forms yields an empty map.
        Map<Long, Long> dataMap = new HashMap<>();
        WeaUser user = OrgUtil.getUser(userId);
        List<WfpRelateFormEntity> relateForms = wfpRelateFormRest.getRelateFormList(requestBaseInfoEntity.getWorkflowId(), user);
        for(WfpRelateFormEntity formEntity : relateForms){
            long formId = formEntity.getRelateKey();
            // The data id is looked up by request id and the relate form's id, not by its
            // relateKey; the relateKey only serves as the map key.
            long dataId = wfcRelateFormDataUtil.getFormDataId(requestBaseInfoEntity.getRequestId(), formEntity.getId(), user);
            dataMap.put(formId, dataId);
        }
        return dataMap;
    }

    /**
     * 获取流程关联表单的数据id
     * @param workflowId  流程Id
     * @param requestId 流程Id
     * @param userId 用户id
     */
    @Override
    public Map<Long, Long> getFormDataInfo(long workflowId, long requestId, long userId) {
        // Builds the same mapping as the entity-based overload, but the workflow and request ids
        // are passed in directly, so no RequestBaseInfoEntity has to be loaded first.
        Map<Long, Long> dataMap = new HashMap<>();
        WeaUser user = OrgUtil.getUser(userId);
        List<WfpRelateFormEntity> relateForms = wfpRelateFormRest.getRelateFormList(workflowId, user);
        for(WfpRelateFormEntity formEntity : relateForms){
            long formId = formEntity.getRelateKey();
            long dataId = wfcRelateFormDataUtil.getFormDataId(requestId, formEntity.getId(), user);
            dataMap.put(formId, dataId);
        }
        return dataMap;
    }

    /**
     * 获取流程基本信息实体
     * @param requestId 流程id
     * @param simpleEmployee 用户信息
     * @return RequestBaseInfoEntity 流程基本信息实体
     */
    @Override
    public RequestBaseInfoEntity getRequestBaseInfo(long requestId, SimpleEmployee simpleEmployee) {
        // The three-argument overload also sets and clears the sharding key itself. This wrapper
        // passes showDelete as false, so requests flagged as deleted are left out.
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return this.getRequestBaseInfo(requestId, simpleEmployee, false);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 获取流程基本信息实体
     * @param requestId 流程id
     * @param simpleEmployee 用户信息
     * @param showDelete 是否包含删除的
     * @return RequestBaseInfoEntity 流程基本信息实体
     */
    @Override
    public RequestBaseInfoEntity getRequestBaseInfo(long requestId, SimpleEmployee simpleEmployee, boolean showDelete) {
        // The service is bound to the caller after conversion to a WeaUser and is fetched before
        // the key is set, so only the lookup runs under the sharding key.
        RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
        RequestBaseInfoEntity requestBaseInfoEntity = null;
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            requestBaseInfoEntity = requestInfoService.getByRequestId(requestId, showDelete);
        } catch (Exception e) {
            logger.error("err", e);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
        return requestBaseInfoEntity;
    }

    /**
     * 根据自定义sql获取流程基本信息集合
     * @param queryWrapper 查询条件
     * @param simpleEmployee 用户信息
     * @return List<RequestBaseInfoEntity> 流程基本信息实体集合
     */
    @Override
    public List<RequestBaseInfoEntity> getByRequestCustomSql(QueryWrapper queryWrapper, SimpleEmployee simpleEmployee) {
        // The sharding key comes from parseRequestId, which only recognises a requestid equality
        // condition in the wrapper; any other condition shape gives null as the key.
        try {
            RequestShardingTableUtil.addSharingKey(parseRequestId(queryWrapper));
            RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
            return requestInfoService.getByRequestCustomSql(queryWrapper);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public List<RequestBaseInfoEntity> getByRequestCustomSql(WfcRequestEntityWrapperCondition condition, SimpleEmployee simpleEmployee) {
        // A condition without request ids returns an empty list at once, without building a query
        // or touching the database.
        if (CollectionUtils.isEmpty(condition.getRequestIds())) {
            return new ArrayList<>();
        }
        QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
        // One id is written as an eq condition, which is the form parseRequestId can read back to
        // set the sharding key. Several ids use in, from which no key is extracted. Example: ids
        // [42] give requestid = placeholder with 42 stored behind it, while ids [42, 43] give an
        // IN clause and a null key.
        if (condition.getRequestIds().size() == 1) {
            queryWrapper.eq("requestid", condition.getRequestIds().get(0));
        } else {
            queryWrapper.in("requestid", condition.getRequestIds());
        }
        // Extra parameters send the call to the three-argument overload, which forwards them to
        // the service; otherwise the plain overload is used.
        if (MapUtils.isNotEmpty(condition.getOtherParam())) {
            return this.getByRequestCustomSql(queryWrapper, simpleEmployee, condition.getOtherParam());
        } else {
            return this.getByRequestCustomSql(queryWrapper, simpleEmployee);
        }
    }

    /**
     * 根据表单数据id获取流程基本信息
     * @param formDataId 表单数据id
     * @param simpleEmployee 用户信息
     * @return RequestBaseInfoEntity 流程基本信息实体
     */
    @Override
    public RequestBaseInfoEntity getRequestBaseInfoByFormDataId(long formDataId, SimpleEmployee simpleEmployee) {
        try {
            // The form data id is first mapped to the request id that owns it. The lookup then
            // runs through getRequestBaseInfo(long, SimpleEmployee), which leaves out deleted
            // requests and sets and clears the key again itself.
            long requestId = wfcRelateFormDataUtil.getRequestIdByDataId(formDataId, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
            RequestShardingTableUtil.addSharingKey(requestId);
            return this.getRequestBaseInfo(requestId, simpleEmployee);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 创建流程
     * @param paramData 节点表单相关参数
     * @param user 用户信息
     * @return RequestOperationResultEntity 返回结果
     */
    @Override
    public RequestOperationResultEntity createRequest(RequestParamDataEntity paramData, WeaUser user) {
        // Creation goes straight to the runtime service bound to the given user, without setting a
        // sharding key.
        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        return runtimeService.createRequest(paramData);
    }

    /**
     * 保存流程
     * @param paramData 节点表单相关参数
     * @param user 用户信息
     * @return RequestOperationResultEntity 返回结果
     */
    @Override
    public RequestOperationResultEntity saveRequest(RequestParamDataEntity paramData, WeaUser user) {
        try {
            // The request id in paramData selects the sharding key for the whole save. A null
            // paramData throws before the call is handed on, and the finally block still clears
            // the key.
            RequestShardingTableUtil.addSharingKey(paramData.getRequestId());
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
            return runtimeService.saveRequest(paramData);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 提交流程
     * @param paramData 节点表单相关参数
     * @param user 用户信息
     * @return RequestOperationResultEntity 返回结果
     */
    @Override
    public RequestOperationResultEntity submitRequest(RequestParamDataEntity paramData, WeaUser user) {
        try {
            // Submission runs under the caller's identity. The tenant-keyed overload further down
            // instead submits as a pending operator found on the current node.
            RequestShardingTableUtil.addSharingKey(paramData.getRequestId());
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
            return runtimeService.submitRequest(paramData);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 退回流程
     * @param requestId 流程id
     * @param rejectType 退回方式
     * @param rejectToNodeId 退回节点id
     * @param remark 节点意见
     * @return RequestOperationResultEntity 返回结果
     */
    @Override
    public RequestOperationResultEntity rejectRequest(long requestId, WfpRejectType rejectType, long rejectToNodeId, String remark, WeaUser user, Map<String,Object> otherParam) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
            // The parameters are packed into a RequestParamDataEntity carrying the reject source
            // code, together with the reject type, the target node and the remark.
            RequestParamDataEntity paramData = new RequestParamDataEntity();
            paramData.setRequestId(requestId);
            paramData.setSrc(RequestOperateTypeEnum.REJECT.getSrc());
            paramData.setRejectType(rejectType);
            paramData.setRejectToNodeId(rejectToNodeId);
            paramData.setRemark(remark);
            return runtimeService.rejectRequest(paramData);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 流程抄送
     * @param requestId 流程id
     * @param nodeId 节点id
     * @param ccReceiveIds 抄送接收人
     * @param user 用户信息
     * @param needBack 抄送是否需要办结后再查看
     * @param remark 节点意见
     * @return RequestOperationResultEntity 返回结果
     */
    @Override
    public RequestOperationResultEntity manualCC(long requestId, long nodeId, String ccReceiveIds, WeaUser user, boolean needBack, String remark, Map<String,Object> otherParam) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
            // otherParam is copied in first, so the fixed keys written after it win. Example: an
            // otherParam entry remark "x" is replaced by the remark argument. The caller's map
            // itself is not modified.
            Map<String, Object> ccParams = new HashMap<>();
            if(otherParam != null){
                ccParams.putAll(otherParam);
            }
            ccParams.put("requestId", requestId);
            ccParams.put("nodeId", nodeId);
            // The receiver ids pass through as the single string the caller supplied, under the
            // receivePersonIds key.
            ccParams.put("receivePersonIds", ccReceiveIds);
            ccParams.put("needBack", needBack);
            ccParams.put("remark", remark);
            return runtimeService.manualCC(ccParams);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 拒绝流程
     * @param requestId 流程id
     * @param applyContext 拒绝理由
     * @param user 用户信息
     * @return RequestOperationResultEntity 返回结果
     */
    @Override
    public RequestOperationResultEntity rejectApply(long requestId, String applyContext, WeaUser user, Map<String,Object> otherParam) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
            // The runtime service reads the rejection reason under the applyContext key of this
            // map.
            Map<String, Object> param = new HashMap<>();
            param.put("requestId", requestId);
            param.put("applyContext", applyContext);
            return runtimeService.rejectApply(param);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public List<OperateEntity> findOperatedByNode(long requestId, long nodeId, Map<String, Object> otherParams, SimpleEmployee simpleEmployee) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestOperateServiceImpl requestOperateService = ServiceUtil.getService(RequestOperateServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
            // The operate service is bound to the converted employee, and otherParams is passed
            // through unchanged.
            return requestOperateService.findOperatedByNode(requestId, nodeId, otherParams);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 流程强制归档
     * @param requestId 流程id
     * @param remark 节点意见
     * @param user 用户信息
     * @return RequestOperationResultEntity 返回结果
     */
    @Override
    public RequestOperationResultEntity mandatoryArchiving(long requestId, String remark, WeaUser user, Map<String,Object> otherParam) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestParamDataEntity paramData = new RequestParamDataEntity();
            // A null otherParam yields -1. Otherwise the notNeedValidateAuthRight value is read as
            // text and parsed with -1 as the fallback. Only the value 1 turns the flag on: "1"
            // gives true, while "0" or a missing key gives false.
            int notNeedValidateAuthRight = otherParam == null ? -1 : DataTransUtil.getIntValue(DataTransUtil.null2String(otherParam.get("notNeedValidateAuthRight")), -1);
            paramData.setNotNeedValidateAuthRight(notNeedValidateAuthRight == 1);
            paramData.setRequestId(requestId);
            paramData.setRemark(remark);
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
            return runtimeService.mandatoryArchiving(paramData);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 流程强制收回
     * @param requestId 流程id
     * @param user 用户信息
     * @return RequestOperationResultEntity 返回结果
     */
    @Override
    public RequestOperationResultEntity requestForceBack(long requestId, WeaUser user, Map<String,Object> otherParam) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestParamDataEntity paramData = new RequestParamDataEntity();
            paramData.setRequestId(requestId);
            // The map starts with isMonitor set to false. otherParam is merged afterwards, so a
            // caller-supplied isMonitor replaces it. requestId is first written into the caller's
            // otherParam, so the caller's map is changed and both maps carry the same id.
            Map<String, Object> params = new HashMap<>();
            params.put("requestId", requestId);
            params.put("isMonitor", false);
            if(otherParam != null){
                otherParam.put("requestId", requestId);
                params.putAll(otherParam);
            }
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
            return runtimeService.requestForceBack(params);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 删除流程
     * @param requestId 流程id
     * @param user 用户信息
     * @param isRecycleBinDel 是否彻底删除
     * @return RequestOperationResultEntity 返回结果
     */
    @Override
    public RequestOperationResultEntity deleteRequest(long requestId, WeaUser user, boolean isRecycleBinDel,Map<String,Object> otherParam) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            // isRecycleBinDel selects deleteType 1, otherwise deleteType is 0. The runtime service
            // receives the value under the deleteType key.
            int deleteType = 0;
            if (isRecycleBinDel) {
                deleteType = 1;
            }
            // otherParam is merged first, so any requestIds or deleteType entries in it are
            // overwritten by the values set below. Here requestIds holds the single long id.
            Map<String, Object> params = new HashMap<>();
            if(otherParam != null){
                params.putAll(otherParam);
            }
            params.put("requestIds", requestId);
            params.put("deleteType", deleteType);
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
            return runtimeService.deleteRequest(params);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 删除流程
     * @param requestParamData 请求参数
     * @param user 用户信息
     * @return RequestOperationResultEntity 返回结果
     */
    @Override
    public RequestOperationResultEntity deleteRequest(Map<String, Object> requestParamData, WeaUser user) {
        // Unlike the id-based overload, this one sets no sharding key and passes the caller's map
        // to the runtime service as it is.
        return ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).deleteRequest(requestParamData);
    }

    /**
     * 判断用户是否拥有查看流程的权限
     * @param requestId 流程id
     * @param userId 用户信息
     * @return boolean 返回结果
     */
    @Override
    public boolean canViewRequest(long requestId, long userId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            // The user is resolved from the id, and only the canView flag of the authority result
            // is returned.
            return requestAuthUtil.verifyRequest(requestId, OrgUtil.getUser(userId)).isCanView();
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 获取流程查看详情
     * @param targetId 流程Id
     * @param user 用户信息
     * @return Map<String, List < SimpleEmployee>> 返回结果
     */
    @Override
    public Map<String, List<SimpleEmployee>> getReadInfoDetail(Long targetId, SimpleEmployee user) {
        try {
            RequestShardingTableUtil.addSharingKey(targetId);
            // The target id is used both as the sharding key and as the request whose read records
            // are grouped; getReadInfo is called with true as its third argument.
            RequestFlowLogService requestFlowLogService = ServiceUtil.getService(RequestFlowLogServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            return requestFlowLogService.getReadInfo(targetId, user, true);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public RequestOperationResultEntity requestIntervention(Long requestId, Long submitToNodeId, String interventionReceiverIds, SignOrder signOrder, SimpleEmployee user) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            // Any missing argument, including an empty receiver string, returns a failed result
            // typed PARAM_ERROR instead of throwing. The key has already been set at this point
            // and is cleared by the finally block.
            if (requestId == null || submitToNodeId == null || StringUtils.isEmpty(interventionReceiverIds) || signOrder == null || user == null) {
                RequestOperationResultEntity operationResult = RequestOperationResultEntity.initOperationResult(false);
                operationResult.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
                return operationResult;
            }
            RequestParamDataEntity paramData = new RequestParamDataEntity();
            paramData.setRequestId(requestId);
            paramData.setSubmitToNodeId(submitToNodeId);
            paramData.setInterventionReceiverIds(interventionReceiverIds);
            // The sign order enum is stored as its value in signType, alongside the target node
            // and the receiver id string.
            paramData.setSignType(signOrder.getValue());
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            return runtimeService.intervention(paramData);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public RequestOperationResultEntity mandatoryArchiving(Long requestId, SimpleEmployee user) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            // Builds an entity holding only the request id and hands it to the entity overload,
            // which performs the null and zero checks.
            RequestParamDataEntity paramData = new RequestParamDataEntity();
            paramData.setRequestId(requestId);
            return this.mandatoryArchiving(paramData, user);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public RequestOperationResultEntity mandatoryArchiving(RequestParamDataEntity paramData, SimpleEmployee user) {
        try {
            // A null entity, a request id of 0 or a null user returns PARAM_ERROR. This overload
            // sets no key itself: when reached from the id-only overload it runs under the key set
            // there, and its finally clears that key before the caller's finally runs.
            if (paramData == null || paramData.getRequestId() == 0 || user == null) {
                RequestOperationResultEntity operationResult = RequestOperationResultEntity.initOperationResult(false);
                operationResult.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
                return operationResult;
            }
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            return runtimeService.mandatoryArchiving(paramData);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public boolean verifyForwardRight(Long requestId, SimpleEmployee user) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            // A null id or user means no forward right. The service is bound to the same converted
            // user that is then checked.
            if (requestId == null || user == null) {
                return false;
            }
            WeaUser forwardUser = OrgUtil.transSimpleEmployee2WeaUser(user);
            RequestForwardService forwardService = ServiceUtil.getService(RequestForwardServiceImpl.class, forwardUser);
            return forwardService.verifyForwardRight(requestId, forwardUser);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public List<RequestFlowInfoEntity> getRequestRejectInfo(long requestId, SimpleEmployee user) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            // Reject information comes from the data service bound to the converted employee,
            // under the request's sharding key.
            RequestDataService requestDataService = ServiceUtil.getService(RequestDataServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            return requestDataService.getRequestRejectInfo(requestId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public RequestTargetFlowInfoEntity getNextNodeAndOperator(long requestId, WeaUser user) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestTargetFlowInfoEntity result = new RequestTargetFlowInfoEntity();
            // A user without a user id is reported as REQUEST_PARAM_EXCEPTION in the result
            // instead of throwing.
            if (null == user || null == user.getUserId()) {
                result.setExceptionType(RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION);
                return result;
            }
            //判断是否有查看流程权限
            RequestViewParamEntity viewParam = new RequestViewParamEntity();
            // Viewing an existing request (create set to false) with authority resource type 0 is
            // checked first. Without view right the result carries NO_RIGHT_EXCEPTION and no path
            // calculation runs.
            viewParam.setRequestId(requestId);
            viewParam.setCreate(false);
            viewParam.setAuthResourceType(0);
            RequestAuthenticationService requestAuthenticationService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
            RequestUserAuthorityDataEntity dataEntity = requestAuthenticationService.verifyRequestViewAuthority(viewParam);
            if (!dataEntity.isCanView()) {
                result.setExceptionType(RequestFlowExceptionTypeEnum.NO_RIGHT_EXCEPTION);
                return result;
            }
            //获取下一节点信息和处理人
            Map<String, Object> otherParam = new HashMap<>();
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
            // The next node is calculated from the user's own current node, taken from the
            // authority result, as for a submit operation; otherParam is passed empty.
            return runtimeService.getTargetNodeNextNodeInfo(requestId, dataEntity.getUserCurrentNodeId(), CalFlowInfoTypeEnum.CAL_NEXT_NODE, otherParam, RequestOperateTypeEnum.SUBMIT);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 判断用户是否拥有查看流程的权限
     *
     * @param requestId 流程id
     * @param user      流程操作用户
     * @return true 查看权限，false 无查看权限
     */
    @Override
    public boolean verifyViewRequestAuth(Long requestId, WeaUser user) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            // Authority here comes from verifyOperateAuthority, not from the view-parameter check
            // used by isRequestOperator, and only its canView flag decides the answer.
            if (requestId == null || user == null) return false;
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
            RequestUserAuthorityDataEntity authData = authService.verifyOperateAuthority(requestId);
            return authData.isCanView();
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 判断用户是否拥有提交流程的权限
     *
     * @param requestId 流程id
     * @param user      流程操作用户
     * @return true 提交权限，false 无提交权限
     */
    @Override
    public boolean verifySubmitRequestAuth(Long requestId, WeaUser user) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            if (requestId == null || user == null) {
                return false;
            }
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
            RequestUserAuthorityDataEntity authData = authService.verifyOperateAuthority(requestId);
            // There are three gates in order: the user must see the request, must be a flow
            // operator, and must hold a remark value that OperateRemarkEnum accepts as a submit
            // right. Failing any of them returns false.
            if (!authData.isCanView()) {
                return false;
            } else if (!authData.isFlowOperator()) {
                return false;
            } else {
                return OperateRemarkEnum.isSubmitRight(authData.getIsRemark());
            }
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 判断流程是否处于处理中
     *
     * @param requestId 流程requestId
     * @param user      流程操作用户
     * @return true 处理中，false 非处理中或无操作权限
     */
    @Override
    public boolean judgeIsProcessing(Long requestId, WeaUser user) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            if (requestId == null || user == null) {
                return false;
            }
            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
            RequestUserAuthorityDataEntity authData = authService.verifyOperateAuthority(requestId);
            // The same view and operator gates as in verifySubmitRequestAuth apply before the
            // processing state is queried. A user without operator standing therefore gets false
            // even for a request that is processing.
            if (!authData.isCanView()) {
                return false;
            } else if (!authData.isFlowOperator()) {
                return false;
            } else {
                RequestDataService dataService = ServiceUtil.getService(RequestDataServiceImpl.class, user);
                // Only users who pass both gates reach the data service, which reports whether the
                // request is currently processing.
                return dataService.judgeIsProcessing(requestId, user);
            }
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 根据流程id和用户id判断该用户是否有流程的操作权限
     * ignoreReqAsync 为true时忽略判断流程的处理中状态
     *
     * @param requestId
     * @param userId
     * @return
     */
    @Override
    public boolean isRequestOperator(long requestId, long userId, boolean ignoreReqAsync) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            // A zero for either id returns false before any user lookup takes place.
            if (requestId == 0L || userId == 0L) {
                return false;
            }
            WeaUser user = OrgUtil.getUser(userId);
            //判断是否有查看流程权限
            RequestViewParamEntity viewParam = new RequestViewParamEntity();
            viewParam.setRequestId(requestId);
            viewParam.setCreate(false);
            viewParam.setAuthResourceType(0);
            RequestAuthenticationService requestAuthenticationService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
            // Authority is checked with an explicit view parameter for an existing request and
            // resource type 0, the same setup as getNextNodeAndOperator.
            RequestUserAuthorityDataEntity userAuth = requestAuthenticationService.verifyRequestViewAuthority(viewParam);
            if (!userAuth.isCanView()) {
                return false;
            }
            // 判断流程是否在处理中
            if (!ignoreReqAsync &&  userAuth.isProcessing()) {
                return false;
            }
            //判断是否是流程操作者身份且有提交权限
            return userAuth.getAuthType() == RequestViewAuthorityTypeEnum.OPERATOR && OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark());
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 创建表单数据
     * @param formBaseEntity 流程表单基本信息实体
     * @param user 用户信息
     * @param formDataDto 需要保存的表单数据相关参数
     * @return WfcFormDataResultEntity 返回结果
     */
    @Override
    public WfcFormDataResultEntity createFormData(WfcFormDataParamEntity formBaseEntity, WeaUser user, FormDataDto formDataDto) {
        // Missing arguments return a failed result with a localised missing-parameter message.
        // Creation uses only the workflow id from formBaseEntity and sets no sharding key.
        if (formBaseEntity == null || user == null || formDataDto == null) {
            return WfcFormDataResultEntity.fail(I18nUtil.getMsg(180695L, "缺少参数", user));

        } else {
            WfcFormDataService service = ServiceUtil.getService(WfcFormDataServiceImpl.class, user);
            return service.createFormData(formBaseEntity.getWorkflowId(), formDataDto);
        }
    }

    /**
     * 更新表单数据
     * @param formBaseEntity 流程表单基本信息实体
     * @param user 用户信息
     * @return WfcFormDataResultEntity 返回结果
     */
    @Override
    public WfcFormDataResultEntity updateFormData(WfcFormDataParamEntity formBaseEntity, WeaUser user, FormDataDto formDataDto) {
        try {
            if (formBaseEntity == null || user == null || formDataDto == null) {
                return WfcFormDataResultEntity.fail(I18nUtil.getMsg(180695L, "缺少参数", user));

            } else {
                // The key is set only after the null checks pass, because it needs
                // formBaseEntity's request id. The update is addressed by request, node and
                // workflow.
                RequestShardingTableUtil.addSharingKey(formBaseEntity.getRequestId());
                WfcFormDataService service = ServiceUtil.getService(WfcFormDataServiceImpl.class, user);
                return service.updateFormData(formBaseEntity.getRequestId(), formBaseEntity.getNodeId(), formBaseEntity.getWorkflowId(), formDataDto);
            }
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 校验节点表单必填字段
     * @param formBaseEntity 流程表单基本信息实体
     * @param user 用户信息
     * @return WfcFormDataResultEntity 返回结果
     */
    @Override
    public WfcFormDataResultEntity verifyRequiredFields(WfcFormDataParamEntity formBaseEntity, WeaUser user) {
        try {
            if (formBaseEntity == null || user == null) {
                return WfcFormDataResultEntity.fail(I18nUtil.getMsg(180695L, "缺少参数", user));

            } else {
                // Required fields are checked for the node given in formBaseEntity, and the
                // request id doubles as the sharding key.
                RequestShardingTableUtil.addSharingKey(formBaseEntity.getRequestId());
                WfcFormDataService service = ServiceUtil.getService(WfcFormDataServiceImpl.class, user);
                return service.verifyRequiredFields(formBaseEntity.getWorkflowId(), formBaseEntity.getRequestId(), formBaseEntity.getNodeId());
            }
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public Long updateDataRelateDelType(long requestId, int deleteType, WeaUser user) {
        // The service is fetched without a user binding; the user is passed to updateDeleteType
        // instead, and its result is returned as it is.
        return ServiceUtil.getService(DataRelateServiceImpl.class).updateDeleteType(requestId, deleteType, user);
    }

    /**
     * 获取事项分组
     *
     * @param module
     * @param requestId
     * @param userId
     * @return
     */
    @Override
    public List<ModuleRoleResponse> getMattersGroupRole(String module, String requestId, String tenantKey, long userId) {
        try {
            // requestId arrives as text and is converted to a long for the sharding key, while the
            // service still receives the original string.
            RequestShardingTableUtil.addSharingKey(DataTransUtil.getLongValue(requestId));
            RequestMattersGroupService requestMattersGroupService = ServiceUtil.getService(RequestMattersGroupServiceImpl.class, OrgUtil.getUser(userId));
            return requestMattersGroupService.getMattersGroupRole(module, requestId, tenantKey, userId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 获取事项分组分组下分类的经办人列表
     *
     * @param tenantKey
     * @param roles
     * @param requestId
     * @param userId
     * @return
     */
    @Override
    public Page<EntityGroupPersonnelResponse> getMattersGroupOperator(String tenantKey, List<String> roles, long requestId, long userId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            // The service is bound to the user resolved from userId, which is also passed on
            // together with the roles and tenant key.
            RequestMattersGroupService requestMattersGroupService = ServiceUtil.getService(RequestMattersGroupServiceImpl.class, OrgUtil.getUser(userId));
            return requestMattersGroupService.getMattersGroupOperator(tenantKey, roles, requestId, userId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();

        }
    }

    /**
     * 解析QueryWrapper中的 requestId 属性
     * @param queryWrapper
     * @return
     */
    private Long parseRequestId(QueryWrapper queryWrapper) {
        try {
            // Reads back the value of a requestid equality condition from the wrapper's generated
            // SQL so that it can serve as the sharding key. A null wrapper, any other condition
            // shape, or any failure yields null.
            if (queryWrapper == null) {
                return null;
            }
            // The segment holds placeholders, not values. For example "WHERE (requestid =
            // #{ew.paramNameValuePairs.MPGENVAL1})" keeps its value under MPGENVAL1 in
            // paramNameValuePairs.
            String customSqlSegment = queryWrapper.getCustomSqlSegment();
            if (!StringUtils.isEmpty(customSqlSegment) && customSqlSegment.contains("requestid")) {
                Map paramNameValuePairs = queryWrapper.getParamNameValuePairs();
                String requestIdKey = "requestid = #{ew.paramNameValuePairs.MPGENVAL";
                // lastIndexOf picks the last requestid equality when several exist. An IN
                // condition renders differently and does not match this prefix, so it falls
                // through to null.
                int indexOf = customSqlSegment.lastIndexOf(requestIdKey);
                if (indexOf != -1) {
                    int index = indexOf + requestIdKey.length();
                    StringBuilder sb = new StringBuilder();
                    // Collects the characters after the prefix up to the closing brace. In the
                    // example this gathers "1" and builds the key MPGENVAL1.
                    for (; ; ) {
                        String ch = String.valueOf(customSqlSegment.charAt(index));
                        if ("}".equals(ch)) {
                            // 找到 参数key
                            break;
                        }
                        sb.append(ch);
                        index++;
                    }
                    String valueKey = "MPGENVAL" + sb.toString();
                    Object requestId = paramNameValuePairs.get(valueKey);
                    // The stored value is cast to Long. A value of another type throws, and the
                    // catch below logs it before null is returned.
                    return requestId == null ? null : (Long) requestId;
                }
            }
        } catch (Exception e) {
            logger.error("-----> 解析QueryWrapper中的requestid 失败。", e);
        }
        return null;
    }

    @Override
    public void updateDelTypeByRequestId(long requestId, LocalDateTime updateTime, int type, String tenantKey, int preDeleteType, WeaUser user) {
        // Every table tied to the request gets the same delete type and update time, each scoped
        // by the acting user's tenant key.
        operateDao.updateDelTypeByRequestId(requestId, null,updateTime, type, user.getTenantKey(), 0);
        currentNodeDao.updateDelTypeByRequestId(requestId, updateTime, type, user.getTenantKey(), 0);
        flowInfoDao.updateDelTypeByRequestId(requestId, null, updateTime, type, user.getTenantKey(), 0);
        forkInfoDao.updateDelTypeByRequestId(requestId, updateTime, type, user.getTenantKey(), 0);
        multilEvelTakeDao.updateDelTypeByRequestId(requestId, updateTime, type, user.getTenantKey(), 0);
        operateElDao.updateDelTypeByRequestId(requestId, updateTime, type, user.getTenantKey(), 0);
        operateLogDao.updateDelTypeByRequestId(requestId, updateTime, type, user.getTenantKey(), 0);
        relatedResourceDao.updateDelTypeByRequestId(requestId, updateTime, type, user.getTenantKey(), 0);
        requestBaseDtDao.updateDelTypeByRequestId(requestId, updateTime, type, user.getTenantKey(), 0);
        // Before the base row's delete type changes, the acting user is recorded as the last
        // operator with the current date.
        requestBaseDao.updateLastOperatorByRequestId(requestId, user.getUserId(), 0L, DateTimeUtil.getCurrentDate(), user.getTenantKey());
        requestBaseDao.updateDelTypeByRequestId(requestId, updateTime, type, user.getTenantKey());
        requestLogDao.updateDelTypeByRequestId(requestId, null, updateTime, type, user.getTenantKey(), 0);

    }

    /**
     * 流程恢复
     * @param requestParamData 请求相关参数
     * @param user 用户信息
     * @return 返回结果
     */
    @Override
    public WeaResult<Object> recoverFlow(Map<String, Object> requestParamData, WeaUser user){
        // Passes the caller's map through unchanged; the id-based recoverFlow further down builds
        // this map itself from a single id.
        return ServiceUtil.getService(RequestRuntimeServiceImpl.class,user).recoverFlow(requestParamData);
    }

    /**
     * 记录消息发送日志
     *
     * @param sendMsgEntity
     * @param msgEntity
     * @param result
     * @param user
     */
    @Override
    public void insertMsgSendLog(SendMessageEntity sendMsgEntity, MsgEntity msgEntity, WeaResult<Long> result, WeaUser user) {
        // The send result is logged together with the outgoing message and the workflow message
        // entity.
        msgUtil.insertMsgSendLog(sendMsgEntity, msgEntity, result, user);
    }

    /**
     * 获取流程页右键菜单
     * @param viewParam
     * @param user
     * @return
     */
    @Override
    public WeaResult<Map<String,Object>> getRightMenu(RequestViewParamEntity viewParam, WeaUser user){
        // The right-click menu is built by the flow page service bound to the given user, from the
        // view parameters.
        return ServiceUtil.getService(RequestFlowPageServiceImpl.class, user).getRightMenu(viewParam);
    }

    @Override
    public List<WfFormEntity> getFormListByWorkflowId(long workflowId, WeaUser user) {
        // Lists the forms of a workflow for the given user; the other form helpers below pass
        // their search entities and ids straight through in the same way.
        return wfcFormUtil.getFormListByWorkflowId(workflowId, user);
    }

    @Override
    public List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity entity, WeaUser user) {
        return wfcWeaFormUtil.listFormFieldBySearchEntity(entity, user);
    }

    @Override
    public long getFormDataId(long requestId, long relateFormId, WeaUser user) {
        return wfcRelateFormDataUtil.getFormDataId(requestId, relateFormId, user);
    }

    @Override
    public Map<SystemContext, WfFieldValueEntity> getMoreSystemContextValue(long requestId, List<SystemContext> sysContexts, WeaUser user) {
        return sysContextValueUtil.getMoreSystemContextValue(requestId, sysContexts, user);
    }

    @Override
    public com.zalmevel.teams.core.orm.mybatis.Page<Comment> extCommentPageQuery(CommentQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<Comment> page) {
        // The teams ORM Page type is written out in full because the MyBatis-Plus Page class is
        // already imported under the short name.
        return requestExtCommentService.pageQuery(queryParam, tenantKey, page);
    }

    @Override
    public List<Comment> getReBootNodePrintRemark(List<Comment> commentList, WeaUser user) {
        // Print remarks are produced by the verification node-field service, which receives the
        // user both as its binding and as an argument.
        return ServiceUtil.getService(VerificationNodeFieldServiceImpl.class, user).getReBootNodePrintRemark(commentList, user);
    }

    /**
     * 获取与之相关的表单数据
     *
     * @param requestIds
     * @param user
     * @return
     */
    @Override
    public List<FormDataEntity> getFormDataEntities(List<Long> requestIds, WeaUser user) {
        // Form data for several requests is fetched in one call through the relate-form data
        // helper.
        return wfcRelateFormDataUtil.getFormDataEntities(requestIds, user);
    }

    /**
     * 获取主表id
     *
     * @param requestId
     * @param user
     * @return
     */
    @Override
    public long getRelateFormIdByRequestId(long requestId, WeaUser user) {
        return wfcRelateFormDataUtil.getRelateFormIdByRequestId(requestId, user);
    }

    @Override
    public FormLayoutVersion getFormLayoutVersionByFormIdAndFormDataId(Long formId, Long formDataId, Long multipleLayoutId, boolean newLayout, WeaUser user) {
        return wfcWeaFormUtil.getFormLayoutVersionByFormIdAndFormDataId(formId, formDataId, multipleLayoutId, newLayout, user);
    }

    @Override
    public List<FormData> listFormDataBySearchEntity(FormDataSearchEntity formDataSearchEntity, WeaUser user) {
        return wfcWeaFormUtil.listFormDataBySearchEntity(formDataSearchEntity, user);
    }

    @Override
    public List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIds(Long dataId, List<Long> fieldIds, WeaUser user) {
        return wfcWeaFormUtil.listFormDataDetailByFormDataIdAndFieldIds(dataId, fieldIds, user);
    }

    /**
     * 获取流程所有的处理人员
     * @param requestId 流程id
     * @param tenantKey 租户key
     * @param user 当前操作用户
     * @return List<OperateEntity> 返回结果
     */
    @Override
    public List<OperateEntity> getAllOperatorByRequestId(long requestId, String tenantKey, SimpleEmployee user) {
        try {
            // Errors are logged with the request id and tenant key, and the method then returns
            // null, so callers must tell null apart from an empty list.
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestDataService requestDataService = ServiceUtil.getService(RequestDataServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            return requestDataService.getAllOperatorByRequestId(requestId, tenantKey);
        }catch (Exception e){
            logger.error("getAllOperatorByRequestId info error requestId:{},tenantKey:{}", requestId, tenantKey, e);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
        return null;
    }

    /**
     * 获取当前处于待办状态的流操作者
     * @param requestId 流程id
     * @param isNeedCc 是否包含抄送者
     * @param tenantKey 租户key
     * @param user 当前操作用户
     * @return List<OperateEntity> 返回结果
     */
    @Override
    public List<OperateEntity> getAllUnOperatedByRequestId(long requestId, boolean isNeedCc, String tenantKey, SimpleEmployee user) {
        try {
            // Same handling as getAllOperatorByRequestId: isNeedCc is forwarded to choose whether
            // carbon-copy recipients are included, and a failure yields null.
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestDataService requestDataService = ServiceUtil.getService(RequestDataServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            return requestDataService.getAllUnOperatedByRequestId(requestId, isNeedCc, tenantKey);
        }catch (Exception e){
            logger.error("getAllUnOperatedByRequestId info error requestId:{},tenantKey:{}", requestId, tenantKey, e);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
        return null;
    }

    /**
     * 判断用户是否是流程操作者
     * @param requestId 流程id
     * @param userId 用户id
     * @param tenantKey 租户key
     * @param user 当前操作用户
     * @return boolean 返回结果
     */
    @Override
    public boolean judgeIsRequestOperator(long requestId, long userId, String tenantKey, SimpleEmployee user) {
        try {
            // A failure is logged and reported as false, so an error cannot be told apart from a
            // user who is not an operator.
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestDataService requestDataService = ServiceUtil.getService(RequestDataServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            return requestDataService.judgeIsRequestOperator(requestId, userId, tenantKey);
        }catch (Exception e){
            logger.error("judgeIsRequestOperator info error requestId:{},tenantKey:{}", requestId, tenantKey, e);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
        return false;
    }

    /**
     * 获取流程的水印功能数据
     *
     * @param requestId  流程id
     * @param workflowId 路径id
     * @param user       用户信息
     * @return 水印数据
     */
    @Override
    public WfpWaterMarkDTO getWaterMarkData(long requestId, long workflowId, WeaUser user) {
        // The watermark lookup runs as a command object through CommandExecutorUtil instead of a
        // service call.
        return CommandExecutorUtil.execute(new GetWaterMarkDataCmd(requestId, workflowId, user));
    }

    @Override
    public Map<SystemContext, WfFieldValueEntity> getMoreSystemContextValue(long requestId, List<SystemContext> sysContexts, long workflowId, WeaUser user) {
        // This overload passes the workflow id along with the contexts; the shorter one further up
        // leaves it out.
        return sysContextValueUtil.getMoreSystemContextValue(requestId,sysContexts,workflowId,user);
    }

    @Override
    public List<WfFieldValueEntity> getContextValue(long requestId, long contextId, WeaUser user) {
        // Context values and their totals come from WfcContextUtil; totals are computed from a
        // list the caller already holds, keyed by Long.
        return wfcContextUtil.getContextValue(requestId, contextId, user);
    }

    @Override
    public Map<Long, BigDecimal> getContextValueTotal(List<WfFieldValueEntity> contextValues, WeaUser user) {
        return wfcContextUtil.getContextValueTotal(contextValues, user);
    }

    @Override
    public WeaResult addSign(DynamicFreeNodeParamEntity paramEntity, boolean addSignAndSubmit, WeaUser user) {
        // A missing entity or user fails with a message naming both required inputs.
        if (paramEntity == null || user == null) {
            return WeaResult.fail(I18nUtil.getMsg(181558L,"入参不全：{0}必填", user,"paramEntity、user"));
        }
        RequestFreeFlowService service = ServiceUtil.getService(RequestFreeFlowServiceImpl.class, user);
        // The entity is turned into a plain map by a fastjson round trip, serialising it to JSON
        // and parsing that as a Map, because the free-flow service takes map parameters.
        WeaResult weaResult = service.dynamicCreateFreeNode((Map<String, Object>) JSONObject.parseObject(JSONObject.toJSONString(paramEntity), Map.class), user);
        // Submission follows only when the node was added successfully and the caller asked for
        // it. The submit uses the entity's current node, a normal user-triggered source, and
        // client type 0 when none is given.
        if (weaResult.isStatus() && addSignAndSubmit) {
            RequestParamDataEntity submitParam = new RequestParamDataEntity();
            submitParam.setRequestId(paramEntity.getRequestId());
            submitParam.setUserCurrentNodeId(paramEntity.getCurrentNodeId());
            submitParam.setSrc("submit");
            submitParam.setTriggerSource(TriggerSourceEnum.NORMAL);
            submitParam.setApiTriggerSource(ApiTriggerSourceEnum.USER_OPERATE);
            submitParam.setClientType(Optional.ofNullable(paramEntity.getClientType()).orElse(0));
            RequestOperationResultEntity result = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).submitRequest(submitParam);
            // The overall status is replaced by the submit result, so a node that was added but
            // then failed to submit reports failure with the submit's error text.
            weaResult.setStatus(result.isStatus());
            if (!weaResult.isStatus()) {
                weaResult.setMsg(BatchOperateUtil.getErrorMsg(result, user));
            }
        }
        return weaResult;
    }

    @Override
    public List<OperateEntity> queryCurrentNodeAllOperators(long requestId, WeaUser user) {
        // Lists every operator on the request's current node through the info service bound to the
        // user.
        return ServiceUtil.getService(RequestInfoServiceImpl.class, user).queryCurrentNodeAllOperators(requestId);
    }

    @Override
    public Map<String, Object> copyFormAndCreateWorkflow(long relateKey, String formName, WfpBelongType belongType, String targetModule, String sourceModule, Map<String, Object> otherParams, long userId) {
        // The form is copied and a workflow created by the form REST bean; all arguments,
        // including otherParams, pass through unchanged.
        return wfcFormRest.copyFormAndCreateWorkflow(relateKey, formName, belongType, targetModule, sourceModule, otherParams, userId);
    }

    @Override
    public WeaResult<WfcRequestOperationResultDto> doForward(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee) {
        // Forwarding goes to the operate REST bean unchanged and returns its WeaResult.
        return wfcRequestOperateRest.doForward(wfcOperateData, employee);
    }

    @Override
    public WfcRequestRpcEntity getRequestEntity(long requestId, SimpleEmployee user) {
        // The single and list lookups both go to the request data RPC bean with the caller's
        // employee.
        return wfcGetRequestDataRpc.getRequestEntity(requestId, user);
    }

    @Override
    public List<WfcRequestRpcEntity> getRequestListEntity(List<Long> requestIds, SimpleEmployee user) {
        return wfcGetRequestDataRpc.getRequestListEntity(requestIds,user);
    }

    /**
     * 获取流程当前节点
     * @param requestId 流程id
     * @param user 用户信息
     * @return
     */
    @Override
    public List<WfpNodeBaseEntity> getCurrentNode(long requestId, WeaUser user) {
        // Current nodes for one request come from the data service, without a sharding key.
        return ServiceUtil.getService(RequestDataServiceImpl.class, user).getCurrentNode(requestId);
    }

    /**
     * 根据自定义sql获取流程基本信息集合
     * @param queryWrapper 查询条件
     * @param simpleEmployee 用户信息
     * @return List<RequestBaseInfoEntity> 流程基本信息实体集合
     */
    @Override
    public List<RequestBaseInfoEntity> getByRequestCustomSql(QueryWrapper queryWrapper, SimpleEmployee simpleEmployee, Map<String, Object> otherParam) {
        try {
            // Same sharding handling as the two-argument overload, with otherParam forwarded to
            // the service.
            RequestShardingTableUtil.addSharingKey(parseRequestId(queryWrapper));
            RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
            return requestInfoService.getByRequestCustomSql(queryWrapper, otherParam);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public List<FormDataEntity> getFormDataRelateByRequestId(long requestId, WeaUser user) {
        // Relate form data rows for the request come from the data-relate service bound to the
        // user.
        return ServiceUtil.getService(DataRelateServiceImpl.class, user).getFormDataRelateByRequestId(requestId, user);
    }

    @Override
    public boolean isOpenClassifiedProtection(String tenantKey) {
        // The classified-protection switch is read per tenant from the security-level helper.
        return wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
    }


    @Override
    public List<WeaDSFormOption> getResourceClassificationOption(WeaUser user, boolean needEmpty) {
        return wfSecLevelUtil.getResourceClassificationOption(user, needEmpty);
    }

    /**
     * 判断当前用户是否有流程相关的权限
     * @param requestId 流程id
     * @param user 用户信息
     * @return Boolean
     */

    public Boolean getRequestLogIsOperator(Long requestId, WeaUser user) {
        // Not marked @Override; the permission check runs as a command object through
        // CommandExecutorUtil.
        return CommandExecutorUtil.execute(new GetRequestLogIsOperator(requestId,user));
    }

    @Override
    public RequestOperationResultEntity submitRequest(RequestParamDataEntity paramData, String tenantKey){
        try{
            RequestOperationResultEntity result = new RequestOperationResultEntity();
            RequestShardingTableUtil.addSharingKey(paramData.getRequestId());
            // 获取当前节点未操作的操作者，以其身份提交
            OperateEntity operate = operateSelectDao.findOneUnOperateByIsremark(paramData.getRequestId(), paramData.getUserCurrentNodeId(), Arrays.asList(OperateRemarkEnum.NODE_OPERATOR, OperateRemarkEnum.NODE_OPERATOR_AGENT), tenantKey);
            // When there is no pending operator, nobody can submit; the empty result carries an
            // exception flow log of NO_REQUEST_OPERATE_PERMISSION instead of throwing.
            if (operate == null) {
                logger.info("-----> SDK 未找到流程未操作者：requestId = {}", paramData.getRequestId());
                RequestFlowLogEntity log = new RequestFlowLogEntity();
                log.setFlowExceptionType(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
                result.setExceptionFlowLog(log);
                return result;
            }
            RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, OrgUtil.getUser(operate.getUserId()));
            return runtimeService.submitRequest(paramData);
        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public Map<String, Object> getOpinionById(long opinionId, long workflowId, long currentUserId) {
        Map<String, Object> opinion = new HashMap<>();
        // The draft opinion service is fetched without a user binding, and the current user id is
        // passed to it as an argument.
        WfcDraftOpinionServiceImpl draftOpinionService = ServiceUtil.getService(WfcDraftOpinionServiceImpl.class);
        WfcDraftOpiniViewDTO wfcDraftOpiniViewDTO = draftOpinionService.getOpinionById(opinionId, workflowId, currentUserId);
        // The opinion DTO is flattened into a map of seven named entries, from opinionId to the
        // opinion text.
        opinion.put("opinionId", wfcDraftOpiniViewDTO.getOpinionId());
        opinion.put("opinionModel", wfcDraftOpiniViewDTO.getOpinionModel());
        opinion.put("opinionFields", wfcDraftOpiniViewDTO.getOpinionFields());
        opinion.put("signStatus", wfcDraftOpiniViewDTO.getSignStatus());
        opinion.put("opinionType", wfcDraftOpiniViewDTO.getOpinionType());
        opinion.put("enableCountersign", wfcDraftOpiniViewDTO.getEnableCountersign());
        opinion.put("opinion", wfcDraftOpiniViewDTO.getOpinion());
        return opinion;
    }

    /**
     * 获取意见目录树（sdk）
     * @param workflowId
     * @param widgetId
     * @return
     */
    @Override
    public Map<String,Object> getOpinionSet(long workflowId, long widgetId){
        // This variant binds no user to the service; the overload below binds the user resolved
        // from userId, so the result reflects that user.
        return ServiceUtil.getService(WfcDraftOpinionServiceImpl.class).getOpinionSet(workflowId,widgetId);
    }

    /**
     * 获取意见目录树（PC/移动-查询当前用户）
     * @param workflowId
     * @param widgetId
     * @return
     */
    @Override
    public Map<String,Object> getOpinionSet(long workflowId, long widgetId,long userId){
        return ServiceUtil.getService(WfcDraftOpinionServiceImpl.class,OrgUtil.getUser(userId)).getOpinionSet(workflowId,widgetId);
    }


    /**
     * 根据流程id和意见控件widgetId获取最后一次操作的意见ID信息
     * @param requestId
     * @param widgetId
     * @return
     */
    public Map<String,Object>  getOpinionIdByRequestAndWidgetId(long requestId, long widgetId,long userId){
        // Not marked @Override; returns the last opinion id information recorded for the request's
        // widget, looked up as the user resolved from userId.
        return ServiceUtil.getService(WfcFormWidgetDataServiceImpl.class,OrgUtil.getUser(userId)).getOpinionIdByRequestAndWidgetId(requestId,widgetId);
    }


    /**
     * 判断流程是否进入归档人
     * @param requestId 流程Id
     * @param tenantKey 租户Key
     * @return
     */
    @Override
    public boolean nextNodeIsArchivist(Long requestId, String tenantKey){
       // Decided by a command executed through CommandExecutorUtil with the tenant key rather than
       // a user.
       return  CommandExecutorUtil.execute(new JudgeNextNodeIsArchivistCmd(requestId, tenantKey));
    }

    @Override
    public List<UserEntity> setToUserEntityList(Set<Long> receivers, String tenantKey) {
        // Turns the receiver id set into message user entities for the tenant.
        return msgUtil.setToUserEntityList(receivers,tenantKey);
    }

    @Override
    public List<Long> getRequestIdListByCusParams(List<Long> workflowIds, String tenantKey, Integer istest, Integer deleteType, Map<String, Object> otherParams) {
        // Filters directly in the DAO by workflows, tenant, istest and delete type, without a
        // sharding key.
        return requestBaseDao.getRequestIdListByCusParams(workflowIds,tenantKey,istest,deleteType);
    }

    /**
     * 修改流程名称
     * @param requestId 流程Id
     * @param requestName 流程名称
     * @param tenantKey 租户Key
     * @return 修改条数
     */
    @Override
    public int updateNameByRequestId(long requestId,String requestName,String tenantKey){
        // The update time is stamped with LocalDateTime.now() at call time, and the return value
        // is the affected row count.
        return requestBaseDao.updateNameByRequestId(requestId,requestName, LocalDateTime.now(),tenantKey);
    }

    @Override
    public WfToDocFileResultDto wfToDocFile(WfToDocFileParamDto paramDto, long userId) {
        // The user is resolved twice from the same id, once to bind the service and once as the
        // call's argument.
        return ServiceUtil.getService(WfcTodocExecResultServiceImpl.class,OrgUtil.getUser(userId)).wfToDocFile(paramDto, OrgUtil.getUser(userId));
    }

    /**
     * 根据流程Id修改删除状态
     * @param batchRequestId  流程ID
     * @param deleteType 状态
     * @param tenantKey 租户ID
     */
    @Override
    public int updateDeleteTypeByRequestIds(List<Long> batchRequestId, int deleteType, String tenantKey){
        // All listed requests receive the same delete type and the same timestamp in one DAO call.
        return requestBaseDao.updateDeleteTypeByRequestIds(batchRequestId,deleteType,LocalDateTime.now(),tenantKey);
    }

    /**
     * 获取表单字段值
     * @param requestId 流程Id
     * @param fieldIds 字段Id
     * @param userId 用户ID
     * @return
     */
    @Override
    public List<FormDataDetail> getFormFieldValue(Long requestId, List<Long> fieldIds, Long userId) {
        // Field values are read by request id through the form data REST bean, which takes the raw
        // user id.
        return wfcFormDataRest.getFormFieldValue(requestId,fieldIds,userId);
    }

    /**
     * 根据流程id获取表单数据信息
     * @param requestId 流程Id
     * @param employee 用户信息
     * @return 表单数据
     */
    @Override
    public FormData getFormDataByRequestId(Long requestId, SimpleEmployee employee) {
        return wfcFormFieldRest.getFormDataByRequestId(requestId,employee);
    }

    /**
     * 获取流程当前节点信息
     * @param requestIdList
     * @param showDelete
     * @param userId
     * @return
     */
    @Override
    public Map<Long, List<WfpNodeBaseEntity>> getCurrentNodeInfo(List<Long> requestIdList, boolean showDelete,Long userId) {
        // userId is unboxed, so it must not be null. All listed request ids are passed to the data
        // service in one call.
        RequestDataService requestDataService = ServiceUtil.getService(RequestDataServiceImpl.class, OrgUtil.getUser(userId.longValue()));
        return requestDataService.getCurrentNodeInfo(requestIdList,showDelete);
    }

    @Override
    public List<WfFormFieldEntity> getFieldListByWorkflowId(long workflowId, Integer isDelete, WeaUser user) {
        // Field listing and main-table filtering both go to the form field service with the
        // caller's user.
        return wfFormFieldService.getFieldListByWorkflowId(workflowId, isDelete, user);
    }

    @Override
    public List<WfFormFieldEntity> filterMainTableFields(List<WfFormFieldEntity> fields, WeaUser user) {
        return wfFormFieldService.filterMainTableFields(fields, user);
    }

    @Override
    public RequestUserAuthorityDataEntity verifyRequest(RequestViewParamEntity viewParam, WeaUser user){
        // Unlike canViewRequest, this returns the full authority result for the caller's own view
        // parameters.
        return requestAuthUtil.verifyRequest(viewParam, user);
    }

    @Override
    public RequestBaseInfoEntity findByRequestId(long requestId, String tenantKey) {
        // The base row is read and updated directly through the DAO, scoped by tenant, with no
        // sharding key or user binding.
        return requestBaseDao.findByRequestId(requestId, tenantKey);
    }

    @Override
    public int updateRequestBaseInfo(RequestBaseInfoEntity requestBase) {
        return requestBaseDao.updateRequestBaseInfo(requestBase);
    }

    @Override
    public long initFormData(long subWorkflowId, WeaUser user) {
        // Checked failures from the sub-request helper are rethrown wrapped in RuntimeException
        // with the original as the cause; createSubRequest and submitSubRequest wrap them the same
        // way.
        try {
            return subRequestUtil.initFormData(subWorkflowId, user);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void updateRequestSecLevel(long mainRequestId, long subRequestId, WeaUser user){
        // The security level of the sub-request is updated from its main request by the
        // sub-request helper.
        subRequestUtil.updateRequestSecLevel(mainRequestId, subRequestId, user);
    }

    @Override
    public Map<String, Long> getFieldMappingParams(WfExecuteFieldMappingDto executeFieldMappingDto) {
        // Returns the field mapping parameters built from the DTO by the field mapping helper.
        return executeFieldMappingUtil.getFieldMappingParams(executeFieldMappingDto);
    }

    @Override
    public RequestBaseInfoEntity createSubRequest(String mainRequestName, long mainRequestId, long detailSetId,
                                                  long triNodeId, long subWorkflowId, long creatorId, WeaUser user) {
        try {
            return subRequestUtil.createSubRequest(mainRequestName, mainRequestId, detailSetId, triNodeId, subWorkflowId, creatorId, user);
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    @Override
    public void submitSubRequest(boolean isSubmit, long subRequestId, long subWorkflowId, long creatorId, WeaUser user){
        try{
            subRequestUtil.submitSubRequest(isSubmit, subRequestId, subWorkflowId, creatorId, user);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    @Override
    public FormData getFormDataContainsDataDetailsById(long dataId, WeaUser user){
        // Form data together with its detail rows is read by data id through the form helper.
        return wfcWeaFormUtil.getFormDataContainsDataDetailsById(dataId, user);
    }

    @Override
    public int updateDeleteTypeByRequestIds(List<Long> batchRequestId, String tenantKey){
        return 0;
    }

    @Override
    public WfFieldPermissionDetailEntity getFieldPermissionDetail(long nodeId, long fieldId, WeaUser user){
        // Field permission details are looked up by node and field.
        return wfcWeaFormUtil.getFieldPermissionDetail(nodeId, fieldId, user);
    }

    @Override
    public WeaResult<Map<String, Object>> recoverFlow(long requestId, SimpleEmployee simpleEmployee) {
        Map<String, Object> apiResult = new HashMap<>();
        // A non-positive id or a missing employee fails at once with a fixed message.
        if (requestId <=0L || null == simpleEmployee){
            return WeaResult.fail("requestId or simpleEmployee param is null ");
        }
        WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee);
        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        Map<String, Object> requestParams = new HashMap<>();
        // The id is passed as a string under requestIds, the key the map-based recovery reads. On
        // success the returned data is an empty map; any failure is reported with a fixed message
        // rather than the runtime service's own text.
        requestParams.put("requestIds", String.valueOf(requestId));
        WeaResult<Object> operationResult = runtimeService.recoverFlow(requestParams);
        if (!operationResult.isStatus()){
            return WeaResult.fail(" recover request failed ");
        }
        return WeaResult.success(apiResult);
    }
    /**
     * 获取流程请求数据
     *
     * @param param             get的参数
     * @param bodyMap           请求体参数
     * @return 流程请求数据
     */
    @Override
    public Object getWorkflowRequest(Map<String, Object> param, Map<String, Object> bodyMap) {
        logger.info("getWorkflowRequest===param:{},bodyMap{}", param, bodyMap);
        // Body entries are merged into the caller's param map and override query values with the
        // same key.
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        // The merged map is then wrapped case-insensitively, so userId, userid or USERID all reach
        // getUser and the PA service as one key.
        param = new CaseInsensitiveMap(param);
        // getUser returns null when no positive user id resolves, and in that case the service is
        // requested with a null user.
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.getWorkflowRequest(param);
    }

    @Override
    public Object saveFormData(OpenApiRequestOperateParamEntity paramEntity) {
        // The OpenAPI entity supplies the user through its userId or lowercase userid field before
        // the save runs.
        RequestRightPAServiceImpl paService = ServiceUtil.getService(RequestRightPAServiceImpl.class, getUser(paramEntity));
        return paService.saveFormData(paramEntity);
    }

    private WeaUser getUser(Map<String, Object> param){
        // userId is read as text and parsed. The lowercase userid key is tried only when the
        // parsed value is negative; after the case-insensitive wrap in getWorkflowRequest both
        // names refer to the same entry.
        long userId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("userId")));
        if(userId < 0){
            // 兼容传入小写userid
            userId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("userid")));
        }
        // Null is returned unless the id is positive and OrgUtil resolves a user whose own id is
        // also positive.
        if(userId > 0){
            WeaUser user = OrgUtil.getUser(userId);
            if(user != null && user.getUserId() != null && user.getUserId() > 0){
                return user;
            }
        }
        return null;
    }

    private WeaUser getUser(OpenApiRequestOperateParamEntity paramEntity){
        if(paramEntity != null) {
            // When only the lowercase userid is set, it is copied into userId on the entity
            // itself, so the caller's entity is changed.
            if(paramEntity.getUserId() == null && paramEntity.getUserid() != null){
                // 兼容传入小写userid
                paramEntity.setUserId(paramEntity.getUserid());
            }
            if (paramEntity.getUserId() !=null) {
                WeaUser user = OrgUtil.getUser(paramEntity.getUserId());
                // As with the map variant, only a resolved user with a positive id is returned; a
                // null entity or an unresolved id yields null.
                if (user != null && user.getUserId() != null && user.getUserId() > 0) {
                    return user;
                }
            }
        }
        return null;
    }
}
