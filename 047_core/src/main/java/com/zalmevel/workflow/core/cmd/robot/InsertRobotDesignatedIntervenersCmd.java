/*
 * Adds the given operators as designated interveners on the acting user's current node of a
 * request, with one extra row for each of their agents. execute first checks that the acting user
 * already holds a node-operator or node-operator-agent row there. It then copies that row's
 * operate round and arrival round onto every new row. Show order continues from the node's current
 * maximum, one step per row, with each principal before its agents. Agent rows are linked to their
 * principal through agent records, which are inserted and logged before all operator rows are
 * passed to setShowOrder and batch-inserted.
 */
package com.zalmevel.workflow.core.cmd.robot;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.flow.AgentUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 插入机器人指定干预人
 */
public class InsertRobotDesignatedIntervenersCmd extends AbstractCommand<Boolean> {

    /**
     * Remote path-definition service, used here only to read the workflow type of the request's
     * workflow.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    @Autowired
    OperateDao operateMapper;
    @Autowired
    OperateDao operateDao;
    @Autowired
    OperateAgentDao operateAgentDao;

    @Autowired
    RequestCommonUtil requestCommonUtil;
    /**
     * Decides, from the operation type, acting user and assistant type, whether an agented
     * operator's own row stays pending.
     */
    @Autowired
    RequestAgentUtil requestAgentUtil;

    /**
     * Operators to add, in the order their show numbers are handed out; a null or empty list makes
     * execute return true without any query or write.
     */
    List<OperatorInfoEntity> operators;
    RequestCommonEntity requestCommonEntity;

