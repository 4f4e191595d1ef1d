/*
 * Works out, only for requests whose data source is ET, the next manager in an escalating approval
 * chain once the current node has no next node. execute exits early when vote info is present,
 * when next-node info already has entries, or when the request is not ET. Otherwise it collects
 * the current operator, any transfer source and the chain approvers already recorded for this node
 * and round. It then asks the remote operator service whether one of them is already a chain end;
 * if none is, it fetches the next manager. setNextNodeInfo and setAgentInfo work out delegation
 * for that manager, give it a fresh sign group and append it to the runtime data's next-node list
 * in place, with progress recorded in flowLog.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.AgentService;
import com.zalmevel.workflow.core.services.impl.AgentServiceImpl;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.flow.etTransfer.OperateDataTransferUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取上级逐级审批操作者
 */
public class GetSuperCircularApprovalOperatorCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Remote operator-info service that answers both questions execute asks: which operators end
     * the manager chain, and who the next manager is.
     */
    @RpcReference(group = "workflow_engine")
    OperatorInfoRest operatorInfoRest;

    @Autowired
    OperateDao operateDao;

    @Autowired
    OperateAgentDao operateAgentDao;

    @Autowired
    OperateDataTransferUtil operateDataTransferUtil;

    @Autowired
    RequestAgentUtil requestAgentUtil;

    /**
     * The runtime data is both the input and the return value; its next-node list is changed in
     * place rather than copied.
     */
    public GetSuperCircularApprovalOperatorCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
        //如果流程是会签并且还没会签结束，则不获取逐级审批
        if (runtimeData.getVoteInfo() != null) {
            return runtimeData;
        }

        //如果有下一个节点，则不向更上级流转
        if (runtimeData.getNextNodeInfo().size() > 0) {
            // Besides leaving ordinary flow alone, this check means a second run on the same
            // runtime data returns here, because setNextNodeInfo has already appended an entry.
            return runtimeData;
        }

        //ET模块，开启逐级审批流程，校验操作者是否已经是经理圈的最上层，如果不是，要继续审批
        //找到超级经理链路的末尾操作者，与当前操作者比较判断是否已经到最顶端了
        if (runtimeData.getRequestBaseInfo().getDataSrc() == DataSrcEnum.ET) {
            try {
                // Only the current user's first unoperated record is used; an empty list throws
                // here, and the catch below turns that into a RequestFlowException.
                OperateEntity userUnOperated = runtimeData.getUserUnOperatedList().get(0);

                //未标记上级逐级审批时，判断是否需要继续上级逐级审批
                List<Long> currentOperatorList = new ArrayList<>();
                // A superCircle of 0 marks a record not yet in the chain, so judgeSuperCircle
                // decides whether escalation applies at all; a record already marked skips that
                // check and goes on to the rest of the computation.
                if (userUnOperated.getSuperCircle() == 0) {
                    boolean isSuperCircle = operateDataTransferUtil.judgeSuperCircle(runtimeData.getRequestId(), userUnOperated.getNodeId(), user);
                    if (!isSuperCircle) {
                        return runtimeData;
                    }
                }

                //转办数据，将转办来源人加入当前操作者
                if (userUnOperated.getUserSource() == OperateUserSourceEnum.TRANSFER) {
                    // The person who transferred the task is counted as a current operator, so the
                    // end-of-chain check also covers their position.
                    currentOperatorList.add(userUnOperated.getSourceUserId());
                }

                //查询当前节点本轮次当前节点的所有逐级审批上级操作者
                List<OperateEntity> superCircleOperates = operateDao.findNodeAllSuperCircleOperate(runtimeData.getRequestId(),
                        runtimeData.getUserCurrentNode().getId(),
                        runtimeData.getUserUnOperatedList().get(0).getOperateRound(),
                        user.getTenantKey()
                );

                //查询的节点上级逐级审批操作者不为空
                if (superCircleOperates != null && superCircleOperates.size() > 0) {
                    // Every approver already recorded in this node's chain for the round is added,
                    // so both remote calls see the whole chain rather than just the current user.
                    for (OperateEntity item : superCircleOperates) {
                        currentOperatorList.add(item.getUserId());
                    }
                }

                // Starts as the logged-in user; for an agent record the represented person
                // replaces it when found, so the next-manager lookup starts from that person. If
                // no agent record is found, the logged-in user stays.
                WeaUser operatorUser = user;
                if (userUnOperated.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT) {
                    OperateAgentEntity operateAgent = operateAgentDao.findBeAgentByAgentCid(runtimeData.getRequestId(), userUnOperated.getUserId(), userUnOperated.getId(), user.getTenantKey());
                    if (operateAgent != null) {
                        operatorUser = OrgUtil.getUser(operateAgent.getUserId());
                    }
                }

                flowLog.getOperateData().put("operatorUser~et", operatorUser);
                currentOperatorList.add(operatorUser.getUserId());

                // Duplicates arise when the transfer source, a chain approver and the operator are
                // the same person, e.g. [7, 12, 7] becomes [7, 12]; a single-element list cannot
                // hold duplicates, so the stream is skipped.
                if (currentOperatorList.size() > 1) {
                    currentOperatorList = currentOperatorList.stream().distinct().collect(Collectors.toList());
                }

                flowLog.getOperateData().put("currentOperatorList", JSON.toJSONString(currentOperatorList));

                //当前操作者已是经理链路末端时，不再继续流转
                List<Long> superCircleEndOperators = operatorInfoRest.getEtManagerCycleEndOperator(user, runtimeData.getUserCurrentNode().getId(), runtimeData.getRequestBaseInfo().getUserId(), currentOperatorList);
                flowLog.getOperateData().put("superCircleEndOperators", JSON.toJSONString(superCircleEndOperators));

                // If any end operator is among the current operators, the chain top is reached and
                // nothing is added, e.g. ends [12] against current [7, 12] returns at once. A null
                // or empty result means no end matched and escalation continues.
                if (superCircleEndOperators != null && superCircleEndOperators.size() > 0) {
                    for (Long item : superCircleEndOperators) {
                        if (currentOperatorList.contains(item)) {
                            return runtimeData;
                        }
                    }
                }

                // The lookup starts from operatorUser but still receives the full current list; a
                // null result leaves next-node info unchanged because setNextNodeInfo returns
                // early.
                OperatorInfoEntity nextOperator = operatorInfoRest.getEtNextManagerCycleOperator(operatorUser, runtimeData.getUserCurrentNode().getId(), runtimeData.getRequestBaseInfo().getUserId(), currentOperatorList);
                setNextNodeInfo(nextOperator);
                flowLog.setEndDate(DateTimeUtil.getCurrentDate());
            } catch (Exception e) {
                // Any failure, including the index lookup and the remote calls, is logged and
                // rethrown as CAL_CORE_DATA_EXCEPTION; the cause is kept only in this log line.
                logger.error("err", e);
                flowLog.addExeCmdLog("获取下一ET上级逐级审批操作者报错");
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_CORE_DATA_EXCEPTION);
            }
        } else {
            //非ET数据直接返回
            flowLog.setEndDate(DateTimeUtil.getCurrentDate());
            return runtimeData;
        }

        // Reached after the ET path either appended a next manager or found none to add.
        return runtimeData;
    }

    /**
     * 获取本节点所有经理圈的操作者
     *
     */
    private boolean calCurrentNodeAllSuperCircleOperator() {
        //查询当前节点本轮次当前节点的所有逐级审批上级操作者
        List<OperateEntity> superCircleOperates = operateDao.findNodeAllSuperCircleOperate(runtimeData.getRequestId(),
                runtimeData.getUserCurrentNode().getId(),
                runtimeData.getUserUnOperatedList().get(0).getOperateRound(),
                user.getTenantKey()
        );

        //查询的节点上级逐级审批操作者为空
        if (superCircleOperates == null || superCircleOperates.size() == 0) {
            // No chain records for this node and round means nothing to escalate; false tells the
            // caller no next operators were added.
            return false;
        }

        //按操作组汇总已操作的上级，并筛出当前待处理的操作
        Map<Long, List<Long>> allSuperCircleOperatedMap = new HashMap<>();
        List<OperateEntity> currentOperates = new ArrayList<>();
        for (OperateEntity operate : superCircleOperates) {
            // Records still pending, for the operator or for an agent, are the ones to escalate
            // from; on a vote node only the current user's own pending records are kept.
            if (operate.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT || operate.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR) {
                if (runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.VOTE) {
                    //会签节点只处理当前用户的数据
                    if (operate.getUserId() != user.getUserId()) {
                        flowLog.addExeCmdLog("当前节点为会签节点，过滤非当前上人上级数据");
                        continue;
                    }
                }
                currentOperates.add(operate);
            } else if (operate.getIsRemark() == OperateRemarkEnum.OPERATED_BE_AGENT) {
                //被代理的已操作数据不计入
                continue;
            } else {
                // Any other record, apart from an operated-by-agent one, is a completed chain
                // approval grouped by its operator group detail id, e.g. users 5 and 9 in group
                // 100 give {100: [5, 9]}.
                List<Long> item = allSuperCircleOperatedMap.get(operate.getOptGroupDetailId());
                if (item == null) {
                    item = new ArrayList<>();
                    allSuperCircleOperatedMap.put(operate.getOptGroupDetailId(), item);
                }
                item.add(operate.getUserId());
            }
        }

        // false when every record was either completed, operated by agent, or filtered out on a
        // vote node.
        if (currentOperates.size() == 0) {
            return false;
        }

        //当前待审批涉及经理圈，都要计算出各经理圈下一级上级经理待审批操作
        for (OperateEntity operateEntity : currentOperates) {
            // Each pending record gets its own next manager, computed only against the approvers
            // already recorded in the same operator group; a group with none gets an empty list.
            List<Long> itemSuperOperators = allSuperCircleOperatedMap.get(operateEntity.getOptGroupDetailId());
            if (itemSuperOperators == null) {
                itemSuperOperators = new ArrayList<>();
            }
            calNextSuperCircleOperator(operateEntity, itemSuperOperators);
        }

        // true means at least one pending record was processed, though calNextSuperCircleOperator
        // may still have found no next manager for it.
        return true;
    }

    /**
     * Appends one next-node entry holding the manager that follows the given pending record, or
     * nothing when the remote lookup returns null.
     */
    private void calNextSuperCircleOperator(OperateEntity superCircleOperate, List<Long> nodeAllSuperCircleOperators) {
        //上一节点的操作者，默认为当前操作者
        long currentOperator = superCircleOperate.getUserId();
        //判断上一操作者是否为逐级审批代办
        if (superCircleOperate.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT) {
            // For an agent record the represented user becomes the starting point and is also
            // written onto the record as beAgentUserId.
            OperateAgentEntity operateAgent = operateAgentDao.findBeAgentByAgentCid(runtimeData.getRequestId(), superCircleOperate.getUserId(), superCircleOperate.getId(), user.getTenantKey());
            if (operateAgent != null) {
                superCircleOperate.setBeAgentUserId(operateAgent.getUserId());
                currentOperator = operateAgent.getUserId();
            }
        }
        flowLog.addExeCmdLog("获取上级逐级审批下一人员：" + currentOperator);

        //获取上级逐级审批下一操作者，返回为null时视为无下一操作者
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        long creator = runtimeData.getRequestBaseInfo().getUserId();
        superCircleOperate.getOptGroupDetailId();

        // The lookup takes the starting operator, the node, the record's operator group, the
        // request creator and that group's existing approvers.
        OperatorInfoEntity nextOperator = operatorInfoRest.getManagerCycleOperator(currentOperator, userCurrentNode.getId(), superCircleOperate.getOptGroupDetailId(), creator, nodeAllSuperCircleOperators);
        if (nextOperator == null) {
            return;
        }

        // Delegation is worked out for the new manager before the entry is built, so the entry
        // carries the agent fields.
        setAgentInfo(nextOperator);

        //生成上级逐级审批签字组
        nextOperator.setSignGroup(IdGenerator.generate());

        flowLog.addExeCmdLog("获取到下一上级逐级审批人员：" + nextOperator.getUserId() + "，代理人：" + nextOperator.getAgentUserId());

        List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
        RequestNextNodeInfoEntity nextNodeInfoItem = new RequestNextNodeInfoEntity();
        nextNodeInfoItem.getNodeOperators().add(nextOperator);
        //非当前用户的操作，仅校验能否流转
        if (superCircleOperate.getUserId() != user.getUserId()) {
            // An entry built from another user's pending record is flagged onlyVerifyCanFlow;
            // entries from the current user's own record keep the flag at its default.
            nextNodeInfoItem.setOnlyVerifyCanFlow(true);
        }
        nextNodeInfo.add(nextNodeInfoItem);
    }

    /**
     * Adds the ET next manager as a single-operator next-node entry; unlike
     * calNextSuperCircleOperator it never sets onlyVerifyCanFlow.
     */
    private void setNextNodeInfo(OperatorInfoEntity nextOperator) {
        if (nextOperator == null) {
            return;
        }

        setAgentInfo(nextOperator);

        //生成上级逐级审批签字组
        nextOperator.setSignGroup(IdGenerator.generate());

        flowLog.addExeCmdLog("获取到下一上级逐级审批人员：" + nextOperator.getUserId() + "，代理人：" + nextOperator.getAgentUserId());

        List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
        RequestNextNodeInfoEntity nextNodeInfoItem = new RequestNextNodeInfoEntity();
        nextNodeInfoItem.getNodeOperators().add(nextOperator);
        // Appending here makes the list non-empty, which is what the early return in execute tests
        // for on a later run.
        nextNodeInfo.add(nextNodeInfoItem);
    }

    /**
     * Fills the agent fields on the operator only when the agent rules currently in force name an
     * agent; otherwise those fields are left as they were.
     */
    private void setAgentInfo(OperatorInfoEntity nextOperator) {
        //设置代理信息 - 以最新的代理规则重新计算代理人
        List<Long> nodeAllUserIds = new ArrayList<>();
        // The agent configuration is requested for just this one operator.
        nodeAllUserIds.add(nextOperator.getUserId());

        AgentService agentService = ServiceUtil.getService(AgentServiceImpl.class, user);

        //获取流程代理规则配置，主要判断操作者有没有配置
        Map<Long, List<AgentEntity>> userAgentConfig = requestAgentUtil.getUserAgentConfig(runtimeData.getRequestId(), runtimeData.getWorkflowId(), nodeAllUserIds, user);
        if (userAgentConfig != null) {
            // The rule is evaluated with the operator's sign order and a NORMAL user source, as
            // for an ordinary operator rather than a transferred one.
            UserAgentEntity userAgent = requestAgentUtil.calculateUserAgentConfig(
                    runtimeData.getUserCurrentNode().getId(),
                    nextOperator.getSignOrder(), OperateUserSourceEnum.NORMAL,
                    userAgentConfig.get(nextOperator.getUserId()), user
            );
            // A null result means no agent rule applies to this operator.
            if (userAgent != null) {
                //有代理时设置代理人信息
                nextOperator.setAgent(true);
                nextOperator.setAgentUserId(userAgent.getAgentUserId());
                nextOperator.setUserAgentEntity(userAgent);
            }
        }
    }
}
