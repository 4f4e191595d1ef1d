/*
 * Creates consultation tasks for the chosen operators on behalf of the current user, who must hold
 * a pending task on the request. getMmltipleIdentities first collects every pending task of the
 * user that may consult, and turns each into a template consultation log (an "identity").
 * getNodeOperators then picks the target node or nodes. For each node, calOperate builds new
 * operate rows, agent rows and one consultation log per operator and identity. execute
 * batch-inserts them, moves the user's own tasks to their after-consult remark, promotes a draft
 * request to approval and returns whether the log type should be overwritten.
 */
package com.zalmevel.workflow.core.cmd.flow.consul;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.flow.AgentUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Helpers pass data through instance fields, not return values: getMmltipleIdentities fills
 * needOperateEntities and the batch id on consulParamEntity before calOperate and execute read
 * them. Nothing resets overWriteLogType, which is only ever set to true.
 */
public class HandleConsulOperatorCmd extends AbstractCommand<WeaResult<Object>> {
    @Autowired
    private RequestConsulUtil requestConsulUtil;
    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity commonEntity;
    private List<OperatorInfoEntity> operatorInfos;
    /**
     * Null until getMmltipleIdentities runs; afterwards it holds the user's own pending rows that
     * execute updates to their after-consult remark.
     */
    List<OperateEntity> needOperateEntities;

    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    private OperateDao operateDao;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    @Autowired
    OperateAgentDao operateAgentDao;
    @Autowired
    OperateConsulDao operateConsulDao;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    private RequestAgentUtil requestAgentUtil;
    /**
     * Caller-supplied consultation parameters; getMmltipleIdentities also writes the new log batch
     * id into it, which calOperate then copies onto every created row and log.
     */
    ConsulParamEntity consulParamEntity;
    /**
     * One timestamp taken at the start of execute, so every row and log created in a run carries
     * the same create and receive time.
     */
    LocalDateTime currentDateTime;
    /**
     * Set when operators come from the caller's map or from a valid selected node, and returned to
     * the caller under "overWriteLogType".
     */
    private boolean overWriteLogType;
    /**
     * Optional per-node operator lists; when non-empty they replace the single-node selection in
     * getNodeOperators.
     */
    private Map<Long, List<OperatorInfoEntity>> nodeOperators;

    /**
     * Without a node map, all operators are placed on one node chosen in getNodeOperators.
     */
    public HandleConsulOperatorCmd(ConsulParamEntity consulParamEntity,RequestUserAuthorityDataEntity userAuth,RequestCommonEntity commonEntity,List<OperatorInfoEntity> operatorInfos) {
        this.userAuth = userAuth;
        this.commonEntity = commonEntity;
        this.operatorInfos = operatorInfos;
        // The inherited user supplies the tenant key, creator and language for every row written
        // and message returned.
        user = userAuth.getUser();
        this.consulParamEntity = consulParamEntity;
    }

    /**
     * With a non-empty node map, each map key becomes a consulted node with its own operator list.
     */
    public HandleConsulOperatorCmd(ConsulParamEntity consulParamEntity,RequestUserAuthorityDataEntity userAuth,RequestCommonEntity commonEntity,List<OperatorInfoEntity> operatorInfos, Map<Long, List<OperatorInfoEntity>> nodeOperators) {
        this.userAuth = userAuth;
        this.commonEntity = commonEntity;
        this.operatorInfos = operatorInfos;
        user = userAuth.getUser();
        this.consulParamEntity = consulParamEntity;
        this.nodeOperators = nodeOperators;
    }

