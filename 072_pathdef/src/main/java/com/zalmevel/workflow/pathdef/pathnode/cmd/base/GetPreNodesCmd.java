/*
 * Walks the node link graph backwards from one node to collect its upstream nodes, then returns
 * their entities in the order they were found. execute first makes sure branch group ids are
 * filled in, then loads the links and nodes for either a free node's request or a fixed workflow.
 * It hands them to calPreNodes, which fills nodeIds one level at a time. The ids are then split
 * into free and fixed ones, loaded from separate sources, and put back in nodeIds order.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.util.CalBranchGroupIdUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据节点id或者流程id,获取上游节点列表
 */
public class GetPreNodesCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    NodeLinkDao nodeLinkDao;

    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    CalBranchGroupIdUtil calBranchGroupIdUtil;

    /**
     * Supplies the request id, workflow id and starting node id that execute reads throughout.
     */
    private WfBaseParamEntity baseParamEntity;
    /**
     * When false, a link into a FORK_END node is followed to that node's group id instead of to
     * the link's source; the two-argument constructor sets it to false.
     */
    private boolean needForkNode;

    public GetPreNodesCmd(WfBaseParamEntity baseParamEntity, WeaUser user){
        this.baseParamEntity = baseParamEntity;
        this.user = user;
        this.needForkNode = false;
    }

    public GetPreNodesCmd(WfBaseParamEntity baseParamEntity,boolean needForkNode, WeaUser user){
        this.baseParamEntity = baseParamEntity;
        this.user = user;
        this.needForkNode = needForkNode;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        // Holds upstream ids in discovery order with no repeats; calPreNodes fills it and it also
        // fixes the order of the final result.
        List<Long> nodeIds=new ArrayList<>();
        //是否执行过算节点工具
        int count=0;
        //查询自由节点中是否有分组id为空的数据
        count+=freeNodeBaseDao.getNotCalGroupIdNodeCount(baseParamEntity.getRequestId(),user.getTenantKey());
        //查询非自由节点中是否有分组id为空的数据
        count+=nodeBaseDao.getNotCalGroupIdNodeCount(baseParamEntity.getWorkflowId(),user.getTenantKey());
        //如果有分组id为空的，说明需要执行分组工具
        if(count>0){
            // Runs before any links or nodes are read, so the group ids that calPreNodes reads for
            // FORK_END nodes are already filled in; it is skipped when both counts are zero.
            calBranchGroupIdUtil.updateBranchGroupId(baseParamEntity.getWorkflowId(), baseParamEntity.getRequestId(), true,user);
        }

        List<WfpNodeLinkEntity> linkEntityList;
        List<WfpNodeBaseEntity> nodeBaseEntityList;
        // A free node id loads the request's free links and nodes; when that node's entity is
        // itself a free node, the workflow's fixed links and nodes are appended so the walk can
        // also follow links among fixed nodes.
        if(NodeUtil.isFree(baseParamEntity.getNodeId())) {
            WfpNodeBaseEntity nodeBaseEntity=freeNodeBaseDao.getNodeBaseInfoById(baseParamEntity.getNodeId(),user.getTenantKey());
            linkEntityList = freeNodeLinkDao.getLinkByRequestIdAndIsReject(baseParamEntity.getRequestId(),-1, user.getTenantKey());
            nodeBaseEntityList = freeNodeBaseDao.getAllNodeListByRequestId(baseParamEntity.getRequestId(), user.getTenantKey());
            //如果是自由节点，需要把流程中所有节点及连接一并查出来
            if(NodeUtil.isFreeNode(nodeBaseEntity)) {
                linkEntityList.addAll(nodeLinkDao.getNodeLinkByWorkflowIdAndIsReject(baseParamEntity.getWorkflowId(), -1, user.getTenantKey()));
                nodeBaseEntityList.addAll(nodeBaseDao.getNodeBaseInfoByWorkflowid(baseParamEntity.getWorkflowId(), user.getTenantKey(),user.getLanguageId()));
            }
        }else{
            linkEntityList = nodeLinkDao.getNodeLinkByWorkflowIdAndIsReject(baseParamEntity.getWorkflowId(),-1, user.getTenantKey());
            nodeBaseEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowid(baseParamEntity.getWorkflowId(), user.getTenantKey(),user.getLanguageId());
        }

        // Collectors.toMap throws IllegalStateException on a repeated id, so the loaded node lists
        // must hold each id only once.
        Map<Long, WfpNodeBaseEntity> nodeBaseEntityMap = nodeBaseEntityList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, entity -> entity));
        HashSet<Long> calNodeIds =new HashSet<>();
        calNodeIds.add(baseParamEntity.getNodeId());
        logger.info("GetPreNodesCmd linkEntityList:"+ JSON.toJSONString(linkEntityList));
        logger.info("GetPreNodesCmd nodeBaseEntityMap:"+JSON.toJSONString(nodeBaseEntityMap));
        logger.info("GetPreNodesCmd calNodeIds:"+baseParamEntity.getNodeId());
        calPreNodes(linkEntityList,nodeBaseEntityMap,nodeIds,calNodeIds);
        // Free ids are loaded through the free node DAO and fixed ids through the com-info helper;
        // each load is skipped when its list is empty.
        List<Long> freeNodes=new ArrayList<>();
        List fixNodes=new ArrayList<>();
        for(Long nodeId:nodeIds){
            if(NodeUtil.isFree(nodeId)){
                freeNodes.add(nodeId);
            }else{
                fixNodes.add(nodeId);
            }
        }
        List<WfpNodeBaseEntity> calNodeBaseEntityList=new ArrayList<>();
        if(freeNodes.size()>0){
            calNodeBaseEntityList.addAll(freeNodeBaseDao.getNodeListByNodeIds(freeNodes,user.getTenantKey()));
        }
        if(fixNodes.size()>0){
            calNodeBaseEntityList.addAll(comInfoUtil.getWfpNodeBaseComInfoList(fixNodes, this.user));
        }
        // Rebuilding from nodeIds restores the walk order, nearest upstream first; an id with no
        // loaded entity puts a null into the result.
        Map<Long, WfpNodeBaseEntity> calNodeBaseEntityMap = calNodeBaseEntityList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, entity -> entity));
        List<WfpNodeBaseEntity> result=new ArrayList<>();
        for(Long nodeId:nodeIds){
            result.add(calNodeBaseEntityMap.get(nodeId));
        }
        return result;
    }

    /**
     * Handles one breadth-first level. Each link whose destination is in calNodeIds adds its
     * source to nodeIds and to the next frontier, or the destination's group id for a FORK_END
     * destination when needForkNode is false. The link is then removed from the caller's list, so
     * each link is used at most once and the recursion ends even on cycles. Example: with links
     * A->B and B->C and start C, pass one adds B, pass two adds A and pass three finds nothing,
     * leaving [B, A].
     */
    private void calPreNodes(List<WfpNodeLinkEntity> linkEntityList, Map<Long, WfpNodeBaseEntity> nodeBaseEntityMap,List<Long> nodeIds, HashSet<Long> calNodeIds) {
        HashSet<Long> nextCalNodeIds =new HashSet<>();
        Iterator<WfpNodeLinkEntity> iterator = linkEntityList.iterator();
        while(iterator.hasNext()) {
            WfpNodeLinkEntity linkEntity = iterator.next();
            if(calNodeIds.contains(linkEntity.getDestNodeId())){
                WfpNodeBaseEntity destNodeEntity=nodeBaseEntityMap.get(linkEntity.getDestNodeId());
                // A destination with no loaded entity is skipped, and its link stays in the list.
                if(destNodeEntity==null) continue;
                if(destNodeEntity.getNodeAttr()==WfpNodeAttr.FORK_END &&!needForkNode){
                    if(!nodeIds.contains(destNodeEntity.getGroupid()))
                        nodeIds.add(destNodeEntity.getGroupid());
                    nextCalNodeIds.add(destNodeEntity.getGroupid());
                }else{
                    if(!nodeIds.contains(linkEntity.getSrcNodeId()))
                        nodeIds.add(linkEntity.getSrcNodeId());
                    nextCalNodeIds.add(linkEntity.getSrcNodeId());
                }
                iterator.remove();
            }

        }
        if(!nextCalNodeIds.isEmpty()){
            calPreNodes(linkEntityList, nodeBaseEntityMap, nodeIds,nextCalNodeIds);
        }
    }
}
