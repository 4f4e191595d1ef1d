/*
 * Resolves the people who will handle the next workflow node from a list of operator settings, and
 * reports errors when none can be found. execute splits the settings by group id, handles submit
 * (non-CC) groups and then CC groups in ascending id order, and sends each group to
 * getGroupOperatorInfo. Within a group the settings are walked batch by batch using their orders
 * value, and the first batch that yields people wins. Batch conditions are checked in bulk, each
 * setting's own rule conditions decide whether getNextNodeOperator runs a type-specific lookup,
 * and settings that point at the current node are deferred to GetCurrentNodeOperatorCmd. The
 * settings passed in are mutated in place: their operatorInfos, error entities and exclude sets
 * all change. The fields requestInfo, requestContext and user are shared by every step.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.workflow.common.cfg.nodeoperator.NodeOperatorConfigBiz;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExecuteOrderEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExecuteOrderType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorLinkLogType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.FlowLogRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperatorFilterResultEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExcludeSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExtendEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoTotalEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.interceptor.CommandExecutor;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.nodeoperator.OperatorUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.engine.pathset.service.VariableMappingService;
import com.zalmevel.workflow.engine.pathset.service.impl.VariableMappingServiceImpl;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorExcludeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorLinkLogDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.cmd.getValueParamsCmd;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * @Describe 获取下个节点的操作者
 **/
public class GetNextNodeOperatorCmd extends AbstractCommonCommand<OperatorInfoTotalEntity> {
    /**
     * An instance field rather than a static one, so every command object holds its own logger
     * reference.
     */
    Logger logger = LoggerFactory.getLogger(GetNextNodeOperatorCmd.class);
    /**
     * May start out null; getTenantKey then fills it with the current user, and from then on every
     * later lookup and nested command receives that user.
     */
    private WeaUser  user;//当前用户
    //节点操作者列表
    List<OperatorSetEntity>  operatorSetList;
    protected RequestRuntimeDataEntity requestInfo;
    /**
     * Form values keyed by id. getCondtionKeyMap treats positive keys as table fields, and treats
     * non-positive keys as system context entries when SystemContext recognises them.
     */
    Map<Long, List<WfFieldValueEntity>> requestContext;
    /**
     * Can be null, for example when the five-argument constructor is used. When set, it switches
     * on only-CC filtering in execute and placeholder operators in confirm mode.
     */
    private OperatorExtendEntity operatorExtendEntity;
    /**
     * Runs the condition, rule and value-parameter commands, and also runs the asynchronous
     * link-log save. Other nested lookups go through CommandExecutorUtil instead.
     */
    protected CommandExecutor commandExecutor;
    @Autowired
    private WfpContextUtil wfpContextUtil;
    @Autowired
    ConditionSetUtil conditionSetUtil;
    @Autowired
    WfpConditionUtil wfpConditionUtil;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    private OperatorPubGroupDao operatorPubGroupDao;
    @Autowired
    SdkUtil sdkUtil;
    @Autowired
    OperatorExcludeSetDao operatorExcludeSetDao;

    @Autowired
    OperatorLinkLogDao operatorLinkLogDao;

    /**
     * A remote reference with a 3000 ms timeout and one retry. It is used only by
     * getTruthOperator, which catches any failure and keeps its input unchanged.
     */
    @RpcReference(group = "workflow_engine", timeout = 3000, retries = 1)
    WfcOperateDataRest wfcOperateDataRest;

    @Autowired
    WfpOperatorUtil wfpOperatorUtil;

    /**
     * When this value, trimmed, equals "1", getInTurnOperator reorders the people of settings that
     * are not IN_TURN using a fixed default sort rule.
     */
    @Value("${weaver.workflow.pathdef.operatorDefaultOrderRule}")
    private String operatorDefaultOrderRule;

    /**
     * Leaves every request field null. operatorSetList, requestInfo and commandExecutor must be
     * filled in before execute is called.
     */
    public GetNextNodeOperatorCmd() {

    }

    /**
     * The only constructor that sets operatorExtendEntity, so it is the only way to enable only-CC
     * output or confirm-mode placeholders.
     */
    public GetNextNodeOperatorCmd(List<OperatorSetEntity> operatorSetList, RequestRuntimeDataEntity requestInfo, CommandExecutor commandExecutor,
                                  WeaUser user, Map<Long, List<WfFieldValueEntity>> requestContext, OperatorExtendEntity operatorExtendEntity) {
        this.operatorSetList = operatorSetList;
        this.requestInfo = requestInfo;
        this.commandExecutor = commandExecutor;
        this.user = user;
        this.requestContext = requestContext;
        this.operatorExtendEntity = operatorExtendEntity;
    }

    /**
     * Leaves operatorExtendEntity null, so execute takes the normal (non only-CC) branch and
     * getNextNodeOperator never adds confirm placeholders.
     */
    public GetNextNodeOperatorCmd(List<OperatorSetEntity> operatorSetList, RequestRuntimeDataEntity requestInfo, CommandExecutor commandExecutor,
                                  WeaUser user, Map<Long, List<WfFieldValueEntity>> requestContext) {
        this.operatorSetList = operatorSetList;
        this.requestInfo = requestInfo;
        this.commandExecutor = commandExecutor;
        this.user = user;
        this.requestContext = requestContext;
    }


