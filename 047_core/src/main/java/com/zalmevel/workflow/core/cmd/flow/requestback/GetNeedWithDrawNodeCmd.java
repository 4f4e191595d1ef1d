/*
 * Works out which nodes a withdrawal of a request must undo and writes the result into the
 * RequestWithDrawEntity that was passed in. execute reads the request and workflow ids and loads
 * the withdrawn record's node definition over RPC. It builds a replacement operate record through
 * initNewOperateEntity and collects node ids through getWithDrawNodes. For a fork-middle node, the
 * candidates come from the withdrawal batches' flow records (parallel case) or from the branch's
 * child fork nodes. For any other node, the candidates are all nodes the request has records for.
 * The candidates are then narrowed to nodes returned by a second operate query that uses the
 * withdrawn record's receive time.
 */
package com.zalmevel.workflow.core.cmd.flow.requestback;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.ReceiverForwardRightEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.requestwithdraw.RequestWithDrawEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.util.flow.fork.RequestForkUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetNeedWithDrawNodeCmd extends AbstractCommand<RequestWithDrawEntity> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * This entity is both input and output: execute fills fields on this same object and returns
     * it.
     */
    private RequestWithDrawEntity requestWithDrawEntity;

    @Autowired
    OperateDao operateDao;
    @Resource
    private OperateSelectDao operateSelectDao;
    @Autowired
    private RequestForkUtil requestForkUtil;

    @Resource
    private FlowInfoDao flowInfoDao;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    /**
     * requestId and workflowId are set at the start of execute and read by initNewOperateEntity,
     * so that helper depends on execute having run first.
     */
    private long requestId;

    private long workflowId;

    /**
     * Set only by the three-argument constructor. When present, it receives the current node,
     * request id and workflow id.
     */
    private RequestOperateEventDataEntity operateEventData;

    public GetNeedWithDrawNodeCmd(RequestWithDrawEntity requestWithDrawEntity, WeaUser user, RequestOperateEventDataEntity operateEventData) {
        this.requestWithDrawEntity = requestWithDrawEntity;
        this.user = user;
        this.operateEventData = operateEventData;
    }

    public GetNeedWithDrawNodeCmd(RequestWithDrawEntity requestWithDrawEntity, WeaUser user) {
        this.requestWithDrawEntity = requestWithDrawEntity;
        this.user = user;
    }

    @Override
    public RequestWithDrawEntity execute(CommandContext commandContext) {
        requestId = requestWithDrawEntity.getRequestId();
        workflowId = this.requestWithDrawEntity.getWorkflowId();
        try {
            OperateEntity operateEntity = requestWithDrawEntity.getWithdrawOperateEntity();
            // Without a withdraw operate record, nothing is computed and the entity is returned
            // unchanged.
            if (operateEntity != null) {
                long recallNodeid = operateEntity.getNodeId();
                //获取撤回节点信息
                WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, recallNodeid, requestId), user);
                //新建新的operateEntity，但是NeedWfBack设置为1
                OperateEntity newOperateEntity = initNewOperateEntity(operateEntity);
                // The original record's receive time and node attribute decide the range of nodes
                // to withdraw.
                List<String> withDrawNodeList = getWithDrawNodes(requestId, workflowId, recallNodeid, operateEntity.getReceiveDatetime(), nodeEntity.getNodeAttr());

                // An empty result is turned into an exception, so the two setters below are
                // skipped and those fields keep their previous values.
                if (withDrawNodeList.size() == 0) {
                    throw new Exception("null withDrawNodeList");
                }
                requestWithDrawEntity.setWithDrawNodeList(withDrawNodeList);
                requestWithDrawEntity.setNewOperateEntity(newOperateEntity);

                if (operateEventData != null) {
                    operateEventData.setUserCurrentNode(nodeEntity);
                    operateEventData.setRequestId(this.requestId);
                    operateEventData.setWorkflowId(this.workflowId);
                }
            }
        } catch (Exception e) {
            // Failures, including RPC and DAO errors and the empty-list case, are only logged.
            // Callers must inspect the entity's fields, since no exception reaches them.
            logger.error("err", e);
        }

        return requestWithDrawEntity;
    }

    //初始化本次处理(收回)记录
    private OperateEntity initNewOperateEntity(OperateEntity operateEntity) {
        // Builds a copy of the withdrawn record that keeps its node, sign, fork and round
        // settings. It gets fresh receive and create times and the current user as creator. This
        // method only builds the object and does not save it.
        LocalDateTime currnetDateTime = DateTimeUtil.getCurrentDate();
        OperateEntity insertOperate = new OperateEntity();
        long recallId = operateEntity.getId();
        WfpNodeAttr recallNodeAttr = operateEntity.getNodeAttr();
        int recallUsertype = operateEntity.getUserType();
        long userId = operateEntity.getUserId();
        long recallWorkflowtype = operateEntity.getWorkflowType();
        long recallNodeid = operateEntity.getNodeId();
        WfpNodeType recllNodeType = operateEntity.getNodeType();
        long recallOptgroupdetailid = operateEntity.getOptGroupDetailId();
        SignOrder recallSignorder = operateEntity.getSignOrder();
        long recallSigngroup = operateEntity.getSignGroup();
        // The remark becomes agent only when the source's previous remark was agent; otherwise it
        // becomes plain node operator. For example, an earlier agent entry comes back as an agent
        // entry.
        OperateRemarkEnum recallIsremark = operateEntity.getPreIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT? OperateRemarkEnum.NODE_OPERATOR_AGENT : OperateRemarkEnum.NODE_OPERATOR;
        long recallForkmark = operateEntity.getForkMark();
        ReceiverForwardRightEnum recallForwardright = operateEntity.getForwardRight();
        int recallOperateround = operateEntity.getOperateRound();
        float nodeOrder = operateEntity.getNodeOrder();
        int superCircle = operateEntity.getSuperCircle();
        //新增一条当前撤回节点 撤回处理人的operate记录
        insertOperate.setId(recallId);
        insertOperate.setNodeAttr(recallNodeAttr);
        insertOperate.setUserType(recallUsertype);
        insertOperate.setNodeType(recllNodeType);
        insertOperate.setWorkflowId(workflowId);
        insertOperate.setWorkflowType(recallWorkflowtype);
        insertOperate.setNodeId(recallNodeid);
        insertOperate.setOptGroupDetailId(recallOptgroupdetailid);
        insertOperate.setSignOrder(recallSignorder);
        insertOperate.setSignGroup(recallSigngroup);
        insertOperate.setReceiveDatetime(currnetDateTime);
        insertOperate.setCreateTime(currnetDateTime);
        insertOperate.setForkMark(recallForkmark);
        insertOperate.setBranchMark(operateEntity.getBranchMark());
        // NeedWfBack is forced to 1, whatever the source record holds.
        insertOperate.setNeedWfBack(1);
        insertOperate.setForwardRight(recallForwardright);
        insertOperate.setOperateRound(recallOperateround);
        insertOperate.setCreator(user.getUserId());
        insertOperate.setIsRemark(recallIsremark);//原先的状态
        insertOperate.setPreIsRemark(recallIsremark);//原先的状态
        insertOperate.setTenantKey(user.getTenantKey());
        insertOperate.setRequestId(requestId);
        insertOperate.setWorkflowId(workflowId);
        insertOperate.setUserId(userId);
        insertOperate.setNodeOrder(nodeOrder);
        insertOperate.setSuperCircle(superCircle);
        insertOperate.setAddByUserId(operateEntity.getAddByUserId());
        insertOperate.setUserSource(operateEntity.getUserSource());
        insertOperate.setSourceUserId(operateEntity.getSourceUserId());
        return insertOperate;
    }

    /**
     * 功能描述 如果是非分叉中间节点
     * 找到比当前撤回节点创建日期还要大的id大于当前撤回节点的流转记录，取出nodeid记录即为撤回范围
     *
     * @param requestId        requestId
     * @param workflowId       workflowId
     * @param recallNodeId     recallNodeId
     * @param receiveDateTime  receiveDateTime
     * @param nodeAttr         nodeAttr
     * @return java.util.List<java.lang.String>
     **/
    private List<String> getWithDrawNodes(long requestId, long workflowId, long recallNodeId, LocalDateTime receiveDateTime, WfpNodeAttr nodeAttr) {
        List<String> withDrawNodesList = new ArrayList<>();
        // Fork-middle nodes limit the range to their branch. Any other node attribute takes every
        // node id the request has records for.
        if (nodeAttr == WfpNodeAttr.FORK_MIDDLE) {
            // A parallel withdrawal uses the batches' recorded flow instead of the branch
            // structure.
            if (requestWithDrawEntity.isParallel()) {
                withDrawNodesList = getParallelWithDrawNodesList(recallNodeId);
            } else {
                // 保存所有子分支已流转的nodeId
                List<WfpNodeBaseEntity> branchNodeAndAllChildForkNode = this.requestForkUtil.getBranchNodeAndAllChildForkNode(requestId, workflowId, Arrays.asList(recallNodeId), false, this.user.getUserId());
                // Branch node ids are placed in a set for membership checks in the loop below.
                Set<Long> branchNodeAndAllChildForkNodeIds = branchNodeAndAllChildForkNode.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toSet());
                // 获取当前节点之后所有流转记录
                List<OperateEntity> operateEntityList = operateDao.findAllOperatedByRequestIdAndId(requestId, receiveDateTime, 0L, null, user.getTenantKey());
                if (operateEntityList.size() > 0) {
                    for (OperateEntity operateEntity : operateEntityList) {
                        long nodeId = operateEntity.getNodeId();
                        // Ids are kept as strings and de-duplicated with a linear contains check,
                        // keeping the order in which records arrive. For example, nodes 5, 8, 5
                        // give ["5", "8"].
                        if (branchNodeAndAllChildForkNodeIds.contains(nodeId) && !withDrawNodesList.contains(nodeId + "")) {
                            withDrawNodesList.add(nodeId + "");
                        }
                    }
                }
            }
        } else {
            // A null DAO result becomes an empty list, and null ids inside the list are skipped.
            List<Long> allNodeIdList = Optional.ofNullable(operateSelectDao.findAllNodeIdByRequestId(requestId, user.getTenantKey())).orElse(new ArrayList<>());
            for (Long nodeId : allNodeIdList) {
                if (nodeId != null) {
                    if (!withDrawNodesList.contains(nodeId + "")) {
                        withDrawNodesList.add(nodeId + "");
                    }
                }
            }
        }
        //过滤非办结人外人的nodeid，list
        List<String> list = new ArrayList<>();
        // The second query passes the candidate list, so only candidates that also appear in its
        // results remain, in the DAO's order and without duplicates.
        List<OperateEntity> operateEntities = operateDao.findAllOperatedByRequestIdAndId(requestId, receiveDateTime, 0L, withDrawNodesList, user.getTenantKey());
        for (OperateEntity operateEntity : operateEntities) {
            long nodeid = operateEntity.getNodeId();
            if (!list.contains(nodeid + "")) {
                list.add(nodeid + "");
            }
        }
        return list;
    }

    /**
     * 获取需要撤回的并行节点
     */
    private List<String> getParallelWithDrawNodesList(long recallNodeId) {
        // Flow records are looked up by the batch numbers stored on the withdraw entity.
        List<RequestFlowInfoEntity> flowInfoEntities = flowInfoDao.findByOperateLogIds(requestWithDrawEntity.getRequestId(), requestWithDrawEntity.getBatchNumbers(), user.getTenantKey());
        List<String> withDrawNodesList = new ArrayList<>();
        // The withdrawn node comes first, followed by each distinct destination node. distinct
        // applies only to destinations, so recall node 10 with destinations 12, 12, 10 gives
        // ["10", "12", "10"].
        withDrawNodesList.add(DataTransUtil.null2String(recallNodeId));
        List<String> destNodes = flowInfoEntities.stream().map(e -> DataTransUtil.null2String(e.getDestNodeId())).distinct().collect(Collectors.toList());
        withDrawNodesList.addAll(destNodes);
        return withDrawNodesList;
    }

}
