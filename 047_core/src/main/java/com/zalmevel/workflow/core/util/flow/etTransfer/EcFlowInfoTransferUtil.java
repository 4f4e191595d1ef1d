/*
 * Rewrites a request's stored flow rows, each pairing a source node with a destination node, where
 * either end has the FORK_MIDDLE attribute. Each such row is replaced with one row per link of a
 * path found in the node graph. transferFlowInfo loads the rows and merges free and fixed nodes
 * and links from the node services into lookup maps. It then computes rows to delete and rows to
 * insert, deleting before it batch-inserts, and uses getLinkStr as its depth-first path search
 * over the same maps. Any exception inside the work is logged and swallowed, so the caller gets no
 * signal when nothing was written.
 */
package com.zalmevel.workflow.core.util.flow.etTransfer;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.EcFlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component("ecFlowInfoTransferUtil")
public class EcFlowInfoTransferUtil{
    private final static Logger logger = LoggerFactory.getLogger(EcFlowInfoTransferUtil.class);
    /**
     * Joins two node ids into a "src&dest" key and chains ids into path strings such as
     * "10&-5&20&"; ids are numbers, possibly negative, so splitting on it gives the ids back.
     */
    private final static String SEPARATOR = "&";

    @Resource
    private FlowInfoDao flowInfoDao;
    @Resource
    private EcFlowInfoDao ecFlowInfoDao;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeLinkRest wfpNodeLinkRest;

