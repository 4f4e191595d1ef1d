/*
 * Writes new operator rows for designated interveners at the current user's node on a timed-out
 * request. The caller must already be a node operator or node-operator agent there, or a "no
 * permission" RequestFlowException is thrown. Each intervener gets a row that reuses the caller's
 * operate round and arrival round. When an intervener has agents, each agent also gets a row, plus
 * a link row tying the two row ids together. Show orders count up from the node's current maximum.
 * Link rows and the agent log are written first, then all operator rows in one batch, and the
 * command returns true.
 */
package com.zalmevel.workflow.core.cmd.overtime;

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
 * 新增指定干预人
 */
public class InsertDesignatedIntervenersCmd extends AbstractCommand<Boolean> {
    /**
     * RPC client for the workflow path definition, used only to read the workflow type.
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
    @Autowired
    RequestAgentUtil requestAgentUtil;

    /**
     * Interveners to add; an entry marked as agent also carries its agent or assistant users.
     */
    List<OperatorInfoEntity> operators;
    RequestCommonEntity requestCommonEntity;

    public InsertDesignatedIntervenersCmd(List<OperatorInfoEntity> operators, RequestCommonEntity requestCommonEntity, WeaUser user) {
        this.operators = operators;
        this.requestCommonEntity = requestCommonEntity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Null or empty input returns true before any query or insert runs.
        if(operators==null||operators.size()<=0){
            return true;
        }
        WfpNodeBaseEntity userCurrentNode = requestCommonEntity.getUserCurrentNode().getBaseInfo();
        long userCurrentNodeId = userCurrentNode.getId();
        //节点相关操作人表数据
        Integer	maxNodeOperatorShowOrder = operateDao.findOperatorMaxShowOrderByRequestId(requestCommonEntity.getRequestId(), userCurrentNodeId, user.getTenantKey());
        // A node with no operator rows yet starts at 0, so the first new row gets show order 1.
        maxNodeOperatorShowOrder = maxNodeOperatorShowOrder == null ? 0 : maxNodeOperatorShowOrder;
        // 查询是不是审批/节点操作人
        QueryWrapper queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("requestid",requestCommonEntity.getRequestId());
        queryWrapper.eq("nodeid",userCurrentNodeId);
        queryWrapper.eq("userid",user.getUserId());
        queryWrapper.eq("tenant_key",user.getTenantKey());
        queryWrapper.in("isremark", Arrays.asList(OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode(),OperateRemarkEnum.NODE_OPERATOR.getCode()));
        List<OperateEntity> userOperateList = operateDao.findOperate(queryWrapper);
        if(userOperateList==null||userOperateList.size()<=0){
            throw new RequestFlowException("无权限", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }
        // The first matching row supplies the round values, so the new rows join the round the
        // caller is handling now.
        OperateEntity operator = userOperateList.get(0);
        int operateRound = operator.getOperateRound();
        long arrivalRoundId = operator.getArrivalRoundId();

        List<OperateAgentEntity> operateAgentList = new ArrayList<>();
        List<UserAgentEntity> userAgentList = new ArrayList<>();
        List<OperateEntity> operateList = new ArrayList<>();


        WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(requestCommonEntity.getWorkflowId(),user);

        // A missing path definition gives 0; further down, each principal row's workflow type is
        // set again from the request base info.
        long workflowType = wfpPathEntity == null ? 0 : wfpPathEntity.getWorkflowType();
        //超时指定干预时代理人是否待办的适用设置
        boolean agentIsTodoApplySet = requestAgentUtil.agentIsTodoApplySet(RequestOperateTypeEnum.OVERTIME_DESIGNATE_INTERVENER, user);
        for (OperatorInfoEntity operatorInfo : operators){
            // Example: with a current maximum of 4, a plain intervener A and an intervener B with
            // two agents, A gets 5, B gets 6 and B's agents get 7 and 8.
            maxNodeOperatorShowOrder ++;
            // This id is kept so every link row built below can point back at this principal row.
            long beAgentCId = IdGenerator.generate();
            OperateEntity operateEntity = new OperateEntity();
            operateEntity.setId(beAgentCId);
            operateEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            operateEntity.setRequestId(requestCommonEntity.getRequestId());
            operateEntity.setWorkflowId(requestCommonEntity.getWorkflowId());
            operateEntity.setWorkflowType(workflowType);
            operateEntity.setNodeId(userCurrentNodeId);
            operateEntity.setNodeType(userCurrentNode.getNodeType());
            operateEntity.setNodeAttr(userCurrentNode.getNodeAttr());
            operateEntity.setUserId(operatorInfo.getUserId());
            operateEntity.setReceiveDatetime(DateTimeUtil.getCurrentDate());
            operateEntity.setIsRemark(OperateRemarkEnum.OVERTIME_DESIGNATED_INTERVENER);
            operateEntity.setPreIsRemark(OperateRemarkEnum.OVERTIME_DESIGNATED_INTERVENER);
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
            operateList.add(operateEntity);
            if(operatorInfo.isAgent()){
                //设置被代理人及代理人
                List<WeaUser> assistantUsers = operatorInfo.getAssistantUsers();
                AgentAssistantType agentAssistantType = operatorInfo.getAssistantType();
                // Assistant users come first; if there are none, the single agent user is wrapped
                // in a fixed-size list.
                List<WeaUser> agentUsers = assistantUsers != null && assistantUsers.size() > 0 ? assistantUsers : Arrays.asList(operatorInfo.getAgentUser());
                boolean agentIsTodo = requestAgentUtil.agentIsTodo(agentIsTodoApplySet,agentAssistantType);
                // operateEntity still points at the principal row already added to operateList, so
                // this changes that row's remark. If agents are not to-do, the principal is marked
                // as operated by agent. It has to run before the loop below reassigns the
                // variable.
                operateEntity.setIsRemark(agentIsTodo?OperateRemarkEnum.OVERTIME_DESIGNATED_INTERVENER:OperateRemarkEnum.OPERATED_AGENT);

                for (WeaUser agentUser :agentUsers){
                    maxNodeOperatorShowOrder ++;
                    // From here on the variable holds a new agent row, which gets the agent remark
                    // and the group and sign fields that the principal row lacks.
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
                    operateEntity.setIsRemark(OperateRemarkEnum.OVERTIME_DESIGNATED_INTERVENER_AGENT);
                    operateEntity.setPreIsRemark(OperateRemarkEnum.OVERTIME_DESIGNATED_INTERVENER_AGENT);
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

                    // Link row pairing the principal's row id (beAgentCId) with this agent's row
                    // id (cId).
                    OperateAgentEntity operateAgent = new OperateAgentEntity();
                    operateAgent.setId(IdGenerator.generate());
                    operateAgent.setRequestId(requestCommonEntity.getRequestId());
                    operateAgent.setWorkflowId(requestCommonEntity.getWorkflowId());
                    operateAgent.setUserId(operatorInfo.getUserId());
                    operateAgent.setAgentUserId(agentUser.getUserId());
                    operateAgent.setBeAgentCid(beAgentCId);
                    operateAgent.setAgentCid(cId);
                    operateAgent.setNodeId(userCurrentNodeId);
                    operateAgent.setCreateTime(DateTimeUtil.getCurrentDate());
                    operateAgent.setCreator(user.getUserId());
                    operateAgent.setTenantKey(user.getTenantKey());
                    // A missing assistant type is stored as 0.
                    operateAgent.setAssistantType(agentAssistantType == null ? 0 : agentAssistantType.getType());
                    operateAgentList.add(operateAgent);
                    // One entry is added per link row, so both lists keep the same length and
                    // order for the agent log.
                    userAgentList.add(operatorInfo.getUserAgentEntity());
                }
            }
        }
        // Agent links and the agent log are written only when at least one agent row was built.
        if(operateAgentList.size() > 0){
            operateAgentDao.batchInsert(operateAgentList);
            //代理留痕
            AgentUtil.createAgentLog(operateAgentList, userAgentList, AgentLogTypeEnum.AGENT_LOG);
        }

        // Show orders are passed through the shared helper before the batch insert, so whatever it
        // sets is what gets stored.
        requestCommonUtil.setShowOrder(operateList, requestCommonEntity.getRequestId(), user.getTenantKey());
        BatchExecuteSqlUtil.bathchInsertOperate(operateDao, operateList);
        return true;
    }
}
