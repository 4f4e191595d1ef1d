package com.zalmevel.workflow.core.cmd.flow.requestback;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.requestwithdraw.RequestWithDrawEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.ApproveLogDao;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.OperateUpdateDao;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.synctable.CurrentNodeSyncTransEntity;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @Description : 流程撤回后更新流程相关信息
 */
public class RequestWithDrawUpdateInfoCmd extends AbstractCommand<RequestWithDrawEntity> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    private RequestWithDrawEntity requestWithDrawEntity;
    WeaUser user;
    @Autowired
    OperateDao operateDao;
    @Autowired
    OperateSelectDao operateSelectDao;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    OperateLogDao operateLogDao;
    @Autowired
    RejectApplyDao rejectApplyDao;
    @Autowired
    ApproveLogDao approveLogDao;
    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    ForkInfoDao forkInfoDao;
    @Autowired
    RequestConsulUtil requestConsulUtil;
    @Autowired
    OperateUpdateDao operateUpdateDao;

    /**
     * Remote reference in the "workflow_engine" group, used once to build the node entity for the
     * recall node.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    /**
     * Both ids are copied from the withdraw entity at the start of execute and then read by
     * insertFlowInfo.
     */
    private long requestId;
    private long workflowId;

    /**
     * 节点内容对象
     */
    private WfpNodeEntity wfpNodeEntity;

    public RequestWithDrawUpdateInfoCmd(RequestWithDrawEntity requestWithDrawEntity, WeaUser user) {
        this.requestWithDrawEntity = requestWithDrawEntity;
        this.user = user;
    }

    @Override
    public RequestWithDrawEntity execute(CommandContext commandContext) {
        // This one timestamp is reused for most writes so they share a time; current-node deletion
        // uses LocalDateTime.now(), while approve-log deletion and the flow-info record call
        // getCurrentDate again.
        final LocalDateTime currnetDateTime = DateTimeUtil.getCurrentDate();
        requestId = requestWithDrawEntity.getRequestId();
        workflowId = requestWithDrawEntity.getWorkflowId();

        //从操作日志里获取重要数据
        OperateEntity insertOperate = requestWithDrawEntity.getNewOperateEntity();
        // The new operate entry says who recalls and at which node; recallNodeid becomes the
        // single current node once the withdraw is done.
        long recallUserid = insertOperate.getUserId();
        int recallUsertype = insertOperate.getUserType();
        long recallNodeid = insertOperate.getNodeId();
        WfpNodeType recallNodeType = insertOperate.getNodeType();
        LocalDateTime receiveDatetime = insertOperate.getReceiveDatetime();

        //节点对象
        wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, recallNodeid, requestId), user);
        //撤回节点
        List<String> withDrawNodeList = requestWithDrawEntity.getWithDrawNodeList();
        //作废撤回节点的会签信息
        for (String nodeidTemp : withDrawNodeList) {
            // Countersign data is voided for every withdrawn node, including the recall node if
            // the list holds it, before any current-node row is touched.
            requestConsulUtil.toVoidConsul(requestId, DataTransUtil.getLongValue(nodeidTemp), currnetDateTime, user, false);
        }
        //撤回节点id(不含回收节点)
        List<Long> nodeIds = withDrawNodeList.stream().map(Long::parseLong).collect(Collectors.toList());
        nodeIds.removeIf(e -> e == recallNodeid);//去掉回收节点
        // This copy still holds the recall node, so its old current-node row is deleted here and
        // recreated further down.
        List<String> deleteCurrentNodes = new ArrayList<>(withDrawNodeList);
        if (requestWithDrawEntity.isParallel()) {//是并行分流的流程
            boolean onlyUnView = requestWithDrawEntity.isOnlyWithDrawUnView();//是否只撤销未处理与未查看的
            List<Long> batchNumbers = requestWithDrawEntity.getBatchNumbers();
            //不为空,将这些节点的当前节点移除出准备删除的节点
            List<Long> hasTodoViewedNodes = operateSelectDao.findHasTodoViewedNodeByOperateLogId(requestId, batchNumbers, onlyUnView, nodeIds, user.getTenantKey());
            if (!CollectionUtils.isEmpty(hasTodoViewedNodes)) {
                logger.info("流程撤回是并行分流--->" + " requestId:{},onlyUnView:{},这些当前节点:{}不进行删除", requestId, onlyUnView, hasTodoViewedNodes);
                deleteCurrentNodes.removeIf(e -> hasTodoViewedNodes.contains(DataTransUtil.getLongValue(e)));
            }
        }
        //删除当前节点
        LocalDateTime now = LocalDateTime.now();
        // Skips the delete call when every node was spared.
        if (!CollectionUtils.isEmpty(deleteCurrentNodes)) {
            currentNodeDao.deleteByNodeIds(requestId, deleteCurrentNodes, user.getTenantKey(), now);
        }
        //异步处理当前节点(删除)
        CurrentNodeSyncTransEntity currentNodeSyncTransEntity = new CurrentNodeSyncTransEntity(requestId, workflowId, 3, now, user.getTenantKey());
        // The sync message is built from withDrawNodeList, so it lists every withdrawn node id,
        // and its extra condition is " and delete_type = 0".
        currentNodeSyncTransEntity.setNodeIds(withDrawNodeList.stream().map(e -> DataTransUtil.getLongValue(e)).collect(Collectors.toList()));//撤回当前节点
        SyncTableDto syncTableDto = currentNodeSyncTransEntity.getSyncTableDto(" and delete_type = 0");
        WfcSyncTableUtil.sendSyncTableDataMsg(syncTableDto);
        //新增当前节点
        CurrentNodeEntity insertCurNodeEntity = new CurrentNodeEntity();//当前节点重新插入
        // A new id is generated, and operateLogId ties this current-node row to the withdraw
        // operation.
        insertCurNodeEntity.setId(IdGenerator.generate());
        insertCurNodeEntity.setNodeId(recallNodeid);
        insertCurNodeEntity.setNodeType(recallNodeType);
        insertCurNodeEntity.setCreateTime(currnetDateTime);
        insertCurNodeEntity.setCreator(user.getUserId());
        insertCurNodeEntity.setRequestId(requestId);
        insertCurNodeEntity.setTenantKey(user.getTenantKey());
        insertCurNodeEntity.setOperateLogId(requestWithDrawEntity.getOperateLogId());
        currentNodeDao.insert(insertCurNodeEntity);
        //异步处理当前节点(添加)
        SyncTableDto insertSyncTableDto = CurrentNodeSyncTransEntity.getInsertSyncTableDto(insertCurNodeEntity, user.getTenantKey(), wfpNodeEntity.getWorkflowId());
        WfcSyncTableUtil.sendSyncTableDataMsg(insertSyncTableDto);

        //更新流程请求表信息
        RequestBaseInfoEntity updateReqBaseInfoEntity = new RequestBaseInfoEntity();
        String status = "撤回";
        // Flow status is set only when the recall node is the START node; otherwise the update
        // entity carries no flow status.
        if (recallNodeType == WfpNodeType.START) {
            updateReqBaseInfoEntity.setFlowStatus(RequestFlowStatusEnum.PENDING_APPROVE);
        }
        updateReqBaseInfoEntity.setLastOperator(recallUserid);
        updateReqBaseInfoEntity.setLastOperatorType(recallUsertype);
        updateReqBaseInfoEntity.setLastOperateDateTime(currnetDateTime);
        updateReqBaseInfoEntity.setLastNodeId(recallNodeid);
        updateReqBaseInfoEntity.setStatus(status);
        updateReqBaseInfoEntity.setUpdateTime(currnetDateTime);
        updateReqBaseInfoEntity.setRequestId(requestId);
        updateReqBaseInfoEntity.setTenantKey(user.getTenantKey());
        requestBaseDao.updateRequestBaseInfo(updateReqBaseInfoEntity);

        //流程图信息插入
        insertFlowInfo(recallNodeid, withDrawNodeList);

        //查出撤回节点上指定isremark状态的操作日志,改为撤回处理
        List<OperateEntity> needUpdateOperate = null;
        // Only operate logs whose isremark code is in this list are taken up and switched to
        // withdrawn.
        List<Integer> formIsRemarkList = Arrays.asList(0, 50, 1, 2, 5, 6, 7, 8, 120, 121, 140, 141);
        if (requestWithDrawEntity.isParallel()) {//是并行分流流程
            boolean onlyUnView = requestWithDrawEntity.isOnlyWithDrawUnView();//只撤销未处理与未查看
            List<Long> batchNumbers = requestWithDrawEntity.getBatchNumbers();//撤销的批次号
            // The parallel variant also filters by batch number and the unviewed flag. Both
            // queries use nodeIds, so the recall node is skipped.
            needUpdateOperate = operateSelectDao.findByIsremarkAndNodesAndView(requestId, nodeIds, batchNumbers, onlyUnView, formIsRemarkList, user.getTenantKey());
        } else {
            needUpdateOperate = operateSelectDao.findByIsremarkAndNodes(requestId, null, nodeIds, formIsRemarkList, user.getTenantKey());
        }
        //添加给回滚表用的数据
        List<Map<String, Object>> oldDatas = OperateDataCacheUtil.operateToMapObj(needUpdateOperate);
        //批量更新
        List<Long> ids = needUpdateOperate.stream().map(OperateEntity::getId).collect(Collectors.toList());
        // The database rows are updated by id here. The loop then applies the same values in
        // memory so newDatas matches what was written.
        operateUpdateDao.updateRemarkByNodeIds(requestId, user.getUserId(), ids, currnetDateTime, user.getTenantKey());
        //对需要更新的操作日志执行清除动作
        for (OperateEntity operateEntity : needUpdateOperate) {
            operateEntity.setProcessUser(user.getUserId());
            operateEntity.setIsRemark(OperateRemarkEnum.OPERATED_BY_WITHDRAW);
            operateEntity.setOperateDatetime(currnetDateTime);
            operateEntity.setUpdateTime(currnetDateTime);
        }
        List<Map<String, Object>> newDatas = OperateDataCacheUtil.operateToMapObj(needUpdateOperate);
        // Stores the old and new rows for the operate table with the request's modify data.
        OperateDataCacheUtil.addModifyData(requestId, OperationTableEnum.OPERATE_NEW, oldDatas, newDatas);
        // A separate update on the operate log table, keyed by the withdrawn nodes, the recall
        // node and the receive time.
        operateLogDao.updateWithDrawByRequestId(requestId, withDrawNodeList, recallNodeid, receiveDatetime, currnetDateTime, user.getTenantKey());

        //获取撤回过程需要提醒的用户，以及需要转为已阅的用户
        List<Long> remindUser = new ArrayList<>();
        OperateEntity withNodeOperateEntity = requestWithDrawEntity.getWithdrawOperateEntity();
        LocalDateTime withNodeReceiveDateTime = withNodeOperateEntity.getReceiveDatetime();
        List<Long> markToReadUser = new ArrayList<>();
        //撤回节点上的操作日志
        List<OperateEntity> operateEntityList = operateDao.findAllOperateByNodeIds(requestId, withDrawNodeList, withNodeReceiveDateTime, recallNodeid, recallUserid, user.getTenantKey());
        if (operateEntityList.size() > 0) {
            for (OperateEntity operateEntity : operateEntityList) {
                long userId = operateEntity.getUserId();
                long nodeId = operateEntity.getNodeId();
                OperateRemarkEnum isRemark = operateEntity.getIsRemark();
                // A user is reminded only if they really approved on that node; the contains
                // checks keep each user once per list.
                if (isHaveApprove(nodeId, operateEntity) && !remindUser.contains(userId)) {
                    remindUser.add(userId);
                }

                if (OperateRemarkEnum.getTodoAffectFlowRemark().contains(isRemark.getCode()) && !markToReadUser.contains(userId)) {
                    markToReadUser.add(userId);
                }
            }
        }
        // Both lists go back to the caller on the returned entity; this command does not send
        // anything to them.
        requestWithDrawEntity.setRemindUserList(remindUser);
        requestWithDrawEntity.setMarkToReadUserList(markToReadUser);

        //流程流转审批日志表
        approveLogDao.deleteByRequestId(requestId, DateTimeUtil.getCurrentDate(), user.getTenantKey());
        //分支表保持清除状态
        forkInfoDao.updateCompleted(requestId, currnetDateTime, 0, user.getTenantKey(), wfpNodeEntity.getBaseInfo().getBranchStartNodeId());
        //更新被驳回节点信息
        updateRejectApplyInfo(recallNodeid, recallUserid);
        return this.requestWithDrawEntity;
    }

    /**
     * Writes a single record. withDrawNodeList must not be empty, since get(0) would throw
     * IndexOutOfBoundsException.
     */
    private void insertFlowInfo(long recallNodeid, List<String> withDrawNodeList) {
        List<RequestFlowInfoEntity> list = new ArrayList<>();
        RequestFlowInfoEntity flowInfo = new RequestFlowInfoEntity();
        flowInfo.setId(IdGenerator.generate());
        flowInfo.setRequestId(requestId);
        flowInfo.setWorkflowId(workflowId);
        flowInfo.setOperateSmallType(OperateSmallTypeEnum.WITH_DRAW_FLOW);
        //以第一个撤回节点作为来源节点
        flowInfo.setNodeId(DataTransUtil.getLongValue(withDrawNodeList.get(0)));
        flowInfo.setDestNodeId(recallNodeid);
        flowInfo.setOperateType(RequestOperateTypeEnum.WITH_DRAW);
        flowInfo.setOperateDatetime(DateTimeUtil.getCurrentDate());
        flowInfo.setUserId(user.getUserId());
        flowInfo.setCreateTime(DateTimeUtil.getCurrentDate());
        flowInfo.setCreator(user.getUserId());
        flowInfo.setTenantKey(user.getTenantKey());
        flowInfo.setFromOperateLogId(requestWithDrawEntity.getOperateLogId());
        list.add(flowInfo);
        flowInfoDao.batchInsert(list);
    }

    /**
     * Points the reject-apply data at the recall node and its name. Any exception is logged and
     * swallowed, so execute still returns.
     */
    private void updateRejectApplyInfo(long recallNodeid, long recallUserid) {
        try {
            String nodeName = wfpNodeEntity.getNodeName();
            rejectApplyDao.updateApproveNodeId(requestId, recallNodeid, DateTimeUtil.getCurrentDate(), nodeName, user.getTenantKey());
        } catch (Exception e) {
            logger.error("err", e);
        }
    }


    /**
     * Returns true only when the log was handled by its assigned user and the operation was not a
     * withdraw, reject, intervention or take-back. The comment below gives the reason: no sound
     * alert for a node that was withdrawn and then pulled back at once.
     */
    private boolean isHaveApprove(long nodeid, OperateEntity operateEntity) {
        //判断是否有审批过,防止声音提示提醒到，刚撤回，下一节点又撤回回来
        OperateEntity actualOperateEntity = operateEntity;
        // For an agent-handled entry, the check runs on the agent's own log looked up by this
        // entry's id.
        if (operateEntity.getIsRemark() == OperateRemarkEnum.OPERATED_BE_AGENT) {//被代理了要找到真实处理的操作日志
            actualOperateEntity = operateDao.findAgentOperate(requestId, operateEntity.getId(), user.getTenantKey());
        }

        long fromOrAgentUser = actualOperateEntity.getUserId();
        long realUser = actualOperateEntity.getProcessUser();
        // Assigned user 5 with process user 7 means someone else acted, so no reminder is sent.
        if (fromOrAgentUser != realUser) {//不是本人处理
            return false;
        }
        OperateSmallTypeEnum operateTypeEnum = actualOperateEntity.getOperateType();
        if (operateTypeEnum == OperateSmallTypeEnum.WITH_DRAW_FLOW
                || OperateSmallTypeEnum.isReject(operateTypeEnum)
                || operateTypeEnum == OperateSmallTypeEnum.INTERVENTION_FLOW
                || operateTypeEnum == OperateSmallTypeEnum.TAKE_BACK) {
            return false;
        }
        return true;
    }


}
