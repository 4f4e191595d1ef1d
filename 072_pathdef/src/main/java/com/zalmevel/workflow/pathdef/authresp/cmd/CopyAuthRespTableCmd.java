/*
 * Copies an authorization-response table from one segment (sourceId) to its saved-as copy
 * (saveAsSourceId). execute first loads the nodes of both segments, maps the old start and end
 * operator groups to the new ones and merges that mapping into the DTO's replacesDatas. The merged
 * map then drives replaceRefNodeLink, which clones the old segment's reference node and link rows
 * under the new segment id. Only after those inserts succeed is the remote copyAuthRespTable call
 * made, so the DTO must carry the final replacement map before that call.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.api.rest.WAuthRespTableSetRest;
import com.zalmevel.authresp.common.dto.table.WAuthRespCopyRespTableDto;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.authresp.dao.WfpRespRefLinkDao;
import com.zalmevel.workflow.pathdef.authresp.dao.WfpRespRefNodeDao;
import com.zalmevel.workflow.pathdef.authresp.entity.WfpRespRefLinkEntity;
import com.zalmevel.workflow.pathdef.authresp.entity.WfpRespRefNodeEntity;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Must be run through the command executor, since its DAOs and remote reference are injected
 * fields rather than constructor arguments.
 */
public class CopyAuthRespTableCmd extends AbstractCommonCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(CopyAuthRespTableCmd.class);
    private WAuthRespCopyRespTableDto wAuthRespCopyRespTableDto;
    private WeaUser user;

    /**
     * Remote service that performs the actual table copy; called once, as the last step of
     * execute.
     */
    @RpcReference(group = "authresp_engine")
    WAuthRespTableSetRest wAuthRespTableSetRest;

    @Autowired
    OperatorGroupDao operatorGroupDao;

    @Autowired
    WfpRespRefLinkDao wfpRespRefLinkDao;

    @Autowired
    WfpRespRefNodeDao wfpRespRefNodeDao;

    /**
     * The DTO is kept by reference and execute may replace its replacesDatas map before passing it
     * to the remote call.
     */
    public CopyAuthRespTableCmd(WAuthRespCopyRespTableDto wAuthRespCopyRespTableDto, WeaUser user) {
        this.wAuthRespCopyRespTableDto = wAuthRespCopyRespTableDto;
        this.user = user;
    }

    /**
     * Supplies no business-log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //老数据ID
        long oldSourceId = wAuthRespCopyRespTableDto.getSourceId();
        //新数据ID
        long newSourceId = wAuthRespCopyRespTableDto.getSaveAsSourceId();
        //旧数据所有节点信息
        List<WfpNodeBaseEntity> oldNodeBaseList = CommandExecutorUtil.execute(new GetNodeBySegmentIdCmd(oldSourceId, true, user));
        //新数据所有节点信息
        List<WfpNodeBaseEntity> nodeBaseList = CommandExecutorUtil.execute(new GetNodeBySegmentIdCmd(newSourceId, true, user));
        //需要替换的开始，结束节点参与者组信息
        Map<Long, Long> operatorMap = getStartOrEndGroupMap(oldNodeBaseList, nodeBaseList);
        //如果开始结束参与组Map有数据，进行合并，用于替换老数据开始，结束数据
        if (operatorMap != null && operatorMap.size() > 0) {
            // Only reached when at least one old start or end group was found, so the DTO's map is
            // left untouched otherwise.
            Map<Long, Long> replacesDatas = wAuthRespCopyRespTableDto.getReplacesDatas();
            // The collector starts from a copy of operatorMap and then merges each DTO entry,
            // keeping the DTO value on a key clash; e.g. operatorMap {11→21} with replacesDatas
            // {11→99, 5→6} gives {11→99, 5→6}.
            HashMap<Long, Long> replaceDataMap = replacesDatas.entrySet().stream()
                    .collect(Collectors.toMap(
                            Map.Entry::getKey,
                            Map.Entry::getValue,
                            (v1, v2) -> v2 ,
                            () -> new HashMap<>(operatorMap)
                    ));
            // Writing the merged map back lets both replaceRefNodeLink and the remote copy see the
            // group translations.
            wAuthRespCopyRespTableDto.setReplacesDatas(replaceDataMap);
        }
        //替换节点连接线，复制到新方案中的方案外部引用节点连接线
        replaceRefNodeLink(oldSourceId, newSourceId, wAuthRespCopyRespTableDto.getReplacesDatas());
        // The command's result is exactly the remote service's result.
        return wAuthRespTableSetRest.copyAuthRespTable(wAuthRespCopyRespTableDto, user);
    }

    /**
     * Copies the ref-node and ref-link rows of the old sequence into the new one. The loaded
     * entities are changed in place with fresh ids, the new seqId and ids translated through
     * replacesDatas. Any exception is logged and rethrown, so execute stops before the table copy.
     */
    private void replaceRefNodeLink(long oldSourceId, long newSourceId, Map<Long, Long> replacesDatas) {
        try {
            // Read once and used both for the queries and to stamp every cloned row.
            String tenantKey = user.getTenantKey();
            List<WfpRespRefNodeEntity> newRespRefNodeList = new ArrayList<>();
            List<WfpRespRefNodeEntity> wfpRespRefNodeList = wfpRespRefNodeDao.getWfpRespRefNodeBySeqId(oldSourceId, tenantKey);
            if (wfpRespRefNodeList != null && wfpRespRefNodeList.size() > 0) {
                for (WfpRespRefNodeEntity wfpRespRefNode : wfpRespRefNodeList) {
                    wfpRespRefNode.setId(IdGenerator.generate());
                    wfpRespRefNode.setSeqId(newSourceId);
                    long oldNodeId = wfpRespRefNode.getNodeId();
                    // Node ids are translated through the merged replacement map, which holds the
                    // old-to-new ids supplied in the DTO.
                    long newNodeId = DataTransUtil.getLongValue(replacesDatas.get(oldNodeId));
                    wfpRespRefNode.setNodeId(newNodeId);
                    wfpRespRefNode.setCreateTime(LocalDateTime.now());
                    wfpRespRefNode.setCreator(user.getUserId());
                    wfpRespRefNode.setUpdateTime(LocalDateTime.now());
                    wfpRespRefNode.setTenantKey(tenantKey);
                    newRespRefNodeList.add(wfpRespRefNode);
                }
            }
            // Skipping the batch insert when nothing was collected avoids an insert call with an
            // empty list.
            if (newRespRefNodeList != null && newRespRefNodeList.size() > 0) {
                wfpRespRefNodeDao.batchInsertWfpRespRefNode(newRespRefNodeList);
            }
            List<WfpRespRefLinkEntity> newRespRefLinkList = new ArrayList<>();
            // Links are cloned after nodes, so a failure here leaves the node rows already
            // inserted before the exception propagates.
            List<WfpRespRefLinkEntity> wfpRespRefLinkList = wfpRespRefLinkDao.getWfpRespRefLinkBySeqId(oldSourceId, user.getTenantKey());
            if (wfpRespRefLinkList != null && wfpRespRefLinkList.size() > 0) {
                for (WfpRespRefLinkEntity wfpRespRefLink : wfpRespRefLinkList) {
                    wfpRespRefLink.setId(IdGenerator.generate());
                    wfpRespRefLink.setSeqId(newSourceId);
                    long oldLinkId = wfpRespRefLink.getLinkId();
                    // Link ids are looked up in the same replacement map as node ids, so that map
                    // must contain both kinds of id.
                    long newLinkId = DataTransUtil.getLongValue(replacesDatas.get(oldLinkId));
                    wfpRespRefLink.setLinkId(newLinkId);
                    wfpRespRefLink.setCreateTime(LocalDateTime.now());
                    wfpRespRefLink.setCreator(user.getUserId());
                    wfpRespRefLink.setUpdateTime(LocalDateTime.now());
                    wfpRespRefLink.setTenantKey(tenantKey);
                    newRespRefLinkList.add(wfpRespRefLink);
                }
            }
            if (newRespRefLinkList != null && newRespRefLinkList.size() > 0) {
                wfpRespRefLinkDao.batchInsertWfpRespRefLink(newRespRefLinkList);
            }
        } catch (Exception e) {
            logger.error("CopyAuthRespTableCmd-replaceRefNodeLink", e);
            throw new RuntimeException("CopyAuthRespTableCmd-replaceRefNodeLink", e);
        }

    }

    /**
     * 获取需要替换的开始，结束节点参与者组信息
     */
    private Map<Long, Long> getStartOrEndGroupMap(List<WfpNodeBaseEntity> oldNodeBaseList, List<WfpNodeBaseEntity> nodeBaseList) {
        // Stays empty when no operator groups are found, which makes execute skip the merge.
        Map<Long, Long> operatorMap = new HashMap<>();
        //老数据--开始节点id
        long oldStartNodeId = getStartOrEndId(oldNodeBaseList, WfpNodeType.START);
        //老数据--结束节点id
        long oldEndNodeId = getStartOrEndId(oldNodeBaseList, WfpNodeType.END);
        //新数据--开始节点id
        long startNodeId = getStartOrEndId(nodeBaseList, WfpNodeType.START);
        //新数据--结束节点id
        long endNodeId = getStartOrEndId(nodeBaseList, WfpNodeType.END);
        //批量获取参与者组信息
        List<Long> nodeList = Arrays.asList(oldStartNodeId, oldEndNodeId, startNodeId, endNodeId);
        // One query fetches groups for all four node ids; an id of -1 from a missing start or end
        // node simply matches nothing.
        List<OperatorGroupEntity> operatorGroupList = operatorGroupDao.getOperatorGroupByNodeIds(nodeList, user.getTenantKey());
        if (operatorGroupList != null && operatorGroupList.size() > 0) {
            // -1 marks a group that was not found for the corresponding node.
            long oldStartGroupId = -1, oldEndGroupId = -1, startGroupId = -1, endGroupId = -1;
            //老数据开始参与组
            List<Long> oldStartGroupIds = operatorGroupList.stream().filter(operatorGroupEntity ->
                    operatorGroupEntity.getNodeId() == oldStartNodeId)
                    .map(OperatorGroupEntity::getId)
                    .collect(Collectors.toList());
            // When a node has several groups, only the first one returned by the query is used.
            if (oldStartGroupIds != null && oldStartGroupIds.size() > 0) {
                oldStartGroupId = oldStartGroupIds.get(0);
            }
            //老数据结束参与组
            List<Long> oldEndGroupIds = operatorGroupList.stream().filter(operatorGroupEntity ->
                    operatorGroupEntity.getNodeId() == oldEndNodeId)
                    .map(OperatorGroupEntity::getId)
                    .collect(Collectors.toList());
            if (oldEndGroupIds != null && oldEndGroupIds.size() > 0) {
                oldEndGroupId = oldEndGroupIds.get(0);
            }
            //新数据开始参与组
            List<Long> startGroupIds = operatorGroupList.stream().filter(operatorGroupEntity ->
                    operatorGroupEntity.getNodeId() == startNodeId)
                    .map(OperatorGroupEntity::getId)
                    .collect(Collectors.toList());
            if (startGroupIds != null && startGroupIds.size() > 0) {
                startGroupId = startGroupIds.get(0);
            }
            //新数据结束参与组
            List<Long> endGroupIds = operatorGroupList.stream().filter(operatorGroupEntity ->
                    operatorGroupEntity.getNodeId() == endNodeId)
                    .map(OperatorGroupEntity::getId)
                    .collect(Collectors.toList());
            if (endGroupIds != null && endGroupIds.size() > 0) {
                endGroupId = endGroupIds.get(0);
            }
            // An entry is added whenever the old group exists even if the new node has none, so
            // old group 3 with no new end group yields 3→-1.
            if (oldStartGroupId != -1) {
                operatorMap.put(oldStartGroupId, startGroupId);
            }
            // If the old start and end nodes resolve to the same group id, this put overwrites the
            // start mapping.
            if (oldEndGroupId != -1) {
                operatorMap.put(oldEndGroupId, endGroupId);
            }

        }

        // Keys are old group ids and values new group ids; e.g. old start group 7 and new start
        // group 9 produce {7→9}.
        return operatorMap;
    }

    /**
     * Returns the id of the first node whose type matches, or -1 when the list has no such node.
     */
    private long getStartOrEndId(List<WfpNodeBaseEntity> nodeBaseList, WfpNodeType wfpNodeType) {
        //开始或者结束节点id
        long nodeId = -1;
        // Enum identity comparison is enough here because WfpNodeType values are singletons.
        List<Long> oldStartIdList = nodeBaseList.stream().filter(wfpNodeBase -> wfpNodeBase.getNodeType() == wfpNodeType)
                .map(WfpNodeBaseEntity::getId)
                .collect(Collectors.toList());
        if (oldStartIdList != null && oldStartIdList.size() > 0) {
            nodeId = DataTransUtil.getLongValue(oldStartIdList.get(0));
        }
        return nodeId;
    }
}