    /**
     * Only called when a consulted node differs from the user's current node, to build that node's
     * base entity.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        Map<String,Object> result = new HashMap<>();
        List<OperateEntity> insertParams = new ArrayList<OperateEntity>();
        List<OperateAgentEntity> operateAgentList = new ArrayList<OperateAgentEntity>();
        List<UserAgentEntity> userAgentList = new ArrayList<UserAgentEntity>();
        List<OperateConsulLogEntity> insertConsulLogs = new ArrayList<>();
        // Must be set before getMmltipleIdentities, because the template log copies this value as
        // its operate and create time.
        currentDateTime = DateTimeUtil.getCurrentDate();
        long userCurrentNodeId = userAuth.getUserCurrentNodeId();
        long requestId = commonEntity.getRequestId();

        //通过本节点创建多个身份的意见征询日志
        List<OperateConsulLogEntity> multipleIdentities = getMmltipleIdentities();
        // No qualifying pending task means no identity to consult from, so the command fails with
        // the no-permission label.
        if(multipleIdentities.size() <= 0){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(66443L,user.getLanguageId(),"无流程操作权限"));
        }

        List<Long> takeCids = multipleIdentities.stream().map(item -> item.getTakeCid()).collect(Collectors.toList());
        //根据cids获取操作人数据
        List<OperateEntity> baseOperateByCids = operateDao.findBaseOperateByCids(requestId, takeCids,user.getTenantKey());
        // The first returned row is the source for operateRound and arrivalRoundId on each new
        // principal row in calOperate.
        OperateEntity lastOperateEntity = baseOperateByCids.get(0);

        // Computed once per run and passed through calOperate to agentIsTodo for every agent
        // operator.
        boolean agentIsTodoApplySet = requestAgentUtil.
                agentIsTodoApplySet(RequestOperateTypeEnum.CONSULTATION, user);

        //添加每个点的操作人
        Map<Long, List<OperatorInfoEntity>> nodeOperators = getNodeOperators();
        Iterator<Map.Entry<Long, List<OperatorInfoEntity>>> iterator = nodeOperators.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Long, List<OperatorInfoEntity>> next = iterator.next();
            Long consulNodeId = next.getKey();
            List<OperatorInfoEntity> operatorInfos = next.getValue();
            // A node with no earlier rows starts from round 0.
            Integer maxOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(requestId, consulNodeId, user.getTenantKey());
            if(maxOperateRound == null){
                maxOperateRound = 0;
            }
            //去掉当前征询操作的退回被征询操作存在的情况，这种情况还是处于同意状态
            if(consulNodeId != userCurrentNodeId){
                List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
                Set<Long> currentNodeIds = currentNodeEntities.stream().map(CurrentNodeEntity::getNodeId).collect(Collectors.toSet());
                // For a node other than the user's own that is not currently active, the round
                // moves on; e.g. max round 2 gives 3. In calOperate this value is used only for
                // agent rows.
                if(!currentNodeIds.contains(consulNodeId)){
                    maxOperateRound++;
                }
            }

            // Appends into the shared lists, so rows for all nodes are inserted together below.
            calOperate(insertParams,operateAgentList,userAgentList,insertConsulLogs,operatorInfos,consulNodeId,maxOperateRound,lastOperateEntity,multipleIdentities,agentIsTodoApplySet);
        }

        requestCommonUtil.setShowOrder(insertParams, requestId, user.getTenantKey());

        // When no operator produced a row, no consultation log or agent record is written either,
        // since those inserts are nested here.
        if(insertParams.size() > 0){
            BatchExecuteSqlUtil.bathchInsertOperate(operateDao,insertParams);
            if(insertConsulLogs.size() > 0) {
                BatchExecuteSqlUtil.bathchInsertOperateConsul(operateConsulDao,insertConsulLogs);
            }
            if(operateAgentList.size() > 0){
                operateAgentDao.batchInsert(operateAgentList);
                // Agent log entries are created from the index-aligned operateAgentList and
                // userAgentList.
                AgentUtil.createAgentLog(operateAgentList,userAgentList, AgentLogTypeEnum.AGENT_LOG);
            }
        }

        //处理批量的和代理
        requestAgentUtil.setAllAgentUnOperateInfo(needOperateEntities, requestId,user);

        // The snapshot must be taken before the loop, because the loop mutates these same objects
        // and the cache needs both old and new states.
        List<Map<String, Object>> oldOpeateList = OperateDataCacheUtil.operateToMapObj(needOperateEntities);
        //修正操作
        for(OperateEntity operateEntity : needOperateEntities){
            OperateRemarkEnum operateRemark = operateEntity.getIsRemark();
            // The new remark is derived from the current one, and preIsRemark keeps the old value.
            OperateRemarkEnum afterRemark = OperateRemarkEnum.getAfterConsulRemark(operateRemark);
            operateEntity.setTenantKey(user.getTenantKey());
            operateEntity.setIsRemark(afterRemark);
            operateEntity.setPreIsRemark(operateRemark);
            operateEntity.setUpdateTime(currentDateTime);
        }
        operateDao.batchUpdate(needOperateEntities);
        List<Map<String, Object>> newOpeateList = OperateDataCacheUtil.operateToMapObj(needOperateEntities);
        // Records the before and after images of the updated rows in the operate-data cache for
        // this request.
        OperateDataCacheUtil.addModifyData(requestId, OperationTableEnum.OPERATE_NEW, oldOpeateList, newOpeateList);

        //流程草稿状态修正为审批中
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        // Only a request still in DRAFT is moved to APPROVAL; any other status and a missing base
        // record are left as is.
        if(requestBaseInfoEntity != null && requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.DRAFT){
            requestBaseInfoEntity.setFlowStatus(RequestFlowStatusEnum.APPROVAL);
            requestBaseInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            requestBaseDao.updateRequestBaseInfo(requestBaseInfoEntity);
        }

        /**
         * 征询节点设置回复后数据处理
         */
        //处理操作的标记意见
        requestCommonUtil.handleLowerWeightIsRemark(requestId, currentDateTime, OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR, user,null);
        // Lets the caller know whether the consultation log type should be overwritten.
        result.put("overWriteLogType",overWriteLogType);
        return WeaResult.success(result);
    }

    /**
     * 为每个操作点增加征询人
     */
    private Map<Long, List<OperatorInfoEntity>> getNodeOperators() {
        // A caller-provided map wins outright, with no check against the selected-node settings.
        if(!CollectionUtils.isEmpty(this.nodeOperators)){
            overWriteLogType = true;
            return this.nodeOperators;
        }

        Map<Long, List<OperatorInfoEntity>> nodeOperators= new HashMap<>();
        // By default the operators are consulted on the user's own current node.
        long consulNodeId = userAuth.getUserCurrentNodeId();

        if(consulParamEntity.isOpenSelectNode()){//配置了选择征询节点
            long reciverConsulNodeId = consulParamEntity.getConsulNodeId();
            //选择了自由节点或有效节点时才改变征询节点和征询日志的类型
            if(NodeUtil.isFree(reciverConsulNodeId) || reciverConsulNodeId > 0){
                // A selected id of 0 that NodeUtil does not mark as free keeps the current node
                // and leaves the flag unchanged.
                consulNodeId = reciverConsulNodeId;
                overWriteLogType = true;
            }
        }

        // Only one node key is produced on this path.
        nodeOperators.put(consulNodeId,operatorInfos);
        return nodeOperators;
    }

    /**
     * 按不同的身份处理，添加关系表
     */
    private List<OperateConsulLogEntity> getMmltipleIdentities() {
        List<OperateConsulLogEntity> result = new ArrayList<>();
        // Template copied into one log per identity; fields common to all identities are set once
        // here.
        OperateConsulLogEntity sourceOperateConsulLogEntity = new OperateConsulLogEntity();
        // The batch id groups all logs and rows of this run; the log id set here is replaced by a
        // fresh id for each log in calOperate.
        long consulLogBatchId = IdGenerator.generate();
        long consulLogId = IdGenerator.generate();
        sourceOperateConsulLogEntity.setId(consulLogId);
        sourceOperateConsulLogEntity.setRequestId(userAuth.getRequestId());
        sourceOperateConsulLogEntity.setNodeId(userAuth.getUserCurrentNodeId());
        sourceOperateConsulLogEntity.setBatchId(consulLogBatchId);
        sourceOperateConsulLogEntity.setIsReply(0);
        //将征询日志的批次id传给后续保存使用
        consulParamEntity.setBatchId(consulLogBatchId);

        //获取征询设置
        WfpNodeConsultSetEntity wfpNodeConsultSetEntity = requestConsulUtil.getCunsulConfig(commonEntity);
        // A null config leaves the allow flags unset and also excludes consult-received rows from
        // the selection below.
        if(wfpNodeConsultSetEntity != null) {
            sourceOperateConsulLogEntity.setAllowModify(wfpNodeConsultSetEntity.getAllowModify());
            sourceOperateConsulLogEntity.setAllowMultiConsult(wfpNodeConsultSetEntity.getAllowMultiConsult());
            sourceOperateConsulLogEntity.setAllowTranfer(wfpNodeConsultSetEntity.getAllowTranfer());
        }

        sourceOperateConsulLogEntity.setIsOpenTimeLimit(consulParamEntity.getIsOpenTimeLimit());
        sourceOperateConsulLogEntity.setLimitDay(consulParamEntity.getLimitDay());
        sourceOperateConsulLogEntity.setLimitHour(consulParamEntity.getLimitHour());
        sourceOperateConsulLogEntity.setLimitMinute(consulParamEntity.getLimitMinute());
        sourceOperateConsulLogEntity.setOperateDateTime(currentDateTime);
        sourceOperateConsulLogEntity.setCreator(user.getUserId());
        sourceOperateConsulLogEntity.setTenantKey(user.getTenantKey());
        sourceOperateConsulLogEntity.setCreateTime(currentDateTime);

        //获取操作人所有待办节点
        List<Long> requestAllValidNode = RequestDataUtil.getRequestAllValidNode(userAuth.getRequestId(), userAuth.getWorkflowId(), user);
        // Pending rows of this user at the current node, limited to the request's valid nodes.
        List<OperateEntity> operateEntities = operateDao.findUserUnOperateList(userAuth.getRequestId(), userAuth.getUserCurrentNodeId(), user.getUserId(), user.getTenantKey(), requestAllValidNode);
        // Reassigned on each call, so a second call discards rows found before.
        needOperateEntities = new ArrayList<>();

        for(OperateEntity operateEntity:operateEntities){
            //本人的待办
            if(operateEntity.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR || operateEntity.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT){
                needOperateEntities.add(operateEntity);
            }
            //征询操作者征询后并且允许多发
            if((operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR || operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT)
                    &&wfpNodeConsultSetEntity != null&& BoolTransUtil.toBool(wfpNodeConsultSetEntity.getAllowMultiConsult())){
                needOperateEntities.add(operateEntity);
            }
        }

        // An empty selection yields an empty list, which execute turns into a failure.
        if(needOperateEntities.size() <= 0){
            return result;
        }


        for(OperateEntity operateEntity : needOperateEntities){
            long takeCid = operateEntity.getId();
            long userId = operateEntity.getUserId();
            int userType = operateEntity.getUserType();
            //被代理人的待办为代理人时
            if((operateEntity.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT|| operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT) && operateEntity.getLeaderId() <= 0){
                // Only an agent row without a leader is re-pointed to the principal's row, user
                // and type, so the identity consults as the principal.
                takeCid = operateEntity.getBeAgentOperateId();
                userId = operateEntity.getBeAgentUserId();
                userType = operateEntity.getBeAgentUserType();
            }
            List<Long> rootCidList = new ArrayList<Long>();
            List<Integer> consulationLevelList = new ArrayList<Integer>();
            //查询该征询操作是否为征询操作产生，如果是更新点跟征询等级和跟源征询操作id
            long rootCid = operateEntity.getBeAgentOperateId() > 0 ? operateEntity.getBeAgentOperateId():operateEntity.getId();
            int consulationLevel = 1;
            // A consult-received row gets one identity per log that targeted it, one level deeper;
            // e.g. a level-1 log gives level 2. If no log targets it, the row yields no identity.
            if(operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR || operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT){
                List<OperateConsulLogEntity> operateConsulLogEntityList= operateConsulDao.findConsulLogByTargetCid(takeCid,0L,user.getTenantKey());

                for(OperateConsulLogEntity consulLogEntity : operateConsulLogEntityList){
                    rootCid = consulLogEntity.getRootCid();
                    consulationLevel = consulLogEntity.getConsulationLevel() + 1;
                    rootCidList.add(rootCid);
                    consulationLevelList.add(consulationLevel);
                }
            }else{
                // Own tasks start a new chain at level 1.
                rootCidList.add(rootCid);
                consulationLevelList.add(consulationLevel);
            }
            //生成征询日志对象
            for(int i = 0; i < rootCidList.size(); i++){
                OperateConsulLogEntity operateConsulLogEntity = new OperateConsulLogEntity();
                BeanUtils.copyProperties(sourceOperateConsulLogEntity,operateConsulLogEntity);
                operateConsulLogEntity.setUserId(operateEntity.getUserId());
                operateConsulLogEntity.setRootCid(rootCidList.get(i));
                operateConsulLogEntity.setConsulationLevel(consulationLevelList.get(i));
                // takeCid is what execute uses to look up base operate rows and, through them, the
                // round of new rows.
                operateConsulLogEntity.setTakeCid(takeCid);
                // This overrides the user id set above, so a substituted principal is the one
                // recorded.
                operateConsulLogEntity.setUserId(userId);
                operateConsulLogEntity.setUserType(userType);
                result.add(operateConsulLogEntity);
            }

        }

        return result;
    }


    /**
     * 生成多个操作身份征询操作
     */
    private void calOperate(List<OperateEntity> insertParams,
                               List<OperateAgentEntity> operateAgentList,
                                List<UserAgentEntity> userAgentList,
                                List<OperateConsulLogEntity> insertConsulLogs,
                                List<OperatorInfoEntity> operatorInfos,
                                long consulNodeId,
                                Integer maxOperateRound,
                                OperateEntity lastOperateEntity,
                                List<OperateConsulLogEntity> multipleIdentities,
                                boolean agentIsTodoApplySet
                                ) {
        long requestId = commonEntity.getRequestId();
        long workflowId = commonEntity.getWorkflowId();
        RequestBaseInfoEntity requestBaseInfo = commonEntity.getRequestBaseInfo();
        long workflowType = requestBaseInfo.getWorkflowType();
        WfpNodeEntity wfpNode;
        // The current node entity is reused when consulting on the user's own node; any other node
        // is built over RPC.
        if(consulNodeId == userAuth.getUserCurrentNodeId()){
            wfpNode = userAuth.getUserCurrentNode();
        }else{
            wfpNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(userAuth.getWorkflowId(), consulNodeId, userAuth.getRequestId()), userAuth.getUser());
        }

        // Principal rows use the plain consult-received remark, agent rows the agent variant.
        OperateRemarkEnum isRemark = OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR;
        OperateRemarkEnum isAgentRemark = OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT;
        //写入征询操作
        Iterator<OperatorInfoEntity> it = operatorInfos.iterator();
        while(it.hasNext()) {
            OperatorInfoEntity operatorInfoItem = it.next();
            // This id is reused as the target of every consultation log and as the principal cid
            // of each agent record.
            long operateId = IdGenerator.generate();
            OperateEntity operateEntity = new OperateEntity();
            operateEntity.setId(operateId);
            operateEntity.setRequestId(requestId);
            operateEntity.setNodeId(consulNodeId);
            operateEntity.setWorkflowId(workflowId);
            operateEntity.setWorkflowType(workflowType);
            operateEntity.setNodeType(wfpNode.getNodeType());
            operateEntity.setNodeAttr(wfpNode.getNodeAttr());
            operateEntity.setUserId(operatorInfoItem.getUserId());
            operateEntity.setIsRemark(isRemark);
            operateEntity.setPreIsRemark(isRemark);
            operateEntity.setReceiveDatetime(currentDateTime);
            operateEntity.setCreator(user.getUserId());
            operateEntity.setTenantKey(user.getTenantKey());
            operateEntity.setCreateTime(currentDateTime);
            // Principal rows take the round and arrival round of lastOperateEntity, not
            // maxOperateRound.
            operateEntity.setOperateRound(lastOperateEntity.getOperateRound());
            operateEntity.setArrivalRoundId(lastOperateEntity.getArrivalRoundId());
            operateEntity.setNeedWfBack(1);
            // Ties the row to this run's consultation batch.
            operateEntity.setFormOperateLogId(consulParamEntity.getBatchId());
            RequestOperateUtil.setOperatorMasterUserId(operateEntity);
            insertParams.add(operateEntity);

            if(operatorInfoItem.isAgent()){  //代理操作
                List<WeaUser> assistantUsers = operatorInfoItem.getAssistantUsers();
                AgentAssistantType agentAssistantType = operatorInfoItem.getAssistantType();
                // A non-empty assistant list replaces the single agent user; otherwise one agent
                // row is created.
                List<WeaUser> agentUsers = assistantUsers != null && assistantUsers.size() > 0 ? assistantUsers : Arrays.asList(operatorInfoItem.getAgentUser());
                boolean agentIsTodo = requestAgentUtil.agentIsTodo(agentIsTodoApplySet, agentAssistantType);
                // When the agent does not keep a to-do, the principal's row is marked as handled
                // by an agent instead of pending.
                operateEntity.setIsRemark(agentIsTodo ? isRemark : OperateRemarkEnum.ANNOTATED_BE_AGENT);
                for(WeaUser agentUser : agentUsers) {
                    long operateAgentId = IdGenerator.generate();
                    OperateEntity agentOperate = new OperateEntity();
                    agentOperate.setId(operateAgentId);
                    agentOperate.setRequestId(requestId);
                    agentOperate.setNodeId(consulNodeId);
                    agentOperate.setWorkflowId(workflowId);
                    agentOperate.setWorkflowType(workflowType);
                    agentOperate.setNodeType(wfpNode.getNodeType());
                    agentOperate.setNodeAttr(wfpNode.getNodeAttr());
                    agentOperate.setUserId(agentUser.getUserId());
                    agentOperate.setIsRemark(isAgentRemark);
                    agentOperate.setPreIsRemark(isAgentRemark);
                    // Agent rows use the node's computed round and get no arrival round id.
                    agentOperate.setOperateRound(maxOperateRound);
                    agentOperate.setCreator(user.getUserId());
                    agentOperate.setTenantKey(user.getTenantKey());
                    agentOperate.setReceiveDatetime(currentDateTime);
                    agentOperate.setCreateTime(currentDateTime);
                    agentOperate.setNeedWfBack(1);
                    agentOperate.setFormOperateLogId(consulParamEntity.getBatchId());
                    RequestOperateUtil.setOperatorMasterUserId(agentOperate);
                    insertParams.add(agentOperate);

                    OperateAgentEntity operateAgent = new OperateAgentEntity();
                    operateAgent.setId(IdGenerator.generate());
                    operateAgent.setRequestId(requestId);
                    operateAgent.setWorkflowId(workflowId);
                    operateAgent.setUserId(operatorInfoItem.getUserId());
                    operateAgent.setAgentUserId(agentUser.getUserId());
                    operateAgent.setBeAgentCid(operateId);
                    operateAgent.setAgentCid(operateAgentId);
                    operateAgent.setNodeId(consulNodeId);
                    operateAgent.setCreateTime(currentDateTime);
                    operateAgent.setCreator(user.getUserId());
                    operateAgent.setTenantKey(user.getTenantKey());
                    // A missing assistant type is stored as 0.
                    operateAgent.setAssistantType(agentAssistantType == null ? Integer.valueOf(0) : agentAssistantType.getType());
                    operateAgentList.add(operateAgent);
                    // One entry per agent record, repeating the same user-agent entity, so both
                    // lists stay index-aligned for the agent log.
                    userAgentList.add(operatorInfoItem.getUserAgentEntity());
                }
            }

            //意见征询日志
            for(OperateConsulLogEntity sourceOperateConsulLogEntity:multipleIdentities){ //每个征询身份生成一条征询记录
                OperateConsulLogEntity operateConsulLogEntity = new OperateConsulLogEntity();
                BeanUtils.copyProperties(sourceOperateConsulLogEntity,operateConsulLogEntity);
                // Each log gets a fresh id; logs total operators times identities, e.g. 3
                // operators and 2 identities give 6 logs.
                operateConsulLogEntity.setId(IdGenerator.generate());
                // Logs point to the principal's row, not to any agent row.
                operateConsulLogEntity.setTargetCid(operateId);
                operateConsulLogEntity.setTargetUserId(operatorInfoItem.getUserId());
                operateConsulLogEntity.setTargetUserType(operatorInfoItem.getUserType().getType());

                //将征询日志的id改为批次id
                operateConsulLogEntity.setOperateLogId(consulParamEntity.getBatchId());

                insertConsulLogs.add(operateConsulLogEntity);
            }
        }
    }
}
