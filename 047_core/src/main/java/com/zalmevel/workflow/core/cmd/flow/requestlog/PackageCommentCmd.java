/*
 * Enriches a request's comments with the node each was written at and the nodes the flow moved on
 * to from it. The request logs tied to the comments and every flow-info row of the request are
 * loaded and turned into destination node ids per comment id. Those ids are then resolved together
 * with the comments' own node ids by one remote lookup. Each comment comes back as a
 * WfcCommentEntity carrying its operate node and its distinct destination nodes. On any exception
 * the error is logged and the input list is returned as given.
 */
package com.zalmevel.workflow.core.cmd.flow.requestlog;

import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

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

    /**
     * Input comments; their ids select the request logs and their node ids name the operate nodes.
     */
    private List<Comment> comments;

    private Long requestId;

    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    @Resource
    private RequestLogDao requestLogDao;
    @Resource
    private FlowInfoDao flowInfoDao;

    /**
     * The user is kept in the inherited field and supplies the tenant key for the DAO queries and
     * the user id for the node lookup.
     */
    public PackageCommentCmd(List<Comment> comments, Long requestId, WeaUser user) {
        this.comments = comments;
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public List execute(CommandContext commandContext) {
        // With no comments or no request id, an empty list is returned before any DAO or remote
        // call.
        if (CollectionUtils.isEmpty(comments) || requestId == null) {
            return new ArrayList();
        }
        try {
            List<Long> nodeIds = new ArrayList<>();
            // Operate node ids of the comments are gathered first; destination ids are appended
            // later so that a single lookup covers both.
            nodeIds.addAll(comments.stream().map(item -> commentToWfcComment(item).getNodeId()).collect(Collectors.toList()));
            List<RequestLogEntity> requestLogs = requestLogDao.findLogByCommentIds(comments.stream().map(BaseEntity::getId).collect(Collectors.toList()),user.getTenantKey(),requestId);
            List<RequestFlowInfoEntity> flowInfo = flowInfoDao.findAllInfoByRequestId(requestId, user.getTenantKey());
            Map<Long,List<Long>> commentIdDestNodeListMap = new HashMap<>(comments.size());
            // Groups all flow-info rows of the request by the log they belong to, so each log
            // finds its rows without another query.
            Map<Long,List<RequestFlowInfoEntity>> logIdFlowInfo = flowInfo.stream().collect(Collectors.groupingBy(RequestFlowInfoEntity::getRequestLogId));
            for (RequestLogEntity log : requestLogs) {
                List<RequestFlowInfoEntity> flowInfoList = logIdFlowInfo.get(log.getId());
                // A log with no flow-info rows adds no entry, so its comment ends up with an empty
                // destination list.
                if (CollectionUtils.isEmpty(flowInfoList)){
                    continue;
                }
                Map<Long,List<RequestFlowInfoEntity>> nodeIdFlowInfo = flowInfoList.stream().collect(Collectors.groupingBy(RequestFlowInfoEntity::getNodeId));
                // When all rows share one node, destinations are read from all of the log's rows.
                if (nodeIdFlowInfo.size() == 1) {
                    commentIdDestNodeListMap.put(log.getCommentId(),flowInfoList.stream().map(RequestFlowInfoEntity::getDestNodeId).collect(Collectors.toList()));
                    continue;
                }
                List<Long> destNodeId = new ArrayList<>();
                // With rows at several nodes, rows at the log's own node are dropped and
                // destinations come from the rest; e.g. a log at node 10 with rows 10→20 and 30→40
                // yields [40].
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
                commentIdDestNodeListMap.put(log.getCommentId(),destNodeId);
            }
            for (Map.Entry<Long, List<Long>> entry : commentIdDestNodeListMap.entrySet()) {
                nodeIds.addAll(entry.getValue());
            }
            // Result keys are node ids as strings, hence the String.valueOf lookups below.
            Map<String, WfpNodeBaseEntity> nodeBaseMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(nodeIds, user.getUserId());
            List<WfcCommentEntity> result = new ArrayList<>();
            for (Comment com1 : comments) {
                // For a comment that already is a WfcCommentEntity the same instance is updated
                // and returned, so the caller's object changes in place.
                WfcCommentEntity commentEntity = commentToWfcComment(com1);
                commentEntity.setOperateNode(nodeBaseMap.get(String.valueOf(commentEntity.getNodeId())));
                List<WfpNodeBaseEntity> destNode = new ArrayList<>();
                commentEntity.setDestNodes(destNode);
                List<Long> destNodeIds = Optional.ofNullable(commentIdDestNodeListMap.get(commentEntity.getId())).orElse( new ArrayList<>());
                // distinct keeps one node per id, so destination ids [40, 40, 50] give two
                // destination nodes.
                destNodeIds.stream().distinct().forEach(item -> destNode.add(nodeBaseMap.get(String.valueOf(item))));
                result.add(commentEntity);
            }
            return result;
        } catch (Exception e) {
            logger.error("-----> getRequestLog 接口 Comment 封装当前节点数据和目标节点数据异常。requestId = {}",requestId , e);
            // Fallback hands back the original comments without node data.
            return comments;
        }

    }
    
    /**
     * Returns the argument itself when it already is a WfcCommentEntity; otherwise it copies
     * matching bean properties into a new one, so each call on such a comment yields a separate
     * copy.
     */
    private WfcCommentEntity commentToWfcComment(Comment com){
        if (com instanceof WfcCommentEntity){
            return (WfcCommentEntity) com;
        }
        WfcCommentEntity wfcCom = new WfcCommentEntity();
        BeanUtils.copyProperties(com,wfcCom);
        return wfcCom;
    }
}
