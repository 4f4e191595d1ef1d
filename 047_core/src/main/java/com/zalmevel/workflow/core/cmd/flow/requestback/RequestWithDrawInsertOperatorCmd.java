/*
 * Creates the new pending operator rows after a withdraw. The recalled operator entity gets a
 * fresh id, a new sign group and an operate round one past the node's current maximum. It is then
 * batch-inserted together with, when the recalled row was an agent's, a paired principal row and
 * an agent link. It also stamps an operate log id and the agent flags on the shared
 * RequestWithDrawEntity, which the remark and remind commands read from it. For in-turn signing it
 * stores, in a one-by-one record, the ids of the node's other pending operators. The same entity
 * is mutated and returned.
 */
package com.zalmevel.workflow.core.cmd.flow.requestback;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.requestwithdraw.RequestWithDrawEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点撤回后的待办操作者的插入
 */
public class RequestWithDrawInsertOperatorCmd extends AbstractCommand<RequestWithDrawEntity> {

    @Autowired
    OperateDao operateDao;

    @Autowired
    OneByOneHrmDao oneByOneHrmDao;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    OperateAgentDao operateAgentDao;

    @Autowired
    RequestCommonUtil requestCommonUtil;

    private RequestWithDrawEntity requestWithDrawEntity;

    WeaUser user;

    public RequestWithDrawInsertOperatorCmd(RequestWithDrawEntity requestParamData, WeaUser user) {
        this.requestWithDrawEntity = requestParamData;
        this.user = user;
    }

