/*
 * Enriches a request's comments with their operate node, the nodes the flow moved on to, and the
 * times the operate node received and left the request. The comments' ids select request logs, and
 * the logs' ids select operate rows whose first receive time per log is kept. All flow-info rows
 * of the request are turned into destination node ids per comment id, and every node id is
 * resolved by one remote lookup. Each result comment gets a WfcNodeInfoEntity built from its node
 * config and filled with times from the log at the comment's own node. On any exception the error
 * is logged and the input list is returned.
 */
package com.zalmevel.workflow.core.cmd.flow.requestlog.v2;

import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.WfcNodeInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

/**
 * 获取流程流转日志 Comment对象封装当前结点数据和目标数据
 */
public class PackageCommentCmd extends AbstractAgentCmd<List> {
    private static final Logger logger = LoggerFactory.getLogger(PackageCommentCmd.class);

    private List<Comment> comments;

    private Long requestId;

    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    @Resource
    private RequestLogDao requestLogDao;
    @Resource
    private FlowInfoDao flowInfoDao;
    /**
     * Reads operate rows, the source of each log's receive time.
     */
    @Resource
    private OperateSelectDao operateSelectDao;

    public PackageCommentCmd(List<Comment> comments, Long requestId, WeaUser user) {
        this.comments = comments;
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public List execute(CommandContext commandContext) {
        if (CollectionUtils.isEmpty(comments) || requestId == null) {
            return new ArrayList();
        }
        try {
            List<Long> nodeIds = new ArrayList<>();
            nodeIds.addAll(comments.stream().map(item -> commentToWfcComment(item).getNodeId()).collect(Collectors.toList()));
            List<RequestLogEntity> requestLogs = requestLogDao.findLogByCommentIds(comments.stream().map(BaseEntity::getId).collect(Collectors.toList()), user.getTenantKey(), requestId);
            // Distinct ids of the matched logs, used to size the time map and to query operate
            // rows.
            List<Long> requestLogIds = requestLogs.stream().map(RequestLogEntity::getId).distinct().collect(Collectors.toList());

            Map<Long, LocalDateTime> requestLogIdReceiveTimeMap = new HashMap<>(requestLogIds.size());
            // Skips the operate query when no log matched the comments.
            if (requestLogIds.size() > 0) {
                List<OperateEntity> operateList = operateSelectDao.findoperateByrequestIdAndrequestLogIds(requestId, user.getTenantKey(), requestLogIds);
                // Only the first operate row returned for a log is kept; later rows for the same
                // log id do not overwrite its receive time.
                for (OperateEntity entity : operateList) {
                    LocalDateTime localDateTime = requestLogIdReceiveTimeMap.get(entity.getRequestLogId());
                    if (localDateTime == null) {
                        requestLogIdReceiveTimeMap.put(entity.getRequestLogId(), entity.getReceiveDatetime());
                    }
                }
            }
            List<RequestFlowInfoEntity> flowInfo = flowInfoDao.findAllInfoByRequestId(requestId, user.getTenantKey());
            Map<Long, List<Long>> commentIdDestNodeListMap = new HashMap<>(comments.size());
            // Groups the request's flow-info rows by log id for lookup per log.
            Map<Long, List<RequestFlowInfoEntity>> logIdFlowInfo = flowInfo.stream().collect(Collectors.groupingBy(RequestFlowInfoEntity::getRequestLogId));
            for (RequestLogEntity log : requestLogs) {
                List<RequestFlowInfoEntity> flowInfoList = logIdFlowInfo.get(log.getId());
                // Logs without flow-info rows leave their comment with no destinations.
                if (CollectionUtils.isEmpty(flowInfoList)) {
                    continue;
                }
                Map<Long, List<RequestFlowInfoEntity>> nodeIdFlowInfo = flowInfoList.stream().collect(Collectors.groupingBy(RequestFlowInfoEntity::getNodeId));
                // When all rows share one node, destinations are read from all of the log's rows.
                if (nodeIdFlowInfo.size() == 1) {
                    commentIdDestNodeListMap.put(log.getCommentId(), flowInfoList.stream().map(RequestFlowInfoEntity::getDestNodeId).collect(Collectors.toList()));
                    continue;
                }
                List<Long> destNodeId = new ArrayList<>();
                // With rows at several nodes, rows at the log's own node are skipped; e.g. a log
                // at node 5 with rows 5→6 and 8→9 yields [9].
                nodeIdFlowInfo.keySet()
                        .stream()
                        .filter(item -> log.getNodeId() != item.longValue())
                        .forEach(item ->
                                destNodeId.addAll(nodeIdFlowInfo
                                        .get(item)
                                        .stream()
                                        .map(RequestFlowInfoEntity::getDestNodeId)
                                        .collect(Collectors.toList())
                                )
                        );
                // Keyed by comment id; a later log for the same comment replaces the earlier list.
                commentIdDestNodeListMap.put(log.getCommentId(), destNodeId);
            }
            for (Map.Entry<Long, List<Long>> entry : commentIdDestNodeListMap.entrySet()) {
                nodeIds.addAll(entry.getValue());
            }
            // Groups logs by comment id so each comment can find the log that supplies its receive
            // and leave times.
            Map<Long, List<RequestLogEntity>> commentIdLogListMap = requestLogs.stream().collect(Collectors.groupingBy(RequestLogEntity::getCommentId));
            // Result keys are node ids as strings, hence the String.valueOf lookups below.
            Map<String, WfpNodeBaseEntity> nodeBaseMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(nodeIds, user.getUserId());
            List<WfcCommentEntity> result = new ArrayList<>();
            for (Comment com1 : comments) {
                WfcCommentEntity commentEntity = commentToWfcComment(com1);
                // A node missing from the lookup still gives a non-null, empty WfcNodeInfoEntity,
                // so the time setters below can run on it.
                WfcNodeInfoEntity nodeInfo = wfpNodeBase2WfcNodeInfo(nodeBaseMap.get(String.valueOf(commentEntity.getNodeId())));
                commentEntity.setOperateNodeInfo(nodeInfo);
                List<WfpNodeBaseEntity> destNode = new ArrayList<>();
                commentEntity.setDestNodes(destNode);
                List<Long> destNodeIds = Optional.ofNullable(commentIdDestNodeListMap.get(commentEntity.getId())).orElse(new ArrayList<>());
                // distinct keeps one destination node per id.
                destNodeIds.stream().distinct().forEach(item -> destNode.add(nodeBaseMap.get(String.valueOf(item))));
                result.add(commentEntity);
                Long commentId = commentEntity.getId();
                List<RequestLogEntity> requestLogEntities = commentIdLogListMap.get(commentId);
                if (!CollectionUtils.isEmpty(requestLogEntities)) {
                    // Only a log recorded at the comment's own node gives times, and the first
                    // such log in the group wins.
                    Optional<RequestLogEntity> firstLog = requestLogEntities.stream().filter(item -> item.getNodeId() == commentEntity.getNodeId()).findFirst();
                    if (firstLog.isPresent()) {
                        RequestLogEntity requestLogEntity = firstLog.get();
                        // Receive time comes from the first operate row of that log and stays null
                        // if it had none; leave time is the log's operate datetime.
                        nodeInfo.setReceiveTime(requestLogIdReceiveTimeMap.get(requestLogEntity.getId()));
                        nodeInfo.setLeaveTime(requestLogEntity.getOperateDatetime());
                    }
                }
            }
            return result;
        } catch (Exception e) {
            logger.error("-----> getRequestLog 接口 Comment 封装当前节点数据和目标节点数据异常。requestId = {}", requestId, e);
            // Fallback hands back the original comments without node or time data.
            return comments;
        }

    }

    /**
     * Copies id, name, attribute and type from the node config into a new WfcNodeInfoEntity; a
     * null argument returns an entity with none of them set.
     */
    private WfcNodeInfoEntity wfpNodeBase2WfcNodeInfo(WfpNodeBaseEntity nodeBaseEntity) {
        WfcNodeInfoEntity wfcNodeInfoEntity = new WfcNodeInfoEntity();
        if (nodeBaseEntity != null) {
            wfcNodeInfoEntity.setId(nodeBaseEntity.getId());
            wfcNodeInfoEntity.setNodeName(nodeBaseEntity.getNodeName());
            wfcNodeInfoEntity.setNodeAttr(nodeBaseEntity.getNodeAttr());
            wfcNodeInfoEntity.setNodeType(nodeBaseEntity.getNodeType());
        }
        return wfcNodeInfoEntity;
    }

    /**
     * Returns the argument itself when it already is a WfcCommentEntity, so updates reach the
     * caller's object; otherwise it copies matching bean properties into a new instance on each
     * call.
     */
    private WfcCommentEntity commentToWfcComment(Comment com) {
        if (com instanceof WfcCommentEntity) {
            return (WfcCommentEntity) com;
        }
        WfcCommentEntity wfcCom = new WfcCommentEntity();
        BeanUtils.copyProperties(com, wfcCom);
        return wfcCom;
    }
}
