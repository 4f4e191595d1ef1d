/*
 * Coordinates parent and child workflow requests: it creates sub-requests and their form data,
 * records the parent-child relation rows, copies secrecy levels, runs summary field mappings back
 * into the parent, and deletes superseded children after leaving a comment on each. Many public
 * methods take a module name and branch on isCurrentModule. When the name is empty or matches this
 * module they use local DAOs and services. Otherwise they call the matching remote interface
 * obtained from SubRequestRpcModuleUtil. Results from remote calls are unwrapped from
 * WeaResult.getData(), so a caller sees the same types either way. The class keeps no mutable
 * state of its own beyond its injected collaborators.
 */
package com.zalmevel.workflow.core.util.flow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.base.Strings;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.relevance.RemoteRelevanceService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.common.WorkflowGConst;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.formdef.FieldValueSpecialScene;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTrSourceTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.fieldmapping.WfExecuteFieldMappingDto;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseDtEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNodeFlowParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfScopeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSumSetEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.subrequest.OdocSubRequestRest;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDtDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestTaskDao;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.fieldmapping.ExecuteFieldMappingUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.core.util.subwf.SyncDataByRequestUtil;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;
import com.zalmevel.workflow.list.api.rest.list4core.WflRequestListCommonRest;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.list.builddata.services.RequestListBuildDataService;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SubRequestUtil {

    @Autowired
    ExecuteFieldMappingUtil fieldMappingUtil;
    @Autowired SubRequestDao subRequestDao;
    @Autowired RequestBaseDao requestBaseDao;
    @Autowired OperateBaseDao operateBaseDao;
    @Autowired RequestBaseDtDao requestBaseDtDao;
    @Autowired CurrentNodeDao currentNodeDao;
    @Autowired RequestDeleteUtil requestDeleteUtil;
    @Autowired WfcRelateFormUtil relateFormUtil;
    @Autowired WfcWeaFormUtil wfcWeaFormUtil;
    @Autowired WfcFormUtil wfcFormUtil;
    @Autowired RequestFlowUtil wfcRequestFlowUtil;
    @Autowired RequestSendMsgService wfcSendMsgService;
    @Autowired WfcRelateFormDataUtil formDataUtil;
    @Autowired CommentUtil commentUtil;
    @Autowired RequestOperateLogUtil operateLogUtil;
    @Autowired RequestNameUtil requestNameUtil;
    @Autowired FormDataService formDataService;
    @Autowired FormLayoutVersionService formLayoutVersionService;
    @Autowired WfcClassifiedUtil wfcClassifiedUtil;
    @Autowired AgentSetUtil agentSetUtil;
    @Autowired WfFormService wfFormService;
    @Autowired SubRequestFieldUtil subRequestFieldUtil;
    @Autowired WfFormFieldService formFieldService;
    @Autowired BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;
    @Autowired FormAPIService formAPIService;
    @Autowired DataRelateUtil dataRelateUtil;
    @Autowired AuthorityService authorityService;
    @Autowired HrmCommonEmployeeService hrmCommonEmployeeService;
    @Autowired RequestSelectNextFlowUtil requestSelectNextFlowUtil;
    @Autowired MsgUtil msgUtil;

    @Autowired
    SubRequestRpcModuleUtil subRequestRpcModuleUtil;
    @Resource
    SubRequestTaskDao subRequestTaskDao;
    /**
     * Remote services used when the target module is this one; for other modules the methods ask
     * subRequestRpcModuleUtil for an equivalent interface bound to that module instead of using
     * these fields.
     */
    @RpcReference RemoteRelevanceService relevanceService;
    @RpcReference(group = "workflow_engine") WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine") SubWfSetRest subWfSetRest;
    @RpcReference(group = "workflow_engine") WfpRelateFormRest relateFormRest;
    @RpcReference(group = "workflow_engine") WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine") WflRequestListCommonRest wflRequestListCommonRest;
    @RpcReference(group = "workflow_engine") WflRequestShareRest wflRequestShareRest;

    @RpcReference(group = "workflow_engine") AddActionRest addActionRest;
    private Logger logger = LoggerFactory.getLogger(SubRequestUtil.class);

    /**
     * Field-type names compared with WfFormFieldEntity.getFieldType() by isEmployeeShareField,
     * isEmployeeScopeField and isEmployeeOrganizationField.
     */
    private final String EMPLOYEE_SHARE = "EmployeeShare";
    private final String EMPLOYEE_SCOPE = "EmployeeScope";
    private final String EMPLOYEE_ORGANIZATION = "EmployeeOrganization";

    /**
     * Two references to the same interface bound to different RPC groups; createFormData and
     * createMeetingData choose between them by comparing the module name with the ODOC and
     * WORKFLOW entity type names, while the other remote branches go through
     * subRequestRpcModuleUtil.
     */
    @RpcReference(group = "odoc") OdocSubRequestRest odocSubRequestRest;
    @RpcReference(group = "workflow") OdocSubRequestRest workflowSubRequestRest;


    @Autowired
    SyncDataByRequestUtil syncDataByRequestUtil;
    @Autowired AsyncSystemMessageRest asyncSystemMessageRest;
    /**
     * 批量删除子流程
     *
     * @param mainRequestId 主流程id
     * @param triNodeIds    触发子流程节点id
     * @param subSetDetailId   触发子流程设置id
     * @param createSubRequestIds  排除在外的子流程id
     * @param user
     */
    public int delSubRequest(String mainRequestId, Set<String> triNodeIds, String subSetDetailId, List<Long> createSubRequestIds, WeaUser user) {
        //查询触发子流程节点需要删除的子流程和父流程关系
        Set<String> subRequestIds = subRequestDao.getSubRequestByNodeId(mainRequestId, user.getTenantKey(), triNodeIds, subSetDetailId, createSubRequestIds);
        // The DAO query returns the children of mainRequestId that were triggered from any of
        // triNodeIds under subSetDetailId, excluding the ids in createSubRequestIds, so children
        // created in the current run survive. Each remaining child gets a comment on every current
        // node before it is logically deleted and its relation rows are removed.
        logger.info(mainRequestId + "delSubRequest:" + subRequestIds);
        try {
            for (String requestId : subRequestIds) {
                // Registers the child's id with RequestShardingTableUtil before the DAO reads of
                // that request that follow.
                RequestShardingTableUtil.addSharingKey(DataTransUtil.getLongValue(requestId));
                RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(DataTransUtil.getLongValue(requestId), user.getTenantKey());
                List<CurrentNodeEntity> currentNode = currentNodeDao.findByRequestId(DataTransUtil.getLongValue(requestId), user.getTenantKey());
                // One comment per current node: a child waiting at two parallel nodes receives two
                // comments, and a child with no current nodes receives none.
                for (CurrentNodeEntity node : currentNode) {
                    // The node entity is built from the child's own workflow and node so the
                    // comment is attached as if made at that node by the given user.
                    WfpNodeEntity nodeEntity = wfpNodeRest.generateNodeBaseEntity(requestBaseInfo.getWorkflowId(), node.getNodeId(), requestBaseInfo.getRequestId(), user);
                    RequestCommonEntity commonEntity = new RequestCommonEntity();
                    commonEntity.setRequestId(requestBaseInfo.getRequestId());
                    commonEntity.setWorkflowId(requestBaseInfo.getWorkflowId());
                    commonEntity.setUser(user);
                    logger.info(mainRequestId + "delSubRequest:" + subRequestIds + "user:" + user.getUserId() + "," + user.getUserName());
                    commonEntity.setUserCurrentNode(nodeEntity);
                    commonEntity.setRequestBaseInfo(requestBaseInfo);
                    RequestParamDataEntity paramData = new RequestParamDataEntity();
                    // The remark is a localized label with a built-in default text; src marks the
                    // operation as a child-flow retrigger so the comment is classified that way.
                    paramData.setRemark(SystemEnv.getHtmlLabelName(76648L, "子流程重新触发，原子流程删除至回收站"));
                    paramData.setClientType(0);
                    paramData.setSrc(RequestOperateTypeEnum.RETRIGGER_CHILD_FLOW.getSrc());
                    commentUtil.createComment(commonEntity, paramData);
                }
            }
        } catch (Exception e) {
            // A failure while commenting is only logged; the deletion below still runs for every
            // id found, including children whose comments were not written.
            logger.error("err", e);
        }

        // With no matching children nothing is deleted and 0 is returned; otherwise the result is
        // the number of relation rows the DAO reports as removed, not the number of requests
        // deleted.
        if (!subRequestIds.isEmpty()) {
            //删除子流程
            requestDeleteUtil.batchDeleteRequest(subRequestIds, RequestDeleteTypeEnum.LOGIC_DELETE, user);
            // The same timestamp is stored as the update time on every relation row removed in
            // this call.
            Timestamp updateDate = Timestamp.valueOf(LocalDateTime.now());
            //删除子流程关系
            logger.info(mainRequestId + "delSubRequestRelation:" + triNodeIds);
            return subRequestDao.delSubRequestRelation(mainRequestId, subRequestIds, user.getTenantKey(), updateDate);
        }
        return 0;
    }

    /**
     * Convenience overload for summaries within this module: the source (child) and target
     * (parent) ids are passed in swapped positions, so toRequestId becomes mainRequestId and
     * fromRequestId becomes subRequestId, and both module names are the current module.
     */
    public void executeSumDataRule(SubWfSumSetEntity sumInfo, long fromRequestId, long toRequestId, long nodeId, Map<Long, List<Long>> detailDataIds, WeaUser user) {
        executeSumDataRule(sumInfo, toRequestId, fromRequestId, ModuleUtil.getModuleName(), ModuleUtil.getModuleName(), nodeId, detailDataIds, user);
    }
    /**
     * Runs the summary field mapping that copies child form data into the parent request. Nothing
     * happens when the rule id is empty, the child cannot be loaded, or its workflow has no relate
     * form; every exception is logged and swallowed, so callers get no signal of failure.
     */
    public void executeSumDataRule(SubWfSumSetEntity sumInfo, long mainRequestId, long subRequestId, String mainRequestModuleType, String subRequestModuleType, long nodeId, Map<Long, List<Long>> detailDataIds, WeaUser user) {
        String ruleId = sumInfo.getDataRuleId();
        String formTableId = sumInfo.getFormtableId();
        // When formTableId is set the stored 0 and 1 are swapped and other values kept:
        // mainSumType 0 becomes 1, 1 becomes 0, 2 stays 2. With no formTableId the value starts at
        // 0 and is swapped to 1.
        int mainSumType = Strings.isNullOrEmpty(formTableId) ? 0 : sumInfo.getMainSumType();
        mainSumType = mainSumType == 0 ? 1 : (mainSumType == 1 ? 0 : mainSumType);
        // Without formTableId the detail rule is parsed from addTableIds (0 when absent or not
        // numeric) and used unswapped; with formTableId the stored detailSumType is swapped like
        // the main rule, e.g. 1 becomes 0.
        int detailSumType = Strings.isNullOrEmpty(formTableId) ? DataTransUtil.getIntValue(sumInfo.getAddTableIds(), 0) : sumInfo.getDetailSumType();
        detailSumType = Strings.isNullOrEmpty(formTableId) ? detailSumType : (detailSumType == 0 ? 1 : (detailSumType == 1 ? 0 : detailSumType));
        logger.info("fromRequestId: " + subRequestId + ",toRequestId: " + mainRequestId + "，formTableId：" + formTableId + ",ruleId:" + ruleId + ",mainSumType:" + mainSumType + ",detailSumType:" + detailSumType + ",detailDataIds:" + JSONObject.toJSONString(detailDataIds));
        try {
            //数据汇总
            if (Strings.isNullOrEmpty(ruleId)) {
                return;
            }
            //查询子流程基本信息
            RequestBaseInfoEntity fromRequestInfo = getRequestBaseInfo(subRequestId, user, subRequestModuleType);
            if (fromRequestInfo == null) {
                logger.info("fromRequestInfo is null" + subRequestId + "," + user.getTenantKey());
                return;
            }
            WfpRelateFormEntity fromRequestRelateForm = getFirstRelateForm(fromRequestInfo.getWorkflowId(), user, subRequestModuleType);
            if (fromRequestRelateForm == null) {
                logger.info("fromRequestRelateForm is null" + fromRequestInfo.getWorkflowId() + "," + user.getTenantKey());
                return;
            }
            // The child's full field values, loaded in the sub-flow scene, become the trigger
            // source data for the mapping.
            List<WfFieldValueEntity> dataDetails = getFieldValueByValueCondition(fromRequestRelateForm.getId(), subRequestId, user, subRequestModuleType);

            WfExecuteFieldMappingDto fieldMappingDto = new WfExecuteFieldMappingDto();
            fieldMappingDto.setFieldMappingId(DataTransUtil.getLongValue(ruleId));
            fieldMappingDto.setSrcRequestId(subRequestId);
            // subRequestModuleType must be non-null here because it is lower-cased; the parent's
            // module type is optional and is left unset when empty.
            fieldMappingDto.setSrcModuleType(ModuleType.getModuleType(subRequestModuleType.toLowerCase()));
            fieldMappingDto.setTargetRequestId(mainRequestId);
            if (!Strings.isNullOrEmpty(mainRequestModuleType)) {
                fieldMappingDto.setTargetModuleType(ModuleType.getModuleType(mainRequestModuleType.toLowerCase()));
            }
            fieldMappingDto.setUser(user);
            fieldMappingDto.setTriSourceData(dataDetails);
            fieldMappingDto.setSource("subWorkflowSummary");
            fieldMappingDto.setMainEqualsRule(mainSumType);
            fieldMappingDto.setDetailEqualsRule(detailSumType);
            fieldMappingDto.setExecMonitor(true);
            fieldMappingDto.setNodeId(nodeId);
            fieldMappingDto.setOperationType(OperationType.MAIN_PROCESS);
            // detailDataIds maps parent detail row ids to child detail row ids, as recorded by
            // addReleationInfo, so the mapping can pair the rows.
            fieldMappingDto.setDetailRowIdMap(detailDataIds);
            // formTableId is converted to a long for the group form id; when it is empty the
            // converted default is used.
            fieldMappingDto.setGroupFormId(DataTransUtil.getLongValue(formTableId));
            fieldMappingUtil.executeFieldMappingV2(fieldMappingDto);

        } catch (Exception e) {
            logger.error("err", e);
        }

    }

    /**
     * Flags the request as summarized, locally with the current time as update date or through the
     * module's remote interface.
     */
    public void updateRequestIsSum(long requestId, WeaUser user, String module) {
        if (isCurrentModule(module)) {
            requestBaseDao.updateRequestIsSum(requestId, user.getTenantKey(), Timestamp.valueOf(LocalDateTime.now()));
        } else{
            OdocSubRequestRest subRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            subRequestRest.updateRequestIsSum(requestId, user);
        }
    }

    public void updateIsRemind(List<SubRequestInfoEntity> subRequestInfo, WeaUser user, String module) {
        // Null or empty input returns before any call, so no remote interface is looked up.
        if (subRequestInfo == null || subRequestInfo.isEmpty()) {
            return;
        }
        if (isCurrentModule(module)) {
            requestBaseDao.updateIsRemind(subRequestInfo, user.getTenantKey(), Timestamp.valueOf(LocalDateTime.now()));
        } else{
            OdocSubRequestRest subRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            subRequestRest.updateIsRemind(subRequestInfo, user);
        }
    }

    public void updateIsAutoFlow(List<SubRequestInfoEntity> subRequestInfo, WeaUser user, String module) {
        // Same guard and local-or-remote routing as updateIsRemind, but sets the auto-flow flag.
        if (subRequestInfo == null || subRequestInfo.isEmpty()) {
            return;
        }
        if (isCurrentModule(module)) {
            requestBaseDao.updateIsAutoFlow(subRequestInfo, user.getTenantKey(), Timestamp.valueOf(LocalDateTime.now()));
        } else{
            OdocSubRequestRest subRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            subRequestRest.updateIsAutoFlow(subRequestInfo, user);
        }
    }


    /**
     * @deprecated 这个要废弃掉
     */
    @Deprecated
    public Map<String, Boolean> getAllTriNodeId(String requestId, String tenantKey) {
        // Kept only for compatibility; it always returns an empty map regardless of input.
        return new HashMap<>();
    }

    /**
     * Builds a map from trigger node id to that node's read-sub flag for every child of the
     * request, using a batch fetch for children with a detail set id and a per-node lookup for
     * those without one.
     */
    public Map<String, Boolean> getAllTriNodeId(long workflowId, String requestId, WeaUser user) {
        String tenantKey = user.getTenantKey();
        Map<String, Boolean> triNodeId = new HashMap<>();
        // An empty request id gives an empty map without touching the DAO.
        if (Strings.isNullOrEmpty(requestId)) {
            return triNodeId;
        }
        List<Long> mainRequestIds = new ArrayList<>();
        mainRequestIds.add(DataTransUtil.getLongValue(requestId));
        // The third argument 1 is passed to the DAO query unchanged.
        List<SubRequestInfoEntity> subRequestInfo = subRequestDao.getSubRequestInfo(mainRequestIds, tenantKey, 1);

        if (subRequestInfo == null || subRequestInfo.isEmpty()) {
            return triNodeId;
        }
        // Only non-empty, distinct detail set ids are batched, so the remote call is made once
        // however many children share a set.
        List<String> subSetDetailIds = subRequestInfo.stream().filter(info -> !Strings.isNullOrEmpty(info.getSubSetDetailId())).map(info -> info.getSubSetDetailId()).distinct().collect(Collectors.toList());

        WeaResult<List<SubWfDetailSetEntity>> result = subWfSetRest.getBatchViewRequestSet(subSetDetailIds, tenantKey);
        List<SubWfDetailSetEntity> detailSetDatas = result.getData();
        for (SubRequestInfoEntity info : subRequestInfo) {
            String nodeId = info.getTriNodeId();
            String subSetDetailId = info.getSubSetDetailId();
            SubWfDetailSetEntity detailSet = null;
            // Children without a detail set id are resolved through getDetailSet4ET with the
            // workflow and the trigger node; this costs one remote call per such child.
            if (Strings.isNullOrEmpty(subSetDetailId)) {
                WeaResult<SubWfDetailSetEntity> detailSetResult = subWfSetRest.getDetailSet4ET(workflowId, DataTransUtil.getLongValue(nodeId), user);
                detailSet = detailSetResult.getData();
            } else if (detailSetDatas != null) {
                for (SubWfDetailSetEntity detailSetData : detailSetDatas) {
                    // Linear search of the batch result for the entry whose id equals this child's
                    // detail set id; null entries are skipped.
                    if (detailSetData == null || !subSetDetailId.equals(detailSetData.getId())) {
                        continue;
                    }
                    detailSet = detailSetData;
                    break;
                }
            }
            // Nodes whose detail set could not be found are left out; when several children share
            // a trigger node, the last one processed decides the value.
            if (detailSet != null) {
                triNodeId.put(nodeId, detailSet.isReadSub());
            }
        }

        return triNodeId;
    }

    /**
     * @deprecated use updateRequestSecLevel
     */
    @Deprecated
    public void updateRequestSecLevel(long mainRequestId, long subRequestId, WeaUser user) {
        // Copies the parent's computed secrecy level and validity onto the child in this module
        // only; the module-aware overload below does the same with remote routing.
        RequestBaseInfoEntity mainBaseInfo = requestBaseDao.findByRequestId(mainRequestId, user.getTenantKey());
        int mainRequestSecLevel = wfcClassifiedUtil.getRequestSecLevel(mainBaseInfo, user);
        requestBaseDao.updateRequestBaseSecLevelById(mainRequestSecLevel, mainBaseInfo.getSecValidity(), subRequestId, user.getTenantKey(), LocalDateTime.now());
    }
    public void updateRequestSecLevel(long mainRequestId, long subRequestId, WeaUser user, String module) {
        // The parent is always read from the local DAO; only the write to the child is routed by
        // module.
        RequestBaseInfoEntity mainBaseInfo = requestBaseDao.findByRequestId(mainRequestId, user.getTenantKey());
        int mainRequestSecLevel = wfcClassifiedUtil.getRequestSecLevel(mainBaseInfo, user);
        String secValidity = mainBaseInfo.getSecValidity();
        if (isCurrentModule(module)) {
            requestBaseDao.updateRequestBaseSecLevelById(mainRequestSecLevel, secValidity, subRequestId, user.getTenantKey(), LocalDateTime.now());
        } else{
            OdocSubRequestRest subRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            subRequestRest.updateRequestSecLevel(mainRequestSecLevel, secValidity, subRequestId, user);
        }
    }

    /**
     * @param isSubmit
     * @param subRequestId
     * @param subWorkflowId
     * @param creatorId
     * @param user
     * @throws Exception
     */
    @Deprecated
    public void submitSubRequest(boolean isSubmit, long subRequestId, long subWorkflowId, long creatorId, WeaUser user) throws Exception {
        // Negative ids or a null user are rejected with an exception; creatorId is only reported
        // in the message, not checked.
        if (subRequestId < 0 || subWorkflowId < 0 || user == null) {
            throw new Exception("submitSubRequest Method Params Error,subRequestId: " + subRequestId + ",subWorkflowId:" + subWorkflowId + ",creatorId:" + creatorId);
        }
        // Submitting pushes each current node of the child forward; otherwise the child stays
        // where it is, its list data is rebuilt for the creator and an IM to-do message is sent to
        // that creator.
        if (isSubmit) {
            submitSubRequest(subRequestId, subWorkflowId, user);
        } else {
            //数据入库
            buildCorrectDataCmd(subRequestId, creatorId, user);
            //推送待办
            Set<Long> receivers = new HashSet<>();
            receivers.add(creatorId);
            Set<MessageChannelEnum> channelEnums = new HashSet<>();
            channelEnums.add(MessageChannelEnum.IM);
            wfcSendMsgService.sendMsg(receivers, subRequestId, user, MessageEvent.TO_DO, user, "", channelEnums, null);
        }
    }

    /**
     * 创建子流程form
     *
     * @param subWorkflowId 子流程id
     * @param user          创建人user
     * @throws Exception 报错抛出
     */
    public long initFormData(long subWorkflowId, WeaUser user, SubWfSetEntity subWfSet, SubWfDetailSetEntity detailSetInfo, Long mainRequestId, List<WfFieldValueEntity> fieldMappingDatas, Long creatorId) throws Exception {
        // Creates the form data for a new child and returns its id. The workflow id is first
        // mapped to its active version in the child's module, and that mapped id is used for the
        // relate form lookup and the data creation.
        if (subWorkflowId < 0 || user == null) {
            throw new Exception("initFormData Method Params Error,subWorkflowId: " + subWorkflowId);
        }
        long formDataId = -1;
        List<Long> ids = new ArrayList<>();
        ids.add(subWorkflowId);
        Map<Long, Long> idMaps = new HashMap<>();
        // The active-version map is keyed by the input id; the value read below replaces
        // subWorkflowId.
        if (isCurrentModule(detailSetInfo.getModuleType())) {
            idMaps = wfpPathRest.getActiveWfIdMap(ids, user.getUserId());
        } else {
            idMaps = subRequestRpcModuleUtil.getWfpPathRpc(detailSetInfo.getModuleType()).getActiveWfIdMap(ids, user.getUserId());
        }
        subWorkflowId = idMaps.get(subWorkflowId);
        WfpRelateFormEntity relateForm = getFirstRelateForm(subWorkflowId, user, detailSetInfo.getModuleType());
        // Unlike the two-argument overload, a missing relate form is an error here and is thrown
        // to the caller.
        if (relateForm == null) {
            logger.info("initFormData fail:subWorkflowId" + subWorkflowId + " ,user:" + JSONObject.toJSONString(user));
            throw new Exception("RelateForm not found. workflowId: " + subWorkflowId);
        }
        // Meeting-type forms are filled through the field mapping in createMeetingData; all other
        // forms get an empty form data record from createFormData.
        if (isWeaMeeting(relateForm)) {
            formDataId = createMeetingData(mainRequestId, subWorkflowId, creatorId, subWfSet, detailSetInfo, user, fieldMappingDatas);
        } else {
            formDataId = createFormData(relateForm, user, detailSetInfo.getModuleType());
        }
        logger.info("subrequest initFormData ,subWorkflowId:" + subWorkflowId + ",formDataId :" + formDataId);
        return formDataId;
    }

    /**
     * Variant that always uses the current module and returns -1 instead of throwing when the
     * workflow has no relate form.
     */
    public long initFormData(long subWorkflowId, WeaUser user) throws Exception {
        if (subWorkflowId < 0 || user == null) {
            throw new Exception("initFormData Method Params Error,subWorkflowId: " + subWorkflowId);
        }
        long formDataId = -1;
        List<Long> ids = new ArrayList<>();
        ids.add(subWorkflowId);
        Map<Long, Long> idMaps = new HashMap<>();
        if (isCurrentModule(ModuleUtil.getModuleName())) {
            idMaps = wfpPathRest.getActiveWfIdMap(ids, user.getUserId());
        }else {
            idMaps = subRequestRpcModuleUtil.getWfpPathRpc(ModuleUtil.getModuleName()).getActiveWfIdMap(ids, user.getUserId());
        }
        subWorkflowId = idMaps.get(subWorkflowId);
        WfpRelateFormEntity relateForm = getFirstRelateForm(subWorkflowId, user, ModuleUtil.getModuleName());
        if (relateForm == null) {
            logger.info("initFormData fail:subWorkflowId" + subWorkflowId + " ,user:" + JSONObject.toJSONString(user));
            return formDataId;
        }
        formDataId = createFormData(relateForm, user, ModuleUtil.getModuleName());
        return formDataId;
    }

    public String getMainRequestId(long subRequestId, String tenantKey) {
        // -1 is treated as "no request" and yields an empty string without a DAO call.
        if (subRequestId == -1) {
            return "";
        }
        return subRequestDao.getMainRequestId(String.valueOf(subRequestId), tenantKey);
    }

    public String getMainRequestId(String subRequestId, WeaUser user, String module) {
        String mainRequestId = "";
        if (isCurrentModule(module)) {
            mainRequestId = subRequestDao.getMainRequestId(subRequestId, user.getTenantKey());
        } else{
            OdocSubRequestRest subRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            // The remote result is unwrapped without a null check on the WeaResult itself.
            mainRequestId = subRequestRest.getMainRequestId(subRequestId, user).getData();
        }
        return mainRequestId;
    }

    public int getMainRequestCount(String requestId, WeaUser user, String module) {
        if (isCurrentModule(module)) {
            return subRequestDao.getMainRequestCount(requestId, user.getTenantKey());
        } else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            WeaResult result = odocSubRequestRest.getMainRequestCount(requestId,user);
            // A null remote result counts as zero; otherwise the payload is cast to int, so it
            // must be a non-null integer.
            return result==null?0:(int)result.getData();
        }
    }

    /**
     * @deprecated 遗弃
     */
    @Deprecated
    public List<String> getAllSubRequestId(long mainRequestId, String tenantKey) {
        // Kept only for compatibility; it always returns null.
        return null;
    }

    /**
     * 获取主流程下所有的有效的子流程ids
     */
    public List<String> getAllValidSubRequestId(long mainRequestId, String tenantKey) {
        // -1 yields an empty list without a DAO call; otherwise the DAO decides which children
        // count as valid.
        if (mainRequestId == -1) {
            return new ArrayList<>();
        }
        return subRequestDao.getAllValidSubRequestId(String.valueOf(mainRequestId), tenantKey);
    }

    /**
     * 提交子流程
     */
    @Deprecated
    private void submitSubRequest(long subRequestId, long subWorkflowId, WeaUser user) throws Exception {
        //查询当前节点
        List<CurrentNodeEntity> currentNodes = currentNodeDao.findByRequestId(subRequestId, user.getTenantKey());
        // A child with no current nodes is left untouched.
        if (currentNodes == null || currentNodes.isEmpty()) {
            return;
        }
        // For each current node the required fields are checked before any flow; the first node
        // that fails stops the loop, so later nodes are neither checked nor flowed.
        for (CurrentNodeEntity node : currentNodes) {
            long nodeId = node.getNodeId();
            //校验必填
            boolean checkRequiredInputField = wfcFormUtil.checkRequired(subRequestId, subWorkflowId, nodeId, user);
            if (!checkRequiredInputField) {
                RequestBaseInfoEntity subRequestInfo = requestBaseDao.findByRequestId(subRequestId, user.getTenantKey());
                String requestName = subRequestInfo.getRequestName();
                List<LoggerContext> loggerContexts = new ArrayList<>();
                String desc = SystemEnv.getHtmlLabelName(91475L, "表单上存在可编辑的必填字段未填写值");
                // The failure is recorded as a sub-request flow failure log entry on the child,
                // carrying the localized required-field message.
                LoggerContext loggerContext = operateLogUtil.getLoggerContext(
                        subRequestId, requestName, OperateLogTypeEnum.subRequestFlowFail, user, desc, LinkType.blank, null);
                loggerContexts.add(loggerContext);
                operateLogUtil.writeLog(loggerContexts);
                return;
            }
            //提交子流程下一节点
            RequestNodeFlowParamEntity flowParam = new RequestNodeFlowParamEntity();
            flowParam.setRequestId(subRequestId);
            flowParam.setRemarkContent("");
            // The target node is the node the child is currently at, with a normal-flow type.
            flowParam.setTargetNodeId(nodeId);
            flowParam.setTenantKey(user.getTenantKey());
            //流转类型改为正常流转
            flowParam.setOperateSmallType(OperateSmallTypeEnum.NORMAL_FLOW);

            boolean isFlow = wfcRequestFlowUtil.requestNodeFlow(flowParam);
            if (!isFlow) {
                // A failed flow is only logged; the loop continues with the next current node.
                logger.info("21------------>subrequestlog:requestNodeFlow fail,subRequestId:" + subRequestId + " ,nodeId:" + nodeId);
            }
        }
    }

    /**
     * 构建待办数据
     */
    private void buildCorrectDataCmd(long requestId, long creatorId, WeaUser user) {
        // Rebuilds list data for one request and one user; any failure is logged and ignored.
        try {
            RequestListCorrectDataEntity correctData = new RequestListCorrectDataEntity();
            List<Long> correctRequestId = new ArrayList<>();
            correctRequestId.add(requestId);
            List<Long> correctUserId = new ArrayList<>();
            correctUserId.add(creatorId);
            correctData.setCorrectRequestids(correctRequestId);
            correctData.setCorrectUserids(correctUserId);
            correctData.setTenantKey(user.getTenantKey());
            RequestListBuildDataService requestListBuildDataService = getRequestListBuildDataService(user);
            requestListBuildDataService.buildCorrectDataCmd(correctData);
        } catch (Exception e) {
            logger.error("err", e);
        }
    }




    /**
     * 添加子流程关系信息
     */
    public void addReleationInfo(SubWfSetEntity baseSet, SubWfDetailSetEntity detailSet, long mainRequestId, long subRequestId, WeaUser user, List<WfFieldValueEntity> triSourceData) {
        // Stores one parent-child relation row, including a JSON map of parent detail row id to
        // child detail row ids computed by getTriSourceDataId, so later summaries can pair the
        // rows.
        Map<String, Object> params = new HashMap<>();
        try {
            // The id map is computed first; if it or a later put throws, the keys already put stay
            // in params and the row is still inserted below.
            Map<Long, List<Long>> triSourceDataIds = getTriSourceDataId(baseSet, detailSet, triSourceData, subRequestId, user);
            params.put("id", IdGenerator.generate());
            params.put("subsetdetailid", detailSet.getId());
            params.put("mainrequestid", mainRequestId);
            params.put("subrequestid", subRequestId);
            params.put("createtime", Timestamp.valueOf(LocalDateTime.now()));
            params.put("triNodeId", baseSet.getTriNodeId());
            params.put("creator", user.getUserId());
            params.put("tenantkey", user.getTenantKey());
            params.put("detailDataIds", JSONObject.toJSONString(triSourceDataIds));
            params.put("moduleType", detailSet.getModuleType());
        } catch (Exception e) {
            logger.error("err", e);
        }

        // The DAO takes a list of rows; this method always sends exactly one.
        List<Map<String, Object>> subRequestInfo = new ArrayList<>();
        subRequestInfo.add(params);
        int i = subRequestDao.insertSubRequest(subRequestInfo);
        // A zero insert count is only logged; callers are not told.
        if (i == 0) {
            logger.info("插入子流程关系失败-subRequestInfo=" + JSONObject.toJSONString(subRequestInfo));
        }
    }

    /**
     * 添加子流程关系信息（不记录触发源明细数据）
     */
    public void addReleationInfo(long detailSetId, long triNodeId, long mainRequestId, long subRequestId, WeaUser user) {
        // Relation row for callers that have no trigger detail data; the fixed marker text is
        // stored in detailDataIds in place of a JSON map, and no moduleType is set.
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("id", IdGenerator.generate());
            params.put("subsetdetailid", detailSetId);
            params.put("mainrequestid", mainRequestId);
            params.put("subrequestid", subRequestId);
            params.put("createtime", Timestamp.valueOf(LocalDateTime.now()));
            params.put("triNodeId", triNodeId);
            params.put("creator", user.getUserId());
            params.put("tenantkey", user.getTenantKey());
            params.put("detailDataIds", "odoc");
        } catch (Exception e) {
            logger.error("err", e);
        }

        List<Map<String, Object>> subRequestInfo = new ArrayList<>();
        subRequestInfo.add(params);
        int i = subRequestDao.insertSubRequest(subRequestInfo);
        if (i == 0) {
            logger.info("xyz-插入子流程关系失败-subRequestInfo= {}", JSONObject.toJSONString(subRequestInfo));
        }
    }


    /**
     * 获取对应wf_formfield entity 初始化表单内容所需
     *
     * @param workflowId
     * @param fieldCtxId
     * @param user
     * @return
     */
    public WfFormFieldEntity getFieldEntityByCtxId(String workflowId, String fieldCtxId, WeaUser user) {
        // Returns the first field matching the context id within the workflow, or a new empty
        // entity when none matches, so callers never receive null.
        WfFormFieldEntity fieldEntity = new WfFormFieldEntity();
        WfFormFieldCondition condition = new WfFormFieldCondition();
        condition.setContextId(DataTransUtil.getLongValue(fieldCtxId));
        condition.setWorkflowId(DataTransUtil.getLongValue(workflowId));
        List<WfFormFieldEntity> fieldEntities = formFieldService.getFormFieldByCondition(condition, user);
        if (fieldEntities != null && !fieldEntities.isEmpty()) {
            fieldEntity = fieldEntities.get(0);
        }
        return fieldEntity;
    }

    /**
     * 获取对应wf_formfield entity 初始化表单内容所需
     *
     * @param workflowId
     * @param fieldId
     * @param user
     * @return
     */
    public WfFormFieldEntity getFieldEntityById(String workflowId, String fieldId, WeaUser user) {
        // Same lookup as getFieldEntityByCtxId but filtered by field id; an empty entity stands
        // for "not found".
        WfFormFieldEntity fieldEntity = new WfFormFieldEntity();
        WfFormFieldCondition condition = new WfFormFieldCondition();
        condition.setFieldId(DataTransUtil.getLongValue(fieldId));
        condition.setWorkflowId(DataTransUtil.getLongValue(workflowId));
        List<WfFormFieldEntity> fieldEntities = formFieldService.getFormFieldByCondition(condition, user);
        if (fieldEntities != null && !fieldEntities.isEmpty()) {
            fieldEntity = fieldEntities.get(0);
        }
        return fieldEntity;
    }

    /**
     * Module-aware version: the same condition is sent to the remote interface when the module
     * differs, and the first result or an empty entity is returned.
     */
    public WfFormFieldEntity getFieldEntityById(String workflowId, String fieldId, WeaUser user, String module) {
        List<WfFormFieldEntity> fieldEntities = null;
        WfFormFieldEntity fieldEntity = new WfFormFieldEntity();
        WfFormFieldCondition condition = new WfFormFieldCondition();
        condition.setFieldId(DataTransUtil.getLongValue(fieldId));
        condition.setWorkflowId(DataTransUtil.getLongValue(workflowId));
        if (isCurrentModule(module)) {
            fieldEntities = formFieldService.getFormFieldByCondition(condition, user);
        } else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            fieldEntities = odocSubRequestRest.getFormFieldByCondition(condition,user).getData();
        }
        if (CollectionUtils.isNotEmpty(fieldEntities)) {
            fieldEntity = fieldEntities.get(0);
        }
        return fieldEntity;
    }


    /**
     * 获取从表类型参与人当前值
     *
     * @param workflowId
     * @param mainRequestId
     * @param fieldValue
     * @param user
     * @return
     */
    public List<Long> getEmployeeShareFieldValue(long workflowId, long mainRequestId, WfFieldValueEntity fieldValue, WeaUser user) {
        // Reads the current employee ids of one field of the parent request's form data. The form
        // data id is resolved from the parent request and the workflow's first relate form (-1
        // when there is none), and only detail rows matching the field value's row index are used.
        List<Long> userIds = new ArrayList<>();
        RelateFormTypeCondition condition = new RelateFormTypeCondition(workflowId);
        WfpRelateFormEntity fromRequestRelateForm = relateFormRest.getFirstRelateForm(workflowId, user);
        long releateFormId = fromRequestRelateForm == null ? -1 : fromRequestRelateForm.getId();
        long formDataId = dataRelateUtil.getFormDataId(mainRequestId, releateFormId, user);
        List<Long> fieldIds = new ArrayList<>();
        fieldIds.add(fieldValue.getId());
        // The bridge form service is chosen from a relate form type condition built on the
        // workflow id, and the call runs as the current user's employee record.
        List<FormDataDetail> formDataDetails = bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(condition, user).
                listFormDataDetailByFormDataIdAndFieldIds(formDataId, fieldIds, OrgUtil.getSimpleEmployeeById(user.getUserId()));
        if (formDataDetails == null || formDataDetails.isEmpty()) {
            return userIds;
        }
        for (FormDataDetail dataDetail : formDataDetails) {
            // Rows without a data index match any field value; otherwise the row's index must
            // equal the field value's row index, with a null row index converted to a string and
            // then to a long before comparing.
            if (dataDetail.getDataIndex() != null && !dataDetail.getDataIndex().equals(DataTransUtil.getLongValue(DataTransUtil.null2String(fieldValue.getRowIndex())))) {
                continue;
            }
            List<FormDataOption> formDataOptions = dataDetail.getDataOptions();
            // Each matching row replaces userIds rather than adding to it, so with several
            // matching rows the last one decides the result.
            userIds = bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(condition, user).
                    getEmployeeIdsByFormData(formDataOptions, OrgUtil.getSimpleEmployeeById(user.getUserId()));
        }
        return userIds;
    }

    /**
     * 从表类型参与范围字段value
     *
     * @param fieldValue
     * @param user
     * @return
     */
    public List<Long> getEmployeeScopeFieldValue(WfFieldValueEntity fieldValue, WeaUser user) {
        // The option JSON is read from the "dataOptions" entry of the field value's other params;
        // a missing entry becomes an empty string.
        Map<String, Object> params = fieldValue.getOtherParams();
        String dataOptions = DataTransUtil.null2String(params.get("dataOptions"));
        return getEmployeeScopeFieldValue(dataOptions, user);
    }

    /**
     * 参与范围字段value
     *
     * @param dataOptions
     * @param user
     * @return
     */
    public List<Long> getEmployeeScopeFieldValue(String dataOptions, WeaUser user) {
        // Expands a JSON array of scope options into employee ids. Each option has a type and a
        // comma-separated optionId list, e.g. {"type":"dept","optionId":"5,8"} queries the
        // employees of departments 5 and 8 including subordinate units.
        List<Long> userIds = new ArrayList<>();
        try {
            JSONArray options = JSONObject.parseArray(dataOptions);
            int szie = options.size();
            for (int index = 0; index < szie; index++) {
                JSONObject option = options.getJSONObject(index);
                String type = DataTransUtil.null2String(option.get("type"));
                String optionId = DataTransUtil.null2String(option.get("optionId"));
                // Every part of optionId is converted to a long, so "5,8" becomes [5, 8] and the
                // same list feeds whichever condition the type selects.
                List<Long> optionIds = Arrays.asList(optionId.split(",")).stream().map(id -> DataTransUtil.getLongValue(id)).collect(Collectors.toList());
                HrmOrgEmpCondition empCondition = new HrmOrgEmpCondition();
                empCondition.setTenantKey(user.getTenantKey());
                // Department and subcompany types include subordinates; group and position types
                // only set their list. The all, role and unknown types add ids directly and
                // continue, skipping the employee query below.
                switch (type) {
                    case "dept":
                    case "department":
                        empCondition.setDepartmentIds(optionIds);
                        empCondition.setContainSubordinates(true);
                        break;
                    case "organization":
                    case "subcompany":
                        empCondition.setSubcompanyIds(optionIds);
                        empCondition.setContainSubordinates(true);
                        break;
                    case "group":
                    case "channel":
                        empCondition.setChannelList(optionIds);
                        break;
                    case "all":
                        userIds.addAll(hrmCommonEmployeeService.getAllEmployee(user.getTenantKey()));
                        continue;
                    case "position":
                        empCondition.setPositionList(optionIds);
                        break;
                    case "role":
                        userIds.addAll(authorityService.getRoleAllUser(optionIds, user.getTenantKey()));
                        continue;
                    default:
                        // An unrecognized type is treated as a list of employee ids and added as
                        // is.
                        userIds.addAll(optionIds);
                        continue;
                }
                // Ids from all options are appended without removing duplicates, so an employee in
                // two selected departments appears twice.
                userIds.addAll(hrmCommonEmployeeService.queryEmpsByCondidtion(empCondition, null));
            }
        } catch (Exception e) {
            // Any parse or lookup failure is logged and the ids collected from earlier options are
            // returned.
            logger.error("err", e);
        }
        return userIds;
    }


    /**
     * 获取触发数据
     *
     * @param baseSet          子流程基本设置信息
     * @param detailSet        触发表单添加设置信息
     * @param triSourceData    触发源数据
     * @param subRequestId     子流程id
     * @param user             用户信息
     * @return Map<Long, List<Long>> key:主流程明细表数据Id value:子流程下明细表数据id的集合
     */
    private Map<Long, List<Long>> getTriSourceDataId(SubWfSetEntity baseSet, SubWfDetailSetEntity detailSet, List<WfFieldValueEntity> triSourceData, long subRequestId, WeaUser user) {
        // Pairs each parent detail row that triggered the child with child detail rows that the
        // field mapping filled from it. Nothing is computed unless the trigger source type is
        // DETAIL and there is trigger data; all exceptions are logged and whatever map was built
        // so far is returned.
        Map<Long, List<Long>> detailTableDataIdMap = new HashMap<>(16);
        try {
            //当前子流程触发源不是明细数据跳出
            if (baseSet.getTriSourceType() != WfpSubWfTrSourceTypeEnum.DETAIL || CollectionUtils.isEmpty(triSourceData)) {
                return detailTableDataIdMap;
            }
            //触发源为当前子流程的明细数据
            triSourceData = triSourceData.stream().filter(data -> data.getDetail()).collect(Collectors.toList());
            //查询字段映射设置
            List<WfpFieldMappingEntity> fieldMappings = addActionRest.getFieldMappingConfig(DataTransUtil.getLongValue(detailSet.getDataRuleId()), user.getUserId());
            //查询子流程表单数据明细表数据
            List<WfFieldValueEntity> subRequestFormDatas = getRequestFormData(DataTransUtil.getLongValue(detailSet.getSubWfId()), subRequestId, user, detailSet.getModuleType());

            List<WfFieldValueEntity> subReqDetailTableDatas = subRequestFormDatas.stream().filter(data -> data.getDetail()).collect(Collectors.toList());

            //子流程表单明细表数据按明细表分组
            Map<Long, List<WfFieldValueEntity>> groupSubReqDetailTableDatas = subReqDetailTableDatas.stream().collect(Collectors.groupingBy(WfFieldValueEntity::getDetailTableId));
            //子流程表单各明细表下字段列表, 根据每条字段映射信息,第一个target集合(主流程中的字段)对应的target(当前明细表中的字段)
            Map<Long, List<Long>> allFirstFieldMap = new HashMap<>();
            // For each child detail table, every mapping whose target is one of that table's
            // fields contributes its first field. For example, if child table 7 has field 101 and
            // a mapping targets 101 from parent field 55, then table 7 maps to [55].
            for (Long detailTableId : groupSubReqDetailTableDatas.keySet()) {
                List<Long> allFirstFields = new ArrayList<>();
                List<WfFieldValueEntity> detailFormFieldValues = groupSubReqDetailTableDatas.get(detailTableId);
                for (WfFieldValueEntity fieldValue : detailFormFieldValues) {
                    fieldMappings.stream().filter(m -> m.getTargetField()
                            .equals(fieldValue.getId())).map(m -> m.getFirstField())
                            .forEach(firstField -> allFirstFields.add(firstField));
                }
                allFirstFieldMap.put(detailTableId, allFirstFields);
            }
            //获取明细表行下字段数据集合
            Map<Integer, List<WfFieldValueEntity>> groupTriSourceDetailData = triSourceData.stream().collect(Collectors.groupingBy(
                    WfFieldValueEntity::getRowIndex));

            for (Integer rowIndex : groupTriSourceDetailData.keySet()) {
                List<WfFieldValueEntity> rowFieldValues = groupTriSourceDetailData.get(rowIndex);
                if (CollectionUtils.isEmpty(rowFieldValues)) {
                    continue;
                }
                // The parent row id is taken from the first value of the row; all values in a row
                // are expected to share it.
                long mainDetailTableDataId = rowFieldValues.get(0).getDetailRowDataId();

                List<Long> subDetailDataId = detailTableDataIdMap.get(mainDetailTableDataId);
                if (subDetailDataId == null) {
                    subDetailDataId = new ArrayList<>();
                }
                // A child table is considered for this parent row only when the row contains at
                // least one of the parent fields mapped into that table.
                for (Long subReqDetailTableId : allFirstFieldMap.keySet()) {
                    List<Long> allFirstField = allFirstFieldMap.get(subReqDetailTableId);
                    List<WfFieldValueEntity> firstFields = rowFieldValues.stream().filter(data -> allFirstField.contains(data.getId()))
                            .collect(Collectors.toList());
                    List<String> values = firstFields.stream().map(field -> Strings.isNullOrEmpty(field.getIdValues()) ? field.getValue() : field.getIdValues()).collect(Collectors.toList());
                    if (values.isEmpty()) {
                        continue;
                    }

                    // Child rows of this table are scanned in the key order of the grouping map,
                    // and the first child row id not already assigned to any parent row is
                    // claimed, one child row per table per parent row.
                    List<WfFieldValueEntity> subReqDetailTableData = subReqDetailTableDatas.stream().filter(data -> data.getDetailTableId() == subReqDetailTableId)
                            .collect(Collectors.toList());
                    Map<Integer, List<WfFieldValueEntity>> groupSubReqDetailTableData = subReqDetailTableData.stream().collect(Collectors.groupingBy(WfFieldValueEntity::getRowIndex));
                    for (Integer subReqDetailTableDataRowIndex : groupSubReqDetailTableData.keySet()) {
                        List<WfFieldValueEntity> rowDatas = groupSubReqDetailTableData.get(subReqDetailTableDataRowIndex);
                        if (CollectionUtils.isEmpty(rowDatas)) {
                            continue;
                        }
                        Long subDetailTableDataId = rowDatas.get(0).getDetailRowDataId();
                        // Already assigned child row ids are collected from the whole map on every
                        // check, so a child row is never paired with two parent rows.
                        List<Long> allDetailTableDataIds = getAllDetailTableDataIds(detailTableDataIdMap);
                        if (allDetailTableDataIds.contains(subDetailTableDataId)) {
                            continue;
                        }
                        subDetailDataId.add(subDetailTableDataId);
                        break;
                    }
                }
                // Parent rows that claimed nothing still get an entry with an empty list.
                detailTableDataIdMap.put(mainDetailTableDataId, subDetailDataId);
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return detailTableDataIdMap;
    }

    /**
     * 获取所有的明细表中的数据id集合
     */
    private List<Long> getAllDetailTableDataIds(Map<Long, List<Long>> detailTableDataIdMap) {
        // Flattens every value list of the map into one list; a null or empty map gives an empty
        // list.
        List<Long> detailTableDataIds = new ArrayList<>();
        if (detailTableDataIdMap == null || detailTableDataIdMap.isEmpty()) {
            return detailTableDataIds;
        }
        for (Long detailTableDataId : detailTableDataIdMap.keySet()) {
            detailTableDataIds.addAll(detailTableDataIdMap.get(detailTableDataId));
        }
        return detailTableDataIds;
    }


    /**
     * 查询流程表单值
     */
    public List<WfFieldValueEntity> getRequestFormData(long workflowId, long requestId, WeaUser user, String module) {
        // Reads all field values of a request through the first relate form of the request's own
        // workflow; the workflowId parameter only appears in the log message.
        RequestBaseInfoEntity requestBaseInfo = getRequestBaseInfo(requestId, user, module);
        //查询流程主表单
        WfpRelateFormEntity mainRequestRelateForm = getFirstRelateForm(requestBaseInfo.getWorkflowId(), user, module);
        if (mainRequestRelateForm == null) {
            logger.info("mainRequestRelateForm is null" + workflowId + "," + user.getTenantKey());
            // With no relate form a new empty entity stands in, so the value lookup still runs
            // with that entity's default id instead of failing.
            mainRequestRelateForm = new WfpRelateFormEntity();
        }
        //查询字段数据值
        return getFieldValueByValueCondition(mainRequestRelateForm.getId(), requestId, user, module);
    }

    /**
     * 查看子流程规则
     */
    public SubWfDetailSetEntity getSubRequestViewSet(Long requestId, String tenantKey) {
        // Finds the sub-request display settings for a request viewed by the current user in the
        // given tenant. A request with no base detail record is looked up in this module;
        // otherwise the parent's module type from that record decides where both the relation and
        // the settings are read.
        WeaUser user = OrgUtil.getCurrentUser();
        user.setTenantKey(tenantKey);
        SubWfDetailSetEntity detailSet = new SubWfDetailSetEntity();
        // -1 means "no request" and yields an empty settings entity; this and the other early
        // returns never give null.
        if (requestId == -1) {
            return detailSet;
        }
        RequestBaseDtEntity requestBaseDt = requestBaseDtDao.getRequestBaseDtEntity(String.valueOf(requestId), tenantKey);
        // With no base detail record the relation is read from this module, because a null module
        // counts as the current one.
        if (requestBaseDt == null) {
            //当前模块的子流程处理
            SubRequestInfoEntity subRequestInfo = getSubRequestInfoBySubRqeId(String.valueOf(requestId), user, null);
            if (subRequestInfo == null) {
                return detailSet;
            }
            WeaResult<SubWfDetailSetEntity> result = subWfSetRest.getViewRequestSet(subRequestInfo.getSubSetDetailId(), user.getTenantKey());
            detailSet = result.getData();
            return detailSet == null ? new SubWfDetailSetEntity() : detailSet;
        }
        String mainRequestModuleType = requestBaseDt.getMainRequestModuleType();
        SubRequestInfoEntity subRequestInfo = getSubRequestInfoBySubRqeId(String.valueOf(requestId), user,mainRequestModuleType);
        if (subRequestInfo == null) {
            return detailSet;
        }
        if (isCurrentModule(mainRequestModuleType)) {
            WeaResult<SubWfDetailSetEntity> result = subWfSetRest.getViewRequestSet(subRequestInfo.getSubSetDetailId(), tenantKey);
            detailSet = result.getData();
        } else {
            SubWfSetRest setRest = subRequestRpcModuleUtil.getSubWfSetRpc(mainRequestModuleType);
            WeaResult<SubWfDetailSetEntity> result = setRest.getViewRequestSet(subRequestInfo.getSubSetDetailId(), tenantKey);
            detailSet = result.getData();
        }
        return detailSet==null?new SubWfDetailSetEntity():detailSet;
    }

    /**
     * Same logic as the tenant-key overload, but the user is loaded from userId and its tenant key
     * is used.
     */
    public SubWfDetailSetEntity getSubRequestViewSet(Long requestId, Long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        SubWfDetailSetEntity detailSet = new SubWfDetailSetEntity();
        if (requestId == -1) {
            return detailSet;
        }
        RequestBaseDtEntity requestBaseDt = requestBaseDtDao.getRequestBaseDtEntity(String.valueOf(requestId), user.getTenantKey());
        if (requestBaseDt == null) {
            //当前模块的子流程处理
            SubRequestInfoEntity subRequestInfo = getSubRequestInfoBySubRqeId(String.valueOf(requestId), user, null);
            if (subRequestInfo == null) {
                return detailSet;
            }
            WeaResult<SubWfDetailSetEntity> result = subWfSetRest.getViewRequestSet(subRequestInfo.getSubSetDetailId(), user.getTenantKey());
            detailSet = result.getData();
            return detailSet == null ? new SubWfDetailSetEntity() : detailSet;
        }
        String mainRequestModuleType = requestBaseDt.getMainRequestModuleType();
        SubRequestInfoEntity subRequestInfo = getSubRequestInfoBySubRqeId(String.valueOf(requestId), user,mainRequestModuleType);
        if (subRequestInfo == null) {
            return detailSet;
        }
        if (isCurrentModule(mainRequestModuleType)) {
            WeaResult<SubWfDetailSetEntity> result = subWfSetRest.getViewRequestSet(subRequestInfo.getSubSetDetailId(), user.getTenantKey());
            detailSet = result.getData();
        } else {
            SubWfSetRest setRest = subRequestRpcModuleUtil.getSubWfSetRpc(mainRequestModuleType);
            WeaResult<SubWfDetailSetEntity> result = setRest.getViewRequestSet(subRequestInfo.getSubSetDetailId(), user.getTenantKey());
            detailSet = result.getData();
        }
        return detailSet==null?new SubWfDetailSetEntity():detailSet;
    }

    /**
     * TabView页面是否显示子流程单据
     *
     * @param workflowId
     * @param requestId
     * @param user
     * @return
     */
    public boolean isShowSubReqTabView(Long workflowId, Long requestId, WeaUser user) {
        // A tab is shown when the request has at least one child whose detail set allows reading
        // children or whose data source is ET.
        WeaResult<List<SubWfDetailSetEntity>> allDetailSet = subWfSetRest.getAllDetailSet(String.valueOf(workflowId), user.getTenantKey());
        List<SubWfDetailSetEntity> datas = allDetailSet.getData();
        List<String> readSubDetailId = datas.stream().filter(data -> data.isReadSub() || data.getDataSrc() == DataSrcEnum.ET.getValue())
                .map(data -> data.getId())
                .collect(Collectors.toList());
        int subRequestCount = subRequestDao.getSubRequestCountSync(String.valueOf(requestId), readSubDetailId, user.getTenantKey());
        return subRequestCount > 0;
    }

    /**
     * TabView页面是否显示子流程，父流程，并行请求TabView之一
     *
     * @param requestId
     * @param tenantKey
     * @return
     */
    public SubWfDetailSetEntity getFrameTabViewSet(Long requestId, String tenantKey) {
        // Loads the child's display settings and then narrows the read-main and read-parallel
        // flags to what actually exists: read-main stays true only if the parent count is
        // positive, read-parallel only if other children of the same setting exist.
        WeaUser user = OrgUtil.getCurrentUser();
        user.setTenantKey(tenantKey);
        SubWfDetailSetEntity detailSet = new SubWfDetailSetEntity();
        if (requestId == -1) {
            return detailSet;
        }
        RequestBaseDtEntity requestBaseDt = requestBaseDtDao.getRequestBaseDtEntity(String.valueOf(requestId), tenantKey);
        // Requests without a base detail record cannot be children, so all flags stay at their
        // defaults.
        if (requestBaseDt == null) {
            return detailSet;
        }
        String mainRequestModuleType = requestBaseDt.getMainRequestModuleType();
        SubRequestInfoEntity subRequestInfo = getSubRequestInfoBySubRqeId(String.valueOf(requestId), user,mainRequestModuleType);
        if (subRequestInfo == null) {
            return detailSet;
        }
        if (isCurrentModule(mainRequestModuleType)) {
            WeaResult<SubWfDetailSetEntity> result = subWfSetRest.getViewRequestSet(subRequestInfo.getSubSetDetailId(), tenantKey);
            detailSet = result.getData();
        } else {
            SubWfSetRest setRest = subRequestRpcModuleUtil.getSubWfSetRpc(mainRequestModuleType);
            WeaResult<SubWfDetailSetEntity> result = setRest.getViewRequestSet(subRequestInfo.getSubSetDetailId(), tenantKey);
            detailSet = result.getData();
        }
        detailSet = detailSet==null?new SubWfDetailSetEntity():detailSet;
        if (detailSet.isReadMain()) {
            //父流程
            int mainRequestCount = getMainRequestCount(String.valueOf(requestBaseDt.getMainRequestId()),user,mainRequestModuleType);
            detailSet.setReadMain(mainRequestCount > 0);
        }
        if (detailSet.isReadParalle()) {
            //并行流程
            List<SubRequestInfoEntity> requestListData = getParalleRequestList(String.valueOf(requestId), user);
            detailSet.setReadParalle(requestListData != null && requestListData.size() > 0);
        }
        return detailSet;
    }

    /**
     * Returns an empty path entity, not null, for a null or -1 workflow id.
     */
    public WfpPathEntity getBasePathInfo(Long workflowId, WeaUser user, String module) {
        WfpPathEntity baseInfo = new WfpPathEntity();
        if (workflowId == null || workflowId == -1) {
            return baseInfo;
        }
        if (isCurrentModule(module)) {
            baseInfo = wfpPathRest.buildPathBaseEntity(workflowId, user);
            return baseInfo;
        }
        WfpPathRest pathRest = subRequestRpcModuleUtil.getWfpPathRpc(module);
        baseInfo = pathRest.buildPathBaseEntity(workflowId,user);
        return baseInfo;
    }

    /**
     * An empty or null id list returns an empty list without a remote call.
     */
    public List<WfpBaseInfoEntity> getPathBaseInfoByIds(List<Long> workflowIds, Long userId, String module) {
        List<WfpBaseInfoEntity> baseInfos = new ArrayList<>();
        if (workflowIds == null || workflowIds.isEmpty()) {
            return baseInfos;
        }
        if (isCurrentModule(module)) {
            baseInfos = wfpPathRest.getBaseInfoByIdS(workflowIds, userId);
        }else {
            WfpPathRest pathRest = subRequestRpcModuleUtil.getWfpPathRpc(module);
            baseInfos = pathRest.getBaseInfoByIdS(workflowIds,userId);
        }
        return baseInfos;
    }

    /**
     * Same as getBasePathInfo except that a null or -1 workflow id yields null.
     */
    public WfpPathEntity buildPathBaseEntity(Long workflowId, WeaUser user, String module) {
        if (workflowId == null || workflowId == -1) {
            return null;
        }
        WfpPathEntity pathEntity;
        if (isCurrentModule(module)) {
            pathEntity = wfpPathRest.buildPathBaseEntity(workflowId, user);
        } else {
            WfpPathRest pathRest = subRequestRpcModuleUtil.getWfpPathRpc(module);
            pathEntity = pathRest.buildPathBaseEntity(workflowId,user);
        }
        return pathEntity;
    }

    public Long getAgentSubWfCreator(long workflowId, long creatorId, String tenantKey, String module) {
        // The starting value 1 is replaced in both branches; it is only returned if a branch
        // leaves it unchanged.
        long agenterId = 1;
        if (isCurrentModule(module)) {
            agenterId = agentSetUtil.getAgentSubWfCreator(workflowId, creatorId, tenantKey);
        } else{
            OdocSubRequestRest subRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            agenterId = subRequestRest.getAgentSubWfCreator(workflowId, creatorId, tenantKey).getData();
        }
        return agenterId;
    }


    /**
     * Locally the default title comes from RequestNameUtil; for another module the title format is
     * taken from its path configuration.
     */
    public String getRequestDefaultName(long workflowId, WeaUser user, String module) {
        String defaultName;
        if (isCurrentModule(module)) {
            defaultName = requestNameUtil.getDefaultRequestTitle(workflowId, user);
        } else {
            WfpLoadPathConfigRest pathConfigRest = subRequestRpcModuleUtil.getWfpLoadPathConfigRpc(module);
            defaultName = pathConfigRest.getCreateTitleFormat(workflowId,user);
        }
        return defaultName;
    }

    /**
     * Central lookup of a workflow's first relate form, used by form creation, summaries and form
     * value reads; the remote result may be null and callers check for it.
     */
    public WfpRelateFormEntity getFirstRelateForm(long workflowId, WeaUser user, String module) {
        WfpRelateFormEntity relateForm;
        if (isCurrentModule(module)) {
            relateForm = relateFormRest.getFirstRelateForm(workflowId, user);
        } else {
            WfpRelateFormRest relateFormRest = subRequestRpcModuleUtil.getWfpRelateFormRpc(module);
            relateForm = relateFormRest.getFirstRelateForm(workflowId,user);
        }
        return relateForm;
    }

    /**
     * @deprecated 遗弃
     */
    @Deprecated
    public FormLayoutVersion getLatestFormLayoutByFormId(long formId, WeaUser user, String module) {
        // Falls back to a dynamic layout built from the form id when no stored layout version is
        // found.
        FormLayoutVersion formLayoutVersion;
        if (isCurrentModule(module)) {
            formLayoutVersion = wfcWeaFormUtil.getLatestFormLayoutByFormId(formId, user);
        }else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            formLayoutVersion = odocSubRequestRest.getLatestFormLayoutByFormId(formId,user).getData();
        }
        if (formLayoutVersion == null) {
            FormDynamicLayoutDto params = new FormDynamicLayoutDto();
            params.setFormId(formId);
            formLayoutVersion = getDynamicLayout(params, OrgUtil.getSimpleEmployeeById(user.getUserId()), module);
        }
        return formLayoutVersion;
    }

    /**
     * @deprecated 遗弃
     */
    @Deprecated
    public FormLayoutVersion getDynamicLayout(FormDynamicLayoutDto params, SimpleEmployee employee, String module) {
        FormLayoutVersion formLayoutVersion;
        if (isCurrentModule(module)) {
            formLayoutVersion = formLayoutVersionService.getDynamicLayout(params, employee);
        } else {
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            formLayoutVersion = odocSubRequestRest.getDynamicLayout(params,employee).getData();
        }
        return formLayoutVersion;
    }

    /**
     * @deprecated 遗弃
     * @param formLayout
     * @param employee
     * @param isSave
     * @param module
     * @return
     */
    @Deprecated
    public FormData createFormData(FormLayoutVersion formLayout, SimpleEmployee employee, boolean isSave, String module) {
        // Kept only for compatibility; it always returns null.
        return null;
    }

    /**
     * Creates an empty form data record for the relate form and returns its id, or -1 when the
     * relate form is null or the module name matches neither the ODOC nor the WORKFLOW entity
     * type.
     */
    public Long createFormData(WfpRelateFormEntity relateForm, WeaUser user, String module) {
        long formDataId= -1;
        if (relateForm == null) {
            return formDataId;
        }
        Map<String, Object> otherParams = new HashMap<>();
        // The "client" entry tags the creation with the dataRule client value.
        otherParams.put("client", "dataRule");
        WfFormDataDto formDataDto = new WfFormDataDto();
        formDataDto.setFormId(relateForm.getRelateKey());
        formDataDto.setRelateFormId(relateForm.getId());
        formDataDto.setOtherParams(otherParams);
        if (isCurrentModule(module)) {
            formDataId = wfFormService.createFormData(formDataDto, user);
        } else{
            if (module.equals(ModuleType.ODOC.getEntityType().name())) {
                formDataId = odocSubRequestRest.createFormData(formDataDto,user).getData();
            }
            if (module.equals(ModuleType.WORKFLOW.getEntityType().name())) {
                formDataId = workflowSubRequestRest.createFormData(formDataDto,user).getData();
            }
        }
        return formDataId;
    }

    /**
     * 创建会议表单初始值
     *
     * @param mainRequestId         主流程iid
     * @param subWorkflowId         子流程id
     * @param creatorId             创建人id
     * @param subWfSet              子流程规则
     * @param detailSetInfo         子流程高级设置
     * @param user                  用户信息
     * @param fieldMappingDatas     字段值
     * @return 会议form id
     */
    public long createMeetingData(long mainRequestId, long subWorkflowId, long creatorId, SubWfSetEntity subWfSet, SubWfDetailSetEntity detailSetInfo, WeaUser user, List<WfFieldValueEntity> fieldMappingDatas) {
        // Builds meeting form data for a child by running the detail set's field mapping from the
        // parent, then sets the secrecy field from the parent before creating the record in the
        // child's module. Returns -1 if the module is neither local, ODOC nor WORKFLOW.
        long formDataId = -1;
        WfExecuteFieldMappingDto fieldMappingDto = new WfExecuteFieldMappingDto();
        fieldMappingDto.setTargetWorkflowId(subWorkflowId);
        fieldMappingDto.setFieldMappingId(DataTransUtil.getLongValue(detailSetInfo.getDataRuleId()));
        fieldMappingDto.setSrcRequestId(mainRequestId);
        fieldMappingDto.setTriSourceData(fieldMappingDatas);
        fieldMappingDto.setUser(user);
        fieldMappingDto.setSource("subWorkflow");
        fieldMappingDto.setExecMonitor(true);
        fieldMappingDto.setExecRelate(true);
        // Whether the child uses a different workflow decides between the two trigger operation
        // types.
        fieldMappingDto.setOperationType(detailSetInfo.isDiffWf() ? OperationType.TRIGGER_DIFFERENT_PROCESS : OperationType.TRIGGER_SAME_PROCESS);
        // System field values of the parent, as seen by the creator, are extended with
        // detail-table system data from the trigger rows before being passed as trigger system
        // data.
        List<WfFieldValueEntity> sysFieldValues = subRequestFieldUtil.getSysFieldByRequestId(creatorId, mainRequestId, user.getTenantKey());
        sysFieldValues = subRequestFieldUtil.appendDetailTableSysData(subWfSet, sysFieldValues, fieldMappingDatas);
        fieldMappingDto.setTriSourceSysData(sysFieldValues);
        logger.info("init meetingData mainRequestId" + mainRequestId + ",detailSetInfo:" + JSONObject.toJSONString(detailSetInfo) + ",fieldMappingDto:" + JSONObject.toJSONString(fieldMappingDto));
        WfFormDataDto formDataDto = fieldMappingUtil.getFormFieldMappingResult(fieldMappingDto);
        int mainRequestSecLevel = 0;
        long secLevelFieldId = 30;
        // The relate form of the workflow the sub-flow setting belongs to decides where the
        // secrecy level comes from: a meeting form reads field 30 of the parent request, other
        // forms use the parent's classified level; with no relate form it stays 0.
        WfpRelateFormEntity relateForm = relateFormRest.getFirstRelateForm(DataTransUtil.getLongValue(subWfSet.getWorkflowId()), user);
        if (relateForm != null) {
            if (isWeaMeeting(relateForm)) {
                WfFieldValueCondition condition = new WfFieldValueCondition();
                condition.setRelateFormId(relateForm.getId());
                condition.setRequestId(mainRequestId);
                condition.setFieldId(secLevelFieldId);
                List<WfFieldValueEntity> dataDetails = wfFormService.getFieldValueByValueCondition(condition, user);
                // Only the first returned value is used; with no value the level stays 0.
                if (!dataDetails.isEmpty()) {
                    mainRequestSecLevel = DataTransUtil.getIntValue(dataDetails.get(0).getRealValue());
                }
            } else {
                RequestBaseInfoEntity mainBaseInfo = requestBaseDao.findByRequestId(mainRequestId, user.getTenantKey());
                mainRequestSecLevel = wfcClassifiedUtil.getRequestSecLevel(mainBaseInfo, user);
            }
        }
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put(String.valueOf(secLevelFieldId), mainRequestSecLevel);
        // This replaces any other params the mapping result carried with the single secrecy entry
        // keyed by the field id.
        formDataDto.setOtherParams(otherParams);

        if (isCurrentModule(detailSetInfo.getModuleType())) {
            formDataId = wfFormService.createFormData(formDataDto, user);
        } else {
            String module = detailSetInfo.getModuleType();
            if (module.equals(ModuleType.ODOC.getEntityType().name())) {
                formDataId = odocSubRequestRest.createMeetingFormData(formDataDto,user).getData();
            }
            if (module.equals(ModuleType.WORKFLOW.getEntityType().name())) {
                formDataId = workflowSubRequestRest.createMeetingFormData(formDataDto,user).getData();
            }
        }

        return formDataId;
    }

    /**
     * Creates a request either through a runtime service bound to the creator or through the
     * module's remote interface.
     */
    public RequestOperationResultEntity createRequest(RequestParamDataEntity createParams,long createrId, String module) {
        RequestOperationResultEntity createResult;
        if (isCurrentModule(module)) {
            RequestRuntimeService runtimeService = getService(createrId);
            createResult = runtimeService.createRequest(createParams);
        }else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
           // The thread's current module type is captured before the remote call and restored in
           // finally, so code running later on this thread sees the module it started with even if
           // the call throws.
           ModuleType preModule = ModuleUtil.getModuleType();
           try {
               WeaResult<RequestOperationResultEntity> result = odocSubRequestRest.createRequest(createParams,createrId);
               createResult = result.getData();
           } finally {
               WfThreadLocalContext.setCurrentModuleType(preModule);
           }

        }
        return createResult;
    }

    /**
     * 创建子流程
     *
     * @param mainRequestName  主流程名称
     * @param mainRequestId     主流程id
     * @param detailSetId       子流程高级设置id
     * @param triNodeId         触发节点id
     * @param subWorkflowId     子流程id
     * @param creatorId         创建人id（触发人）
     * @param user              用户信息
     * @return 子流程基本信息
     */
    public RequestBaseInfoEntity createSubRequest(String mainRequestName, long mainRequestId, long detailSetId, long triNodeId, long subWorkflowId, long creatorId, WeaUser user) throws Exception {
        // Ids below 1 (creatorId below 0) or a null user are rejected by throwing; after that
        // every failure is logged and reported by returning null or the partly processed result.
        if (mainRequestId < 1 || detailSetId < 1 || triNodeId < 1 || subWorkflowId < 1 || creatorId < 0 || user == null) {
            throw new Exception("createSubRequest Method Params Error,mainRequestId: " + mainRequestId + ",detailSetId:" + detailSetId + ",triNodeId:" + triNodeId + ",subWorkflowId:" + subWorkflowId + ",creatorId:" + creatorId);
        }
        RequestBaseInfoEntity requestInfo = null;
        try {
            // A form data id of -1 means the workflow had no relate form, and no request is
            // created.
            long formDataId = initFormData(subWorkflowId, user);
            if (formDataId == -1) {
                logger.info("0------------>createSubRequest:" + mainRequestId + ",initFormData fail");
                return requestInfo;
            }
            // If the creator has an agent for this workflow, the request is created by the agent
            // and marked with the agent identity below.
            long agenterId = agentSetUtil.getAgentSubWfCreator(subWorkflowId, creatorId, user.getTenantKey());
            WfpPathEntity baseInfo = wfpPathRest.buildPathBaseEntity(subWorkflowId, user);
            // A locked workflow is skipped without creating anything.
            if (baseInfo != null && BoolTransUtil.toBool(baseInfo.getBaseInfo().getIsLock())) {
                logger.info("1------------>createSubRequest:" + mainRequestId + ",isLock :" + subWorkflowId);
                return requestInfo;
            }
            //设置创建参数
            RequestParamDataEntity createRequestParam = new RequestParamDataEntity();
            // The new request id is generated here; the result's request id is still read from
            // createResult below.
            createRequestParam.setRequestId(IdGenerator.generate());
            createRequestParam.setWorkflowId(subWorkflowId);
            createRequestParam.setTriggerSource(TriggerSourceEnum.SUB_REQUEST_TRIGGER);
            createRequestParam.setSrc(RequestOperateTypeEnum.SAVE.getSrc());
            createRequestParam.setImRemind(false);
            createRequestParam.setRequestName(requestNameUtil.getDefaultRequestTitle(subWorkflowId, user));
            // The parent id is put in the generic request params so the created child can refer to
            // it.
            createRequestParam.getAllRequestParams().put("mainRequestId", mainRequestId);
            createRequestParam.setDataId(formDataId);

            if (agenterId != creatorId) {
                createRequestParam.setIdentityType(WorkflowGConst.WFC_IDENTITY_TYPE_AGENT);
                createRequestParam.setIdentityId(agenterId);
            }
            //根据代理用户id获取对应请求服务

            RequestRuntimeService runtimeService = getService(agenterId);
            //创建子流程
            RequestOperationResultEntity createResult = runtimeService.createRequest(createRequestParam);
            logger.info("1------------>createSubRequest:" + mainRequestId + "formDataId:" + formDataId);
            if (createResult == null || !createResult.isStatus()) {
                return requestInfo;
            }
            long subRequestId = createResult.getRequestId();
            // Once the child exists requestInfo is set, so if a later step throws the child's info
            // is still returned even though its relations may be incomplete.
            requestInfo = requestBaseDao.findByRequestId(subRequestId, user.getTenantKey());
            logger.info("2------------>createSubRequest:" + mainRequestId + " create sub request success:" + subRequestId);
            //添加父子流程关联关系
            relevanceService.addRelevance(user.getTenantKey(), mainRequestId, EntityType.workflow.toString(), subRequestId, EntityType.workflow.toString(), mainRequestName);
            //更新子流程密级
            updateRequestSecLevel(mainRequestId, subRequestId, user);
            //添加子流程显示设置触发源
            addReleationInfo(detailSetId, DataTransUtil.getLongValue(triNodeId), mainRequestId, subRequestId, user);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return requestInfo;
    }

    /**
     * 必填验证
     */
    public PermissionCheckResEntity requiredVerify(WfFormPermissionCondition condition, WeaUser user, String module) {
        PermissionCheckResEntity checkRes;
        if (isCurrentModule(module)) {
            checkRes = formFieldService.requiredVerify(condition, user);
        } else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            WeaResult<PermissionCheckResEntity> result = odocSubRequestRest.requiredVerify(condition,user);
            checkRes = result.getData();
        }
        return checkRes;
    }

    /**
     * Exceptions from either branch are logged and yield null; the loaded value, possibly null, is
     * always written to the log.
     */
    public RequestBaseInfoEntity getRequestBaseInfo(long requestId, WeaUser user, String module) {
        RequestBaseInfoEntity baseInfo = null;
        try {
            if (isCurrentModule(module)) {
                baseInfo = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            } else {
                OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
                baseInfo = odocSubRequestRest.findByRequestId(requestId,user.getTenantKey()).getData();
            }
        } catch (Exception e) {
            logger.error("err:", e);
        }
        logger.error("baseInfo:" + JSONObject.toJSONString(baseInfo));
        return baseInfo;
    }

    /**
     * Writes a sub-request flow failure log entry with the given description for the request,
     * locally or through the module's interface.
     */
    public void writeOperateLog(RequestBaseInfoEntity requestBaseInfo, WeaUser user, String desc, String module) {
        if (isCurrentModule(module)) {
            List<LoggerContext> loggerContexts = new ArrayList<>();
            LoggerContext loggerContext = operateLogUtil.getLoggerContext(
                    requestBaseInfo.getRequestId(), requestBaseInfo.getRequestName(), OperateLogTypeEnum.subRequestFlowFail, user, desc, LinkType.blank, null);
            loggerContexts.add(loggerContext);
            operateLogUtil.writeLog(loggerContexts);
        } else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            odocSubRequestRest.writeOperateLog(requestBaseInfo,user,desc);
        }
    }

    /**
     * Moves a request to its next node; the remote branch restores the thread's module type
     * afterwards, as createRequest does.
     */
    public boolean flowNextNode(RequestNodeFlowParamEntity flowParam, String module) {
        boolean isFlow = false;
        if (isCurrentModule(module)) {
            isFlow = wfcRequestFlowUtil.requestNodeFlow(flowParam);
        } else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            ModuleType preModule = ModuleUtil.getModuleType();
            try {
                isFlow = odocSubRequestRest.requestNodeFlow(flowParam).getData();
            } finally {
                WfThreadLocalContext.setCurrentModuleType(preModule);
            }
        }
        return isFlow;
    }

    /**
     * Sends a to-do message for the child to its creator only, over the IM and CLOUD_BRIDGE
     * channels, marked as a submit operation.
     */
    public void sendMsg(long subRequestId, long creatorId, WeaUser user, String module) {
        Set<Long> receivers = new HashSet<>();
        receivers.add(creatorId);
        Set<MessageChannelEnum> channelEnums = new HashSet<>();
        channelEnums.add(MessageChannelEnum.IM);
        channelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);
        // 待办 表示提交
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("operateType", RequestOperateTypeEnum.SUBMIT);
        otherParams.put("msgOptType", MsgOptTypeEnum.submit);
        // The operate log id is a fixed value passed through unchanged.
        otherParams.put("operateLogId",10010L);
        if (isCurrentModule(module)) {
            wfcSendMsgService.sendMsg(receivers, subRequestId, user, MessageEvent.TO_DO, user, "", channelEnums, otherParams);
        } else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            odocSubRequestRest.sendMsg(receivers, subRequestId, user, MessageEvent.TO_DO, user, "", channelEnums, otherParams);
        }
    }

    /**
     * Shares the parent request with each listed user so they can view the request and its sign
     * records; share type 1 is set for every target and the share is logged.
     */
    public void addRequestShare(RequestBaseInfoEntity mainRequestInfo, String[] userIds, WeaUser user, String module) {
        // An empty array returns early; a null array would fail on length.
        if (userIds.length == 0) {
            return;
        }
        //共享源
        RequestShareSourceEntity shareSource = new RequestShareSourceEntity();
        shareSource.setRequestid(mainRequestInfo.getRequestId());
        List<RequestShareSourceEntity> shareSources = new ArrayList<>();
        shareSources.add(shareSource);
        //共享目标
        List<RequestShareTargetEntity> shares = new ArrayList<>();
        List<Integer> permissionTypeList = null;
        RequestShareTargetEntity shareTarget = null;
        for (String userId : userIds) {
            // Each target gets its own permission list holding exactly the two view permissions.
            permissionTypeList = new ArrayList<>();
            permissionTypeList.add(RequestSharePermissionTypeEnum.VIEW_REQUEST.getTypeid());
            permissionTypeList.add(RequestSharePermissionTypeEnum.VIEW_SIGN.getTypeid());
            shareTarget = new RequestShareTargetEntity();
            shareTarget.setShareType(1);
            shareTarget.setShareObjId(DataTransUtil.getLongValue(userId));
            shareTarget.setPermissionTypeList(permissionTypeList);
            shares.add(shareTarget);
        }
        //添加主流程共享
        RequestAddShareDto addShareDto = new RequestAddShareDto();
        addShareDto.setShareTargetList(shares);
        addShareDto.setShareSourceList(shareSources);
        addShareDto.setNeedWriteLog(true);
        if (isCurrentModule(module)) {
            wflRequestShareRest.addRequestShare(addShareDto, user.getUserId());
        } else{
            WflRequestShareRest moduleWflRequestShareRest = subRequestRpcModuleUtil.getWflRequestShareRpc(module);
            moduleWflRequestShareRest.addRequestShare(addShareDto,user.getUserId());
        }
    }
    public WeaResult<Long> archiveRemind(SendMessageEntity msg, String module) {
        // A null message returns a success result carrying -1 without sending anything.
        WeaResult<Long> result = WeaResult.success(Long.valueOf(-1));
        if (msg == null) {
            return result;
        }
        if (isCurrentModule(module)) {
            result = asyncSystemMessageRest.sendMsg(msg);
        } else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            result = odocSubRequestRest.archiveRemind(msg);
        }
        return result;
    }

    public List<CurrentNodeEntity> getCurrentNodes(long requestId, WeaUser user, String module) {
        if (isCurrentModule(module)) {
            return currentNodeDao.findByRequestId(requestId, user.getTenantKey());
        }else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            return odocSubRequestRest.getCurrentNodeByRequestId(requestId, user.getTenantKey()).getData();
        }
    }

    /**
     * Public version of the list data rebuild that returns the service's result; failures are
     * logged and null is returned.
     */
    public Map<String, Object> buildCorrectDataCmd(long requestId, long creatorId, WeaUser user, String module) {
        List<Long> correctRequestId = new ArrayList<>();
        correctRequestId.add(requestId);
        List<Long> correctUserId = new ArrayList<>();
        correctUserId.add(creatorId);
        RequestListCorrectDataEntity correctData = new RequestListCorrectDataEntity();
        correctData.setCorrectRequestids(correctRequestId);
        correctData.setCorrectUserids(correctUserId);
        correctData.setTenantKey(user.getTenantKey());
        Map<String, Object> result = null;
        try {
            if (isCurrentModule(module)) {
                RequestListBuildDataService requestListBuildDataService = getRequestListBuildDataService(user);
                result = requestListBuildDataService.buildCorrectDataCmd(correctData);
            } else{
                OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
                result = (Map) odocSubRequestRest.buildCorrectDataCmd(correctData,user).getData();
            }
        } catch (Exception e) {
            logger.error("err:", e);
        }
        return result;
    }

    /**
     * Recomputes the request's name for its workflow; failures are logged and null is returned.
     */
    public String updateRequestName(long requestId, long workflowId, WeaUser user, String module) {
        String result = null;
        try {
            if (isCurrentModule(module)) {
                result = requestNameUtil.updateRequestName(requestId, workflowId, user);
            }else {
                OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
                result = odocSubRequestRest.updateRequestName(requestId, workflowId, user).getData();
            }
        } catch (Exception e) {
            logger.error("err:", e);
        }
        return result;
    }

    /*
        是否有未归档的流程
     */
    public boolean hasUnArchiveRequest(Set<String> requestIds, WeaUser user, String module) {
        // Draft, approval, reject and pending-approve statuses count as not archived; the requests
        // are synced first and any non-zero count returns true.
        List<Integer> flowStatus = new ArrayList<>();
        flowStatus.add(RequestFlowStatusEnum.DRAFT.getCode());
        flowStatus.add(RequestFlowStatusEnum.APPROVAL.getCode());
        flowStatus.add(RequestFlowStatusEnum.REJECT.getCode());
        flowStatus.add(RequestFlowStatusEnum.PENDING_APPROVE.getCode());
        int result = 0;
        // Current request data is synced before the status query so the count reflects the latest
        // state.
        syncDataByRequestUtil.SyncCurrentRequestByRequestId(requestIds, user.getTenantKey());
        if (isCurrentModule(module)) {
            result = requestBaseDao.hasUnArchiveRequest(requestIds, flowStatus, user.getTenantKey());
        } else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            result = odocSubRequestRest.hasUnArchiveRequest(requestIds,flowStatus,user).getData();
        }
        return result == 0 ? false : true;
    }

    /**
     * Returns true only if every request has an operate record on one of the nodes, counting all
     * versions of each node id. An empty request set or node list returns true after syncing,
     * while an empty query result returns false.
     */
    public boolean hasFlowToNode(List<String> flowToNode, Set<String> requestIds, WeaUser user, String module) {
        logger.info("[hasFlowToNode]flowToNode:"+flowToNode+",requestIds:"+requestIds+",module:"+module);
        boolean hasFlowToNode = true;
        syncDataByRequestUtil.SyncCurrentRequestByRequestId(requestIds, user.getTenantKey());
        if (CollectionUtils.isEmpty(requestIds)||CollectionUtils.isEmpty(flowToNode)) {
            return true;
        }
        List<String> allVersionNodeIds = getAllVersionNodeIds(flowToNode, user, module);
        List<OperateEntity> subRequestOperate = new ArrayList<>();
        if (isCurrentModule(module)) {
            subRequestOperate = operateBaseDao.findFlowToNode(requestIds, allVersionNodeIds, user.getTenantKey());
        } else {
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            subRequestOperate = odocSubRequestRest.findFlowToNode(requestIds,allVersionNodeIds,user).getData();
        }
        logger.info("subRequestIds:"+requestIds+",flowToNode:"+flowToNode+",result:"+JSONObject.toJSONString(subRequestOperate));
        if (CollectionUtils.isEmpty(subRequestOperate)) {
            return false;
        }
        // Operate records are grouped by request id so each request can be checked; the first
        // request with none returns false.
        Map<Long,List<OperateEntity>> flowToNodeMap = subRequestOperate.stream().collect(Collectors.groupingBy(d -> d.getRequestId()));
        for (String requestId : requestIds) {
            List<OperateEntity> operates = flowToNodeMap.get(DataTransUtil.getLongValue(requestId));
            if (CollectionUtils.isEmpty(operates)) {
                logger.info("requestId:"+requestId+",flowToNode:"+flowToNode+",operates:"+JSONObject.toJSONString(operates));
                return false;
            }
        }
        return hasFlowToNode;
    }

    /**
     * 获取节点ID对应的所有历史版本的节点ID
     * @param nodeIds
     * @param user
     * @param module
     */
    private List<String> getAllVersionNodeIds(List<String> nodeIds, WeaUser user, String module) {
        // Expands node ids into all their version ids; when the lookup fails or returns nothing
        // the input list is returned unchanged.
        logger.info("[getAllVersionNodeId]nodeIds:"+nodeIds+",module:"+module);
        if (nodeIds==null||nodeIds.isEmpty()) {
            return nodeIds;
        }
        List<String> allVersionNodeIds = new ArrayList<>();
        List<Long> tmpNodeParam = nodeIds.stream().map(id -> DataTransUtil.getLongValue(id)).collect(Collectors.toList());
        Map<Long, List<Long>> versionNodeIdMap = null;
        try {
            if (isCurrentModule(module)) {
                versionNodeIdMap = wfpNodeRest.getAllVersionNodeIds(tmpNodeParam, user);
            } else {
                WfpNodeRest nodeRest = subRequestRpcModuleUtil.getWfpNodeRpc(module);
                versionNodeIdMap = nodeRest.getAllVersionNodeIds(tmpNodeParam, user);
            }
        } catch (Exception e) {
            logger.error("err:",e);
        }

        if(versionNodeIdMap==null||versionNodeIdMap.isEmpty()){
            return nodeIds;
        }
        // Only the version lists from the map are added, so an id appears in the result only if
        // the lookup lists it among its versions.
        for (Long oldId : versionNodeIdMap.keySet()) {
            List<Long> versionIds = versionNodeIdMap.get(oldId);
            if (versionIds==null||versionIds.isEmpty()) {
                continue;
            }
            allVersionNodeIds.addAll(versionIds.stream().map(id->String.valueOf(id)).collect(Collectors.toList()));
        }
        logger.info("[getAllVersionNodeId]allVersionNodeIds:"+allVersionNodeIds+",module:"+module);
        return allVersionNodeIds;
    }

    /**
     * Returns the requests that have not reached any of the node ids as given, without version
     * expansion. Empty inputs return an empty set; when no operate record is found the input set
     * object itself is returned.
     */
    public Set<String> getUnFlowToNodeSubRequestId(List<String> flowToNode, Set<String> requestIds, WeaUser user, String module) {
        Set<String> subRequestId = new HashSet<>();
        syncDataByRequestUtil.SyncCurrentRequestByRequestId(requestIds, user.getTenantKey());
        if(CollectionUtils.isEmpty(requestIds)||CollectionUtils.isEmpty(flowToNode)) {
            return subRequestId;
        }
        List<OperateEntity> subRequestOperate = new ArrayList<>();
        if (isCurrentModule(module)) {
            subRequestOperate = operateBaseDao.findFlowToNode(requestIds, flowToNode, user.getTenantKey());
        } else {
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            subRequestOperate = odocSubRequestRest.findFlowToNode(requestIds,flowToNode,user).getData();
        }
        logger.info("subRequestIds:"+requestIds+",flowToNode:"+flowToNode+",result:"+JSONObject.toJSONString(subRequestOperate));
        if (CollectionUtils.isEmpty(subRequestOperate)) {
            return requestIds;
        }
        Map<Long,List<OperateEntity>> flowToNodeMap = subRequestOperate.stream().collect(Collectors.groupingBy(d -> d.getRequestId()));
        for (String requestId : requestIds) {
            List<OperateEntity> operates = flowToNodeMap.get(DataTransUtil.getLongValue(requestId));
            if (CollectionUtils.isEmpty(operates)) {
                subRequestId.add(requestId);
            }
        }
        return subRequestId;
    }

    /**
     * Looks up the ET-type child record of a parent at a node, locally or remotely.
     */
    public SubRequestInfoEntity getETSubRequestInfo(String mainRequestId, long nodeId, WeaUser user, String module) {
        SubRequestInfoEntity subRequestInfo;
        if (isCurrentModule(module)) {
            subRequestInfo = subRequestDao.getETSubRequestInfo(mainRequestId, nodeId, user.getTenantKey());
        } else {
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            subRequestInfo = odocSubRequestRest.getETSubRequestInfo(mainRequestId, nodeId, user).getData();
        }
        return subRequestInfo;
    }

    public List<SubRequestInfoEntity> getSubRequestInfoBySetDetailId(String mainRequestId, List<String> scopes, WeaUser user, String module) {
        List<SubRequestInfoEntity> result;
        if (isCurrentModule(module)) {
            result = subRequestDao.getSubRequestInfoBySetDetailId(mainRequestId, scopes, user.getTenantKey());
        } else {
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            result = odocSubRequestRest.getSubRequestInfoBySetDetailId(mainRequestId, scopes, user).getData();
        }
        return result;
    }

    public List<SubRequestInfoEntity> getAllSubRequestInfoBySetDetailId(String mainRequestId, List<String> scopes, WeaUser user, String module) {
        List<SubRequestInfoEntity> result;
        if (isCurrentModule(module)) {
            result = subRequestDao.getAllSubRequestInfoBySetDetailId(mainRequestId, scopes, user.getTenantKey());
        } else {
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            result = odocSubRequestRest.getAllSubRequestInfoBySetDetailId(mainRequestId, scopes, user).getData();
        }
        return result;
    }

    /**
     * The flag for handling exceptions is passed through to whichever side resolves the operators.
     */
    public List<OperatorInfoEntity> getNodeOperators(long requestId, long nodeId, WeaUser user, boolean needHandlException, String module) {
        List<OperatorInfoEntity> result = null;
        if (isCurrentModule(module)) {
            result = requestSelectNextFlowUtil.getNodeOperators(requestId, nodeId, user, needHandlException);
            return result;
        }else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            result = odocSubRequestRest.getNodeOperators(requestId, nodeId,user,needHandlException).getData();
        }
        return result;
    }

    public void removeMsgNotifyReceiver(MsgEntity msgEntity, SendMessageEntity sendMsgEntity, WeaUser user, String module) {
        if (isCurrentModule(module)) {
            msgUtil.removeMsgNotifyReceiver(msgEntity,sendMsgEntity,user);
            return;
        } else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            odocSubRequestRest.removeMsgNotifyReceiver(msgEntity,sendMsgEntity,user);
        }
    }

    /**
     * The scope string is split on commas into detail set ids; an empty or null scope returns 0
     * without a query.
     */
    public int getAsyncSubRequestCount(String requestId, String scope, WeaUser user, String module){
        int count = 0;
        if (Strings.isNullOrEmpty(scope)) {
            return count;
        }
        List<String> scopes = Arrays.asList(scope.split(","));
        if (isCurrentModule(module)) {
            count = subRequestTaskDao.getSyncCount(requestId,scopes,user.getTenantKey());
            return count;
        }else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            // The remote side receives the unsplit scope string and does its own splitting.
            count = odocSubRequestRest.getAsyncSubRequestCount(requestId,scope,user).getData();
            return count;
        }
    }

    public SubRequestInfoEntity getSubRequestInfoBySubRqeId(String requestId, WeaUser user, String module) {
        SubRequestInfoEntity subRequestInfo = null;
        if (isCurrentModule(module)) {
            subRequestInfo = subRequestDao.getSubRequestInfoBySubRqeId(requestId,user.getTenantKey());
            return subRequestInfo;
        }else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            subRequestInfo = odocSubRequestRest.getSubRequestInfoBySubRqeId(requestId,user).getData();
            return subRequestInfo;
        }
    }

    /**
     * Always reads the local DAO; the module argument is not used.
     */
    public List<SubRequestInfoEntity> getUnSumSubRequestInfo(List<String> requestIds, WeaUser user, String module) {
        List<SubRequestInfoEntity> subRequestInfo = null;
        subRequestInfo = requestBaseDao.getUnSumSubRequestInfo(requestIds,user.getTenantKey());
        return subRequestInfo;
    }

    /**
     * Builds a value condition for one relate form and request in the sub-flow scene and runs it
     * locally or remotely.
     */
    public List<WfFieldValueEntity> getFieldValueByValueCondition(long formId, long requestId, WeaUser user, String module) {
        WfFieldValueCondition condition = new WfFieldValueCondition();
        condition.setRelateFormId(formId);
        condition.setRequestId(requestId);
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("valSpecialScene", FieldValueSpecialScene.SUB_FLOW);
        condition.setOtherParams(otherParams);
        List<WfFieldValueEntity> dataDetails = null;
        if (isCurrentModule(module)){
            dataDetails = wfFormService.getFieldValueByValueCondition(condition,user);
            return dataDetails;
        }
        OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
        dataDetails = odocSubRequestRest.getFieldValueByValueCondition(condition,user).getData();
        return dataDetails;
    }

    public Page<RequestListDataVoEntity> getSubRequestList(List<String> subRequestIds, WeaUser user, Page<RequestListDataVoEntity> page, String module) {
        if (isCurrentModule(module)) {
            // Only the local branch syncs request data before reading the page.
            syncDataByRequestUtil.SyncCurrentRequestByRequestId(subRequestIds, user.getTenantKey());
            return subRequestDao.getSubRequestList(subRequestIds, user.getTenantKey(), page);
        }else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            return odocSubRequestRest.getSubRequestList(subRequestIds,user,page).getData();
        }
    }

    public Page<RequestListDataVoEntity> getMainRequestList(String requestId, WeaUser user, Page<RequestListDataVoEntity> page, String module) {
        if (isCurrentModule(module)) {
            syncDataByRequestUtil.SyncCurrentRequestByRequestId(String.valueOf(requestId), user.getTenantKey());
            return subRequestDao.getMainRequestList(page, requestId, user.getTenantKey());
        }else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            return odocSubRequestRest.getMainRequestList(String.valueOf(requestId),user,page).getData();
        }
    }

    public Page<RequestListDataVoEntity> getUnArchiveSubRequestList(Page<RequestListDataVoEntity> page, Set<String> requestIds, List<Integer> flowStatus, WeaUser user, String module) {
        if (isCurrentModule(module)) {
            syncDataByRequestUtil.SyncCurrentRequestByRequestId(requestIds, user.getTenantKey());
            return subRequestDao.getUnArchiveSubRequestList(page, requestIds, flowStatus, user.getTenantKey());
        }else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            return odocSubRequestRest.getUnArchiveSubRequestList(requestIds,flowStatus,page,user).getData();
        }
    }
    /**
     * 获取并行请求列表
     *
     * @param subRequestId 子流程id
     * @param user         用户信息
     * @return
     */
    public List<SubRequestInfoEntity> getParalleRequestList(String subRequestId, WeaUser user) {
        // Lists the other children created by the same sub-flow setting of the same parent,
        // syncing shared data first. A child without a detail set id has no parallel requests; the
        // base detail record is expected to exist.
        List<SubRequestInfoEntity> paralleRequestList = new ArrayList<>();
        //同步子流程与父流程共享数据
        syncDataByRequestUtil.SyncParalleRequestBySubRequestId(subRequestId, user.getTenantKey());
        //并行请求相关
        RequestBaseDtEntity requestBaseDt = requestBaseDtDao.getRequestBaseDtEntity(subRequestId, user.getTenantKey());
        //获取子流程相关信息
        SubRequestInfoEntity subRequestInfo = getSubRequestInfoBySubRqeId(subRequestId, user, requestBaseDt.getMainRequestModuleType());
        //不是并行设置的子流程不查询并行请求
        if (Strings.isNullOrEmpty(subRequestInfo.getSubSetDetailId())) {
            return paralleRequestList;
        }
        //获取所有的并行请求(包含当前自己的)
        List<String> scopes = Arrays.asList(subRequestInfo.getSubSetDetailId());

        paralleRequestList = getAllSubRequestInfoBySetDetailId(subRequestInfo.getMainRequestId(), scopes, user,requestBaseDt.getMainRequestModuleType());
        // The child itself is removed by comparing its id string with each entry's subrequest id.
        paralleRequestList = paralleRequestList.stream().filter(d -> !d.getSubrequestId().equals(subRequestId)).collect(Collectors.toList());
        return paralleRequestList;
    }

    /**
     * Fills workflow names for the rows; duplicate ids keep the first name and rows whose workflow
     * is not found get null.
     */
    public List<RequestListDataVoEntity> parseWorkflowName(List<RequestListDataVoEntity> displayList, WeaUser user, String module) {
        if (displayList == null || displayList.isEmpty()) {
            return displayList;
        }
        List<Long> workflowIdList = displayList.stream().map(data -> data.getWorkflowid()).collect(Collectors.toList());
        //解析流程名称
        Map<Long,String> workflowNameMap = getPathBaseInfoByIds(workflowIdList,user.getUserId(),module).stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId,WfpBaseInfoEntity::getWorkflowName, (id1,id2) -> id1));
        displayList.forEach(data -> data.setWorkflowname(workflowNameMap.get(data.getWorkflowid())));
        return displayList;
    }

    /**
     * 填充删除标识位
     *
     * @param displayList
     * @param subRequestInfos
     * @return
     */
    public List<RequestListDataVoEntity> appendSubRequestInfo(List<RequestListDataVoEntity> displayList, List<SubRequestInfoEntity> subRequestInfos) {
        // Copies each child's delete type onto matching rows and fills empty title and html name
        // fields with the plain request name. Collectors.toMap here has no merge function, so
        // duplicate subrequest ids raise IllegalStateException.
        if (subRequestInfos == null || subRequestInfos.isEmpty()) {
            return displayList;
        }
        Map<String, Integer> deleteTypeMap = subRequestInfos.stream().collect(Collectors.toMap(
                        SubRequestInfoEntity::getSubrequestId,
                        SubRequestInfoEntity::getDeleteType
                )
        );
        for (RequestListDataVoEntity displayRow : displayList) {
            displayRow.setDeleteType(deleteTypeMap.get(String.valueOf(displayRow.getRequestId())));
            displayRow.setRequestnameTitle(Strings.isNullOrEmpty(displayRow.getRequestnameTitle()) ? displayRow.getRequestname() : displayRow.getRequestnameTitle());
            displayRow.setRequestnametitle(Strings.isNullOrEmpty(displayRow.getRequestnametitle()) ? displayRow.getRequestname() : displayRow.getRequestnametitle());
            displayRow.setRequestnamehtml(Strings.isNullOrEmpty(displayRow.getRequestnamehtml()) ? displayRow.getRequestname() : displayRow.getRequestnamehtml());
        }
        return displayList;
    }


    /**
     * list渲染
     */
    public List<RequestListDataVoEntity> transferRequestListData4SubRequest(List<RequestListDataVoEntity> requestListDataVoList, List<WeaTableColumnEntity> listColumns, WeaUser user, String module) {
        // After the list service formats the rows, archived rows have their time limit cleared.
        RequestListDataResolveTimeEntity requestListDataResolveTime = new RequestListDataResolveTimeEntity(user);
        if (isCurrentModule(module)) {
            requestListDataVoList = wflRequestListCommonRest.
                    transferRequestListData4SubRequest(requestListDataVoList, listColumns, user.getUserId(), requestListDataResolveTime, RequestListDimensionEnum.SUBREQUEST);
        } else {
            WflRequestListCommonRest requestListCommonRest = subRequestRpcModuleUtil.getWflRequestListCommonRpc(module);
            requestListDataVoList = requestListCommonRest.
                    transferRequestListData4SubRequest(requestListDataVoList, listColumns, user.getUserId(), requestListDataResolveTime, RequestListDimensionEnum.SUBREQUEST);
        }
        requestListDataVoList.stream().forEach(entity -> {
            if (RequestFlowStatusEnum.isArchive(entity.getFlowstatus())) {
                entity.setLimitTime(null);
            }
        });
        return requestListDataVoList;
    }

    /**
     * These four methods fetch node-level sub-flow settings from the local settings service or
     * from the module's copy.
     */
    public WeaResult<Boolean> getMainSubmit(long workflowId, long nodeId,String tenantKey, int dataSrc, String module) {
        if (isCurrentModule(module)) {
            return subWfSetRest.getMainSubmit(workflowId,nodeId,tenantKey,dataSrc);
        } else{
            SubWfSetRest moduleSubWfSetRest = subRequestRpcModuleUtil.getSubWfSetRpc(module);
            return moduleSubWfSetRest.getMainSubmit(workflowId,nodeId,tenantKey,dataSrc);
        }
    }

    public WeaResult<SubWfArchiveSetEntity> getNodeSubWfArchiveSet(long workflowId, long nodeId, String tenantKey, int dataSrc, String module) {
        if (isCurrentModule(module)) {
            return subWfSetRest.getNodeSubWfArchiveSet(workflowId, nodeId, tenantKey, dataSrc);
        } else{
            SubWfSetRest moduleSubWfSetRest = subRequestRpcModuleUtil.getSubWfSetRpc(module);
            return moduleSubWfSetRest.getNodeSubWfArchiveSet(workflowId,nodeId,tenantKey,dataSrc);
        }
    }

    public WeaResult<List<SubWfScopeSetEntity>> getNodeSubWfScopeSet(String workflowId, String archiveSetId, WeaUser user, String module) {
        if (isCurrentModule(module)) {
            return subWfSetRest.getAllScopeSetDatas(workflowId, archiveSetId, user);
        }else{
            SubWfSetRest moduleSubWfSetRest = subRequestRpcModuleUtil.getSubWfSetRpc(module);
            return moduleSubWfSetRest.getAllScopeSetDatas(workflowId,archiveSetId,user);
        }
    }

    public WeaResult<List<SubWfSumSetEntity>> getNodeSubWfSumSet(long workflowId, long nodeId, long archiveSetId, WeaUser user, int dataSrc, String module) {
        if (isCurrentModule(module)) {
            return subWfSetRest.getNodeSubWfSumSet(workflowId, nodeId, archiveSetId, user.getTenantKey(), dataSrc);
        }else{
            SubWfSetRest moduleSubWfSetRest = subRequestRpcModuleUtil.getSubWfSetRpc(module);
            return moduleSubWfSetRest.getNodeSubWfSumSet(workflowId,nodeId,archiveSetId,user.getTenantKey(),dataSrc);
        }
    }

    /**
     * 删除历史子流程
     *
     * @param subWfSet
     * @param detailSetInfo
     * @param user
     * @param mainRequestId
     * @param isET
     */
    public void delOldSubRequest(SubWfSetEntity subWfSet, SubWfDetailSetEntity detailSetInfo, WeaUser user, long mainRequestId, boolean isET) {
        // Only runs when the detail set's delOldSubRequest flag is 1. For ET triggers the trigger
        // node limits the search; otherwise an empty set is passed for the node ids. Children are
        // commented and then logically deleted in the child's module.
        if (detailSetInfo.getDelOldSubRequest() != 1) {
            return;
        }
        Set<String> triNodeId = new HashSet<>();
        if (isET) {
            triNodeId.add(subWfSet.getTriNodeId());
        }
        // A non-null nodeRest means the children live in another module, so their node entities
        // come from that module.
        WfpNodeRest nodeRest = null;
        if (!isCurrentModule(detailSetInfo.getModuleType())) {
            nodeRest = subRequestRpcModuleUtil.getWfpNodeRpc(detailSetInfo.getModuleType());
        }
        //查询触发子流程节点需要删除的子流程和父流程关系
        Set<String> subRequestIds = subRequestDao.getSubRequestByNodeId(String.valueOf(mainRequestId), user.getTenantKey(), triNodeId, detailSetInfo.getId(), null);
        logger.info(mainRequestId + "delSubRequest:" + subRequestIds);
        try {
            for (String requestId : subRequestIds) {
                RequestShardingTableUtil.addSharingKey(DataTransUtil.getLongValue(requestId));
                RequestBaseInfoEntity requestBaseInfo = getRequestBaseInfo(DataTransUtil.getLongValue(requestId), user, detailSetInfo.getModuleType());

                List<CurrentNodeEntity> currentNode = getCurrentNodes(DataTransUtil.getLongValue(requestId), user, detailSetInfo.getModuleType());
                for (CurrentNodeEntity node : currentNode) {
                    WfpNodeEntity nodeEntity = null;
                    if (nodeRest != null) {
                        nodeEntity = nodeRest.generateNodeBaseEntity(requestBaseInfo.getWorkflowId(), node.getNodeId(), requestBaseInfo.getRequestId(), user);
                    } else {
                        nodeEntity = wfpNodeRest.generateNodeBaseEntity(requestBaseInfo.getWorkflowId(), node.getNodeId(), requestBaseInfo.getRequestId(), user);
                    }
                    RequestCommonEntity commonEntity = new RequestCommonEntity();
                    commonEntity.setRequestId(requestBaseInfo.getRequestId());
                    commonEntity.setWorkflowId(requestBaseInfo.getWorkflowId());
                    commonEntity.setUser(user);
                    commonEntity.setUserCurrentNode(nodeEntity);
                    commonEntity.setRequestBaseInfo(requestBaseInfo);
                    RequestParamDataEntity paramData = new RequestParamDataEntity();
                    paramData.setRemark(SystemEnv.getHtmlLabelName(76648L, "子流程重新触发，原子流程删除至回收站"));
                    paramData.setClientType(0);
                    paramData.setSrc(RequestOperateTypeEnum.RETRIGGER_CHILD_FLOW.getSrc());
                    commentUtil.createComment(commonEntity, paramData);
                }
            }
        } catch (Exception e) {
            // As in delSubRequest, a comment failure is only logged and deletion still proceeds.
            logger.error("err", e);
        }

        if (!subRequestIds.isEmpty()) {
            //删除子流程
            batchDeleteRequest(subRequestIds, RequestDeleteTypeEnum.LOGIC_DELETE, user, detailSetInfo.getModuleType());
            Timestamp updateDate = Timestamp.valueOf(LocalDateTime.now());
            //删除子流程关系
            subRequestDao.delSubRequestRelation(String.valueOf(mainRequestId), subRequestIds, user.getTenantKey(), updateDate);
        }
    }

    /**
     * Logical delete of a set of requests, returning the count; the remote branch restores the
     * thread's module type in finally.
     */
    public int batchDeleteRequest(Set<String> subRequestIds, RequestDeleteTypeEnum deleteTypeEnum, WeaUser user, String module) {
        int count = 0;
        if (isCurrentModule(module)) {
            count = requestDeleteUtil.batchDeleteRequest(subRequestIds, RequestDeleteTypeEnum.LOGIC_DELETE, user);
        } else{
            OdocSubRequestRest odocSubRequestRest = subRequestRpcModuleUtil.getSubRequestRpc(module);
            ModuleType preModule = ModuleUtil.getModuleType();
            try {
                count = odocSubRequestRest.batchDeleteRequest(subRequestIds, RequestDeleteTypeEnum.LOGIC_DELETE, user);
            } finally {
                WfThreadLocalContext.setCurrentModuleType(preModule);
            }
        }
        return count;
    }

    /**
     * 重新调整触发源明细表数据的行号（从1开始依次编号）
     * @param subWfSet
     * @param rowDatas
     * @return
     */
    public List<WfFieldValueEntity> resetRowIndex(SubWfSetEntity subWfSet, List<WfFieldValueEntity> rowDatas) {
        // Renumbers the trigger detail table's rows to 1..n in ascending order, e.g. indexes 3, 7,
        // 7, 9 become 1, 2, 2, 3. Only values whose detail table id matches the set's trigger
        // source change.
        if (CollectionUtils.isEmpty(rowDatas)) {
            return rowDatas;
        }
        // The new list holds the same entity objects, so the renumbering also changes the entities
        // in the caller's list.
        List<WfFieldValueEntity> newDatas = new ArrayList<>(rowDatas);
        try {
            List<WfFieldValueEntity> detailRowDatas = newDatas.stream().filter(v -> v.getDetail() && subWfSet.getTriSource().equals(String.valueOf(v.getDetailTableId()))).collect(Collectors.toList());
            List<Integer> rowIndexs = detailRowDatas.stream().map(data -> data.getRowIndex()).distinct().sorted(Comparator.comparingInt(Integer::intValue)).collect(Collectors.toList());
            Map<Integer, Integer> newRowIndexMap = new HashMap<>();
            int size = rowIndexs.size();
            for (int i = 0; i < size; i++) {
                int oldRowIndex = rowIndexs.get(i);
                int newRowIndex = i + 1;
                newRowIndexMap.put(oldRowIndex, newRowIndex);
            }
            for (WfFieldValueEntity fieldValue : newDatas) {
                if (fieldValue.getDetail() && subWfSet.getTriSource().equals(String.valueOf(fieldValue.getDetailTableId()))) {
                    fieldValue.setRowIndex(newRowIndexMap.get(fieldValue.getRowIndex()));
                }
            }
        } catch (Exception e) {
            // On failure the list is returned as it stands, possibly with only some rows
            // renumbered.
            logger.error("resetRowIndex error", e);
        }
        return newDatas;
    }

    public boolean isEmployeeShareField(WfFormFieldEntity fieldEntity) {
        return EMPLOYEE_SHARE.equals(fieldEntity.getFieldType());
    }

    public boolean isEmployeeScopeField(WfFormFieldEntity fieldEntity) {
        return EMPLOYEE_SCOPE.equals(fieldEntity.getFieldType());
    }

    public boolean isEmployeeOrganizationField(WfFormFieldEntity fieldEntity) {
        return EMPLOYEE_ORGANIZATION.equals(fieldEntity.getFieldType());
    }

    public boolean isWeaMeeting(WfpRelateFormEntity relateForm) {
        // Reference comparison is used because WfpRelateFormType values are enum constants.
        return WfpRelateFormType.WEA_MEETING == relateForm.getRelateType();
    }

    /**
     * An empty or null module name counts as the current module, which is why callers may pass
     * null to force the local branch.
     */
    private boolean isCurrentModule(String moduleType) {
        return Strings.isNullOrEmpty(moduleType) || moduleType.equals(ModuleUtil.getModuleName());
    }

    /**
     * Runtime service bound to the user loaded for the given id, so created requests act as that
     * user.
     */
    private RequestRuntimeService getService(long creater) {
        WeaUser user = OrgUtil.getUser(creater);
        return ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
    }

    private RequestListBuildDataService getRequestListBuildDataService(WeaUser user) {
        return ServiceUtil.getService(RequestListBuildDataServiceImpl.class, user);
    }
}