    /**
     * Returns null, so the framework records no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Returns one OperatorInfoTotalEntity holding the found operators, the compete-sign settings
     * and any error tree. On any uncaught exception it returns a generic nested error instead of
     * throwing.
     */
    @Override
    public OperatorInfoTotalEntity execute(CommandContext commandContext) {
        // Truth filtering sends a small batch result to the remote operatorFilter. The size
        // threshold caps how many found operators still qualify for it.
        boolean needGetTruthOperator = sdkUtil.getNeedGetTruthOperator();
        int needGetTruthOperatorSize = sdkUtil.getNeedGetTruthOperatorSize();
        StringBuffer totalLogger = new StringBuffer();
        OperatorInfoTotalEntity operatorInfoTotal = new OperatorInfoTotalEntity();
        // Runs before any lookup, so the compete-sign settings of every open setting are present
        // even when the lookup later fails.
        getCompeteSignOrderSetMap(operatorInfoTotal);
        String nodeName = "";
        WfpNodeBaseEntity nodeInfo = null;
        try{
            // -1 stands in when either the request or its base info is missing. Here the id is
            // used only in log lines.
            long requestId = requestInfo == null ? -1 : requestInfo.getRequestBaseInfo() == null ?
                    -1 : requestInfo.getRequestBaseInfo().getRequestId();
            long start = System.currentTimeMillis();
            String tenantKey = getTenantKey();
            totalLogger.append("GetNextNodeOperatorCmd start" + requestId + ";tenantKey:" + tenantKey).append("\n");
            List<OperatorInfoEntity>  operatorInfoEntityList = new ArrayList<>();
            List<OperatorInfoEntity>  submitOperatorInfoEntityList = new ArrayList<>();
            List<OperatorInfoEntity> ccOperatorInfoEntityList = new ArrayList<>();
            List<OperatorSetEntity> currentOperatorSetList = new ArrayList<>();
            // Only non-CC settings go into this map. A group whose settings are all CC does not
            // appear in it at all.
            Map<Long, List<OperatorSetEntity>> submitGroupOperatorSetMap = getSubmitOperatorGroupIds() ;
            // Sorting the keys makes groups run in ascending id order, whatever order the settings
            // came in.
            List<Long> groupOperatorSetIds = submitGroupOperatorSetMap.keySet().stream().sorted().collect(Collectors.toList());
            // getGroupOperatorInfo calls next() exactly once on this iterator, so each pass of the
            // while loop below consumes and handles one group.
            Iterator<Long> groupOperatorSetIterator = groupOperatorSetIds.iterator() ;
            // Shared across all groups. getBatchMapBaseId appends the map-base entries of
            // conditions that did not pass, and replaceConditionErrorInfo later turns them into
            // readable condition text.
            List<MapBaseEntity> allConditionMapBaseList = new ArrayList<>();
            // Taken from the first setting only, so all settings are expected to belong to the
            // same node. It stays 0 when the list is empty.
            long nodeId = 0L;
            if(!operatorSetList.isEmpty()){
                nodeId = DataTransUtil.getLongValue(operatorSetList.get(0).getNodeId());
                // Only settings whose source is the node-operator list get their pre-node display
                // names rebuilt.
                if(operatorSetList.get(0).getSourceType() == OperatorSourceType.NODE_OPERATOR){
                    for(OperatorSetEntity operatorSetEntity : operatorSetList){
                        // For pre-node operator items, objectName is replaced by the names of the
                        // referenced nodes, so error messages show node names rather than ids.
                        if(operatorSetEntity.getType() == OperatorItemType.NODE_OPERATOR && operatorSetEntity.getIncludeType() == OperatorIncludeType.NODE_OPERATOR_PRE_NODE_OPERATOR){
                            List<Long> preNodeids = operatorSetEntity.getPreNodeids();
                            if(preNodeids != null && !preNodeids.isEmpty()){
                                List<Long> collect = preNodeids.stream().filter(Objects::nonNull).collect(Collectors.toList());
                                Map<String, WfpNodeBaseEntity> nodeInfoMap = ServiceUtil.getService(NodeBaseServiceImpl.class, this.user).getNodeInfoMapByNodeIds(collect);
                                if(nodeInfoMap != null){
                                    List<String> nodeNames = nodeInfoMap.values().stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList());
                                    // Names are joined with a full-width comma in the map's value
                                    // order. Null ids were filtered out before the lookup.
                                    operatorSetEntity.setObjectName(StringUtils.join(nodeNames,"，"));
                                }
                            }
                        }
                    }
                }
            }
            // Starts from any error already attached to the first setting, so new error details
            // extend it instead of replacing it.
            OperatorErrorEntity operatorErrorEntity = null;
            try{
                if(!operatorSetList.isEmpty() && operatorSetList.get(0).getOperatorErrorEntity() != null){
                    // A top-level 87439 entity is a wrapper; its first detail is unwrapped so it
                    // is not wrapped a second time at the end of execute.
                    if(operatorSetList.get(0).getOperatorErrorEntity().getErrorCode() == 87439){
                        operatorErrorEntity = operatorSetList.get(0).getOperatorErrorEntity().getErrorDetailList().get(0);
                    }else{
                        operatorErrorEntity = operatorSetList.get(0).getOperatorErrorEntity();
                    }
                    // Clearing the error on the setting stops insertOperatorErrorEntity from
                    // adding the same entity as a detail of itself.
                    operatorSetList.get(0).setOperatorErrorEntity(null);
                }
            }catch(Exception e){
                logger.info("getNextNodeOperator Error:",e);
            }
            // The service is resolved for the current user and used to load the node name shown in
            // error messages.
            NodeBaseServiceImpl NodeBaseService = ServiceUtil.getService(NodeBaseServiceImpl.class,  this.user);
            // A nodeId of 0 or -1 counts as no node, so nodeInfo stays null and nodeName stays
            // empty. Any other value, negative ones included, is looked up.
            if(NodeBaseService != null && (nodeId > 0 || nodeId < -1)){
                nodeInfo = NodeBaseService.getNodeInfoById(nodeId);
                nodeName = nodeInfo.getNodeName();
            }
            // Computed once and passed to every group, so all link-log rows from this call share
            // one node index.
            int currentNodeIndex = getCurrentNodeIndex(nodeId);
            // Each pass handles one submit group. Its found people are added to
            // submitOperatorInfoEntityList, and any current-node settings go into
            // currentOperatorSetList.
            while(groupOperatorSetIterator.hasNext()){
                getGroupOperatorInfo(tenantKey,submitOperatorInfoEntityList,currentOperatorSetList,submitGroupOperatorSetMap,
                        groupOperatorSetIterator,allConditionMapBaseList,operatorInfoTotal,nodeInfo,needGetTruthOperator,needGetTruthOperatorSize,currentNodeIndex);
            }

            try{
                // Error details are built only when no submit operator was found or none of the
                // found users is on the job. An empty settings list never produces an error here.
                if((submitOperatorInfoEntityList.size() == 0 || !hasOnTheJobUser(submitOperatorInfoEntityList)) && !operatorSetList.isEmpty()){
                    // The condition text must be filled into the settings' error details before
                    // insertOperatorErrorEntity copies those details into the node-level entity.
                    replaceConditionErrorInfo(operatorSetList, allConditionMapBaseList);
                    operatorErrorEntity = newOperatorErrorEntity(operatorErrorEntity, nodeName);
                    insertOperatorErrorEntity(operatorSetList, operatorErrorEntity);
                }
            }catch(Exception e){
                logger.info("getNextNodeOperator Error:", e);
            }

            // Submit results go first in the combined list, then CC results, then current-node
            // results.
            operatorInfoEntityList.addAll(submitOperatorInfoEntityList);

            long start02 = System.currentTimeMillis();
            totalLogger.append(requestId + "获取提交操作者设置：" + (start02 - start)).append("\n");

            // Same grouping as above, but only CC settings. Each CC group call therefore has no
            // submit settings and only runs the CC part of getGroupOperatorInfo.
            Map<Long, List<OperatorSetEntity>> ccGroupOperatorSetMap  = getCcOperatorGroupIds() ;
            List<Long> ccGroupOperatorSetIds = ccGroupOperatorSetMap.keySet().stream().sorted().collect(Collectors.toList());
            Iterator<Long>  ccGroupOperatorSetIterator = ccGroupOperatorSetIds.iterator() ;
            while(ccGroupOperatorSetIterator.hasNext()){
                getGroupOperatorInfo(tenantKey,ccOperatorInfoEntityList,currentOperatorSetList,ccGroupOperatorSetMap,
                        ccGroupOperatorSetIterator,allConditionMapBaseList,operatorInfoTotal,nodeInfo,needGetTruthOperator,needGetTruthOperatorSize,currentNodeIndex);
            }

            operatorInfoEntityList.addAll(ccOperatorInfoEntityList);
            long start03 = System.currentTimeMillis();
            totalLogger.append(requestId + "获取抄送操作者设置：" + (start03 - start02)).append("\n");

            // Current-node settings collected during the group passes are resolved together, and
            // the submit results are handed in for that step.
            if (currentOperatorSetList != null && currentOperatorSetList.size() > 0) {
                List<OperatorInfoEntity> currentOperatorInfos = CommandExecutorUtil.execute(
                        new GetCurrentNodeOperatorCmd(currentOperatorSetList, submitOperatorInfoEntityList, user));
                operatorInfoEntityList.addAll(currentOperatorInfos);
                try{
                    // Reuses the entity built at the submit check if there was one, so details
                    // from current-node settings are appended to the same node-level error.
                    operatorErrorEntity = newOperatorErrorEntity(operatorErrorEntity, nodeName);
                    insertOperatorErrorEntity(currentOperatorSetList, operatorErrorEntity);
                }catch(Exception e){
                    logger.info("getNextNodeOperator Error:", e);
                }
            }
            long start04 = System.currentTimeMillis();
            totalLogger.append(requestId + "获取当前操作者设置：" + (start04 - start03)).append("\n");

            // In only-CC mode, a CC entry is kept only when its user is not also a submit or
            // current-node operator. For example, non-CC users {5} and CC users {5, 7} give the
            // result [7]. The creator-placeholder filter and the 87439 wrapper are skipped on this
            // branch.
            if (operatorExtendEntity != null && operatorExtendEntity.isOnlyCc()) {
                List<OperatorInfoEntity> isOnlyCcOperatorInfoList = new ArrayList<>();
                if(operatorInfoEntityList != null && operatorInfoEntityList.size() > 0){
                    List<OperatorInfoEntity> submitOperatorInfo = new ArrayList<>();
                    for(OperatorInfoEntity operatorInfoEntity : operatorInfoEntityList){
                        SignOrder signOrder = operatorInfoEntity.getSignOrder();
                        if(signOrder != SignOrder.CC_SUBMIT && signOrder != SignOrder.CC_NO_SUBMIT){
                            submitOperatorInfo.add(operatorInfoEntity);
                        }
                    }
                    // The second pass needs the complete non-CC list first, which is why the
                    // entries are scanned twice.
                    for(OperatorInfoEntity operatorInfoEntity : operatorInfoEntityList){
                        SignOrder signOrder = operatorInfoEntity.getSignOrder();
                        if((signOrder == SignOrder.CC_SUBMIT || signOrder == SignOrder.CC_NO_SUBMIT) && (submitOperatorInfo == null || submitOperatorInfo.size() <= 0 || !(submitOperatorInfo.stream().filter(operatorInfo -> operatorInfo.getUserId() == operatorInfoEntity.getUserId()).findAny().isPresent()))){
                            isOnlyCcOperatorInfoList.add(operatorInfoEntity);
                        }
                    }
                }
                totalLogger.append(requestId + "GetNextNodeOperatorCmd End ").append("\n");
                operatorInfoTotal.setOperatorInfoList(isOnlyCcOperatorInfoList);
            } else {
                // Entries flagged as default-creator placeholders are removed before the error
                // check and before the output.
                List<OperatorInfoEntity> operatorInfoAllList = getExtEtDefaultOperatorInfo(operatorInfoEntityList);
                List<OperatorInfoEntity> noccOperatorInfo = operatorInfoAllList.stream().filter(o -> o.getSignOrder() != SignOrder.CC_SUBMIT && o.getSignOrder() != SignOrder.CC_NO_SUBMIT).collect(Collectors.toList());
                // Wraps the node-level error in an 87439 entity only if some detail was collected.
                // A node with no non-CC person on the job but no error details gets no error.
                if((operatorInfoAllList.size() == 0 || (noccOperatorInfo.isEmpty() || !hasOnTheJobUser(noccOperatorInfo))) && operatorErrorEntity != null && !operatorErrorEntity.getErrorDetailList().isEmpty()){
                    OperatorErrorEntity operatorError = new OperatorErrorEntity();
                    operatorError.setErrorCode(87439);
                    operatorError.setErrorTips(SystemEnv.getHtmlLabelName(87439,"未找到节点操作者"));
                    operatorError.getErrorDetailList().add(operatorErrorEntity);
                    operatorInfoTotal.setOperatorErrorEntity(operatorError);
                }
                totalLogger.append(requestId + "GetNextNodeOperatorCmd End").append("\n");
                operatorInfoTotal.setOperatorInfoList(operatorInfoAllList);
            }
            totalLogger.append(" 当前节点找人最终结果：").append(JsonUtil.toJsonString(operatorInfoTotal.getOperatorInfoList()));
            logger.info(totalLogger.toString());
            // Runs on both branches' output list and removes, in place, operators whose user
            // belongs to another tenant.
            try {
                List<OperatorInfoEntity> operatorInfoList = operatorInfoTotal.getOperatorInfoList();

                Iterator<OperatorInfoEntity> it = operatorInfoList.iterator();
                StringBuilder loginfo = new StringBuilder();
                loginfo.append("ops  ").append("通过当前租户:").append(getTenantKey()).append(" 过滤了非本租户的人员:");
                int i = 0;
                while (it.hasNext()) {
                    OperatorInfoEntity next = it.next();
                    WeaUser operatorUser = next.getUser();
                    // Entries without a WeaUser are never removed by the tenant check.
                    if (operatorUser == null) {
                        // 非用户的我们不做考虑
                        continue;
                    }
                    // The comparison ignores case, and a null tenant key is turned into a string
                    // through DataTransUtil before comparing.
                    if (!getTenantKey().equalsIgnoreCase(DataTransUtil.null2String(operatorUser.getTenantKey()))) {
                        loginfo.append("[").append(DataTransUtil.null2String(operatorUser.getUserId()))
                                .append("-").append(DataTransUtil.null2String(operatorUser.getUserName()))
                                .append("-").append(DataTransUtil.null2String(operatorUser.getTenantKey()))
                                .append("]");
                        i++;
                        // Iterator.remove changes the list already stored in operatorInfoTotal, so
                        // the returned result is filtered without being reassigned.
                        it.remove();
                    }
                }
                if (i > 0) {
                    logger.info(loginfo.toString());
                }
            } catch (Exception e) {
                logger.error("ops 校验操作组找人中是否有其他租户人员报错 Error:", e);
            }
        }catch (Exception e){
            logger.error("err",e);
            OperatorErrorEntity operatorError = new OperatorErrorEntity();
            operatorError.setErrorCode(87439);
            operatorError.setErrorTips(SystemEnv.getHtmlLabelName(87439,"未找到节点操作者"));
            // This mirrors newOperatorErrorEntity but does not set errorTips, and it ignores any
            // error entity built before the exception.
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setNodeName(nodeName);
            operatorErrorEntity.setPreTips(SystemEnv.getHtmlLabelName(100877,"审批提交失败"));
            operatorErrorEntity.setAfterTips(SystemEnv.getHtmlLabelName(100878,"节点操作者批次条件不满足或节点操作者无法找到，具体情况如下："));
            // The extra detail level matches the nesting that the per-setting error entities have
            // inside the node-level entity.
            OperatorErrorEntity  operatorErrorDetail = new OperatorErrorEntity();
            OperatorErrorEntity  operatorErrorDetailDt = new OperatorErrorEntity();
            operatorErrorDetailDt.setErrorCode(86700);
            operatorErrorDetailDt.setObjectName(SystemEnv.getHtmlLabelName(86700,"操作者找人系统异常！"));
            operatorErrorDetail.getErrorDetailList().add(operatorErrorDetailDt);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorDetail);
            operatorError.getErrorDetailList().add(operatorErrorEntity);
            operatorInfoTotal.setOperatorErrorEntity(operatorError);
        }
        return operatorInfoTotal;
    }
    /**
     * Reads the stored node index for this log id and node, leaving out link-log rows of the
     * NO_GROUPORDETAIL type, and returns the next index. Any exception makes it return 0.
     */
    public int getCurrentNodeIndex(long nodeId){

        long logId = DataTransUtil.getLongValue(requestInfo.getLogId());
        try{
            int nodeIndex = DataTransUtil.getIntValue(operatorLinkLogDao.getNodeIndexExceptTypeByLogId(logId,nodeId,getTenantKey(), Collections.singletonList(OperatorLinkLogType.NO_GROUPORDETAIL.getValue())));
            // The next index is the stored value plus one; for example, a stored 2 gives 3 for
            // this run.
            return nodeIndex + 1;
        }catch(Exception e){
            logger.error("err:",e);
            return 0;
        }
    }
    /**
     * Saves the full lookup trail of one group as link-log rows, but only for requests that are
     * not test requests and only when flow logging asks for it.
     */
    public void saveGetOperatorAllLogInfo(List<OperatorSetEntity>  operatorSetList, Map<Long, List<WfFieldValueEntity>> requestContext,
                                          long groupId, WfpNodeBaseEntity nodeInfo, double order, Map<String, Object> allCheckConditionMap, int nodeIndex){
        int isTest = DataTransUtil.getIntValue(requestInfo.getRequestBaseInfo().getIsTest());
        long startTime = System.currentTimeMillis();
        FlowLogRuntimeDataEntity flowLogRuntimeData = requestInfo.getFlowLogRuntimeData();
        boolean needRecord = false;
        if (flowLogRuntimeData != null) {
            needRecord = flowLogRuntimeData.isNeedRecord();
        }
        // isTest equal to 1 marks a test request. needRecord stays false when the request has no
        // flow-log runtime data.
        if(isTest != 1 && needRecord){
            LocalDateTime now = LocalDateTime.now();
            // The save runs on a separate pool, so the lookup does not wait for it. The timestamp
            // is taken before the task is submitted, so the log records the lookup time rather
            // than the time the task runs.
            WfpThreadPoolUtil.getOperatorLinkLogThreadPool().execute(() -> {
                Map map = (Map)this.commandExecutor.execute(
                        new DoSaveOperatorLinkLogCmd(operatorSetList,requestContext,groupId,order,user,
                                allCheckConditionMap,requestInfo,nodeInfo,nodeIndex,now));
            });
        }
        long endTime = System.currentTimeMillis();
        // The logged time covers only the check and the task submission, not the save itself.
        logger.info("saveGetOperatorAllLogInfo耗时：" + (endTime - startTime) + " if:" + (isTest != 1 && needRecord));
    }

    /**
     * 替换掉已有批次报错的批次条件信息
     * @param operatorSetList
     * @param mapBaseList
     */
    private void replaceConditionErrorInfo(List<OperatorSetEntity> operatorSetList, List<MapBaseEntity> mapBaseList){
        List<OperatorErrorEntity> operatorErrorList = new ArrayList<>();
        if(operatorSetList != null){
            for (OperatorSetEntity operatorSetEntity : operatorSetList) {
                if(operatorSetEntity.getOperatorErrorEntity() != null){
                    operatorErrorList.add(operatorSetEntity.getOperatorErrorEntity());
                }
            }
        }
        // Nothing is looked up when no setting carries an error entity.
        if(!operatorErrorList.isEmpty()){
            try{
                List<OperatorErrorEntity> allErrorDetailList = new ArrayList<>();
                for(OperatorErrorEntity error : operatorErrorList){
                    List<OperatorErrorEntity> errorList = error.getErrorDetailList();
                    if(errorList != null && !errorList.isEmpty()){
                        allErrorDetailList.addAll(errorList);
                    }
                }
                if(!allErrorDetailList.isEmpty()){
                    // workflowId is passed only when it is positive, so conditionSetUtil gets an
                    // empty parameter map otherwise.
                    Map<String, Object> params = new HashMap<>();
                    if(DataTransUtil.getLongValue(requestInfo.getWorkflowId()) > 0){
                        params.put("workflowId", DataTransUtil.getLongValue(requestInfo.getWorkflowId()));
                    }
                    // Returns readable text keyed by map-base id for the map bases that failed, as
                    // collected from every group in allConditionMapBaseList.
                    Map<Long, String> allCondtionError = conditionSetUtil.getConditionCn(mapBaseList, params, user);
                    for(OperatorErrorEntity error : operatorErrorList){
                        List<OperatorErrorEntity> errorList = error.getErrorDetailList();
                        if(errorList != null && !errorList.isEmpty()){
                            for(OperatorErrorEntity e : errorList){
                                // Only details with a non-empty preCondition and a positive
                                // map-base id are rewritten; all others keep their text.
                                if(!"".equals(e.getPreCondition()) && e.getMapBaseId() >  0){
                                    long mapBaseId = e.getMapBaseId();
                                    e.setErrorConditionInfo(String.format("%s:%s", e.getPreCondition(), allCondtionError.get(mapBaseId)));
                                }
                            }
                        }
                    }
                }
            }catch(Exception e){
                logger.info("getNextNodeOperator conditionError:", e);
            }
        }
    }

    /**
     * Builds the node-level error only when none exists and otherwise returns the given one.
     * Because execute feeds the result back in, at most one node-level entity is ever created per
     * call.
     */
    private OperatorErrorEntity newOperatorErrorEntity(OperatorErrorEntity operatorErrorEntity, String nodeName){
        if(operatorErrorEntity == null){
            operatorErrorEntity = new OperatorErrorEntity();
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setNodeName(nodeName);
            operatorErrorEntity.setPreTips(SystemEnv.getHtmlLabelName(100877,"审批提交失败"));
            operatorErrorEntity.setAfterTips(SystemEnv.getHtmlLabelName(100878,"节点操作者批次条件不满足或节点操作者无法找到，具体情况如下："));
            // errorTips is the node name, a space, and the after-tips text; with an empty node
            // name it starts with the space.
            operatorErrorEntity.setErrorTips(operatorErrorEntity.getNodeName() + " " + operatorErrorEntity.getAfterTips());
        }
        return operatorErrorEntity;
    }

    /**
     * Copies each qualifying setting's own error into the node-level entity as a detail.
     */
    private void insertOperatorErrorEntity(List<OperatorSetEntity> currentOperatorSetList,OperatorErrorEntity operatorErrorEntity){
        for (OperatorSetEntity operatorSet : currentOperatorSetList) {
            // Only settings whose source is the node-operator list contribute error details.
            if(operatorSet.getSourceType() != OperatorSourceType.NODE_OPERATOR){
                continue;
            }
            // Sign-order values 3 and 4 are skipped, and so are settings that carry no error.
            if (operatorSet.getSignOrder().getValue() == 3 || operatorSet.getSignOrder().getValue() == 4 || operatorSet.getOperatorErrorEntity() == null) {
                continue;
            }
            operatorErrorEntity.getErrorDetailList().add(operatorSet.getOperatorErrorEntity());
        }
    }

    /**
     * 竞争组提交记录
     * @param operatorInfoTotal
     */
    private void  getCompeteSignOrderSetMap(OperatorInfoTotalEntity operatorInfoTotal){
        try{
            Map<Long, Map<String, Integer>> competeSignOrderSetMap = operatorInfoTotal.getCompeteSignOrderSetMap();
            if(operatorSetList != null ){
                for(OperatorSetEntity operatorSetEntity : operatorSetList){
                    // Only open settings (isOpen equal to 1) are recorded, which matches the
                    // settings that getGroupOperatorInfo actually resolves.
                    if(operatorSetEntity.getIsOpen() == 1){
                        Map<String, Integer> competeSignOrderSet = new HashMap<>();
                        competeSignOrderSet.put("competeSignOrder", operatorSetEntity.getCompeteSignOrder());
                        competeSignOrderSet.put("competeOtherView", operatorSetEntity.getCompeteOtherView());
                        competeSignOrderSetMap.put(operatorSetEntity.getId(), competeSignOrderSet);
                    }
                }
            }
        }catch(Exception e){
            logger.error("getCompeteSignOrderSetMap err:",e);
        }

    }
    /**
     * 校验是否有在职的人 有->true
     */
    private boolean hasOnTheJobUser(List<OperatorInfoEntity> noccOperatorInfo){
        if (noccOperatorInfo == null || noccOperatorInfo.isEmpty()) {
            return false;
        }
        List<Long> collect = noccOperatorInfo.stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
        // User ids are collected as they are, so duplicate ids are passed to the user service as
        // duplicates.
        List<WeaUser> userListByIds = OrgConfig.getUserService().getUserListByIds(collect);
        if (userListByIds != null && !userListByIds.isEmpty()) {
            return userListByIds.stream().anyMatch(o -> o != null && o.getStatus() == WeaUserStatus.ONTHEJOB);
        }
        return false;
    }
    /**
     * 过滤掉预留的流程创建者操作者人员数据
     */
    private List<OperatorInfoEntity> getExtEtDefaultOperatorInfo(List<OperatorInfoEntity> operatorInfoEntityList){
        List<OperatorInfoEntity> operatorInfoAllList = new ArrayList<>();
        if(operatorInfoEntityList != null && operatorInfoEntityList.size() > 0){
            for(OperatorInfoEntity operatorInfoEntity : operatorInfoEntityList){
                if(operatorInfoEntity.isEtDefaultCreator()){
                    continue;
                }
                operatorInfoAllList.add(operatorInfoEntity);
            }
        }
        return operatorInfoAllList;
    }
    /**
     * 获取批次操作者
     * @param tenantKey
     * @param operatorInfoEntityList
     * @param currentOperatorSetList
     * @param groupOperatorSetMap
     * @param groupOperatorSetIterator
     * @param allConditionMapBaseList
     */
    private void getGroupOperatorInfo(String tenantKey, List<OperatorInfoEntity> operatorInfoEntityList, List<OperatorSetEntity> currentOperatorSetList,
                                      Map<Long, List<OperatorSetEntity>> groupOperatorSetMap, Iterator<Long> groupOperatorSetIterator,
                                      List<MapBaseEntity> allConditionMapBaseList, OperatorInfoTotalEntity operatorInfoTotal, WfpNodeBaseEntity nodeInfo,
                                      boolean needGetTruthOperator, int needGetTruthOperatorSize, int nodeIndex){
        // Consumes exactly one id, so the caller's hasNext check decides whether this method may
        // be called.
        long groupId = groupOperatorSetIterator.next();
        List<OperatorSetEntity> operatorSetList = groupOperatorSetMap.get(groupId);
        List<OperatorSetEntity> ccOperatorList = getCcOpreatorList(operatorSetList);
        List<OperatorSetEntity> submitOperatorList = getSubmitOpreatorList(operatorSetList);

        // Exclude sets are loaded for all settings of the group in one query and grouped by
        // group-detail id, which is matched against each setting's id below.
        List<Long> operatorSetIds = operatorSetList.stream().map(OperatorSetEntity::getId).collect(Collectors.toList());
        List<OperatorExcludeSetEntity> operatorExcludeSetEntityList = operatorExcludeSetDao.getOperatorExcludeSetEntityListByOperatorSetIds(operatorSetIds,tenantKey);
        Map<Long, List<OperatorExcludeSetEntity>> operatorExcludeSetMap = operatorExcludeSetEntityList.stream().collect(Collectors.groupingBy(OperatorExcludeSetEntity::getGroupdetailId));

        StringBuffer  groupLogger = new StringBuffer();

        List<OperatorInfoEntity> groupOperatorInfoList = new ArrayList<>();
        // index counts only settings that have a type, so orders is taken from the first typed
        // setting.
        long index = 0;
        double orders = 0D;
        double currentOrders = 0D;
        boolean isIN_TURN = false;
        // Becomes false only when truth filtering stops the walk with people left, which stops the
        // final truth filter from running again.
        boolean needGetOperator = true;
        Map<Double, Integer> orderCounts = new HashMap<>();
        //获取单个批次批次条件设置
        Map<String, Object> allBatchConditionSetMap = new HashMap<>();
        Map<String, Object> batchConditionSetMap = new HashMap<>();
        Map<String, Object> pubBatchConditionMap = new HashMap<>();
        // Settings are taken in their list order, so a batch is a run of consecutive settings with
        // the same orders value.
        for(OperatorSetEntity operatorSet : submitOperatorList){
            // Settings with a negative workflow id take the request's workflow id before any
            // condition is checked.
            if(operatorSet.getWorkflowId() < 0){
                operatorSet.setWorkflowId(requestInfo.getWorkflowId());
            }
            // Settings with no type are skipped completely: no conditions, no lookup, and they do
            // not count toward index.
            if(operatorSet.getType() == null){
                continue;
            }
            // Overwritten for every typed setting reached, including the one whose batch change
            // causes the break, so after the loop it holds the value of the last setting visited.
            isIN_TURN = operatorSet.getIncludeType() == OperatorIncludeType.PROCESS_ONE_BY_ONE;
            currentOrders = operatorSet.getOrders();
            // Only the first typed setting starts the batch value; after that, orders changes only
            // at batch boundaries.
            if(index == 0){
                orders = currentOrders;
            }

            // A change of batch value ends the batch just collected. If people were found, the
            // walk stops unless truth filtering empties the list; for example, with orders 1, 1,
            // 2, a result [A] from batch 1 breaks at the first order-2 setting, and batch 2 is
            // never checked.
            if(orders != currentOrders){
                if(!groupOperatorInfoList.isEmpty()){
                    // Truth filtering applies only to node-operator settings, when it is switched
                    // on and the batch found at most the configured number of people.
                    if(operatorSet.getSourceType() == OperatorSourceType.NODE_OPERATOR && needGetTruthOperator && groupOperatorInfoList.size() <= needGetTruthOperatorSize){
                        boolean isGetTruthOperator = getTruthOperator(operatorInfoTotal,groupOperatorInfoList,nodeInfo);
                        if(isGetTruthOperator){
                            needGetOperator = false;
                            break;
                        }
                    }else{//找到人的情况不再继续往下拿操作者
                        // People were found and no truth filtering applies, so the current batch
                        // is final.
                        break;
                    }
                }
                orders = currentOrders;
            }
            // The group's exclude sets for this setting are appended to its own list before the
            // lookup uses them.
            List<OperatorExcludeSetEntity> operatorExcludeSets = operatorExcludeSetMap.get(operatorSet.getId());
            if(operatorExcludeSets != null && !operatorExcludeSets.isEmpty()){
                operatorSet.getOperatorExcludeSets().addAll(operatorExcludeSets);
            }
            // orderCounts makes the bulk condition checks run once per batch value. Later settings
            // in the same batch reuse batchConditionSetMap and pubBatchConditionMap.
            if(orderCounts != null && orderCounts.get(orders) == null){
                long requestId = requestInfo == null ? -1 : requestInfo.getRequestBaseInfo() == null ?
                        -1 : requestInfo.getRequestBaseInfo().getRequestId();
                long s01 = System.currentTimeMillis();
                batchConditionSetMap = batchCondtion(submitOperatorList,currentOrders);
                long s02 = System.currentTimeMillis();
                groupLogger.append(requestId + "batchCondtion timeMillis" + (s02 - s01));
                long s03 = System.currentTimeMillis();
                groupLogger.append("getBatchMapBaseId timeMillis" + (s03 - s02));
                pubBatchConditionMap = batchPubCondition(submitOperatorList,currentOrders,tenantKey);
                long s04 = System.currentTimeMillis();
                groupLogger.append("batchPubCondition timeMillis" + (s04 - s03));
                orderCounts.put(orders, 1);
            }
            // The key set holds the condition keys that passed. getBatchMapBaseId treats any
            // condition key outside it as failed.
            Set<Long> currentConditionKeySet = (Set<Long>)batchConditionSetMap.get("conditionKeySet");
            List<MapBaseEntity> mapBaseList = (List<MapBaseEntity>)batchConditionSetMap.get("mapBaseList");
            addConditionMap(allBatchConditionSetMap, batchConditionSetMap, false);
            addConditionMap(allBatchConditionSetMap, pubBatchConditionMap, true);
            // Records this setting's map base as failed when its condition key is missing from the
            // set of keys that passed.
            getBatchMapBaseId(allConditionMapBaseList, operatorSet.getConditionKey(), currentConditionKeySet, mapBaseList);
            // Closed settings still add their conditions to the log data but never look up anyone.
            if(operatorSet.getIsOpen() == 1){
                getNextNodeOperator(tenantKey,currentOperatorSetList,groupOperatorInfoList,operatorSet,orders,groupId,operatorExcludeSets,allConditionMapBaseList,currentConditionKeySet,pubBatchConditionMap);
            }
            index++;
        }
        // Truth-filters the last batch reached when the loop ended without a truth-filter stop.
        // This also happens when the list is empty, because 0 is within any non-negative
        // threshold.
        if(needGetOperator && needGetTruthOperator && groupOperatorInfoList.size() <= needGetTruthOperatorSize){
            if(!submitOperatorList.isEmpty() && submitOperatorList.get(0).getSourceType() == OperatorSourceType.NODE_OPERATOR) {
                getTruthOperator(operatorInfoTotal, groupOperatorInfoList, nodeInfo);
            }
        }
        // When the last batch reached found nobody, orders becomes -1 before it is logged. For
        // example, batches 1 and 2 both empty give orders equal to currentOrders, which is 2, so
        // the log gets -1; a group with no typed settings also gets -1.
        if(orders == currentOrders && groupOperatorInfoList.isEmpty()){
            orders = -1;
        }

        // One batch holds IN_TURN people as a single entry: the first one handles the task and
        // everyone else goes into its manager-cycle list in list order.
        if(isIN_TURN){
            //依次处理时只保留第一个操作者，其余人员放入其循环操作者中
            if(groupOperatorInfoList != null && groupOperatorInfoList.size() > 0){
                OperatorInfoEntity newOperatorInfoEntity = groupOperatorInfoList.get(0);
                Map<Long, WeaUser> weaUserMap = OrgConfig.getUserService().getUserMapByIds(groupOperatorInfoList.stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList()));
                for(OperatorInfoEntity operatorInfoEntity : groupOperatorInfoList){
                    // Entries with the same user as the first are skipped, so the first user is
                    // never added to its own cycle.
                    if(operatorInfoEntity.getUserId() == newOperatorInfoEntity.getUserId()){
                        continue;
                    }
                    if(weaUserMap.get(operatorInfoEntity.getUserId()) != null){
                        newOperatorInfoEntity.getManagerCycleOperators().add(weaUserMap.get(operatorInfoEntity.getUserId()));
                    }
                    // Cycle users already held by the other entries are added too, even when their
                    // own user record cannot be found.
                    newOperatorInfoEntity.getManagerCycleOperators().addAll(operatorInfoEntity.getManagerCycleOperators());
                }
                groupOperatorInfoList.clear();
                groupOperatorInfoList.add(newOperatorInfoEntity);
            }
        }

        //处理抄送
        long s05 = System.currentTimeMillis();
        // A null batch value makes the condition check cover every CC setting at once, because CC
        // settings are not split into batches.
        Map<String, Object> ccBatchConditionSetMap = batchCondtion(ccOperatorList,null);
        Set<Long> ccConditionKeySet = (Set<Long>)ccBatchConditionSetMap.get("conditionKeySet");
        List<MapBaseEntity> ccMapBaseList = (List<MapBaseEntity>)ccBatchConditionSetMap.get("mapBaseList");
        long s06 = System.currentTimeMillis();
        groupLogger.append("ccBatchConditionSetMap timeMillis" + (s06 - s05));
        Map<String, Object> ccPubBatchConditionMap = batchPubCondition(ccOperatorList,null, tenantKey);
        long s07 = System.currentTimeMillis();
        groupLogger.append("ccPubBatchConditionMap timeMillis" + (s07 - s06));
        addConditionMap(allBatchConditionSetMap, ccBatchConditionSetMap, false);
        addConditionMap(allBatchConditionSetMap, ccPubBatchConditionMap, true);
        // CC settings are resolved after the IN_TURN collapse, so CC entries are never merged into
        // a cycle list. They are not checked against batch boundaries either.
        for(OperatorSetEntity operatorSet : ccOperatorList){
            if(operatorSet.getType() == null){
                continue;
            }
            getBatchMapBaseId(allConditionMapBaseList, operatorSet.getConditionKey(), ccConditionKeySet, ccMapBaseList);
            List<OperatorExcludeSetEntity> operatorExcludeSets = operatorExcludeSetMap.get(operatorSet.getId());
            if(operatorSet.getIsOpen() == 1){
                // A batch value of -1 makes the condition-failure helpers skip creating error
                // entities for CC settings.
                getNextNodeOperator(tenantKey,currentOperatorSetList,groupOperatorInfoList,operatorSet,-1,groupId,operatorExcludeSets,allConditionMapBaseList,ccConditionKeySet,ccPubBatchConditionMap);
            }
        }
        // The caller's list receives the whole group result; for a submit group this includes the
        // last batch's people only.
        operatorInfoEntityList.addAll(groupOperatorInfoList);
        saveGetOperatorAllLogInfo(operatorSetList,requestContext,groupId,nodeInfo,orders,allBatchConditionSetMap,nodeIndex);
        // These local maps are only cleared after their contents were copied into
        // allBatchConditionSetMap by addConditionMap, so the async log still gets the data.
        batchConditionSetMap.clear();
        pubBatchConditionMap.clear();
        orderCounts.clear();
        logger.info(groupLogger.toString());
    }
    /**
     * Merges one condition-check result into the accumulated log map: it unions the passing keys,
     * appends map bases, and adds value parameters where the key is still absent, so the first
     * value for a key wins. All three keys are written to allMap even when nothing was merged.
     */
    private void addConditionMap(Map<String, Object>  allMap, Map<String, Object>  singleMap,boolean isPubGroup){
        Map<String, Object> objMap = singleMap;
        // Public-group results sit one level deeper, under pubOperatorMap. An empty public result
        // therefore merges nothing.
        if(isPubGroup){
            objMap = (Map<String, Object>)singleMap.get("pubOperatorMap");
        }
        Set<Long> conditionKeySet = null;
        List<MapBaseEntity> mapBaseList = null;
        List<ConditionFormEntity> formList = null;
        if(objMap != null){
            conditionKeySet = (Set<Long>)objMap.get("conditionKeySet");
            mapBaseList = (List<MapBaseEntity>)objMap.get("mapBaseList");
            formList = (List<ConditionFormEntity>)objMap.get("formList");
        }
        Map<String, Object> valueParams = null;
        // Value parameters are computed by a separate command from the form list of the check
        // result, and only when a form list is present.
        if(formList != null){
            valueParams = commandExecutor.execute(new getValueParamsCmd(formList));
        }
        Set<Long> allConditionKeySet = (Set<Long>)allMap.get("conditionKeySet");
        if(allConditionKeySet == null ){
            allConditionKeySet = new HashSet<>();
        }
        if(conditionKeySet != null ){
            allConditionKeySet.addAll(conditionKeySet);
        }

        List<MapBaseEntity> allMapBaseList = (List<MapBaseEntity>)allMap.get("mapBaseList");
        if(allMapBaseList == null){
            allMapBaseList = new ArrayList<>();
        }
        if(mapBaseList != null ){
            allMapBaseList.addAll(mapBaseList);
        }

        Map<String, Object> allValueParams = (Map<String, Object>)allMap.get("valueParams");
        if(allValueParams == null){
            allValueParams = new HashMap<>();
        }
        if(valueParams != null ){
            Set<String> keys = valueParams.keySet();
            for(String key : keys){
                // putIfAbsent behaviour: a later batch cannot overwrite a value parameter recorded
                // earlier.
                if(!allValueParams.containsKey(key)){
                    allValueParams.put(key, valueParams.get(key));
                }
            }
        }
        // Writing the three keys back makes sure later merges and the link log always find them,
        // even when they are empty.
        allMap.put("conditionKeySet", allConditionKeySet);
        allMap.put("mapBaseList", allMapBaseList);
        allMap.put("valueParams", allValueParams);
    }
    /**
     * Checks the conditions of the public groups referenced by one batch (or by all settings when
     * currentOrders is null). It returns an empty map when the batch references no public group,
     * and otherwise returns pubGroupMap, formId and pubOperatorMap.
     */
    private Map<String, Object>  batchPubCondition(List<OperatorSetEntity> submitOperatorList, Double currentOrders, String tenantKey){
        Map<String, Object>  pubBatchConditionMap = new HashMap<>();
        List<OperatorSetEntity> pubRuleCondtionSetList = getCurrentOperatorSetList(submitOperatorList, currentOrders);
        // Only public-group settings with a positive id take part.
        List<OperatorSetEntity> pubBatchConditionList = pubRuleCondtionSetList.stream().filter(pubOperatorSet -> pubOperatorSet.getType() == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP && DataTransUtil.getLongValue(pubOperatorSet.getId()) > 0).collect(Collectors.toList());
        if(pubBatchConditionList != null && pubBatchConditionList.size() > 0){
            // formId is -1 when the workflow has no related form.
            WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(requestInfo.getRequestBaseInfo().getWorkflowId(),user);
            long formId = wfpRelateFormEntity == null ? -1 : wfpRelateFormEntity.getRelateKey();
            List<Long> pubGroupIdList = pubBatchConditionList.stream().map(OperatorSetEntity::getObjectId).collect(Collectors.toList());
            Map<Long,OperatorRuleEntity> pubGroupMap = new HashMap<>();
            Map<String, Object> pubOperatorMap = new HashMap<>();
            if(pubGroupIdList != null && pubGroupIdList.size() > 0){
                List<OperatorRuleEntity> pubOperatorGroupList = operatorPubGroupDao.getPubGroupByIds(pubGroupIdList, tenantKey);
                if(pubOperatorGroupList != null  && pubOperatorGroupList.size() > 0){
                    // The group id is the map key; Collectors.toMap throws IllegalStateException
                    // if the DAO returns two groups with the same id.
                    pubGroupMap = pubOperatorGroupList.stream().collect(Collectors.toMap(OperatorRuleEntity::getId, obj -> obj));
                    List<Map<String, Long>> conditionMapList = new ArrayList<>();
                    for(OperatorRuleEntity pubRuleOperatorSet: pubOperatorGroupList){
                        // Groups without a positive condition key stay in pubGroupMap but add
                        // nothing to the condition check.
                        Long conditionKey = DataTransUtil.getLongValue(pubRuleOperatorSet.getConditionKey());
                        if(conditionKey > 0){
                            Map<String, Long>  map = new HashMap<>();
                            map.put("conditionKey",conditionKey);
                            map.put("sourceId",pubRuleOperatorSet.getId());
                            conditionMapList.add(map);
                        }
                    }
                    // The source id of each condition is the public group id, and the check uses
                    // the PUBLIC_OPERATOR source.
                    pubOperatorMap = getCondtionKeyMap(conditionMapList, ConditionSource.PUBLIC_OPERATOR);
                }
            }
            // Set even when the DAO found no groups, in which case pubGroupMap and pubOperatorMap
            // are empty.
            pubBatchConditionMap.put("pubGroupMap", pubGroupMap);
            pubBatchConditionMap.put("formId", formId);
            pubBatchConditionMap.put("pubOperatorMap", pubOperatorMap);
        }
        return pubBatchConditionMap;
    }
    /**
     * Appends to the shared failure list the map bases whose id equals this setting's condition
     * key, but only when that key is not among the keys that passed. For example, key "42" with
     * passing set {17} and a map base of id 42 appends that map base; with set {42} nothing is
     * appended.
     */
    private void getBatchMapBaseId(List<MapBaseEntity> allConditionMapBaseList, String setConditionKey, Set<Long> currentConditionKeySet,List<MapBaseEntity> mapBaseList){
        if(mapBaseList == null || mapBaseList.isEmpty()){
            return;
        }
        long conditionKey = DataTransUtil.getLongValue(setConditionKey);
        if(conditionKey <= 0){
            return;
        }
        // Both the id match and the missing-key test are needed, because mapBaseList holds every
        // condition of the batch, not only this setting's.
        List<MapBaseEntity> errorMapBaseList = mapBaseList.stream().filter(o -> DataTransUtil.getLongValue(o.getId()) == conditionKey && !currentConditionKeySet.contains(conditionKey)).collect(Collectors.toList());
        if(errorMapBaseList != null){
            allConditionMapBaseList.addAll(errorMapBaseList);
        }
    }
    //批量批次条件设置
    private Map<String, Object>  batchCondtion(List<OperatorSetEntity> submitOperatorList, Double currentOrders){
        Map<String, Object>  resultMap = new HashMap<>();
        List<OperatorSetEntity> ruleCondtionSetList = getCurrentOperatorSetList(submitOperatorList, currentOrders);
        // Settings without a positive condition key are removed before the check and count as
        // having no condition.
        ruleCondtionSetList = ruleCondtionSetList.stream().filter(oset -> DataTransUtil.getLongValue(oset.getConditionKey()) > 0).collect(Collectors.toList());
        if(ruleCondtionSetList != null && ruleCondtionSetList.size() > 0){
            List<Map<String, Long>> conditionMapList = new ArrayList<>();
            for(OperatorSetEntity ruleOperatorSet: ruleCondtionSetList){
                Long conditionKey = DataTransUtil.getLongValue(ruleOperatorSet.getConditionKey());
                if(conditionKey > 0){
                    Map<String, Long>  map = new HashMap<>();
                    map.put("conditionKey",conditionKey);
                    map.put("sourceId",ruleOperatorSet.getId());
                    conditionMapList.add(map);
                }
            }
            resultMap = getCondtionKeyMap(conditionMapList, ConditionSource.OPERATOR);
        }
        return resultMap;
    }
    /**
     * Returns a new list: a copy of every setting when currentOrders is null, otherwise only the
     * settings whose orders value equals currentOrders.
     */
    private List<OperatorSetEntity> getCurrentOperatorSetList(List<OperatorSetEntity> submitOperatorList, Double currentOrders){
        List<OperatorSetEntity> ruleCondtionSetList = new ArrayList<>();
        // The CC path and the null batch value depend on this branch to treat all given settings
        // as one batch.
        if(currentOrders == null ){
            ruleCondtionSetList = submitOperatorList.stream().collect(Collectors.toList());
        }else {
            ruleCondtionSetList = submitOperatorList.stream().filter(oset -> currentOrders == oset.getOrders()).collect(Collectors.toList());
        }
        return ruleCondtionSetList;
    }
    /**
     * Splits requestContext into table field values and system context values, loads the map-base
     * entities for the given conditions, and runs one batch check. It returns the check result
     * plus mapBaseList; if anything throws, the map built so far is returned, often empty.
     */
    public Map<String, Object> getCondtionKeyMap(List<Map<String, Long>>  conditionMapList, ConditionSource source) {
        Map<String, Object>  resultMap = new HashMap<>();
        try{
            List<MapBaseEntity> mapBaseList = new ArrayList<>();
            //获得表单数据
            List<WfFieldValueEntity> tableFieldList = new ArrayList<>();
            //获得表单系统数据
            Map<SystemContext, WfFieldValueEntity> SystemContentMap = new HashMap<>();
            // A null or empty request context still runs the check, with no field values at all.
            if (requestContext != null && requestContext.size() > 0) {
                Iterator<Map.Entry<Long, List<WfFieldValueEntity>>> fieldIterator = requestContext.entrySet().iterator();
                while (fieldIterator.hasNext()) {
                    Map.Entry<Long, List<WfFieldValueEntity>> entry = fieldIterator.next();
                    // Positive keys are table fields, and all of their values are added.
                    if (entry.getKey() > 0) {
                        if (entry.getValue() != null) {
                            tableFieldList.addAll(entry.getValue());
                        }
                    } else {
                        // A non-positive key that SystemContext recognises contributes only its
                        // first value to the system map. If it is not recognised, its values count
                        // as table fields.
                        Long fixValueId = entry.getKey();
                        SystemContext systemContext = SystemContext.getSystemContext(DataTransUtil.getIntValue(fixValueId));
                        if (systemContext != null) {
                            SystemContentMap.put(systemContext, requestContext.get(fixValueId).get(0));
                        } else {
                            if (entry.getValue() != null) {
                                tableFieldList.addAll(entry.getValue());
                            }
                        }
                    }
                }
            }

            long s01 = System.currentTimeMillis();
            mapBaseList = wfpConditionUtil.getMapBaseEntityListBatch(conditionMapList,source, 0, user);
            long s02 = System.currentTimeMillis();

            // The map bases loaded above are passed in, so the check does not load them again.
            Map<String, Object>  checkConritionResult = wfpConditionUtil.conditionCheckBatch1(conditionMapList,tableFieldList, SystemContentMap, source, 0 , user,mapBaseList);
            resultMap.putAll(checkConritionResult);
            long  s03 = System.currentTimeMillis();
            // Added after the check results, so a mapBaseList key from the check would be
            // overwritten by this list.
            resultMap.put("mapBaseList",mapBaseList);
            logger.info(JSON.toJSONString(conditionMapList) + "-getCondtionKeyMap-s1:" + (s02 - s01) + "-s2:" + (s03-s02));
        }catch(Exception e){
            logger.error("err", e);
        }
        return resultMap;
    }

    /**
     * 校验拿到操作者是否要保留 true->保留 false->不保留
     */
    public boolean getTruthOperator(OperatorInfoTotalEntity operatorInfoTotal,List<OperatorInfoEntity> groupOperatorInfoList, WfpNodeBaseEntity nodeInfo){
        WfpNodeEntity nodeEntity = new WfpNodeEntity();
        if(nodeInfo != null){
            nodeEntity.setBaseInfo(nodeInfo);
        }
        OperatorFilterResultEntity operatorFilterResultEntity = null;
        try{
            // A remote failure leaves the filter result null, so the list stays as it was and a
            // non-empty batch still counts as found.
            operatorFilterResultEntity = wfcOperateDataRest.operatorFilter(requestInfo,nodeEntity,groupOperatorInfoList,user);
        }catch(Exception e){
            logger.error("wfcOperateDataRest.operatorFilter Error:",e);
        }
        // The list is replaced only when the remote call returns a result; an empty result empties
        // the batch.
        if(operatorFilterResultEntity != null){
            groupOperatorInfoList.clear();
            List<OperatorInfoEntity> operatorInfoEntities = operatorFilterResultEntity.getOperatorInfoEntities();
            operatorInfoTotal.getDepartureOperatorInfo().putAll(operatorFilterResultEntity.getDepartureOperatorInfo());
            operatorInfoTotal.getOutOfSecretOperatorInfo().putAll(operatorFilterResultEntity.getOutOfSecretOperatorInfo());
            operatorInfoTotal.getRequestFlowLogs().addAll(operatorFilterResultEntity.getRequestFlowLogs());
            if(operatorInfoEntities != null && !operatorInfoEntities.isEmpty()){
                for(OperatorInfoEntity operatorInfoEntity : operatorInfoEntities){
                    operatorInfoEntity.setNeedGetTruthOperator(false);
                    groupOperatorInfoList.add(operatorInfoEntity);
                }
            }
        }
        // The caller uses this value to decide whether to stop at this batch or go on to the next
        // batch value.
        return !groupOperatorInfoList.isEmpty();
    }

    /**
     * 获取排除操作者id
     * @param operatorSet
     * @param operatorExcludeSetEntityList
     * @return
     */
    private List<Long> getExcludeOperatorIdList(OperatorSetEntity operatorSet,List<OperatorExcludeSetEntity> operatorExcludeSetEntityList){
        List<Long> result = new ArrayList<>();
        long requestId = requestInfo == null ? -1 : requestInfo.getRequestBaseInfo() == null ?
                -1 : requestInfo.getRequestBaseInfo().getRequestId();
        // Customer-portal settings never have exclusions applied through this method.
        if(operatorSet.getType().getBigType() != OperatorBigType.CUSTOMER_PORTAL.getBigType() && operatorExcludeSetEntityList != null && !operatorExcludeSetEntityList.isEmpty()){
            for(OperatorExcludeSetEntity excludeSetEntity : operatorExcludeSetEntityList){
                List<Long> excludeUserIdList = wfpOperatorUtil.getExcludeUserIdList(excludeSetEntity, getTenantKey(), requestId);
                if(excludeUserIdList != null && !excludeUserIdList.isEmpty()){
                    result.addAll(excludeUserIdList);
                }
            }
        }
        return result;
    }

    /**
     * Resolves one setting. The batch condition is checked first, then the operator rule
     * conditions, and only when both pass is the type-specific lookup run. The setting's
     * operatorInfos are then trimmed by the exclusions and appended to the group list. When either
     * check fails and orders is not -1, an error entity is attached to the setting.
     */
    private void getNextNodeOperator(String tenantKey, List<OperatorSetEntity> currentOperatorSetList, List<OperatorInfoEntity> groupOperatorInfoList, OperatorSetEntity operatorSet,
                                     double orders, long groupId, List<OperatorExcludeSetEntity> operatorExcludeSets, List<MapBaseEntity> allConditionMapBaseList,
                                     Set<Long> currentConditionKeySet, Map<String, Object> pubBatchConditionMap) {
        StringBuffer groupLogger = new StringBuffer();
        String conditionKey = operatorSet.getConditionKey();
        groupLogger.append("批次条件验证:"+ conditionKey).append("\n");
        long start = System.currentTimeMillis();
        // currentConditionKeySet is passed on so the condition command can use the keys that
        // passed the bulk check.
        ConditionResultEntity ruleCondition = this.isRuleCondition(conditionKey, operatorSet.getWorkflowId(), currentConditionKeySet);
        boolean result = ruleCondition.getResult();
        long start02 = System.currentTimeMillis();
        groupLogger.append("批次条件验证耗时:" + (start02 - start)).append("\n");
        // Runs before the result test so that a failed batch condition attaches its error even
        // though nothing is looked up.
        this.getRuleConditionError(orders, operatorSet, result, ruleCondition);
        if(result){
            // Operator rule conditions, including public-group rules, are checked only after the
            // batch condition passed.
            if(isOperatorRuleTriggerCondition(operatorSet, tenantKey, orders,DataTransUtil.null2String(operatorSet.getGroupName()),allConditionMapBaseList,pubBatchConditionMap)){
                long start03 = System.currentTimeMillis();
                groupLogger.append("公共操作组规则验证耗时:" + (start03 -start02)).append("\n");
                // Only node-operator settings that refer to the current node are deferred. This
                // flag is tested after all the field-type branches.
                boolean isCurrentNodeOperator = operatorSet.getType() == OperatorItemType.NODE_OPERATOR && (operatorSet.getIncludeType() != null && operatorSet.getIncludeType() == OperatorIncludeType.NODE_OPERATOR_CURRENT_NODE);
                // Each field-based type has its own command, which fills operatorSet's
                // operatorInfos. The command is followed by the IN_TURN or default-order step.
                if (operatorSet.getType() == OperatorItemType.RELATE_FIELD) {
                    long start05 = System.currentTimeMillis();
                    CommandExecutorUtil.execute(new GetRelateTableOperatorCmd(operatorSet, operatorSet.getType(),
                            requestContext, requestInfo, user));
                    //处理依次处理等
                    getInTurnOperator(operatorSet, operatorExcludeSets, groupLogger);
                    long start06 = System.currentTimeMillis();
                    groupLogger.append("操作者业务表单耗时日志:" + (start06 - start05)).append("\n");
                } else if(operatorSet.getType() == OperatorItemType.EMPLOYEE_SHARE_FIELD) {
                    long start05 = System.currentTimeMillis();
                    CommandExecutorUtil.execute(new GetEmployeeShareFieldOperatorCmd(operatorSet, operatorSet.getType(),
                            requestContext, requestInfo, user));
                    getInTurnOperator(operatorSet, operatorExcludeSets, groupLogger);
                    long start06 = System.currentTimeMillis();
                    groupLogger.append("操作者人力资源条件表单耗时日志:" + (start06 - start05)).append("\n");
                } else if(operatorSet.getType() == OperatorItemType.MATRIX) {
                    long start05 = System.currentTimeMillis();
                    CommandExecutorUtil.execute(new GetMatrixOperatorCmd(operatorSet, operatorSet.getType(),
                            requestContext, requestInfo, user));
                    getInTurnOperator(operatorSet, operatorExcludeSets, groupLogger);
                    long start06 = System.currentTimeMillis();
                    groupLogger.append("操作者矩阵耗时日志:" + (start06 - start05)).append("\n");
                } else if (operatorSet.getType() == OperatorItemType.UNIT_FIELD) {
                    long start05 = System.currentTimeMillis();
                    CommandExecutorUtil.execute(new GetUnitFieldOperatorCmd(operatorSet, operatorSet.getType(),
                            requestContext, requestInfo, user));
                    getInTurnOperator(operatorSet, operatorExcludeSets, groupLogger);
                    long start06 = System.currentTimeMillis();
                    groupLogger.append("操作者表单字段(收发文单位)耗时日志:" + (start06 - start05)).append("\n");
                }else if (operatorSet.getType() == OperatorItemType.DOC_FIELD) {
                    long start05 = System.currentTimeMillis();
                    CommandExecutorUtil.execute(new GetDocFieldOperatorCmd(operatorSet, operatorSet.getType(),
                            requestContext, requestInfo, user));
                    getInTurnOperator(operatorSet, operatorExcludeSets, groupLogger);
                    long start06 = System.currentTimeMillis();
                    groupLogger.append("操作者表单字段(文档)耗时日志:" + (start06 - start05)).append("\n");
                }else if (operatorSet.getType() == OperatorItemType.MEETING_ROOM_FIELD) {
                    long start05 = System.currentTimeMillis();
                    CommandExecutorUtil.execute(new GetMeetingRoomFieldOperatorCmd(operatorSet, operatorSet.getType(),
                            requestContext, requestInfo, user));
                    getInTurnOperator(operatorSet, operatorExcludeSets, groupLogger);
                    long start06 = System.currentTimeMillis();
                    groupLogger.append("操作者表单字段(文档)耗时日志:" + (start06 - start05)).append("\n");
                }else if (operatorSet.getType() == OperatorItemType.PROJECT_FIELD) {
                    long start05 = System.currentTimeMillis();
                    CommandExecutorUtil.execute(new GetProjectFieldOperatorCmd(operatorSet, operatorSet.getType(),
                            requestContext, requestInfo, user));
                    getInTurnOperator(operatorSet, operatorExcludeSets, groupLogger);
                    long start06 = System.currentTimeMillis();
                    groupLogger.append("操作者表单字段(文档)耗时日志:" + (start06 - start05)).append("\n");
                }else if (operatorSet.getType() == OperatorItemType.CUSTOM_FIELD) {
                    long start05 = System.currentTimeMillis();
                    CommandExecutorUtil.execute(new GetCustomerFieldOperatorCmd(operatorSet, operatorSet.getType(),
                            requestContext, requestInfo, user));
                    getInTurnOperator(operatorSet, operatorExcludeSets, groupLogger);
                    long start06 = System.currentTimeMillis();
                    groupLogger.append("操作者表单字段(文档)耗时日志:" + (start06 - start05)).append("\n");
                } else if (operatorSet.getType() == OperatorItemType.TASK_FIELD) {
                    long start05 = System.currentTimeMillis();
                    CommandExecutorUtil.execute(new GetTaskFieldOperatorCmd(operatorSet, operatorSet.getType(),
                            requestContext, requestInfo, user));
                    getInTurnOperator(operatorSet, operatorExcludeSets, groupLogger);
                    long start06 = System.currentTimeMillis();
                    groupLogger.append("操作者表单字段(关联任务)耗时日志:" + (start06 - start05)).append("\n");
                } else if (operatorSet.getType() == OperatorItemType.EBUILDER_FIELD) {
                    long start05 = System.currentTimeMillis();
                    CommandExecutorUtil.execute(new GetEBuilderFieldOperatorCmd(operatorSet, operatorSet.getType(),
                            requestContext, requestInfo, user));
                    getInTurnOperator(operatorSet, operatorExcludeSets, groupLogger);
                    long start06 = System.currentTimeMillis();
                    groupLogger.append("操作者表单字段(关联任务)耗时日志:" + (start06 - start05)).append("\n");
                } else if (operatorSet.getType() == OperatorItemType.MEETING_FIELD) {
                    long start05 = System.currentTimeMillis();
                    CommandExecutorUtil.execute(new GetMeetingFieldOperatorCmd(operatorSet, operatorSet.getType(),
                            requestContext, requestInfo, user));
                    getInTurnOperator(operatorSet, operatorExcludeSets, groupLogger);
                    long start06 = System.currentTimeMillis();
                    groupLogger.append("操作者表单字段(关联任务)耗时日志:" + (start06 - start05)).append("\n");
                } else if (operatorSet.getType() == OperatorItemType.OUTER_INTERFACE_SQL) {
                    long start05 = System.currentTimeMillis();
                    CommandExecutorUtil.execute(new GetOuterInterfaceSqlOperatorCmd(operatorSet, operatorSet.getType(),
                            requestContext, requestInfo, user));
                    getInTurnOperator(operatorSet, operatorExcludeSets, groupLogger);
                    long start06 = System.currentTimeMillis();
                    groupLogger.append("操作者外部接口自定义sql:" + (start06 - start05)).append("\n");
                } else if(operatorSet.getType() != null && operatorSet.getType().getBigType()
                        == OperatorBigType.CUSTOMER_PORTAL.getBigType()&&operatorSet.getType()
                        != OperatorItemType.HRM_GENERAL_ALL_OUT_USER&&operatorSet.getType()
                        != OperatorItemType.HRM_GENERAL_OUTTER) {
                    long start05 = System.currentTimeMillis();
                    CommandExecutorUtil.execute(new GetCustomerPortalOperatorCmd(operatorSet, operatorSet.getType(),
                            requestContext, requestInfo, user));
                    getInTurnOperator(operatorSet, operatorExcludeSets, groupLogger);
                    long start06 = System.currentTimeMillis();
                    groupLogger.append("操作者客户门户相关耗时日志:" + (start06 - start05)).append("\n");
                } else if(isCurrentNodeOperator){
                    // Nothing is looked up here; execute resolves these settings later with
                    // GetCurrentNodeOperatorCmd. The setting's operatorInfos are still appended to
                    // the group list below.
                    currentOperatorSetList.add(operatorSet);
                } else {
                    long start05 = System.currentTimeMillis();
                    //确认操作者时，所有人类型只添加一个占位操作者
                    boolean isConfirmOperator = operatorExtendEntity == null ? false : operatorExtendEntity.isConfirmOperator();
                    if(isConfirmOperator && (operatorSet.getType() == OperatorItemType.HRM_GENERAL_ALL_USER
                            || operatorSet.getType() == OperatorItemType.HRM_GENERAL_ALL_OUT_USER)){
                        OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0, UserType.USER, operatorSet);
                        operatorSet.getOperatorInfos().add(operatorInfo);
                    } else {
                        Map<String, Object> otherInfo = new HashMap<>();
                        // For job-type settings whose level is a form field, the field definition
                        // is passed to the general lookup under the key fieldObj.
                        if(
                            (operatorSet.getType() == OperatorItemType.HRM_GENERAL_JOB
                            || operatorSet.getType() == OperatorItemType.HRM_GENERAL_JOBPARTTIME
                            || operatorSet.getType() == OperatorItemType.JOB_FIELD)
                        && operatorSet.getObjLevel() == OperatorObjLevelType.FIELD){
                            long levelObj = DataTransUtil.getLongValue(operatorSet.getLevelObj());
                            WfFormFieldEntity contextFieldInfo = null;
                            // levelObj values below -1 are variable ids. They are swapped for the
                            // mapped context field id when a mapping with a positive context id
                            // exists, and otherwise kept as they are.
                            if(levelObj < -1){
                                VariableMappingService variableMappingService = (VariableMappingService)ServiceUtil.getService(VariableMappingServiceImpl.class, user);
                                VariableMappingEntity varMappingByVarId = variableMappingService.getVarMappingByVarId(levelObj, requestInfo.getWorkflowId(), user);
                                if (varMappingByVarId != null) {
                                    long contextid = DataTransUtil.getLongValue(varMappingByVarId.getContextId());
                                    if (contextid > 0) {
                                        levelObj = contextid;
                                    }
                                }
                            }
                            contextFieldInfo = wfpContextUtil.getContextFieldInfo(levelObj, user);
                            otherInfo.put("fieldObj", contextFieldInfo);
                        }
                        // For a public group, the exclude sets of its member settings are loaded
                        // with the group setting's tenant key and stored on it, for
                        // getPubGroupRelateTableOperatorInfos to use.
                        if(operatorSet.getType() == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP){
                            List<OperatorSetEntity> pubOperatorSetList = operatorSet.getPubGroupOperatorSetList();
                            if(pubOperatorSetList != null && !pubOperatorSetList.isEmpty()){
                                List<Long> pubOperatorSetIds = pubOperatorSetList.stream().map(OperatorSetEntity::getId).collect(Collectors.toList());
                                List<OperatorExcludeSetEntity> operatorExcludeSetEntityList = operatorExcludeSetDao.getOperatorExcludeSetEntityListByOperatorSetIds(pubOperatorSetIds,operatorSet.getTenantKey());
                                operatorSet.setOperatorExcludeSetEntityList(operatorExcludeSetEntityList);
                            }
                        }
                        // Resolves the setting through the shared node-operator configuration,
                        // with creation mode and name display turned off. The results are read
                        // back from operatorSet's operatorInfos below.
                        NodeOperatorConfigBiz.getInstance().setIsCreate(false).setShowName(false).getOperatorEntity(operatorSet,requestInfo,user,requestContext,otherInfo);
                    }
                    long start06 = System.currentTimeMillis();

                    groupLogger.append("操作者耗时日志:" + (start06 - start05)).append("\n");
                    //获取公共操作组的已引用表单的人
                    getPubGroupRelateTableOperatorInfos(groupOperatorInfoList, operatorSet);
                    // Manager-cycle types skip the IN_TURN and default-order step, so their
                    // entries and cycle lists stay as built.
                    if((operatorSet.getType() != OperatorItemType.MANAGER_CYCLE_OPERATOR
                            && operatorSet.getType()!= OperatorItemType.MANAGER_CYCLE_FIELD
                            && operatorSet.getType() != OperatorItemType.MANAGER_CYCLE_CREATOR) ){
                        getInTurnOperator(operatorSet, operatorExcludeSets, groupLogger);
                    }
                    long start07 = System.currentTimeMillis();
                    groupLogger.append("业务表单操作者耗时日志:" + (start07 - start06)).append("\n");
                }
                // IN_TURN settings apply their exclusions inside getInTurnOperator before the
                // collapse, so here exclusions are only removed for the other sign orders, by user
                // id; null entries are kept.
                if(operatorSet.getSignOrder() != SignOrder.IN_TURN) {
                    List<Long> excludeOperatorIdList = getExcludeOperatorIdList(operatorSet, operatorExcludeSets);
                    if(!excludeOperatorIdList.isEmpty() && ( operatorSet.getOperatorInfos() != null && !operatorSet.getOperatorInfos().isEmpty())){
                        operatorSet.getOperatorInfos().removeIf(o1 -> o1 != null && excludeOperatorIdList.contains(o1.getUserId()));
                    }
                }
                // Every result entry of the setting joins the group list, including any entries a
                // deferred current-node setting already holds.
                groupOperatorInfoList.addAll(operatorSet.getOperatorInfos());
                long start04 = System.currentTimeMillis();
                groupLogger.append("操作组找人耗时:" + (start04 - start03)).append("\n");
            }
        }
        // Logs every setting, including those whose conditions failed, with the operators found so
        // far.
        long start05 = System.currentTimeMillis();
        groupLogger.append("当前批次操作组找人耗时:" + (start05 - start)).
                        append(" 当前批次找人结果：").
                        append(JsonUtil.toJsonString(operatorSet.getOperatorInfos())).append("\n");
        logger.info(groupLogger.toString());
    }

    /**
     * 获取依次处理操作组
     * @param operatorSet
     * @param operatorExcludeSets
     * @param groupLogger
     */
    private void getInTurnOperator(OperatorSetEntity operatorSet, List<OperatorExcludeSetEntity> operatorExcludeSets, StringBuffer groupLogger) {
        if (operatorSet.getOperatorInfos() == null || operatorSet.getOperatorInfos().size() == 0) {
            // 找人列表为空不处理
        } else if (operatorSet.getSignOrder() == SignOrder.IN_TURN) {
            // Exclusions are removed before the collapse, so an excluded user can neither lead nor
            // join the cycle. If everyone is excluded, the setting ends up with no entries.
            List<Long> userids = operatorSet.getOperatorInfos().stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
            List<Long> excludeOperatorIdList = getExcludeOperatorIdList(operatorSet, operatorExcludeSets);
            if (!excludeOperatorIdList.isEmpty()) {
                userids.removeAll(excludeOperatorIdList);
            }
            // The old entries are dropped here; a single new entry is added back only if a user
            // remains after sorting.
            operatorSet.getOperatorInfos().clear();
            OperatorItemType type = operatorSet.getType();
            OperatorIncludeType includeType = operatorSet.getIncludeType();
            // Records each user's position in the found list, counted from 0, so the SELECT_ORDER
            // sort can keep the original order. A repeated id keeps its last position.
            Map<Long, Integer> select_Order = new HashMap<>();
            for(int i=0;i<userids.size(); i++){
                select_Order.put(userids.get(i),i);
            }
            List<Long> allUser = null;
            String executeOrders = DataTransUtil.null2String(operatorSet.getExecuteOrders());
            List<WeaUser> userListByIds = OrgConfig.getUserService().getUserListByIds(userids);
            logger.info("ops=依次逐个处理批次找人结果："+ userids+ "人力缓存找人结果：" + JsonUtil.toJsonString(userListByIds) + " 当前类型：" + operatorSet.getType());
            // The loop variable hides the user field, which is why the security-level lookup below
            // reads this.user explicitly.
            for(WeaUser user: userListByIds){
                user.setSelectOrder(select_Order.get(user.getUserId()));
            }
            // 获取安全级别是否启用
            boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(this.user.getTenantKey());
            // 获取排序规则
            String operatorExecuteOrders = WfpOperatorUtil.getOperatorExecuteOrders(type, includeType, executeOrders, enableSecurityLevel);
            // An empty rule string keeps the found order, so no sorting takes place.
            if(!"".equals(operatorExecuteOrders)){
                allUser = sortUser(operatorExecuteOrders, userListByIds);
            }else{
                allUser = userids;
            }

            // 最终结果不为空
            if (allUser != null && allUser.size() > 0) {
                // 取第一个用户操作
                Long userid = allUser.get(0);
                // The first user in the sorted list gets the task; for example, ids [9, 4, 6] with
                // no rule give operator 9 and cycle [4, 6].
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userid, UserType.USER, operatorSet);
                List<WeaUser> cycle = new ArrayList<>();
                // 其余参与这个依次处理组的人添加到本id的轮询里去
                Map<Long, WeaUser> weaUserMap = OrgConfig.getUserService().getUserMapByIds(allUser);
                // Ids with no user record are left out of the cycle, and the first user is skipped
                // so it does not appear in its own cycle.
                for (Long uid : allUser) {
                    if (Objects.equals(uid, userid)) {
                        continue;
                    }
                    WeaUser user = weaUserMap.get(uid);
                    if (user == null) {
                        continue;
                    }
                    cycle.add(user);
                }
                operatorInfo.setManagerCycleOperators(cycle);
                // 设置依次处理的协作操作者信息
                if (operatorSet.getCoIsOpen() == 1 && operatorSet.getCoOperatorType() == 1) {
                    // Co-operator mapping is attached only when co-operation is open and its type
                    // equals 1.
                    Map<Long,Long> userCoOperatorMap = getUserCoOperatorMap(operatorSet);
                    operatorInfo.setCoOperatorMap(userCoOperatorMap);
                }
                // After this the setting has exactly one entry, which carries the whole IN_TURN
                // queue.
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        } else if ("1".equals(DataTransUtil.null2String( operatorDefaultOrderRule).trim())
                && operatorSet.getOperatorInfos() != null && operatorSet.getOperatorInfos().size() != 0){
            // Default ordering applies only to settings that are not IN_TURN, and only when the
            // configuration value is "1".
            long start01 = System.currentTimeMillis();
            List<Long> userIds = operatorSet.getOperatorInfos().stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
            List<WeaUser> orderUsers = OrgConfig.getUserService().getUserListByIds(userIds,false,getTenantKey());
            long start02 = System.currentTimeMillis();
            groupLogger.append("getInTurnOperator-sortUserTime 1:" + (start02-start01));
            // Null users and users without an id are removed before sorting, and such operators
            // end up last.
            if(orderUsers != null && orderUsers.size() > 0){
                orderUsers = orderUsers.stream().filter(o1 -> o1 != null && o1.getUserId() != null).collect(Collectors.toList());
                boolean  enableSecurityLevel  = OrgConfig.getUserService().getEnableSecurityLevel(this.user.getTenantKey());
                // The fixed rule string is used with all three terms when security levels are
                // enabled; without them the first term is dropped.
                String orderRule = "1-2,2-1,3-1";
                if(!enableSecurityLevel){
                    orderRule = "2-1,3-1";
                }
                // The ranked ids come from sortUser, so any tie in the rule terms is broken by
                // larger user id first.
                List<Long> orderUserIds = sortUser(orderRule,orderUsers);
                long start03 = System.currentTimeMillis();
                groupLogger.append("getInTurnOperator-sortUserTime 2:" + (start03-start02));
                // Each entry is ranked by its position in orderUserIds: rank equals size minus
                // index, and -1 if absent. The comparator sorts higher ranks first. For example,
                // orderUserIds [7, 3] gives 7 rank 2, 3 rank 1 and unknown ids rank -1, so the
                // order is 7, 3, then the unknown ids. Collections.sort is stable, so unknown ids
                // keep their relative order.
                Collections.sort(operatorSet.getOperatorInfos(),(o1, o2)-> {
                    int io1 = orderUserIds.indexOf(o1.getUserId());
                    int io2 = orderUserIds.indexOf(o2.getUserId());
                    if(io1 != -1){
                        io1 = orderUserIds.size() - io1;
                    }
                    if(io2 != -1){
                        io2 = orderUserIds.size() - io2;
                    }
                    return io2 - io1;
                });
                long start04 = System.currentTimeMillis();
                groupLogger.append("getInTurnOperator-sortUserTime 3:" + (start04-start03));
            }
        }
    }

    /**
     * 返回 操作者Id-协作操作者Id
     * @param operatorSet
     * @return
     */
    private Map<Long, Long> getUserCoOperatorMap(OperatorSetEntity operatorSet) {
        // Maps each user in coUserDeptMap to the co-operator configured for that user's
        // department. Nothing is added when coOperatorMap is null or empty.
        Map<Long, Long> userCoOperatorMap = new HashMap<>();
        Map<Long, Long> userDeptMap = operatorSet.getCoUserDeptMap();
        if (userDeptMap != null && userDeptMap.size() > 0) {
            Map<Long, Long> coOperatorMap = operatorSet.getCoOperatorMap();
            Iterator<Long> userDeptIt = userDeptMap.keySet().iterator();
            while (userDeptIt.hasNext()) {
                long userId = DataTransUtil.getLongValue(userDeptIt.next());
                long deptId = DataTransUtil.getLongValue(userDeptMap.get(userId));
                if (coOperatorMap != null && coOperatorMap.size() > 0) {
                    // A department missing from coOperatorMap still gets an entry, with whatever
                    // value DataTransUtil converts null into.
                    long coOperatorId = DataTransUtil.getLongValue(coOperatorMap.get(deptId));
                    userCoOperatorMap.put(userId, coOperatorId);
                }
            }
        }
        return userCoOperatorMap;
    }

    /**
     * Sorts users by a comma-separated list of "type-direction" terms and returns only their ids.
     * Terms are tried in order until one gives a non-zero result. For example, "2-1,3-1" compares
     * by type 2 first, then by type 3, and then puts the larger user id first.
     */
    private List<Long> sortUser(String executeOrders,List<WeaUser> userListByIds) {
        // The rule string is split once, outside the comparator, and reused for every comparison.
        String[] executeOrderStr = executeOrders.split(",");
        return userListByIds.stream()
                .sorted((o1, o2) -> {
                    //逐个比较
                    int i = 0;
                    int result = 0;
                    // A fresh array per comparison records which sort types were already used, so
                    // a repeated type code in the rule is applied only once.
                    int[] vis = new int[OperatorExecuteOrderType.getLength() + 1];
                    while (i < executeOrderStr.length) {
                        String[] executeOrder = executeOrderStr[i++].split("-");
                        int k = DataTransUtil.getIntValue(executeOrder[0]);
                        //出现非法值，跳过
                        if (k < 0) {
                            // A negative type code skips the term.
                            continue;
                        }
                        //执行过就不再执行这个类型的排序
                        if (vis[k]++ > 0) {
                            // Because the increment happens in the test, only the first term of
                            // each type code is applied.
                            continue;
                        }
                        //只有跳出循环，才不会被覆盖
                        if (result != 0) {
                            // Checked after the type is marked, so once a term decides the order
                            // the next valid term stops the loop and the earlier result is not
                            // overwritten.
                            break;
                        }
                        result = sortUserByExecuteOrder(executeOrder, o1, o2);
                    }
                    // When all terms tie, the larger user id comes first, which gives a fixed
                    // order with no ties.
                    if (result == 0) {
                        return Long.compare(o2.getUserId(), o1.getUserId());
                    } else {
                        return result;
                    }
                })
                .map(WeaUser::getUserId)
                .collect(Collectors.toList());
    }

    /**
     * Compares two users by one "type-direction" term; a term without exactly two parts, or with
     * an unknown type, gives a tie.
     */
    private int sortUserByExecuteOrder(String[] executeOrder, WeaUser o1, WeaUser o2) {
        if (executeOrder.length == 2) {
            OperatorExecuteOrderType operatorExecuteOrderType = OperatorExecuteOrderType.getOperatorExecuteOrderType(
                    DataTransUtil.null2String(executeOrder[0]));
            OperatorExecuteOrderEnum operatorExecuteOrderEnum = OperatorExecuteOrderEnum.getOperatorExecuteOrderEnum(
                    DataTransUtil.null2String(executeOrder[1]));

            // Any direction other than DESC, including one that is not recognised, sorts
            // ascending.
            int key = operatorExecuteOrderEnum == OperatorExecuteOrderEnum.DESC ? -1 : 1;
            if (operatorExecuteOrderType != null) {
                switch (operatorExecuteOrderType) {
                    case SEC_LEVEL:
                        return (o1.getSecLevel() - o2.getSecLevel()) * key;
                    case SHOW_ORDER:
                        // The difference is scaled by 100 and cut to an int, so show orders less
                        // than 0.01 apart tie; for example 1.005 against 1.0 gives 0.5, which
                        // becomes 0.
                        return ((int) ((o1.getOrders() - o2.getOrders()) * 100)) * key;
                    case CREATE_ORDER:
                        // Two missing create dates tie. A missing date sorts first when ascending
                        // and last when DESC.
                        if (o1.getCreate_date() == null && o2.getCreate_date() == null) {
                            return 0;
                        }
                        if (o1.getCreate_date() == null) {
                            return (-key);
                        }
                        if (o2.getCreate_date() == null) {
                            return key;
                        }
                        return (o1.getCreate_date().compareTo(o2.getCreate_date())) * key;
                    case SELECT_ORDER:
                        // Uses the positions stored from the found list, so ascending keeps the
                        // configured selection order.
                        return (o1.getSelectOrder() - o2.getSelectOrder()) * key;
                    default:
                        break;
                }
            }
        }
        return 0;
    }

    /**
     * Attaches an error to the setting when its batch condition failed. CC calls pass orders as -1
     * and a missing condition result also prevents this.
     */
    private void getRuleConditionError(double orders, OperatorSetEntity operatorSet, boolean result, ConditionResultEntity ruleCondition){
        // 判断规则是否触发报错
        String groupName = DataTransUtil.null2String(operatorSet.getGroupName());
        // Any orders value other than -1 allows the error, including values of real batches.
        if (!result && orders != -1 && ruleCondition != null) {
            OperatorErrorEntity operatorErrorEntity = CommandExecutorUtil.execute(
                    new GetOperatorErrorInfoCmd(groupName, orders, user, 1, ruleCondition));
            if (operatorErrorEntity != null) {
                operatorSet.setOperatorErrorEntity(operatorErrorEntity);
            }
        }
    }

    /**
     * 以提交方式找人集合（非抄送）
     * @param operatorSetList
     * @return
     */
    private List<OperatorSetEntity> getSubmitOpreatorList(List<OperatorSetEntity> operatorSetList){
        // A setting with a null sign order counts as submit, so every setting falls into exactly
        // one of the submit and CC lists.
        List<OperatorSetEntity> submitOperatorList = new ArrayList<>();
        if (operatorSetList != null && operatorSetList.size() > 0) {
            for (OperatorSetEntity operatorSet : operatorSetList) {
               SignOrder signOrder = operatorSet.getSignOrder();
               // Any sign order other than the two CC values, null included, counts as submit.
               if (signOrder != SignOrder.CC_NO_SUBMIT && signOrder!= SignOrder.CC_SUBMIT) {
                   submitOperatorList.add(operatorSet);
               }
            }
        }
        return submitOperatorList;
    }

    /**
     * 以抄送组方式组集合
     * @param operatorSetList
     * @return
     */
    private List<OperatorSetEntity> getCcOpreatorList(List<OperatorSetEntity> operatorSetList) {
        // Keeps only the settings whose sign order is one of the two CC values, in list order.
        List<OperatorSetEntity> ccOperatorList = new ArrayList<>();
        if (operatorSetList != null && operatorSetList.size() > 0) {
            for (OperatorSetEntity operatorSet : operatorSetList) {
                SignOrder signOrder = operatorSet.getSignOrder();
                if (signOrder != null && (signOrder == SignOrder.CC_NO_SUBMIT || signOrder == SignOrder.CC_SUBMIT)) {
                    ccOperatorList.add(operatorSet);
                }
            }
        }
        return ccOperatorList;
    }

    /**
     * Applies the same CC test as getCcOpreatorList to a single setting.
     */
    private boolean isCC(OperatorSetEntity operatorSet) {
        boolean isCC = false;
        SignOrder signOrder = operatorSet.getSignOrder();
        if (signOrder != null && (signOrder == SignOrder.CC_NO_SUBMIT || signOrder == SignOrder.CC_SUBMIT)) {
            isCC = true;
        }
        return isCC;
    }

    /**
     * Groups the CC settings of the field list by group id, keeping the order in which groups
     * first appear; a group with no CC settings has no entry.
     */
    private Map<Long, List<OperatorSetEntity>> getCcOperatorGroupIds() {
        Map<Long, List<OperatorSetEntity>> groupOperatorSetMap = new LinkedHashMap<>();
        if (this.operatorSetList == null) {
            return groupOperatorSetMap;
        }
        for (OperatorSetEntity operatorSet : this.operatorSetList) {
            long operatorSetGroupId = operatorSet.getGroupId();
            SignOrder signOrder = operatorSet.getSignOrder();
            // A group gets its key only when its first CC setting is met, so submit settings never
            // create empty CC groups.
            if (groupOperatorSetMap.get(operatorSetGroupId) != null) {
                if (signOrder != null && (signOrder == SignOrder.CC_NO_SUBMIT || signOrder == SignOrder.CC_SUBMIT)) {
                    groupOperatorSetMap.get(operatorSetGroupId).add(operatorSet);
                }
            } else {
                if (signOrder != null && (signOrder == SignOrder.CC_NO_SUBMIT || signOrder == SignOrder.CC_SUBMIT)) {
                    List<OperatorSetEntity> operatorSetList = new ArrayList<>();
                    operatorSetList.add(operatorSet);
                    groupOperatorSetMap.put(operatorSetGroupId, operatorSetList);
                }
            }
        }
        return groupOperatorSetMap;
    }

    /**
     * Groups the non-CC settings by group id in the order groups first appear; settings with a
     * null sign order are included.
     */
    private Map<Long, List<OperatorSetEntity>> getSubmitOperatorGroupIds() {
        Map<Long, List<OperatorSetEntity>> groupOperatorSetMap = new LinkedHashMap<>();
        if (this.operatorSetList == null) {
            return groupOperatorSetMap;
        }
        for (OperatorSetEntity operatorSet : this.operatorSetList) {
            long operatorSetGroupId = operatorSet.getGroupId();
            SignOrder signOrder = operatorSet.getSignOrder();
            if (groupOperatorSetMap.get(operatorSetGroupId) != null) {
                if (signOrder != SignOrder.CC_NO_SUBMIT && signOrder != SignOrder.CC_SUBMIT) {
                    groupOperatorSetMap.get(operatorSetGroupId).add(operatorSet);
                }
            } else {
                if (signOrder != SignOrder.CC_NO_SUBMIT && signOrder != SignOrder.CC_SUBMIT) {
                    List<OperatorSetEntity> operatorSetList = new ArrayList<>();
                    operatorSetList.add(operatorSet);
                    groupOperatorSetMap.put(operatorSetGroupId, operatorSetList);
                }
            }
        }
        return groupOperatorSetMap;
    }

    /**
     * Groups all settings by group id, whatever their sign order, in the order the groups first
     * appear.
     */
    private Map<Long, List<OperatorSetEntity>> getOperatorGroupIds() {
        Map<Long, List<OperatorSetEntity>> groupOperatorSetMap = new LinkedHashMap<>();
        if (this.operatorSetList == null) {
            return groupOperatorSetMap;
        }
        for (OperatorSetEntity operatorSet : this.operatorSetList) {
            long operatorSetGroupId = operatorSet.getGroupId();
            if (groupOperatorSetMap.get(operatorSetGroupId) != null) {
                groupOperatorSetMap.get(operatorSetGroupId).add(operatorSet);
            } else {
                List<OperatorSetEntity> operatorSetList = new ArrayList<>();
                operatorSetList.add(operatorSet);
                groupOperatorSetMap.put(operatorSetGroupId, operatorSetList);
            }
        }
        return groupOperatorSetMap;
    }

    /**
     * 获取公共操作组的已引用表单的人
     * @param operatorInfoEntityList
     * @param operatorSet
     */
    private void getPubGroupRelateTableOperatorInfos(List<OperatorInfoEntity> operatorInfoEntityList, OperatorSetEntity operatorSet ){
        // Only public-group settings have member settings. Members that are form-field based are
        // resolved separately here and their people are merged into the group setting.
        if(operatorSet.getType() == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP) {
            List<OperatorSetEntity> pubOperatorSetList = operatorSet.getPubGroupOperatorSetList();
            if(pubOperatorSetList != null && !pubOperatorSetList.isEmpty()){
                List<OperatorInfoEntity> pubRelateOperatorList = new ArrayList<>();
                List<OperatorExcludeSetEntity> operatorExcludeSetEntityList = operatorSet.getOperatorExcludeSetEntityList();
                Map<Long, List<OperatorExcludeSetEntity>> operatorExcludeSetMap = null;
                if(operatorExcludeSetEntityList != null && !operatorExcludeSetEntityList.isEmpty()){
                    operatorExcludeSetMap = operatorExcludeSetEntityList.stream().collect(Collectors.groupingBy(OperatorExcludeSetEntity::getGroupdetailId));
                }
                // Each field-based member receives the group setting's sign order, id and group id
                // before its command runs, so its entries count as belonging to the group setting.
                for(OperatorSetEntity pubOperatorSet : pubOperatorSetList){
                    if (pubOperatorSet.getType() == OperatorItemType.RELATE_FIELD) {
                        pubOperatorSet.setSignOrder(operatorSet.getSignOrder());
                        pubOperatorSet.setId(operatorSet.getId());
                        pubOperatorSet.setGroupId(operatorSet.getGroupId());
                        CommandExecutorUtil.execute(new GetRelateTableOperatorCmd(pubOperatorSet, pubOperatorSet.getType(),
                                requestContext, requestInfo, user));
                    } else if (pubOperatorSet.getType() == OperatorItemType.EMPLOYEE_SHARE_FIELD) {
                        pubOperatorSet.setSignOrder(operatorSet.getSignOrder());
                        pubOperatorSet.setId(operatorSet.getId());
                        pubOperatorSet.setGroupId(operatorSet.getGroupId());
                        CommandExecutorUtil.execute(new GetEmployeeShareFieldOperatorCmd(pubOperatorSet, pubOperatorSet.getType(), requestContext,
                                requestInfo, user));
                    } else if (pubOperatorSet.getType() == OperatorItemType.UNIT_FIELD){
                        pubOperatorSet.setSignOrder(operatorSet.getSignOrder());
                        pubOperatorSet.setId(operatorSet.getId());
                        pubOperatorSet.setGroupId(operatorSet.getGroupId());
                        CommandExecutorUtil.execute(new GetUnitFieldOperatorCmd(pubOperatorSet, pubOperatorSet.getType(), requestContext,
                                requestInfo, user));
                    } else if (pubOperatorSet.getType() == OperatorItemType.DOC_FIELD){
                        pubOperatorSet.setSignOrder(operatorSet.getSignOrder());
                        pubOperatorSet.setId(operatorSet.getId());
                        pubOperatorSet.setGroupId(operatorSet.getGroupId());
                        CommandExecutorUtil.execute(new GetDocFieldOperatorCmd(pubOperatorSet, pubOperatorSet.getType(), requestContext,
                                requestInfo, user));
                    }else if (pubOperatorSet.getType() == OperatorItemType.MEETING_ROOM_FIELD){
                        pubOperatorSet.setSignOrder(operatorSet.getSignOrder());
                        pubOperatorSet.setId(operatorSet.getId());
                        pubOperatorSet.setGroupId(operatorSet.getGroupId());
                        CommandExecutorUtil.execute(new GetMeetingRoomFieldOperatorCmd(pubOperatorSet, pubOperatorSet.getType(), requestContext,
                                requestInfo, user));
                    }else if (pubOperatorSet.getType() == OperatorItemType.MEETING_FIELD){
                        pubOperatorSet.setSignOrder(operatorSet.getSignOrder());
                        pubOperatorSet.setId(operatorSet.getId());
                        pubOperatorSet.setGroupId(operatorSet.getGroupId());
                        CommandExecutorUtil.execute(new GetMeetingFieldOperatorCmd(pubOperatorSet, pubOperatorSet.getType(), requestContext,
                                requestInfo, user));
                    }else if (pubOperatorSet.getType() == OperatorItemType.PROJECT_FIELD){
                        pubOperatorSet.setSignOrder(operatorSet.getSignOrder());
                        pubOperatorSet.setId(operatorSet.getId());
                        pubOperatorSet.setGroupId(operatorSet.getGroupId());
                        CommandExecutorUtil.execute(new GetProjectFieldOperatorCmd(pubOperatorSet, pubOperatorSet.getType(), requestContext,
                                requestInfo, user));
                    } else if (pubOperatorSet.getType() == OperatorItemType.CUSTOM_FIELD){
                        pubOperatorSet.setSignOrder(operatorSet.getSignOrder());
                        pubOperatorSet.setId(operatorSet.getId());
                        pubOperatorSet.setGroupId(operatorSet.getGroupId());
                        CommandExecutorUtil.execute(new GetCustomerFieldOperatorCmd(pubOperatorSet, pubOperatorSet.getType(), requestContext,
                                requestInfo, user));
                    } else if (pubOperatorSet.getType() == OperatorItemType.TASK_FIELD){
                        pubOperatorSet.setSignOrder(operatorSet.getSignOrder());
                        pubOperatorSet.setId(operatorSet.getId());
                        pubOperatorSet.setGroupId(operatorSet.getGroupId());
                        CommandExecutorUtil.execute(new GetTaskFieldOperatorCmd(pubOperatorSet, pubOperatorSet.getType(), requestContext,
                                requestInfo, user));
                    } else if (pubOperatorSet.getType() == OperatorItemType.EBUILDER_FIELD){
                        pubOperatorSet.setSignOrder(operatorSet.getSignOrder());
                        pubOperatorSet.setId(operatorSet.getId());
                        pubOperatorSet.setGroupId(operatorSet.getGroupId());
                        CommandExecutorUtil.execute(new GetEBuilderFieldOperatorCmd(pubOperatorSet, pubOperatorSet.getType(), requestContext,
                                requestInfo, user));
                    } else if (pubOperatorSet.getType() == OperatorItemType.OUTER_INTERFACE_SQL){
                        pubOperatorSet.setSignOrder(operatorSet.getSignOrder());
                        pubOperatorSet.setId(operatorSet.getId());
                        pubOperatorSet.setGroupId(operatorSet.getGroupId());
                        CommandExecutorUtil.execute(new GetOuterInterfaceSqlOperatorCmd(pubOperatorSet, pubOperatorSet.getType(), requestContext,
                                requestInfo, user));
                    } else if (pubOperatorSet.getType() == OperatorItemType.MATRIX){
                        pubOperatorSet.setSignOrder(operatorSet.getSignOrder());
                        pubOperatorSet.setId(operatorSet.getId());
                        pubOperatorSet.setGroupId(operatorSet.getGroupId());
                        CommandExecutorUtil.execute(new GetMatrixOperatorCmd(pubOperatorSet, pubOperatorSet.getType(), requestContext,
                                requestInfo, user));
                    } else if(pubOperatorSet.getType() != null && pubOperatorSet.getType().getBigType() == OperatorBigType.CUSTOMER_PORTAL.getBigType()){
                        pubOperatorSet.setSignOrder(operatorSet.getSignOrder());
                        pubOperatorSet.setId(operatorSet.getId());
                        pubOperatorSet.setGroupId(operatorSet.getGroupId());
                        CommandExecutorUtil.execute(new GetCustomerPortalOperatorCmd(pubOperatorSet, pubOperatorSet.getType(), requestContext,
                                requestInfo, user));
                    }

                    // Member exclusions are looked up by the member's pubOperatorSetId, since the
                    // map was grouped by group-detail id when loaded in getNextNodeOperator.
                    if(operatorExcludeSetMap != null && !operatorExcludeSetMap.isEmpty()){
                        List<OperatorExcludeSetEntity> operatorExcludeSets = operatorExcludeSetMap.get(pubOperatorSet.getPubOperatorSetId());
                        List<Long> excludeOperatorIdList = getExcludeOperatorIdList(pubOperatorSet, operatorExcludeSets);
                        if(!excludeOperatorIdList.isEmpty() && ( pubOperatorSet.getOperatorInfos() != null && !pubOperatorSet.getOperatorInfos().isEmpty())){
                            pubOperatorSet.getOperatorInfos().removeIf(o1 -> excludeOperatorIdList.contains(o1.getUserId()));
                        }
                    }
                    if(pubOperatorSet.getOperatorInfos() != null && !pubOperatorSet.getOperatorInfos().isEmpty()) {
                        pubRelateOperatorList.addAll(pubOperatorSet.getOperatorInfos());
                    }
                }
                // Duplicates have to be removed before the merge; otherwise users already found by
                // the general lookup would appear twice.
                duplicateRemovalPubRelateOperator(pubRelateOperatorList,operatorSet.getOperatorInfos());
                operatorSet.getOperatorInfos().addAll(pubRelateOperatorList);
                // Sign groups are recomputed over the merged list.
                OperatorUtil.setSignGroup(operatorSet,false);
            }
        }
    }

    /**
     * Trims the public-group member results in place. It drops repeats of the same user id and
     * user type, and any user already present among the group's other entries. The entries that
     * remain are marked as public-group entries. For example, group entries [u5] and member
     * entries [u5, u7, u7] leave [u7].
     */
    private void duplicateRemovalPubRelateOperator(List<OperatorInfoEntity> pubRelateOperatorList,List<OperatorInfoEntity> pubNoRelateOperatorList){
        Set<String> set = new HashSet<>();
        Map<Long,Long>  signGroupMap = new HashMap<>();
        if(pubNoRelateOperatorList != null && pubNoRelateOperatorList.size() > 0){
            for(OperatorInfoEntity operatorInfoEntity : pubNoRelateOperatorList){
                // Remembers each group-detail id's sign group so member entries can take it over
                // below.
                signGroupMap.put(operatorInfoEntity.getGroupDetailId(), operatorInfoEntity.getSignGroup());
            }
        }
        if(pubRelateOperatorList != null && pubRelateOperatorList.size() > 0){
            Iterator<OperatorInfoEntity> iterator = pubRelateOperatorList.iterator();
            while(iterator.hasNext()){
                OperatorInfoEntity operatorEntity = iterator.next();
                // Repeats inside the member list are matched on user id and user type together.
                String key = operatorEntity.getUserId() + ":" + operatorEntity.getUserType();
                if(set.contains(key)){
                    iterator.remove();
                    continue;
                }
                // Matching against the group's own entries uses the user id only, so the same id
                // with a different user type is also dropped.
                if(pubNoRelateOperatorList != null && pubNoRelateOperatorList.size() > 0 &&
                        (pubNoRelateOperatorList.stream().filter(
                                operatorInfo -> operatorInfo.getUserId() == operatorEntity.getUserId()).findAny()).isPresent()
                ){
                    iterator.remove();
                }else {
                    Long signGroupId = signGroupMap.get(operatorEntity.getGroupDetailId());
                    // Only NO_SIGN entries take the sign group, and only when it is positive.
                    if(signGroupId != null && signGroupId > 0 && operatorEntity.getSignOrder() == SignOrder.NO_SIGN){
                        operatorEntity.setSignGroup(signGroupId);
                    }
                    // Marks surviving entries as public-group entries; dropped entries are not
                    // marked.
                    operatorEntity.setGroupDetailType(OperatorItemType.HRM_GENERAL_PUBLIC_GROUP);
                    set.add(key);
                }
            }
        }
    }

    /**
     * Checks a setting's operator rule conditions through VerifyOperatorRuleTriggerConditionCmd.
     * On failure with a real batch value and a condition result, it records the failed public
     * condition's map base and attaches an error to the setting. Returns the boolean result from
     * the command.
     */
    public boolean isOperatorRuleTriggerCondition(OperatorSetEntity operatorSet, String tenantKey, double orders, String groupName, List<MapBaseEntity> allConditionMapBaseList, Map<String, Object> pubBatchConditionMap) {
        Map<String, Object> resuleMap = commandExecutor.execute(
                new VerifyOperatorRuleTriggerConditionCmd(operatorSet, requestContext, tenantKey, requestInfo.getRequestBaseInfo().getWorkflowId(), commandExecutor, user,operatorExtendEntity,allConditionMapBaseList,pubBatchConditionMap));
        boolean result = (boolean) resuleMap.get("result");
        ConditionResultEntity ruleCondition = (ConditionResultEntity) resuleMap.get("ruleCondition");
        // CC calls pass -1 as orders, so they never record errors here.
        if (!result && orders != -1 && ruleCondition != null) {
            if(pubBatchConditionMap != null && pubBatchConditionMap.get("pubOperatorMap") != null && ((Map<String, Object>)pubBatchConditionMap.get("pubOperatorMap")).get("conditionKeySet") != null){
                Set<Long> pubConditionKeySet = (Set<Long>)((Map<String, Object>)pubBatchConditionMap.get("pubOperatorMap")).get("conditionKeySet");
                List<MapBaseEntity> pubMapBaseList = (List<MapBaseEntity>)((Map<String, Object>)pubBatchConditionMap.get("pubOperatorMap")).get("mapBaseList");
                // The public condition key is checked against the bulk public check results of the
                // batch, in the same way as a setting's own key.
                getBatchMapBaseId(allConditionMapBaseList, DataTransUtil.null2String(operatorSet.getPubConditionKey()),pubConditionKeySet, pubMapBaseList );
            }
            // Unlike the batch-condition error, this error also carries the setting's object id.
            OperatorErrorEntity operatorErrorEntity = CommandExecutorUtil.execute(
                    new GetOperatorErrorInfoCmd(groupName, orders, user, 2, operatorSet.getObjectId(), ruleCondition));
            if(operatorErrorEntity != null) {
                operatorSet.setOperatorErrorEntity(operatorErrorEntity);
            }
        }
        return result;
    }

    /**
     * Checks the setting's batch condition for the given workflow, passing along the keys that
     * passed the bulk check.
     */
    public ConditionResultEntity isRuleCondition(String conditionKey, long workflowId, Set<Long> currentConditionKeySet) {
        return commandExecutor.execute(
                new VerifyRuleConditionCNCmd(conditionKey, commandExecutor, requestContext, user, workflowId,currentConditionKeySet));
    }
    /**
     * Resolves the tenant key from the command's user, from the current user, or from the tenant
     * context, in that order.
     */
    private  String getTenantKey(){
        if(this.user==null){
            // Stores the current user in the field, so every later step of this command uses that
            // user.
            this.user = OrgUtil.getCurrentUser();
        }
        if(this.user!=null){
            return this.user.getTenantKey();
        }else{
            // Reached only when no user is available at all; the key then comes from the tenant
            // context.
            return TenantUtil.getCurrentTenantKey();
        }
    }
}
