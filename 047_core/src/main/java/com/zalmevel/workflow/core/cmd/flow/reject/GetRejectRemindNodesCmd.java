/*
 * Collects the nodes whose operators can be reminded of a rejection. It loads every operate record
 * of the request across all rounds and takes the distinct node ids. Each id is resolved to a node
 * base entity through the node-info map shared in runningData: missing ids are first fetched in
 * one batch, then one at a time. Nodes that cannot be resolved, and nodes RobotUtil marks as robot
 * nodes, are dropped. The rest are sorted by order id, then id, and stored with the full operate
 * list, which are the two inputs GetRejectRemindNodesOperatorCmd reads.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetRejectRemindNodesCmd extends AbstractRejectCommonCmd<RejectRunningDataEntity> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Source of the request's operate records for all rounds.
     */
    @Autowired
    private OperateDao operateDao;


    /**
     * Remote node-definition service, used for both the batch lookup and the single-node fallback.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    public GetRejectRemindNodesCmd(RejectRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public RejectRunningDataEntity execute(CommandContext commandContext) {
        // Only the DAO call is timed, and the elapsed milliseconds go into cmdExecuteLog.
        long t1 = System.currentTimeMillis();
        List<OperateEntity> allRoundOperateList = operateDao.findNodeAllRoundOperateList(requestId, null, tenantKey);
        long t2 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("maxRoundOperateList获取耗时：" + (t2 - t1));
        // distinct keeps the first-seen order of ids, but the sort further down makes the final
        // order independent of it.
        List<Long> nodeList = allRoundOperateList.stream().map(item -> item.getNodeId()).distinct().collect(
                Collectors.toList());
        List<WfpNodeBaseEntity> nodeBaseEntities = new ArrayList<>();
        // Only ids not already in the shared map are fetched, so entries cached by earlier
        // commands (such as the current node) are reused.
        List<Long> needSelectNodeIds = nodeList.stream().filter(e -> runningData.getNodeInfoMap().get(e) == null)
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(needSelectNodeIds)) {
            // A null batch result becomes an empty map, so ids it leaves out are retried one by
            // one in findNodeBaseEntity.
            Map<Long, WfpNodeBaseEntity> nodeBaseListByNodeIds = Optional.ofNullable(wfpNodeRest.getNodeBaseListByNodeIds(needSelectNodeIds, user)).
                    orElse(new HashMap<>());
            runningData.getNodeInfoMap().putAll(nodeBaseListByNodeIds);
        }
        for (long nodeId : nodeList) {
            WfpNodeBaseEntity nodeBaseEntity = findNodeBaseEntity(nodeId);
            // null here means the single lookup threw, so the node is logged and skipped rather
            // than failing the whole command.
            if (nodeBaseEntity == null) {
                cmdExecuteLog.addExeCmdMsg("提醒过滤节点：" + nodeId);
                continue;
            }

            if (RobotUtil.isRobotNode(nodeBaseEntity.getNodeType())) {
                cmdExecuteLog.addExeCmdMsg("提醒过滤机器人节点：" + nodeId);
                continue;
            }

            nodeBaseEntities.add(nodeBaseEntity);
        }

        // Example: nodes (orderId 2, id 9), (1, 7), (1, 5) come out as ids 5, 7, 9.
        nodeBaseEntities = nodeBaseEntities.stream().
                sorted(Comparator.comparing(WfpNodeBaseEntity::getOrderId)
                        .thenComparing(WfpNodeBaseEntity::getId))
                .collect(Collectors.toList());
        runningData.setRemindNodeEntitys(nodeBaseEntities);
        runningData.setAllRoundOperateList(allRoundOperateList);
        return runningData;
    }

    /**
     * Returns the cached entry, or fetches it with getNodeBaseById and caches the result. If the
     * fetch throws, the error is logged, nothing is cached and null is returned, so a later call
     * tries again.
     */
    private WfpNodeBaseEntity findNodeBaseEntity(long nodeId){
        WfpNodeBaseEntity nodeBase = runningData.getNodeInfoMap().get(nodeId);
        if (nodeBase == null) {
            try {
                nodeBase = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId().longValue());
                runningData.getNodeInfoMap().put(nodeId, nodeBase);
            } catch (Exception e) {
                logger.error("err", e);
                return null;
            }
        }
        return nodeBase;
    }
}