    public void transferFlowInfo(RequestBaseInfoEntity baseInfo, WeaUser user) {
        if(baseInfo == null || user == null) {
            return;
        }
        long requestId = baseInfo.getRequestId();
        try {
            WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("getFlowInfo");
            long workflowId = baseInfo.getWorkflowId();

            // A null result from the dao becomes an empty list, which makes the next check return.
            List<RequestFlowInfoEntity> flowInfoList = Optional.ofNullable(flowInfoDao.findAllInfoByRequestId(requestId, user.getTenantKey())).orElse(new ArrayList<>());

            if(flowInfoList.size() == 0) {
                return;
            }

            wfcStopWatch.startWatch("getNodeInfo");
            //获取自由节点数据
            List<WfpNodeBaseEntity> freeNodeList = wfpNodeRest.getFreeNodeByRequestId(requestId, user.getUserId());
            //获取固定节点数据
            List<WfpNodeBaseEntity> fixedNodeList = wfpNodeRest.getNodeBaseListInfo(workflowId, user.getUserId().longValue());
            //构建nodeId和nodeAttr的映射
            Map<Long, WfpNodeAttr> nodeIdAttrMap = new HashMap<>(flowInfoList.size() * 2);
            // Free nodes go in first and fixed nodes second, so for an id in both lists the fixed
            // node's attribute wins. A duplicate id within one list, or a null attribute, makes
            // toMap throw into the catch below, and nothing is written.
            nodeIdAttrMap.putAll(Optional.ofNullable(freeNodeList).orElse(new ArrayList<>()).stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, WfpNodeBaseEntity::getNodeAttr)));
            nodeIdAttrMap.putAll(Optional.ofNullable(fixedNodeList).orElse(new ArrayList<>()).stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, WfpNodeBaseEntity::getNodeAttr)));
            //没有分合流节点，不需要处理
            if(flowInfoList.stream().filter(item -> nodeIdAttrMap.get(item.getId()) != WfpNodeAttr.COMMON).count() == 0L) {
                return;
            }

            wfcStopWatch.startWatch("getNodeLink");
            //获取自由节点连接
            List<WfpNodeLinkEntity> allLinkList = Optional.ofNullable(wfpNodeLinkRest.getFreeLinkByRequestId(requestId, user.getUserId())).orElse(new ArrayList<>());
            allLinkList.addAll(Optional.ofNullable(wfpNodeLinkRest.getLinkByWorkflowId(workflowId, user.getUserId().longValue())).orElse(new ArrayList<>()));
            //构建节点和连接映射
            Map<String, Long> nodeIdLinkIdMap = allLinkList.stream().collect(Collectors.toMap(item -> item.getSrcNodeId() + SEPARATOR + item.getDestNodeId(), WfpNodeLinkEntity::getId));
            //按照源节点分组
            Map<Long, List<WfpNodeLinkEntity>> srcNodeLinkMap = allLinkList.stream().collect(Collectors.groupingBy(WfpNodeLinkEntity::getSrcNodeId));
            // Sorting each source's links by ascending destination id fixes the order in which
            // getLinkStr tries branches, and makes get(0) below pick the smallest destination.
            // Replacing values of existing keys during the keySet loop is not a structural change,
            // so the iteration stays valid.
            for(Long srcNode : srcNodeLinkMap.keySet()) {
                srcNodeLinkMap.put(srcNode, srcNodeLinkMap.get(srcNode).stream().sorted(Comparator.comparing(WfpNodeLinkEntity::getDestNodeId)).collect(Collectors.toList()));
            }

            wfcStopWatch.startWatch("calculate");
            // nodeIdFlowInfoMap caches the replacement rows built per "src&dest" key.
            // nodeIdDestNodeIdSet holds every pair already emitted in this call, so each pair is
            // inserted at most once.
            List<Long> deleteIds = new ArrayList<>();
            List<RequestFlowInfoEntity> newFlowInfoList = new ArrayList<>();
            Map<String, List<RequestFlowInfoEntity>> nodeIdFlowInfoMap = new HashMap<>(flowInfoList.size());
            Set<String> nodeIdDestNodeIdSet = new HashSet<>();
            for(RequestFlowInfoEntity flowInfo : flowInfoList) {
                //获取flow_info的源节点和目标节点
                long nodeId = flowInfo.getNodeId();
                long destNodeId = flowInfo.getDestNodeId();

                WfpNodeAttr startNodeAttr = nodeIdAttrMap.get(nodeId);
                WfpNodeAttr destNodeAttr = nodeIdAttrMap.get(destNodeId);
                //源节点和目标节点都不为分合流节点，则忽略
                if(!(startNodeAttr == WfpNodeAttr.FORK_MIDDLE || destNodeAttr == WfpNodeAttr.FORK_MIDDLE)) {
                    continue;
                }

                String key = nodeId + SEPARATOR + destNodeId;
                List<RequestFlowInfoEntity> currentNodeflowInfoList = nodeIdFlowInfoMap.get(key);
                // A later row with the same pair reuses the rows built earlier. Each is copied
                // with a fresh id, this row's fromOperateLogId and the link id of the copy's own
                // pair, or 0 if there is none, and this row is deleted.
                if(!CollectionUtils.isEmpty(currentNodeflowInfoList)) {
                    List<RequestFlowInfoEntity> copyFlowInfoList = new ArrayList<>();
                    currentNodeflowInfoList.stream().forEach(item -> {
                        String newKey = item.getNodeId() + SEPARATOR + item.getDestNodeId();
                        RequestFlowInfoEntity copyFlowInfo = new RequestFlowInfoEntity();
                        BeanUtils.copyProperties(item, copyFlowInfo);
                        copyFlowInfo.setId(IdGenerator.generate());
                        copyFlowInfo.setFromOperateLogId(flowInfo.getFromOperateLogId());
                        copyFlowInfo.setLinkId(Optional.ofNullable(nodeIdLinkIdMap.get(newKey)).orElse(0L));
                        copyFlowInfoList.add(copyFlowInfo);
                    });
                    newFlowInfoList.addAll(copyFlowInfoList);
                    deleteIds.add(flowInfo.getId());
                    continue;
                }

                // The list is stored empty at first sight and stays empty if the row proves valid
                // or no path is found, so a later row with the same pair is worked out again
                // rather than copied.
                currentNodeflowInfoList = new ArrayList<>();
                nodeIdFlowInfoMap.put(key, currentNodeflowInfoList);

                //从allLinkList中找到合法的link链
                List<String> linkStrList = new ArrayList<>();

                // A nonzero destination is searched as a path; a zero destination takes the
                // source's first outgoing link, which is the one with the smallest destination id
                // after the sort above.
                if(destNodeId != 0) {
                    getLinkStr(nodeId, destNodeId, linkStrList, new StringBuilder(), srcNodeLinkMap, nodeIdAttrMap);
                } else {
                    //分流节点，当前节点有多个目标节点，则只取第一个
                    List<WfpNodeLinkEntity> freeNodeLinkList = srcNodeLinkMap.get(nodeId);
                    if(CollectionUtils.isEmpty(freeNodeLinkList)) {
                        continue;
                    }
                    WfpNodeLinkEntity link = freeNodeLinkList.get(0);
                    if(link != null) {
                        linkStrList.add(link.getSrcNodeId() + SEPARATOR + link.getDestNodeId());
                    }
                }

                if(linkStrList.size() == 0) {
                    continue;
                }

                // Only the first path found is used. Example: "10&-5&20&" splits into [10, -5,
                // 20], and the trailing separator yields no element.
                String linkStr = linkStrList.get(0);
                Object[] nodeIdArr = Arrays.stream(linkStr.split(SEPARATOR)).filter(item -> StringUtils.isNotEmpty(item)).toArray();
                //linkStr包含源节点和目标节点，认为是合法连接
                if(nodeIdArr.length == 2 && DataTransUtil.getLongValue(nodeIdArr[0]) == nodeId && DataTransUtil.getLongValue(nodeIdArr[1]) == destNodeId) {
                    continue;
                }

                //linkStr不包含源节点或者目标节点，不是合法连接
                deleteIds.add(flowInfo.getId());
                for(int i = 0; i < nodeIdArr.length - 1; i++) {
                    String newKey = nodeIdArr[i].toString() + SEPARATOR + nodeIdArr[i + 1].toString();
                    if(!nodeIdDestNodeIdSet.contains(newKey)) {
                        RequestFlowInfoEntity newFlowInfo = new RequestFlowInfoEntity();
                        BeanUtils.copyProperties(flowInfo, newFlowInfo);
                        newFlowInfo.setId(IdGenerator.generate());
                        newFlowInfo.setNodeId(Long.parseLong(nodeIdArr[i].toString()));
                        newFlowInfo.setDestNodeId(Long.parseLong(nodeIdArr[i + 1].toString()));
                        newFlowInfo.setLinkId(Optional.ofNullable(nodeIdLinkIdMap.get(newKey)).orElse(flowInfo.getLinkId()));
                        currentNodeflowInfoList.add(newFlowInfo);
                        nodeIdDestNodeIdSet.add(newKey);
                    }
                }
                newFlowInfoList.addAll(currentNodeflowInfoList);
            }

            // Deletion runs before insertion, and an exception from either dao call lands in the
            // catch.
            if(deleteIds.size() > 0) {
                wfcStopWatch.startWatch("delOldFlowInfo");
                //删除脏数据
                ecFlowInfoDao.deleteByIds(deleteIds, user.getTenantKey());
            }
            if(newFlowInfoList.size() > 0) {
                wfcStopWatch.startWatch("insertNewFlowInfo");
                //插入新的流程走向数据
                flowInfoDao.batchInsert(newFlowInfoList);
            }
            logger.info("-----> flow_info完成：requestId = {},耗时：{}", requestId, wfcStopWatch);
        } catch (Exception e) {
            logger.error("-----> flow_info补偿异常：requestId = {}", requestId, e);
        }

    }

    /**
     * 根据初始节点和目标节点，找到全部有效连接链（判断规则为：链接中起始节点必须包含startNodeId，终止节点必须包含destNodeId）
     */
    private void getLinkStr(Long startNodeId, Long destNodeId, List<String> linkStrList, StringBuilder linkStr, Map<Long, List<WfpNodeLinkEntity>> srcNodeLinkMap, Map<Long, WfpNodeAttr> nodeIdAttrMap) {
        // The start node is appended to the shared prefix, and each outgoing link works on its own
        // copy of it, so sibling branches never see each other's ids.
        List<WfpNodeLinkEntity> destNodeLinkList = srcNodeLinkMap.get(startNodeId);
        if(CollectionUtils.isEmpty(destNodeLinkList)) {
            return;
        }
        linkStr.append(startNodeId).append(SEPARATOR);
        for(WfpNodeLinkEntity link : destNodeLinkList) {
            StringBuilder branchLinkStr = new StringBuilder(linkStr.toString());
            long linkDestNodeId = link.getDestNodeId();
            if(destNodeId.equals(linkDestNodeId)) {
                branchLinkStr.append(linkDestNodeId).append(SEPARATOR);
                linkStrList.add(branchLinkStr.toString());
            } else {
                WfpNodeAttr linkDestNodeAttr = nodeIdAttrMap.get(linkDestNodeId);
                // A link that reaches destNodeId records the path. Any other target is followed
                // only if its attribute is neither COMMON nor FORK_MIDDLE; a node missing from the
                // map gives null and is followed. Example: from 10 to 20 with links 10→-5 and
                // -5→20, where -5 has another attribute, this gives "10&-5&20&".
                if(linkDestNodeAttr == WfpNodeAttr.COMMON || linkDestNodeAttr == WfpNodeAttr.FORK_MIDDLE) {
                    continue;
                }
                getLinkStr(linkDestNodeId, destNodeId, linkStrList, branchLinkStr, srcNodeLinkMap, nodeIdAttrMap);
            }
        }
    }

    /**
     * Negative ids mark free nodes.
     */
    private boolean isFreeNode(Long nodeId) {
        return nodeId < 0L;
    }
}