    /**
     * The user is stored in the field inherited from AbstractCommand and is used for the tenant,
     * the permission check and as creator of agent records.
     */
    public InsertRobotDesignatedIntervenersCmd(List<OperatorInfoEntity> operators, RequestCommonEntity requestCommonEntity, WeaUser user) {
        this.operators = operators;
        this.requestCommonEntity = requestCommonEntity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 没有可增加操作者就直接提交
        if (operators == null || operators.size() <= 0) {
            // Nothing is queried or written when there is nobody to add, and the result is still
            // true.
            return true;
        }

        WfpNodeBaseEntity userCurrentNode = requestCommonEntity.getUserCurrentNode().getBaseInfo();
        // Every new row goes to this node, the acting user's current node; the operator list
        // carries no node of its own.
        long userCurrentNodeId = userCurrentNode.getId();

        // 获取最大顺序排序
        Integer maxNodeOperatorShowOrder = operateDao.findOperatorMaxShowOrderByRequestId(requestCommonEntity.getRequestId(), userCurrentNodeId, user.getTenantKey());
        // A node with no operator rows yet yields null, so numbering then starts at 1.
        maxNodeOperatorShowOrder = maxNodeOperatorShowOrder == null ? 0 : maxNodeOperatorShowOrder;//防止null

        // 当前用户在该节点没有操作者记录则无权限
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("requestid", requestCommonEntity.getRequestId());
        queryWrapper.eq("nodeid", userCurrentNodeId);
        queryWrapper.eq("userid", user.getUserId());
        queryWrapper.eq("tenant_key", user.getTenantKey());
        // Only node-operator or node-operator-agent rows of the acting user count; rows with any
        // other remark value give no right to add interveners.
        queryWrapper.in("isremark", Arrays.asList(OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode(), OperateRemarkEnum.NODE_OPERATOR.getCode()));
        List<OperateEntity> userOperateList = operateDao.findOperate(queryWrapper);
        if (userOperateList == null || userOperateList.size() <= 0) {
            throw new RequestFlowException("无权限", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        // The first matching row supplies the round values, so the new rows join the same operate
        // round and arrival round as the acting user.
        OperateEntity operator = userOperateList.get(0);
        int operateRound = operator.getOperateRound();
        long arrivalRoundId = operator.getArrivalRoundId();

        List<OperateAgentEntity> operateAgentList = new ArrayList<>();
        List<UserAgentEntity> userAgentList = new ArrayList<>();

        OperateEntity operateEntity = null;
        List<OperateEntity> operateList = new ArrayList<>();

        WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(requestCommonEntity.getWorkflowId(), user);
        // A missing path definition falls back to workflow type 0.
        long workflowType = wfpPathEntity == null ? 0 : wfpPathEntity.getWorkflowType();

        // Evaluated once for the whole batch, for the designate-intervener operation type and the
        // acting user, then combined per operator with that operator's assistant type.
        boolean agentIsTodoApplySet = requestAgentUtil.agentIsTodoApplySet(RequestOperateTypeEnum.EXCEPTION_DESIGNATE_INTERVENER, user);

        for (OperatorInfoEntity operatorInfo : operators) {
            // 操作者显示顺序
            maxNodeOperatorShowOrder += 1;

            // Kept in beAgentCId so the agent records built below can point back to this principal
            // row.
            long beAgentCId = IdGenerator.generate();
            operateEntity = new OperateEntity();
            operateEntity.setId(beAgentCId);
            operateEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            operateEntity.setRequestId(requestCommonEntity.getRequestId());
            operateEntity.setWorkflowId(requestCommonEntity.getWorkflowId());
            operateEntity.setWorkflowType(workflowType);//流程类型
            operateEntity.setNodeId(userCurrentNodeId);
            operateEntity.setNodeType(userCurrentNode.getNodeType());
            operateEntity.setNodeAttr(userCurrentNode.getNodeAttr());
            operateEntity.setUserId(operatorInfo.getUserId());
            operateEntity.setReceiveDatetime(DateTimeUtil.getCurrentDate());
            // Initial remark is the intervener state; the agent branch below may replace the
            // current remark, but preIsRemark keeps this value.
            operateEntity.setIsRemark(OperateRemarkEnum.EXCEPTION_DESIGNATED_INTERVENER);
            operateEntity.setPreIsRemark(OperateRemarkEnum.EXCEPTION_DESIGNATED_INTERVENER);
            operateEntity.setTenantKey(user.getTenantKey());
            operateEntity.setOperateRound(operateRound);
            operateEntity.setNodeOrder(userCurrentNode.getOrderId());
            operateEntity.setNeedWfBack(1);
            operateEntity.setUserSource(OperateUserSourceEnum.NORMAL);
            operateEntity.setArrivalRoundId(arrivalRoundId);
            operateEntity.setWorkflowType(requestCommonEntity.getRequestBaseInfo().getWorkflowType());
            operateEntity.setShowOrder(maxNodeOperatorShowOrder);
            operateEntity.setFormOperateLogId(requestCommonEntity.getBatchNumber());
            RequestOperateUtil.setOperatorMasterUserId(operateEntity);
            // Added before its agents, so list order matches show order.
            operateList.add(operateEntity);

            // 有代理信息
            if (operatorInfo.isAgent()) {
                // 当前操作流转人的代理人
                List<WeaUser> assistantUsers = operatorInfo.getAssistantUsers();
                AgentAssistantType agentAssistantType = operatorInfo.getAssistantType();
                // Assistant users take precedence; only when that list is null or empty is the
                // single agent user used, as a one-element list.
                List<WeaUser> agentUsers = assistantUsers != null && assistantUsers.size() > 0 ? assistantUsers : Arrays.asList(operatorInfo.getAgentUser());

                boolean agentIsTodo = requestAgentUtil.agentIsTodo(agentIsTodoApplySet, agentAssistantType);
                // operateEntity still refers to the principal row here because it is only
                // reassigned inside the loop below. When the agent should not keep the principal
                // pending, the principal is marked as operated by agent.
                operateEntity.setIsRemark(agentIsTodo ? OperateRemarkEnum.EXCEPTION_DESIGNATED_INTERVENER : OperateRemarkEnum.OPERATED_BE_AGENT);

                for (WeaUser agentUser : agentUsers) {
                    // 操作者显示顺序
                    maxNodeOperatorShowOrder += 1;

                    // Each agent gets its own row with the agent remark and the operator's group
                    // and sign fields, which the principal row does not carry.
                    operateEntity = new OperateEntity();
                    long cId = IdGenerator.generate();
                    operateEntity.setId(cId);
                    operateEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    operateEntity.setRequestId(requestCommonEntity.getRequestId());
                    operateEntity.setWorkflowId(requestCommonEntity.getWorkflowId());
                    operateEntity.setWorkflowType(workflowType);
                    operateEntity.setNodeId(userCurrentNodeId);
                    operateEntity.setNodeType(userCurrentNode.getNodeType());
                    operateEntity.setNodeAttr(userCurrentNode.getNodeAttr());
                    operateEntity.setUserId(agentUser.getUserId());
                    operateEntity.setReceiveDatetime(DateTimeUtil.getCurrentDate());
                    operateEntity.setIsRemark(OperateRemarkEnum.EXCEPTION_DESIGNATED_INTERVENER_AGENT);
                    operateEntity.setPreIsRemark(OperateRemarkEnum.EXCEPTION_DESIGNATED_INTERVENER_AGENT);
                    operateEntity.setTenantKey(user.getTenantKey());
                    operateEntity.setOptGroupId(operatorInfo.getGroupId());
                    operateEntity.setOptGroupDetailId(operatorInfo.getGroupDetailId());
                    operateEntity.setSignOrder(operatorInfo.getSignOrder());
                    operateEntity.setSignGroup(operatorInfo.getSignGroup());
                    operateEntity.setUserSource(OperateUserSourceEnum.NORMAL);
                    operateEntity.setArrivalRoundId(arrivalRoundId);
                    operateEntity.setOperateRound(operateRound);
                    operateEntity.setNodeOrder(userCurrentNode.getOrderId());
                    operateEntity.setShowOrder(maxNodeOperatorShowOrder);
                    operateEntity.setFormOperateLogId(requestCommonEntity.getBatchNumber());
                    RequestOperateUtil.setOperatorMasterUserId(operateEntity);
                    operateList.add(operateEntity);

                    OperateAgentEntity operateAgent = new OperateAgentEntity();
                    operateAgent.setId(IdGenerator.generate());
                    operateAgent.setRequestId(requestCommonEntity.getRequestId());
                    operateAgent.setWorkflowId(requestCommonEntity.getWorkflowId());
                    operateAgent.setUserId(operatorInfo.getUserId());
                    operateAgent.setAgentUserId(agentUser.getUserId());
                    // Links the principal row id to the agent row id; userId is the principal's
                    // user and agentUserId the agent's.
                    operateAgent.setBeAgentCid(beAgentCId);
                    operateAgent.setAgentCid(cId);
                    operateAgent.setNodeId(userCurrentNodeId);
                    operateAgent.setCreateTime(DateTimeUtil.getCurrentDate());
                    operateAgent.setCreator(user.getUserId());
                    operateAgent.setTenantKey(user.getTenantKey());
                    // A null assistant type is stored as 0.
                    operateAgent.setAssistantType(agentAssistantType == null ? 0 : agentAssistantType.getType());
                    operateAgentList.add(operateAgent);

                    // One entry is added per agent record, so userAgentList stays index-aligned
                    // with operateAgentList for createAgentLog; an operator with several agents
                    // repeats its entity.
                    userAgentList.add(operatorInfo.getUserAgentEntity());
                }
            }
        }

        // Agent records and the agent log are written only when at least one agent row was built.
        if (operateAgentList.size() > 0) {
            operateAgentDao.batchInsert(operateAgentList);
            AgentUtil.createAgentLog(operateAgentList, userAgentList, AgentLogTypeEnum.AGENT_LOG);
        }

        // The whole list, principals and agents alike, is handed to setShowOrder before insert.
        requestCommonUtil.setShowOrder(operateList, requestCommonEntity.getRequestId(), user.getTenantKey());

        // All operator rows go in one batch, after the agent records have been written.
        BatchExecuteSqlUtil.bathchInsertOperate(operateDao, operateList);

        return true;
    }
}