    @Override
    public RequestWithDrawEntity execute(CommandContext commandContext) {
        // Each run gets a new log id; the one-by-one record below and, through the entity, the
        // remark's batch number and the remind message carry it.
        requestWithDrawEntity.setOperateLogId(IdGenerator.generate());
        long requestId = requestWithDrawEntity.getRequestId();
        OperateEntity insertOperate = requestWithDrawEntity.getNewOperateEntity();
        // recallId is read before the id is replaced below, because the agent lookup needs the
        // recalled row's own id.
        long recallId = insertOperate.getId();
        long recallUserid = insertOperate.getUserId();
        int recallUsertype = insertOperate.getUserType();
        long recallNodeid = insertOperate.getNodeId();
        // Sign order, group detail and remark state are captured up front and drive the branches
        // after the insert.
        SignOrder signOrder = insertOperate.getSignOrder();
        long groupDetailId = insertOperate.getOptGroupDetailId();
        OperateRemarkEnum recallIsremark = insertOperate.getIsRemark();
        insertOperate.setSignGroup(IdGenerator.generate());
        List<OperateEntity> insertoperateEntityList = new ArrayList<>();
        //此处查询一下被退回节点的最大操作轮次
        Integer maxOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(requestId, recallNodeid, user.getTenantKey());
        if (maxOperateRound == null) {
            maxOperateRound = 0;
        }
        //被退回者待办生成
        insertOperate.setUserId(recallUserid);
        insertOperate.setUserType(recallUsertype);
        insertOperate.setIsRemark(recallIsremark);
        insertOperate.setPreIsRemark(recallIsremark);
        // A new id makes the batch insert create a new row instead of touching the recalled one.
        insertOperate.setId(IdGenerator.generate());
        // For example, a node whose highest round is 2 gets a new row in round 3.
        insertOperate.setOperateRound(maxOperateRound + 1);
        RequestOperateUtil.setOperatorMasterUserId(insertOperate);
        insertoperateEntityList.add(insertOperate);

        OperateAgentEntity operateAgentEntity;
        if (recallIsremark == OperateRemarkEnum.NODE_OPERATOR_AGENT) {
            // 被退回者是代理待办
            operateAgentEntity = operateAgentDao.findBeAgentByAgentCid(requestId, recallUserid, recallId, user.getTenantKey());
            if (operateAgentEntity != null) {
                OperateEntity beAgentOperateEntity = new OperateEntity();
                // The principal's row starts as a copy of the new agent row, so node, round and
                // sign group match, then gets its own user, id and the OPERATED_BE_AGENT state.
                BeanUtils.copyProperties(insertOperate, beAgentOperateEntity);
                beAgentOperateEntity.setUserId(operateAgentEntity.getUserId());
                beAgentOperateEntity.setUserType(operateAgentEntity.getUserType());
                beAgentOperateEntity.setIsRemark(OperateRemarkEnum.OPERATED_BE_AGENT);
                beAgentOperateEntity.setPreIsRemark(OperateRemarkEnum.NODE_OPERATOR);
                beAgentOperateEntity.setId(IdGenerator.generate());
                RequestOperateUtil.setOperatorMasterUserId(beAgentOperateEntity);
                insertoperateEntityList.add(beAgentOperateEntity);

                // The remark command reads these to log the withdraw as done on behalf of
                // beAgentUid.
                requestWithDrawEntity.setAgent(true);
                requestWithDrawEntity.setBeAgentUid(operateAgentEntity.getUserId());

                // Links the new agent row (agentCid) to the new principal row (beAgentCid); it is
                // inserted right away, before the operator rows.
                OperateAgentEntity agentOperEntity = new OperateAgentEntity();
                agentOperEntity.setId(IdGenerator.generate());
                agentOperEntity.setAgentCid(insertOperate.getId());
                agentOperEntity.setBeAgentCid(beAgentOperateEntity.getId());
                agentOperEntity.setRequestId(requestId);
                agentOperEntity.setUserId(beAgentOperateEntity.getUserId());
                agentOperEntity.setUserType(beAgentOperateEntity.getUserType());
                agentOperEntity.setAgentUserId(insertOperate.getUserId());
                agentOperEntity.setAgentUserType(insertOperate.getUserType());
                agentOperEntity.setCreateTime(insertOperate.getCreateTime());
                agentOperEntity.setCreator(user.getUserId());
                agentOperEntity.setTenantKey(user.getTenantKey());
                operateAgentDao.insert(agentOperEntity);
            }
        }
        // Show order is set on the whole list, the agent pair included, before the one batch
        // insert.
        requestCommonUtil.setShowOrder(insertoperateEntityList, requestId, user.getTenantKey());
        BatchExecuteSqlUtil.bathchInsertOperate(operateDao, insertoperateEntityList);
        // Only in-turn signing needs the pending-operator record; other sign orders finish here.
        if (signOrder != SignOrder.IN_TURN) {
            return requestWithDrawEntity;
        }
        // Queried with the recalled node, the withdrawing user's id, and the withdrawn row's group
        // detail id and receive time.
        List<OperateEntity> operateEntityList = operateDao.findOtherPendingOperator(requestId, recallNodeid, user.getUserId(), requestWithDrawEntity.getWithdrawOperateEntity().getOptGroupDetailId(), requestWithDrawEntity.getWithdrawOperateEntity().getReceiveDatetime(), user.getTenantKey());
        if (operateEntityList.size() == 0) {
            return requestWithDrawEntity;
        }
        // Rows whose user source is TURN_TODO or TURN_TODO_NEED_BACK are dropped, so only the
        // remaining pending operators are recorded.
        operateEntityList = operateEntityList.stream().filter(item -> {
            if (item.getUserSource() == OperateUserSourceEnum.TURN_TODO_NEED_BACK || item.getUserSource() == OperateUserSourceEnum.TURN_TODO) {
                return false;
            }
            return true;
        }).collect(Collectors.toList());
        List<Long> pendingOperatorIds = new ArrayList<>();
        operateEntityList.forEach(item -> pendingOperatorIds.add(Long.valueOf(item.getUserId())));
        // If the filter removed every row, no one-by-one record is written.
        if (pendingOperatorIds.size() == 0) {
            return requestWithDrawEntity;
        }
        OneByOneHrmEntity oneByOneHrmEntity = new OneByOneHrmEntity();
        oneByOneHrmEntity.setId(IdGenerator.generate());
        oneByOneHrmEntity.setRequestId(requestId);
        oneByOneHrmEntity.setNodeId(insertOperate.getNodeId());
        oneByOneHrmEntity.setGroupDetailId(groupDetailId);
        // Stored as a comma list in query order, so users 11 and 12 give "11,12".
        oneByOneHrmEntity.setReceiveOperatorIds(StringUtils.join(pendingOperatorIds, ","));
        oneByOneHrmEntity.setCreator(user.getUserId());
        oneByOneHrmEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        oneByOneHrmEntity.setTenantKey(user.getTenantKey());
        // Ties the record to the new operator row and to this run's log id.
        oneByOneHrmEntity.setOperateId(insertOperate.getId());
        oneByOneHrmEntity.setOperateLogId(requestWithDrawEntity.getOperateLogId());
        List<OneByOneHrmEntity> insertParams = new ArrayList<>();
        insertParams.add(oneByOneHrmEntity);
        oneByOneHrmDao.batchInsert(insertParams);
        return requestWithDrawEntity;
    }
}
