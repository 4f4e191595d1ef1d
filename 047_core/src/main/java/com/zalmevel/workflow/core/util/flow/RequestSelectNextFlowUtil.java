/*
 * Works out where a workflow request may be sent when the user picks its next step by hand. It
 * also picks which of those targets to preselect, and builds the operators and options shown for
 * each target. getCanSelectNodes draws candidates from one of three ranges set by the node's
 * assign-flow config: every node, a configured id list, or the current node's outgoing links,
 * walked through fork-start nodes. Every range then passes isNeedFilterOut and a compensation-node
 * pass. setAutoSelectNodes walks passing links inside that candidate set to choose defaults. The
 * operator methods run the node-operator commands, expand in-turn chains, de-duplicate, and
 * rebuild operator entities with fresh group ids through calNodeOperators. getNodesListDatas,
 * destinationDataHandle and their helpers turn the result into screen data and decide which saved
 * destinations are greyed out. The bean's fields hold only the logger and injected services, so no
 * call order between methods is required.
 */
package com.zalmevel.workflow.core.util.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.loom.context.register.RegHookEventActuator;
import com.zalmevel.loom.context.register.RegHookResult;
import com.zalmevel.workflow.common.constant.core.flow.NodeExceptionHandleTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.ecode.WfRegHookEventType;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAssignFlowCCTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSignRelationShipEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSignRelationShipNewEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignFlowTypeEnum;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowAloneRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelAloneRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelDtRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearCpNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.flow.GetNodeOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.NodeExceptionHandleCmd;
import com.zalmevel.workflow.core.cmd.flow.OperatorFilterCmd;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationDetailEntity;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.fork.RequestForkUtil;
import com.zalmevel.workflow.core.util.flow.rear.RearFlowUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpAssignFlowRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSaveNodeDataRest;
import com.zalmevel.workflow.pathdef.api.rest.shunt.WfpParallelShuntConfigRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component("requestSelectNextFlowUtil")
public class RequestSelectNextFlowUtil {

   Logger logger = LoggerFactory.getLogger(RequestSelectNextFlowUtil.class);

   /**
    * Each field with this annotation is a remote proxy in the workflow_engine group. These proxies
    * supply node, link, path, assign-flow, condition and parallel-shunt definitions; every lookup
    * below is a remote call.
    */
   @RpcReference(group = "workflow_engine")
   WfpSaveNodeDataRest wfpSaveNodeDataRest;

   @RpcReference(group = "workflow_engine")
   private WfpAssignFlowRest wfpAssignFlowRest;

   @RpcReference(group = "workflow_engine")
   private WfpLoadPathConfigRest wfpLoadPathConfigRest;

   @RpcReference(group = "workflow_engine")
   private WfpParallelShuntConfigRest wfpParallelShuntConfigRest;

   @RpcReference(group = "workflow_engine")
   OperatorSetRest operatorSetRest;

   @RpcReference(group = "workflow_engine")
   WfpNodeRest wfpNodeRest;

   @RpcReference(group = "workflow_engine")
   protected WfpLoadNodeConfigRest loadNodeConfigRest;

   @RpcReference(group = "workflow_engine")
   WfpPathRest wfpPathRest;

   @RpcReference(group = "workflow_engine")
   WfpNodeLinkRest wfpNodeLinkRest;

   @RpcReference(group = "workflow_engine")
   private ConditionRest conditionService;

   @Autowired
   OperateDao operateDao;

   @Autowired
   private RequestRuleUtil requestRuleUtil;

   @Autowired
   private RequestFlowUtil requestFlowUtil;

   @Autowired
   private RequestForkUtil requestForkUtil;

   @Autowired
   private RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;

   @Autowired
   private RequestBaseDao requestBaseDao;

   @Autowired
   private FreeNodePropDao freeNodePropDao;

   /**
    * Fills autoSlectNodes with the nodes to preselect, chosen only from canSelectNodes or reached
    * through fork starts, by following links whose conditions pass. systemContext, when not null,
    * is handed to each condition check. Timings of the remote calls are gathered in one log entity
    * and written to the info log as JSON when the walk ends.
    */
   public void setAutoSelectNodes(long requestId,long workflowId,long currentNodeId,WeaUser currentUser,
                                  List<WfpNodeBaseEntity> autoSlectNodes,
                                  List<WfpNodeBaseEntity> canSelectNodes,
                                  Map<SystemContext,WfFieldValueEntity> systemContext){
      CmdExecuteLogEntity cmdExecuteLogEntity = CmdExecuteLogEntity.init(this.getClass().getName());
      cmdExecuteLogEntity.getExeCmdData().put("requestId",requestId);
      cmdExecuteLogEntity.getExeCmdData().put("workflowId",workflowId);
      cmdExecuteLogEntity.getExeCmdData().put("currentNodeId",currentNodeId);
      // The entry point takes only an id, so the current node is loaded here; the recursive walk
      // needs its attribute to apply the fork-middle rule.
      WfpNodeBaseEntity currentNode = wfpNodeRest.getNodeBaseById(currentNodeId,currentUser.getUserId());
      cmdExecuteLogEntity.addExeCmdMsgEqualWithLastTime("获取节点nodeid："+ currentNodeId +",耗时");
      // A fresh visited set is shared by the whole recursive walk, so each destination node is
      // judged at most once even when several forks lead to it.
      setAutoSelectNodes(requestId, workflowId, currentNode, currentUser, autoSlectNodes, canSelectNodes, new HashSet<>(),cmdExecuteLogEntity,systemContext);
      cmdExecuteLogEntity.setEnd(LocalDateTime.now());
      logger.info("setAutoSelectNodes日志信息："+ JSON.toJSONString(cmdExecuteLogEntity));
   }

   /**
    * Passes a null system context, so verifyRule uses the condition check that takes only request
    * id, condition key and user.
    */
   public void setAutoSelectNodes(long requestId,long workflowId,long currentNodeId,WeaUser currentUser,
                                  List<WfpNodeBaseEntity> autoSlectNodes,
                                  List<WfpNodeBaseEntity> canSelectNodes){
      setAutoSelectNodes(requestId, workflowId, currentNodeId, currentUser, autoSlectNodes, canSelectNodes,null);
   }

   /**
    * Recursive step of the preselection walk, always with the shared visited set, log entity and
    * result list. Levels reached through a fork start add fork-middle nodes below it. A break
    * inside a nested call ends only that level's loop, so the caller keeps looking at its own
    * remaining links.
    */
   private void setAutoSelectNodes(long requestId,long workflowId,WfpNodeBaseEntity currentNode,WeaUser currentUser,
                                   List<WfpNodeBaseEntity> autoSlectNodes,
                                   List<WfpNodeBaseEntity> canSelectNodes,
                                   Set<Long> calculatedNodeIds,
                                   CmdExecuteLogEntity cmdExecuteLogEntity,Map<SystemContext,WfFieldValueEntity> systemContext){
      // Ids of the allowed targets, so each link's destination is tested against the candidate set
      // without scanning the list.
      Set<Long> canSelectNodeId = new HashSet<>();
      canSelectNodes.forEach(item -> {
         canSelectNodeId.add(item.getId());
      });

      List<WfpNodeLinkEntity> nodeAllLinks = new ArrayList<>();
      long currentNodeId = currentNode.getId();

      // A free node's exits are only the free links stored for this request. A designed node takes
      // its designed links plus any free links added to it for this request.
      if(NodeUtil.isFree(currentNodeId)){
         nodeAllLinks = wfpNodeLinkRest.getFreeLinkBySrcNode(workflowId,currentNodeId,requestId,currentUser);
      }else{
         nodeAllLinks = wfpNodeLinkRest.getLinkBySrcNode(workflowId,currentNodeId,currentUser);
         nodeAllLinks.addAll(wfpNodeLinkRest.getFreeLinkBySrcNode(workflowId,currentNodeId,requestId,currentUser));
      }
      cmdExecuteLogEntity.addExeCmdMsgEqualWithLastTime("获取出口nodeid："+ currentNodeId +",耗时");
      // With isReject false, return links are dropped and the first default link moves to the end,
      // so conditional links are tried before it.
      sortNodeLink(nodeAllLinks,false);
      for (WfpNodeLinkEntity nodeLinkEntity : nodeAllLinks) {
         long destNodeId = nodeLinkEntity.getDestNodeId();
         // Nodes already reached by another link or another fork level are not judged again; this
         // also stops the recursion from looping.
         if(calculatedNodeIds.contains(destNodeId)){
            continue;
         }
         // A failing condition leaves the destination unmarked, so a later link to the same node
         // can still reach it.
         if (!verifyRule(requestId, nodeLinkEntity, currentUser,systemContext)) {
            continue;
         } else {
            cmdExecuteLogEntity.addExeCmdMsgEqualWithLastTime("校验条件：ruleid:"+ nodeLinkEntity.getConditionKey() + ",linkid:" + nodeLinkEntity.getId() +",耗时");

            calculatedNodeIds.add(destNodeId);
            WfpNodeBaseEntity destNode = wfpNodeRest.getNodeBaseById(destNodeId,currentUser.getUserId());
            // From a fork-middle node at most one pick is made: once anything is in the result,
            // the whole loop at this level stops before the destination is inspected.
            if(currentNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && autoSlectNodes.size() > 0){
               break;
            }else if(canSelectNodeId.contains(destNodeId) || destNode.getNodeAttr() == WfpNodeAttr.FORK_START){
               // Fork starts and robot nodes are never picked themselves; the walk goes on from
               // them with the same lists, so their reachable candidates are picked in their
               // place.
               if(destNode.getNodeAttr() == WfpNodeAttr.FORK_START || RobotUtil.isRobotNode(destNode.getNodeType())){
                  setAutoSelectNodes(requestId, workflowId, destNode, currentUser, autoSlectNodes, canSelectNodes, calculatedNodeIds,cmdExecuteLogEntity,systemContext);
               }else if(destNode.getNodeAttr() == WfpNodeAttr.FORK_END){
                  // A fork end is taken only as the first and sole pick, and then this level
                  // stops. If something is already picked, the fork end is passed over and the
                  // loop goes on.
                  if(autoSlectNodes.size() == 0){
                     autoSlectNodes.add(destNode);
                     break;
                  }
               }else if(destNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE){
                  // A fork-middle node is added unless a common node is already picked, or the
                  // first pick is a fork middle of another group. Example: first pick in group 5,
                  // destination in group 7, so it is left out; destination in group 5, so it is
                  // added.
                  if(containsCommonMiddleNode(autoSlectNodes) || (containsForkMiddleNode(autoSlectNodes) && autoSlectNodes.get(0).getGroupid() != destNode.getGroupid())) {

                  } else{
                     autoSlectNodes.add(destNode);
                  }
               }else{
                  // A common node is picked only when nothing else is, and then this level stops.
                  // Nodes with any other attribute are not added here.
                  if(destNode.getNodeAttr() == WfpNodeAttr.COMMON && autoSlectNodes.size() == 0){
                     autoSlectNodes.add(destNode);
                     break;
                  }
               }
            }
         }
      }

   }




   /**
    * Same as the five-argument form with no system context, so link conditions are checked without
    * one.
    */
   public List<WfpNodeBaseEntity> getCanSelectNodes(long requestId,
                                                    long workflowId,
                                                    long currentNodeId,
                                                    WeaUser currentUser){
      return getCanSelectNodes(requestId, workflowId, currentNodeId, currentUser,null);
   }
   /**
    * Returns the nodes the user may choose as the next step. The list is empty when the request is
    * not found, the assign-flow config is absent or disabled, or a configured range leaves
    * nothing. rangeType 1 takes every node, 2 takes the configured id list, and any other value
    * follows outgoing links. Compensation nodes outside the latest round are removed from all
    * three results.
    */
   public List<WfpNodeBaseEntity> getCanSelectNodes(long requestId,
                                                    long workflowId,
                                                    long currentNodeId,
                                                    WeaUser currentUser,
                                                    Map<SystemContext,WfFieldValueEntity> systemContext){
      List<WfpNodeBaseEntity> canSelectNodes = new ArrayList<>();
      RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId,currentUser.getTenantKey());
      if(requestBaseInfoEntity == null){
         return canSelectNodes;
      }
      WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId,currentUser);
      // An imported-from-Excel request is handled like a free path, so node lists come from the
      // request's own nodes.
      boolean isfree = wfpPathEntity.getBaseInfo().getIsFree() == 1;
      if (isfree || (requestBaseInfoEntity != null && requestBaseInfoEntity.getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL)) {
         isfree = true;
      }
      // For a free node the config is read from its parent node; see getAssignFlowInfo.
      WfpAssignFlowRpcDto assignFlowRpcDto = getAssignFlowInfo(workflowId, currentNodeId,currentUser);
      if(assignFlowRpcDto == null || !assignFlowRpcDto.isEnable()){
         return canSelectNodes;
      }
      int rangeType = assignFlowRpcDto.getRangeType();
      if(rangeType == 1){
         getCanSelectNodesByFree(requestBaseInfoEntity,isfree,workflowId,currentNodeId,currentUser,canSelectNodes);
      }else if(rangeType == 2){
         WfpNodeBaseEntity currentNode = wfpNodeRest.getNodeBaseById(currentNodeId,currentUser.getUserId());
         List<Long> nodeRangeList = assignFlowRpcDto.getNodeRangeList();
         if(nodeRangeList == null || nodeRangeList.size() <= 0){
            return canSelectNodes;
         }
         // On a free path the configured ids are cut down in place to nodes that exist in this
         // request. If the request's node list is null or empty, the configured ids are kept as
         // they are.
         if(isfree){
            List<WfpNodeBaseEntity> nodeBaseEntities = wfpNodeRest.getNodeListByRequestId(requestId,currentUser.getUserId());
            if(nodeBaseEntities != null && nodeBaseEntities.size() > 0){
               Set<Long> idSet = new HashSet<>();
               nodeBaseEntities.forEach(item -> {
                  idSet.add(item.getId());
               });
               nodeRangeList.removeIf(id -> !idSet.contains(id));
            }
            if(nodeRangeList == null || nodeRangeList.size() <= 0){
               return canSelectNodes;
            }
         }
         // Ids with no node data drop out, since only the returned map's entries are considered,
         // in the map's iteration order.
         Map<Long, WfpNodeBaseEntity> wfpNodeBaseEntities = wfpNodeRest.getNodeBaseListByNodeIds(nodeRangeList, currentUser);
         if(wfpNodeBaseEntities == null){
            return canSelectNodes;
         }
         // Parent fork starts are computed once for all candidates, so isNeedFilterOut reads this
         // map instead of querying per node.
         Map<Long, List<Long>> branchAllParentForkStartNode = requestForkUtil.getBranchAllParentForkStartNode(requestId,workflowId, wfpNodeBaseEntities.values().stream().collect(Collectors.toList()), currentUser.getUserId());
         for (Long nodeId : wfpNodeBaseEntities.keySet()) {
            if(!isNeedFilterOut(requestId, workflowId, currentUser.getUserId(),currentNode, wfpNodeBaseEntities.get(nodeId),canSelectNodes,rangeType,branchAllParentForkStartNode)){
               canSelectNodes.add(wfpNodeBaseEntities.get(nodeId));
            }
         }
      }else{
         int nodeRangeType = assignFlowRpcDto.getNodeRangeType();
         // nodeRangeType decides whether link conditions are checked (value 1) or every link
         // counts.
         getCanSelectNodesByLink(requestBaseInfoEntity,isfree,workflowId,currentNodeId,currentUser,nodeRangeType, canSelectNodes, new HashSet<>(),systemContext);
      }
      // Runs after all three ranges, so compensation nodes are filtered the same way whichever
      // range was used.
      removeRearFlowNode(canSelectNodes,requestId,currentUser);
      return canSelectNodes;

   }

   /**
    * Removes, in place, any candidate that is a compensation node of this request but not among
    * those of the highest operate round. Example: compensation nodes {A, B}, top-round nodes {B},
    * candidates [A, B, C], result [B, C]. Nothing changes when either list is empty.
    */
   private void removeRearFlowNode(List<WfpNodeBaseEntity> canSelectNodes,long requestId,WeaUser user){
      if(canSelectNodes == null || canSelectNodes.size() == 0){
         return;
      }
      List<RearCpNodeEntity> allCompensateNode = RearFlowUtil.getAllCompensateNodeIds(requestId,user.getTenantKey());
      if( allCompensateNode == null  || allCompensateNode.size() <= 0){
         return;
      }
      Set<Long> allCompensateNodeIds = allCompensateNode.stream().map(e -> e.getNodeId()).collect(Collectors.toSet());
      List<Long> maxOperateRoundCompensateNodeIds = RearFlowUtil.getMaxOperateRoundCompensateNodeIds(allCompensateNode);
      // An explicit iterator is used because elements are removed from the same list while it is
      // being read.
      Iterator<WfpNodeBaseEntity> iterator = canSelectNodes.iterator();
      while(iterator.hasNext()){
         WfpNodeBaseEntity next = iterator.next();
         long nodeId = next.getId();
         if(allCompensateNodeIds.contains(nodeId) && !maxOperateRoundCompensateNodeIds.contains(nodeId)){
            iterator.remove();
         }
      }
   }

   /**
    * Fills canSelectNodes for the whole-path range. A free path uses the request's node list. A
    * fork-middle current node on a designed path uses its branch nodes plus all child fork nodes.
    * Other nodes use the path's node list. Every node is then filtered with rangeType 1, which
    * excludes fork starts.
    */
   private void getCanSelectNodesByFree(RequestBaseInfoEntity requestBaseInfoEntity,boolean isfree,long workflowId,long currentNodeId,WeaUser currentUser,List<WfpNodeBaseEntity> canSelectNodes){
      long requestId = requestBaseInfoEntity.getRequestId();
      WfpNodeBaseEntity currentNode = wfpNodeRest.getNodeBaseById(currentNodeId,currentUser.getUserId());
      List<WfpNodeBaseEntity> nodeBaseEntities = null;
      if(isfree){
         nodeBaseEntities = wfpNodeRest.getNodeListByRequestId(requestId,currentUser.getUserId());
      }else{
         if(currentNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
            nodeBaseEntities = requestForkUtil.getBranchNodeAndAllChildForkNode(requestId,workflowId, Arrays.asList(currentNodeId), true, currentUser.getUserId());
         }else{
            nodeBaseEntities = wfpNodeRest.getNodeBaseListInfo(workflowId,requestId,currentUser.getUserId());
         }
      }
      // One query gives the parent fork starts of every candidate, feeding the nested-fork rule in
      // isNeedFilterOut.
      Map<Long, List<Long>> branchAllParentForkStartNode = requestForkUtil.getBranchAllParentForkStartNode(requestId, workflowId, nodeBaseEntities, currentUser.getUserId());
      for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntities) {
         if(!isNeedFilterOut(requestId, workflowId, currentUser.getUserId(),currentNode, nodeBaseEntity,canSelectNodes,1,branchAllParentForkStartNode)){
            canSelectNodes.add(nodeBaseEntity);
         }
      }
   }

   /**
    * Collects candidates for the link range by following the current node's exits. Fork starts are
    * entered recursively, so nodes on their branches are collected, while the fork start itself is
    * not added. Results and the visited set are shared across the recursion.
    */
   private void getCanSelectNodesByLink(RequestBaseInfoEntity requestBaseInfoEntity,boolean isfree,
                                        long workflowId,long currentNodeId,WeaUser currentUser,
                                        int nodeRangeType,
                                        List<WfpNodeBaseEntity> canSelectNodes,Set<Long> calculatedNodeIds,
                                        Map<SystemContext,WfFieldValueEntity> systemContext) {
      long requestId = requestBaseInfoEntity.getRequestId();
      List<WfpNodeLinkEntity> nodeAllLinks = new ArrayList<>();
      // On a free path every node's exits are read from the request's free links only.
      if (isfree || NodeUtil.isFree(currentNodeId)) {
         nodeAllLinks = wfpNodeLinkRest.getFreeLinkBySrcNode(workflowId, currentNodeId, requestId, currentUser);
      } else {
         nodeAllLinks = wfpNodeLinkRest.getLinkBySrcNode(workflowId, currentNodeId, currentUser);
         nodeAllLinks.addAll(wfpNodeLinkRest.getFreeLinkBySrcNode(workflowId, currentNodeId, requestId, currentUser));
      }

      sortNodeLink(nodeAllLinks, false);
      // In recursive calls this is the fork start being entered, which lets fork-middle nodes
      // beneath it pass the link-range rule in isNeedFilterOut.
      WfpNodeBaseEntity currentNode = wfpNodeRest.getNodeBaseById(currentNodeId,currentUser.getUserId());
      for (WfpNodeLinkEntity nodeLinkEntity : nodeAllLinks) {
         // 流程范围为出口范围时
         if (nodeRangeType == 1 && !verifyRule(requestId, nodeLinkEntity, currentUser ,systemContext)) {
            logger.info("requestId:{}判断出口条件不满足，linkid:{}",requestId,nodeLinkEntity.getId());
            continue;
         }
         long destNodeId = nodeLinkEntity.getDestNodeId();
         // A node is marked visited before filtering, so a node rejected once is not considered
         // again through another link.
         if(!calculatedNodeIds.contains(destNodeId)){
            calculatedNodeIds.add(destNodeId);
            WfpNodeBaseEntity destNode = wfpNodeRest.getNodeBaseById(destNodeId,currentUser.getUserId());
            // Range 0 selects the link-range rules, and the null map makes isNeedFilterOut load
            // parent fork starts per node when needed.
            if (!isNeedFilterOut(requestId, workflowId, currentUser.getUserId(), currentNode, destNode, canSelectNodes,0, null)) {
               if (destNode.getNodeAttr() == WfpNodeAttr.FORK_START) {
                  //是分叉开始节点，查询分叉下可选节点，加入canSelectNodes
                  getCanSelectNodesByLink(requestBaseInfoEntity,isfree, workflowId, destNodeId, currentUser,nodeRangeType, canSelectNodes, calculatedNodeIds,systemContext);
               } else if (destNode.getNodeAttr() == WfpNodeAttr.FORK_END) {
                  canSelectNodes.add(destNode);
               } else {
                  canSelectNodes.add(destNode);
               }
            }
         }
      }

   }

   /**
    * Decides whether a link's condition lets the flow use it. A null link and a default link
    * always pass without evaluation. Otherwise the link's condition key is checked by
    * RequestRuleUtil, with the system context when one is given.
    */
   private boolean verifyRule(long requestId,
                              WfpNodeLinkEntity nodeLink,
                              WeaUser user,
                              Map<SystemContext,WfFieldValueEntity> systemContext) {
      if (nodeLink == null) {
         return true;
      }

      // 默认出口，不校验
      if (nodeLink.getIsDefault() == 1) {
         return true;
      }
      long conditionKey = nodeLink.getConditionKey();

      boolean ruleResult = true;
      if(systemContext == null){
         ruleResult = requestRuleUtil.verifyRule(requestId, conditionKey, user);
      }else {
         ruleResult = requestRuleUtil.verifyRule(requestId, conditionKey, systemContext, user);
      }
      return ruleResult;
   }

   /**
    * @describe 是否需要过滤出节点
    * @param requestId
    * @param currentNode
    * @param destNode
    * @param canSelectNodes
    * @param rangeType  流程范围类型
    * @return: boolean true过滤出该节点
    */
   private boolean isNeedFilterOut(long requestId,long workflowId,long userId,WfpNodeBaseEntity currentNode,
                                   WfpNodeBaseEntity destNode,
                                   List<WfpNodeBaseEntity> canSelectNodes,
                                   int rangeType,
                                   Map<Long, List<Long>> parentStartNodeMap){
      long currentNodeId = currentNode.getId();
      long destNodeId = destNode.getId();

      // 是当前节点
      if (destNodeId == currentNodeId) {
         return false;
      }

      // 机器人节点
      if(RobotUtil.isRobotNode(destNode.getNodeType())){
         return true;
      }

      // 判断是否在canSelectNodes
      for (WfpNodeBaseEntity wfpNodeBaseEntity : canSelectNodes) {
         if(wfpNodeBaseEntity.getId() == destNodeId){
            return true;
         }
      }

      // For the whole-path and configured ranges, fork starts are dropped. For the link range,
      // fork-middle nodes are kept only when the current node is itself a fork middle or fork
      // start.
      if(rangeType == 1 || rangeType == 2) {
         // 过滤分叉开始节点
         if (destNode.getNodeAttr() == WfpNodeAttr.FORK_START) {
            return true;
         }
      }else{
         //流程范围为条件流程的情况下，过滤分叉中间节点，普通-》分叉中间
         if(destNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && currentNode.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE && currentNode.getNodeAttr() != WfpNodeAttr.FORK_START){
            return true;
         }
      }
      //分叉中间，不允许去多个分支分叉结束节点、不允许去别的分叉的不是子节点的分叉中间节点
      if(currentNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE){
         //分叉中间，不能达普通节点
         if(destNode.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE && destNode.getNodeAttr() != WfpNodeAttr.FORK_END){
            return true;
         }

         //分叉中间，不允许去多个分支分叉结束节点
         if(destNode.getNodeAttr() == WfpNodeAttr.FORK_END && destNode.getGroupid() != currentNode.getGroupid()){
            return true;
         }

         //分叉中间，不允许去别的分叉的不是子节点的分叉中间节点
         if(destNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && destNode.getBranchStartNodeId() != currentNode.getBranchStartNodeId()){
            if(destNode.getBranchStartNodeId() == currentNode.getBranchStartNodeId()){
               return false;
            }
            // 获取目标节点的所有上层分叉开始节点
            List<Long> parentNodeIds = null;
            // Without a precomputed map (the link range), the parent fork starts are fetched for
            // this one node.
            if(parentStartNodeMap == null){
               List<WfpNodeBaseEntity> allParentForkStartNode = requestForkUtil.getBranchAllParentForkStartNode(requestId, workflowId, destNodeId, userId);
               parentNodeIds = allParentForkStartNode.stream().map(e -> e.getId()).collect(Collectors.toList());
            }else{
               parentNodeIds = parentStartNodeMap.get(destNodeId);
            }
            if(!parentNodeIds.contains(currentNodeId)){
               return true;
            }
         }
      }else if(destNode.getNodeAttr() == WfpNodeAttr.FORK_END){
         //不能去分叉结束节点
         return true;

      }

      // 不需要过滤出该节点
      return false;
   }

   /**
    * Finds the link that joins srcNode to destNode, for the link range only (rangeType 0). It
    * never returns null: a new empty link comes back when the range is different, the config is
    * missing, there are no links or none matches. When nodeRangeType is 1, links failing their
    * condition are skipped without a system context. After sorting, a conditional link matching
    * destNode wins over the default one.
    */
   public WfpNodeLinkEntity getNodeLink(long requestId,long workflowId,
                                        WfpNodeBaseEntity srcNode,
                                        WfpNodeBaseEntity destNode,WeaUser currentUser){
      long currentNodeId = srcNode.getId();
      WfpAssignFlowRpcDto assignFlowRpcDto = getAssignFlowInfo(workflowId, currentNodeId,currentUser);
      if(assignFlowRpcDto == null || assignFlowRpcDto.getRangeType() != 0){
         return new WfpNodeLinkEntity();
      }

      List<WfpNodeLinkEntity> nodeAllLinks = new ArrayList<>();
      if(NodeUtil.isFree(currentNodeId)){
         nodeAllLinks = wfpNodeLinkRest.getFreeLinkBySrcNode(workflowId,currentNodeId,requestId,currentUser);
      }else{
         nodeAllLinks = wfpNodeLinkRest.getLinkBySrcNode(workflowId,currentNodeId,currentUser);
         nodeAllLinks.addAll(wfpNodeLinkRest.getFreeLinkBySrcNode(workflowId,currentNodeId,requestId,currentUser));
      }

      if(nodeAllLinks == null || nodeAllLinks.size() <= 0){
         return new WfpNodeLinkEntity();
      }

      sortNodeLink(nodeAllLinks,false);
      int nodeRangeType = assignFlowRpcDto.getNodeRangeType();
      for (WfpNodeLinkEntity nodeLinkEntity : nodeAllLinks) {
         long destNodeId = nodeLinkEntity.getDestNodeId();
         if(nodeRangeType == 1 && !verifyRule(requestId, nodeLinkEntity, currentUser,null)){
            logger.info("requestId:{}判断出口条件不满足，linkid:{}",requestId,nodeLinkEntity.getId());
            continue;
         }
         if(destNode.getId() == destNodeId){
            return nodeLinkEntity;
         }
      }
      return new WfpNodeLinkEntity();
   }

   /**
    * True when any candidate is a fork-middle node; false for null or empty lists.
    */
   public boolean containsForkMiddleNode(List<WfpNodeBaseEntity> canSelectNodes){
      if(canSelectNodes == null || canSelectNodes.size() <= 0){
         return false;
      }
      for (WfpNodeBaseEntity nodeBaseEntity : canSelectNodes) {
         if(nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE){
            return true;
         }
      }
      return false;
   }

   /**
    * The same test for the flow choice being run (the running data gives no other input to it).
    */
   public boolean isMultiple(SelectFlowRunningDataEntity runningData, List<WfpNodeBaseEntity> canSelectNodes, WfpNodeBaseEntity currentNode, boolean isParallelShunt){
      return isMultiple(canSelectNodes, currentNode, isParallelShunt);
   }

   /**
    * Fills each operator's main department (id and name) from the org service; an operator without
    * a department keeps what it had. Each user is looked up once.
    */
   public static void setUserDepartmentInfo(List<RequestOperatorEntity> operators) {
      if (operators == null || operators.isEmpty()) {
         return;
      }
      Map<Long, WeaDepartMent> departments = new HashMap<>();
      for (RequestOperatorEntity operator : operators) {
         if (operator == null) {
            continue;
         }
         // Operators sharing a user id reuse the first department lookup; null entries are skipped
         // before any lookup.
         WeaDepartMent department = departments.computeIfAbsent(operator.getUserId(), OrgUtil::getUserDepartMent);
         if (department != null) {
            operator.setDepartmentId(department.getDepartMentId());
            operator.setDepartmentName(department.getDepartMentName());
         }
      }
   }

   /**
    * Tells whether several targets may be chosen together, which needs a fork-middle candidate.
    * Candidates spread over more than one group allow it. Within one group, a fork-middle current
    * node allows it only under parallel shunt. Example: all candidates in group 3 and the current
    * node a fork middle without shunt gives false; groups {3, 4} give true. The group set is built
    * from all candidates, common nodes included.
    */
   public boolean isMultiple(List<WfpNodeBaseEntity> canSelectNodes, WfpNodeBaseEntity currentNode, boolean isParallelShunt){
      if(containsForkMiddleNode(canSelectNodes)){
         Set<Long> groupIds = canSelectNodes.stream().map(e -> e.getGroupid()).collect(Collectors.toSet());
         if(groupIds.size() > 1){
            return true;
         }
         if(currentNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && !isParallelShunt){
            return false;
         }
         return true;
      }
      return false;
   }



   /**
    * True when any candidate is a common (non-fork) node; false for null or empty lists.
    */
   public boolean containsCommonMiddleNode(List<WfpNodeBaseEntity> canSelectNodes) {
      if (canSelectNodes == null || canSelectNodes.size() <= 0) {
         return false;
      }
      for (WfpNodeBaseEntity nodeBaseEntity : canSelectNodes) {
         if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.COMMON) {
            return true;
         }
      }
      return false;
   }

   /**
    * Computes operators as for an intervention, without a system context.
    */
   public List<OperatorInfoEntity> getNodeOperators(long requestId, long nodeId, WeaUser user, boolean needHandlException) {
      return getNodeOperators(requestId, nodeId, user, needHandlException, RequestOperateTypeEnum.INTERVENTION);
   }

   public List<OperatorInfoEntity> getNodeOperators(long requestId, long nodeId, WeaUser user, boolean needHandlException, RequestOperateTypeEnum operateTypeEnum) {
      return getNodeOperators(requestId, nodeId, user, needHandlException, operateTypeEnum, null);
   }

   /**
    * Works out a node's operators by running the same commands as a real transfer. It loads
    * request data for the node, builds the node with its empty-handle config and attaches
    * free-node properties when needed. Operators are then computed, then filtered. Any exception,
    * including the one thrown here, is caught and logged, and the operators gathered so far are
    * returned instead.
    */
   public List<OperatorInfoEntity> getNodeOperators(long requestId, long nodeId, WeaUser user, boolean needHandlException, RequestOperateTypeEnum operateTypeEnum,Map<SystemContext,WfFieldValueEntity> systemContext) {
      RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
      // The operate type's source is the only parameter set; the operator commands read it from
      // the runtime data.
      requestParamDataEntity.setSrc(operateTypeEnum.getSrc());
      RequestFlowTempDataEntity flowTempData = new RequestFlowTempDataEntity();
      try {
         RequestCommonEntity requestCommonEntity = CommandExecutorUtil.execute(new LoadRequestCommonDataCmd(requestId, nodeId, user));
         RequestRuntimeDataEntity runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, requestParamDataEntity);
         List<WfpNodeConfig> configs = new ArrayList<>();
         // Only the empty-handle config is loaded, which the exception handling step needs when no
         // operator qualifies.
         configs.add(WfpNodeConfig.EMPTY_HANDLE);
         WfpNodeEntity nextNode = wfpNodeRest.buildNodeEntity(new WfBaseParamEntity(requestCommonEntity.getWorkflowId(),nodeId,requestId),configs,user);
         flowTempData.setNextNode(nextNode);
         if (nextNode.getNodeAttr() == WfpNodeAttr.FORK_START) {

         }
         if(FreePathUtil.isNewFreeNode(nextNode.getBaseInfo())){
            WfcFreeNodePropEntity freeNodeProp = null;
            // A fork-end node's free properties are looked up by fork-end id; other nodes by node
            // id.
            if(nextNode.getNodeAttr() == WfpNodeAttr.FORK_END){
               freeNodeProp = freeNodePropDao.findByForkEndNodeId(runtimeData.getRequestId(), nextNode.getId(),user.getTenantKey());
            }else{
               freeNodeProp = freeNodePropDao.findByNodeId(runtimeData.getRequestId(), nextNode.getId(),user.getTenantKey());
            }
            flowTempData.setNextFreeNodeProp(freeNodeProp);
         }
         runtimeData.setSystemContext(systemContext);

         // Order matters: OperatorFilterCmd works on the operators GetNodeOperateCmd stored in
         // flowTempData.
         flowTempData = CommandExecutorUtil.execute(new GetNodeOperateCmd(runtimeData, flowTempData));
         flowTempData = CommandExecutorUtil.execute(new OperatorFilterCmd(runtimeData, flowTempData, user));
         if (needHandlException && !RequestFlowUtil.judgeNodeHasQualifiedOperators(flowTempData.getNodeFilteredOperates())) {
            NodeExceptionHandleTypeEnum exceptionHandleType = CommandExecutorUtil.execute(new NodeExceptionHandleCmd(runtimeData, flowTempData));
            // Only the designated-person outcome reruns the filter; other outcomes leave the
            // filtered list as it is.
            switch (exceptionHandleType) {
               case NODE_DESIGNATED_PERSON:
                  flowTempData = CommandExecutorUtil.execute(new OperatorFilterCmd(runtimeData, flowTempData, user));
                  if (!RequestFlowUtil.judgeNodeHasQualifiedOperators(flowTempData.getNodeFilteredOperates())) {
                     // This exception is caught by the surrounding catch, so the caller gets the
                     // unfiltered operators rather than an error.
                     throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
                  }
                  break;
               default:
                  break;
            }
         }
         // Each flow log item's execution time is computed before the logs are written as JSON.
         runtimeData.getRequestFlowLogs().forEach(flowLogDetailItem -> {
            flowLogDetailItem.calExeTime();
         });
         this.logger.info("requestId:{},nodeid:{}getNodeOperators-time:{}", new Object[] { Long.valueOf(requestId), Long.valueOf(nodeId), JSON.toJSONString(runtimeData.getRequestFlowLogs()) });
      } catch (Exception e) {
         this.logger.error("requestId:{},nodeid:{}获取指定流转节点操作者失败!", new Object[] { Long.valueOf(requestId), Long.valueOf(nodeId), e });
      }
      // Returns the full computed operator list, not the filtered one checked above.
      return flowTempData.getNodeAllOperates();
   }

   /**
    * @describe 解决同节点逐级上级的人员情况
    * @param operatorInfoEntities
    * @return
    */
   public static List<OperatorInfoEntity> resolveOneByOneHrm(List<OperatorInfoEntity> operatorInfoEntities){
      List<OperatorInfoEntity> result = new ArrayList<>();

      if(operatorInfoEntities == null || operatorInfoEntities.size() == 0){
         return result;
      }

      for (OperatorInfoEntity operatorInfoEntity : operatorInfoEntities) {
         // Each operator is followed by one copy per manager-cycle user, copying all other
         // properties. Example: operator A with managers [B, C] gives [A, B', C'], where B' and C'
         // keep A's sign order and groups but carry the manager's id and name.
         result.add(operatorInfoEntity);

         List<WeaUser> managerCycleOperators = operatorInfoEntity.getManagerCycleOperators();
         if(managerCycleOperators != null && managerCycleOperators.size() > 0){
            for (int i = 0; i < managerCycleOperators.size(); i++) {
               OperatorInfoEntity oneByOneHrmOperator = new OperatorInfoEntity();
               BeanUtils.copyProperties(operatorInfoEntity,oneByOneHrmOperator);
               oneByOneHrmOperator.setUserId(managerCycleOperators.get(i).getUserId());
               oneByOneHrmOperator.setShowName(managerCycleOperators.get(i).getUserName());
               result.add(oneByOneHrmOperator);
            }
         }
      }
      return result;
   }

   /**
    * Sums up the cc sign orders of the given operators. One kind of cc found returns it. No cc
    * operators, both kinds, or a null list give CC_SUBMIT. Example: every cc operator CC_NO_SUBMIT
    * gives CC_NO_SUBMIT, a mix gives CC_SUBMIT.
    */
   public static SignOrder getCCSignOrder(List<RequestOperatorEntity> operatorEntities){
      if(operatorEntities == null){
         return SignOrder.CC_SUBMIT;
      }else{
         Set<Integer> signOrders = new HashSet<>();
         for (RequestOperatorEntity requestOperatorEntity : operatorEntities) {
            SignOrder signOrderTemp = SignOrder.getSignOrder(requestOperatorEntity.getSignOrder());
            if(signOrderTemp == SignOrder.CC_NO_SUBMIT || signOrderTemp == SignOrder.CC_SUBMIT){
               signOrders.add(signOrderTemp.getValue());
            }
         }

         return signOrders.size() == 1 ? SignOrder.getSignOrder(signOrders.iterator().next()) : SignOrder.CC_SUBMIT;
      }
   }

   /**
    * @describe 获取流转方式
    * @param workflowId
    * @return
    */
   public List<WeaFormOption> getSignOrderOperation(long workflowId, WeaUser user){
      List<WeaFormOption> signOrderOperation = new ArrayList<>();
      signOrderOperation.add(new WeaFormOption(SignOrder.SIGN.getValue() + "",SystemEnv.getHtmlLabelName(SignOrder.SIGN.getLabelId(), user.getLanguageId(), user.getTenantKey(), SignOrder.SIGN.getDesc())));
      signOrderOperation.add(new WeaFormOption(SignOrder.NO_SIGN.getValue() + "",SystemEnv.getHtmlLabelName(SignOrder.NO_SIGN.getLabelId(), user.getLanguageId(), user.getTenantKey(), SignOrder.NO_SIGN.getDesc())));
      signOrderOperation.add(new WeaFormOption(SignOrder.IN_TURN.getValue() + "",SystemEnv.getHtmlLabelName(SignOrder.IN_TURN.getLabelId(), user.getLanguageId(), user.getTenantKey(), SignOrder.IN_TURN.getDesc())));

      WfpParallelShuntConfigEntity parallelShuntConfig = wfpParallelShuntConfigRest.getParallelShuntConfig(workflowId, user.getUserId());
      if(parallelShuntConfig != null && BoolTransUtil.toBool(parallelShuntConfig.getAllowUseAndDiverted())){
         // This option's value is a relationship code from WfpSignRelationShipEnum, not a
         // SignOrder value.
         signOrderOperation.add(new WeaFormOption(WfpSignRelationShipEnum.PARALLEL.getCode() + "",SystemEnv.getHtmlLabelName(91706, user.getLanguageId(), user.getTenantKey(), "并行分流")));
      }

      return signOrderOperation;
   }


   /**
    * Maps a sign relationship to the code stored with operators. Null or unlisted values give
    * SIGN. PARALLEL and NODE_OPERATOR return their own relationship codes rather than SignOrder
    * values, so callers compare them with those enums' codes.
    */
   public static int getSignOrderCode(WfpSignRelationShipNewEnum wfpSignRelationShipNewEnum){
      if(wfpSignRelationShipNewEnum == null){
         return SignOrder.SIGN.getValue();
      }
      switch(wfpSignRelationShipNewEnum){
         case SIGN:
            return SignOrder.SIGN.getValue();
         case NO_SIGN:
            return SignOrder.NO_SIGN.getValue();
         case HANDLE_ONE_BY_ONE:
            return SignOrder.IN_TURN.getValue();
         case PARALLEL:
            return WfpSignRelationShipEnum.PARALLEL.getCode();
         case NODE_OPERATOR:
            return WfpSignRelationShipNewEnum.NODE_OPERATOR.getCode();
         default:
            return SignOrder.SIGN.getValue();
      }
   }



   public List<RequestOperatorEntity> getSelectNodeOperators(long requestId,long nodeId,WeaUser user){
      return getSelectNodeOperators(requestId, nodeId, user,null);
   }

   /**
    * Returns the node's operators ready for display and editing. Manager chains are expanded,
    * names are resolved in one batch, and duplicates are dropped. A registered customization hook
    * may then replace the list. When no operators are computed, an empty list comes back and the
    * hook is not run.
    */
   public List<RequestOperatorEntity> getSelectNodeOperators(long requestId,long nodeId,WeaUser user,Map<SystemContext,WfFieldValueEntity> systemContext){
      List<RequestOperatorEntity> operators = new ArrayList<>();
      List<OperatorInfoEntity> operatorEntities = getNodeOperators(requestId, nodeId, user, false, RequestOperateTypeEnum.INTERVENTION, systemContext);
      if(operatorEntities != null && operatorEntities.size() > 0){

         // 人员逐级上级解析
         operatorEntities = resolveOneByOneHrm(operatorEntities);

         // Every id shown on screen (user, agent, transfer target, added-by) is gathered so names
         // come from one OrgUtil.getUserList call.
         List<Long> userIds = new ArrayList<>();

         for (OperatorInfoEntity operatorInfoEntity : operatorEntities) {
            if(operatorInfoEntity.getUserId() > 0){
               userIds.add(operatorInfoEntity.getUserId());
            }
            if(operatorInfoEntity.isAgent() && operatorInfoEntity.getAgentUserId() > 0){
               userIds.add(operatorInfoEntity.getAgentUserId());
            }
            if(operatorInfoEntity.isTransfer() && operatorInfoEntity.getTransferUserId() > 0){
               userIds.add(operatorInfoEntity.getTransferUserId());
            }
            if(operatorInfoEntity.getAddByUserId() > 0){
               userIds.add(operatorInfoEntity.getAddByUserId());
            }

         }
         // 去重
         userIds = userIds.stream().distinct().collect(Collectors.toList());
         List<WeaUser> userList = OrgUtil.getUserList(userIds);
         // Null users are dropped; if two users share an id the first is kept, so toMap does not
         // fail.
         Map<Long, WeaUser> userMap = userList.stream().filter(e -> e != null).collect(Collectors.toMap(e -> e.getUserId(), e -> e, (e1, e2) -> e1));
         
         for (OperatorInfoEntity operatorInfoEntity : operatorEntities) {
            RequestOperatorEntity requestOperatorEntity = transToRequestOperator(operatorInfoEntity,userMap);
            operators.add(requestOperatorEntity);
         }

         // 流转时候去重
         Iterator<RequestOperatorEntity> iterator = operators.iterator();
         Set<Long> operatorIds = new HashSet<>();
         Set<Long> ccOperatorIds = new HashSet<>();
         while(iterator.hasNext()){
            RequestOperatorEntity requestOperatorEntity = iterator.next();
            long userId = requestOperatorEntity.getUserId();
            // 流转意见
            SignOrder signOrderTemp = SignOrder.getSignOrder(requestOperatorEntity.getSignOrder());
            if(signOrderTemp != SignOrder.CC_NO_SUBMIT && signOrderTemp != SignOrder.CC_SUBMIT){
               if(operatorIds.contains(userId)){
                  iterator.remove();
               }else{
                  operatorIds.add(userId);
               }
            }else{
               if(ccOperatorIds.contains(userId)){
                  iterator.remove();
               }else{
                  ccOperatorIds.add(userId);
               }
            }
         }

         // 客户化处理默认处理人
         RegHookEventActuator regHookEventActuator = new RegHookEventActuator(ModuleUtil.getModuleName(),WfRegHookEventType.SELECT_NEXT_FLOW_SWITCH_NODE_HANDLE_OPERTOR.getEventType());
         try {
            List<Object> args = new ArrayList<>();
            args.add(operators);
            RegHookResult regHookResult = regHookEventActuator.execute(args);
            Object result = regHookResult.getResult();
            if(result != null){
               operators = (List<RequestOperatorEntity>) result;
            }
         } catch (Exception e) {
            logger.info("{}custom-SELECT_NEXT_FLOW_SWITCH_NODE_HANDLE_OPERTOR-err",requestId,e);
         }
      }

      return operators;
   }


   /**
    * Copies an operator into a request operator and fills names from the prefetched map. The sign
    * order becomes its int value, and ids missing from the map get a null name.
    */
   public RequestOperatorEntity transToRequestOperator(OperatorInfoEntity operatorInfoEntity,Map<Long, WeaUser> userMap){
      RequestOperatorEntity requestOperatorEntity = new RequestOperatorEntity();
      BeanUtils.copyProperties(operatorInfoEntity,requestOperatorEntity);
      requestOperatorEntity.setSignOrder(operatorInfoEntity.getSignOrder().getValue());
      if(requestOperatorEntity.getUserId() > 0){
         requestOperatorEntity.setUserName(getMappedUserName(userMap, requestOperatorEntity.getUserId()));
      }
      if(requestOperatorEntity.isAgent() && requestOperatorEntity.getAgentUserId() > 0){
         requestOperatorEntity.setAgentUserName(getMappedUserName(userMap, requestOperatorEntity.getAgentUserId()));
      }
      if(requestOperatorEntity.isTransfer() && requestOperatorEntity.getTransferUserId() > 0){
         requestOperatorEntity.setTransferUserName(getMappedUserName(userMap, requestOperatorEntity.getTransferUserId()));
      }

      if(requestOperatorEntity.getAddByUserId() > 0){
         requestOperatorEntity.setAddByUserName(getMappedUserName(userMap, requestOperatorEntity.getAddByUserId()));
      }
      return requestOperatorEntity;
   }

   private static String getMappedUserName(Map<Long, WeaUser> userMap, long userId){
      WeaUser mappedUser = userMap.get(userId);
      return mappedUser == null ? null : mappedUser.getUserName();
   }


   /**
    * Same as the map-based form, but each id costs its own OrgUtil.getUser call.
    */
   public RequestOperatorEntity transToRequestOperator(OperatorInfoEntity operatorInfoEntity){
      RequestOperatorEntity requestOperatorEntity = new RequestOperatorEntity();
      BeanUtils.copyProperties(operatorInfoEntity,requestOperatorEntity);
      requestOperatorEntity.setSignOrder(operatorInfoEntity.getSignOrder().getValue());
      if(requestOperatorEntity.getUserId() > 0){
         requestOperatorEntity.setUserName(OrgUtil.getUser(requestOperatorEntity.getUserId()).getUserName());
      }
      if(requestOperatorEntity.isAgent() && requestOperatorEntity.getAgentUserId() > 0){
         requestOperatorEntity.setAgentUserName(OrgUtil.getUser(requestOperatorEntity.getAgentUserId()).getUserName());
      }
      if(requestOperatorEntity.isTransfer() && requestOperatorEntity.getTransferUserId() > 0){
         requestOperatorEntity.setTransferUserName(OrgUtil.getUser(requestOperatorEntity.getTransferUserId()).getUserName());
      }

      if(requestOperatorEntity.getAddByUserId() > 0){
         requestOperatorEntity.setAddByUserName(OrgUtil.getUser(requestOperatorEntity.getAddByUserId()).getUserName());
      }
      return requestOperatorEntity;
   }


   /**
    * Checks a manual choice of several targets against fork merge rules and throws
    * RequestFlowException when it breaks them. An empty choice is an error. A choice containing a
    * common node must be that node alone. Otherwise, each fork end reached from a chosen node's
    * branch, belonging to a different branch start, is checked. If its merge type is ASSIGN, every
    * required branch must be covered by the choice unless the fork end allows flowing on
    * regardless.
    */
   public void validateMustBranchNodeId(long requestId,long workflowId ,WfpNodeBaseEntity currentNode,RequestSelectFlowParamEntity selectFlowParamEntity,
                                        WeaUser currentUser){
      List<RequestSelectFlowDataEntity> selectFlowDataEntities = selectFlowParamEntity.getSelectNextFlowData();
      if(selectFlowDataEntities == null || selectFlowDataEntities.size() <= 0){
         throw new RequestFlowException("指定流转参数异常，reqeustid：" + requestId + "未指定节点", RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION);
      }
      // Duplicate ids are removed, and only ids that resolve to a node are counted. Example: a
      // common node chosen with a fork-middle node gives two nodes and an error.
      List<Long> nodeIds = selectFlowDataEntities.stream().map(e -> e.getNodeId()).distinct().collect(Collectors.toList());
      Map<Long, WfpNodeBaseEntity> nodeBaseMap = wfpNodeRest.getNodeBaseListByNodeIds(nodeIds, currentUser);
      List<WfpNodeBaseEntity> nodeBaseEntities = nodeBaseMap.values().stream().collect(Collectors.toList());
      if(containsCommonMiddleNode(nodeBaseEntities)){
         if(nodeBaseEntities.size() > 1){
            throw new RequestFlowException("选择了多个一般节点", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
         }else{
            return ;
         }
      }

      Map<Long, WfpNodeBaseEntity> nodeMap = new HashMap<>();
      Set<Long> forkEndIds = new HashSet<>();
      Set<Long> containsBranchStartNodeId = new HashSet<>();
      Set<Long> allNodeId = new HashSet<>();
      for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntities) {
         // Loads the nodes tied to each chosen node's branch, using the flags shown, to split them
         // into outside fork ends and covered nodes.
         List<WfpNodeBaseEntity> forkMiddleAndStartAndEndNodes = requestForkUtil.getBranchNode(requestId, workflowId, Arrays.asList(nodeBaseEntity.getId()), true, true, false, true, currentUser.getUserId());
         forkMiddleAndStartAndEndNodes.forEach(item -> {
            // A fork end whose branch start differs from the chosen node's is a merge point to
            // check; all other nodes count as covered by the choice.
            if(item.getNodeAttr() == WfpNodeAttr.FORK_END && item.getBranchStartNodeId() != nodeBaseEntity.getBranchStartNodeId()){
               forkEndIds.add(item.getId());
            }else{
               allNodeId.add(item.getId());
            }

            nodeMap.put(item.getId(),item);
         });
         containsBranchStartNodeId.add(nodeBaseEntity.getBranchStartNodeId());
      }
      // No outside fork end means there is no merge rule to check.
      if(forkEndIds.size() <= 0){
         return ;
      }
      for (Long forkEndId : forkEndIds) {
         WfpNodeMergeConfigEntity nodeMergeConfig = loadNodeConfigRest.getMergeConfig(new WfBaseParamEntity(workflowId,forkEndId,requestId), currentUser.getUserId());
         // Only ASSIGN merges name required branches; other merge types, or an empty list, pass.
         if(nodeMergeConfig != null && nodeMergeConfig.getMergeType() == WfpMergeType.ASSIGN){
            List<Long> branchNodeList = nodeMergeConfig.getBranchNodeList();
            if(branchNodeList == null || branchNodeList.size() <= 0){
               continue;
            }
            Map<Long, WfpNodeBaseEntity> branchNodeBaseMap = wfpNodeRest.getNodeBaseListByNodeIds(branchNodeList, currentUser);

            // 剔除已被选中分支覆盖的指定汇合节点
            Iterator<Long> iterator = branchNodeList.iterator();
            while(iterator.hasNext()){
               Long nodeId = iterator.next();
               WfpNodeBaseEntity wfpNodeBaseEntity = branchNodeBaseMap.get(nodeId);
               if(wfpNodeBaseEntity != null && (allNodeId.contains(wfpNodeBaseEntity.getId()) || allNodeId.contains(wfpNodeBaseEntity.getBranchStartNodeId()))){
                  iterator.remove();
               }
            }
            boolean flowToForkend = BoolTransUtil.toBool(nodeMergeConfig.getFlowToForkend());
            // When the fork end allows flowing to it anyway, missing branches are not an error.
            if(!flowToForkend){
               if(branchNodeList.size() > 0){
                  throw new RequestFlowException(SystemEnv.getHtmlLabelName(94719, currentUser.getLanguageId(), "请选择必须通过分支上的节点"),  RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);

               }
            }
         }
      }

   }


   /**
    * @describe 排序出口，isReject 为true重回流程获取默认出口，为false只获取前进的出口
    * @param nodeAllLinks
    * @return
    */
   public static void sortNodeLink(List<WfpNodeLinkEntity> nodeAllLinks,boolean isReject){
      WfpNodeLinkEntity defaultNodeLink = null;
      Iterator<WfpNodeLinkEntity> it = nodeAllLinks.iterator();
      while (it.hasNext()){
         // 默认出口移到最后
         WfpNodeLinkEntity nodeLink = it.next();
         // With isReject false, return links are removed outright; with true they are kept and
         // sorted like the rest.
         if(isReject || nodeLink.getIsReject() != 1){
            // Only the first default link is moved to the end; later defaults stay where they are.
            // Example: [D1, A, R(return), D2] with isReject false gives [A, D2, D1]. The list must
            // allow removal and addition.
            if(defaultNodeLink == null && nodeLink.getIsDefault() == 1){
               defaultNodeLink = nodeLink;
               it.remove();
            }
         }else{
            it.remove();
         }
      }
      if(defaultNodeLink != null){
         nodeAllLinks.add(defaultNodeLink);
      }
   }
   /**
    * A free node has no assign-flow config of its own, so its base is loaded and its parent node's
    * config is used.
    */
   public WfpAssignFlowRpcDto getAssignFlowInfo(long workflowId, long userCurrentNodeId,WeaUser user){
      if(NodeUtil.isFree(userCurrentNodeId)){
         return getAssignFlowInfo(workflowId,wfpNodeRest.getNodeBaseById(userCurrentNodeId,user),user);
      }
      return wfpAssignFlowRest.getAssignFlowInfo(workflowId,userCurrentNodeId,user.getUserId());
   }
   /**
    * Free nodes are resolved to their parent node id before the remote lookup.
    */
   public WfpAssignFlowRpcDto getAssignFlowInfo(long workflowId,WfpNodeBaseEntity userCurrentNode,WeaUser user){
      long nodeId = userCurrentNode.getId();
      if(NodeUtil.isFree(nodeId)){
         nodeId = userCurrentNode.getParentNodeId();
      }
      return wfpAssignFlowRest.getAssignFlowInfo(workflowId, nodeId, user.getUserId());
   }

   /**
    * Parallel settings follow the same free-node rule: a free node uses its parent's config.
    */
   public WfpAssignParallelRpcDto getAssignFlowParallelInfo(long workflowId,WfpNodeBaseEntity userCurrentNode,WeaUser user){
      long nodeId = userCurrentNode.getId();
      if(NodeUtil.isFree(nodeId)){
         nodeId = userCurrentNode.getParentNodeId();
      }
      return wfpAssignFlowRest.getAssignFlowParallelInfo(workflowId, nodeId, user.getUserId());
   }
   /**
    * True only when the path exists and its parallel shunt config allows the current node to
    * shunt.
    */
   public static boolean isParallel(WfpPathEntity wfpPathEntity, WfpNodeBaseEntity userCurrentNode) {
      if(wfpPathEntity == null || !isParallel(wfpPathEntity.getWfpParallelShuntConfig(), userCurrentNode)){
         return false;
      }
      return true;
   }
   /**
    * Parallel shunt needs the config's use-and-divert flag equal to 1 and a fork-middle current
    * node; otherwise false.
    */
   public static boolean isParallel(WfpParallelShuntConfigEntity wfpParallelShuntConfig, WfpNodeBaseEntity userCurrentNode) {
      if(wfpParallelShuntConfig == null || wfpParallelShuntConfig.getAllowUseAndDiverted() != 1 || userCurrentNode == null || userCurrentNode.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE){
         return false;
      }
      return true;
   }
   @Deprecated
   public static boolean isParallel(WfpBaseExtEntity baseExtEntity, WfpNodeBaseEntity userCurrentNode) {
      if(baseExtEntity == null || !"1".equals(baseExtEntity.getAllowUseAndDiverted()) || userCurrentNode == null || userCurrentNode.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE){
         return false;
      }
      return true;
   }

   /**
    * Rewrites the operators of the next-node entry that matches the chosen node, following the
    * user's sign order and cc choice. When both are NODE_OPERATOR, the computed operators stay as
    * they are. Submit operators come first, then cc operators. Any group recomputed is rebuilt
    * with fresh groups and filtered again as a submit.
    */
   public void modifySignOrder(List<RequestNextNodeInfoEntity> nextNodeInfoEntities,RequestSelectFlowDataEntity selectFlowDataEntity,RequestRuntimeDataEntity runtimeData,WeaUser user){
      int signOrder = selectFlowDataEntity.getSignOrder();
      int ccType = selectFlowDataEntity.getCcType();
      boolean needSubmit = selectFlowDataEntity.isNeedSubmit();
      long nodeId = selectFlowDataEntity.getNodeId();
      if(signOrder == WfpSignRelationShipNewEnum.NODE_OPERATOR.getCode() && ccType == WfpSignRelationShipNewEnum.NODE_OPERATOR.getCode()){
         return ;
      }
      for (RequestNextNodeInfoEntity nextNodeInfoEntity : nextNodeInfoEntities) {
         if(nextNodeInfoEntity.getNextNode().getId() == nodeId){
            List<OperatorInfoEntity> nodeOperators = nextNodeInfoEntity.getNodeOperators();

            // A matching node with no operators is left untouched.
            if(nodeOperators == null || nodeOperators.size() <= 0){
               continue;
            }

            List<OperatorInfoEntity> newNodeOperators = new ArrayList<>();

            // 非抄送意见
            List<OperatorInfoEntity> submitOperator = nodeOperators.stream().filter(e -> !SignOrder.isCc(e.getSignOrder())).collect(Collectors.toList());

            // Each submit operator is expanded to its real users (see getActualUserIds), given the
            // chosen sign order and rebuilt. Because calNodeOperators is called with isEndNode
            // false, IN_TURN users fold into the first one's chain.
            if(signOrder != WfpSignRelationShipNewEnum.NODE_OPERATOR.getCode()){
               List<RequestOperatorEntity> submitRequestOperator = new ArrayList<>();
               for (OperatorInfoEntity operatorInfoEntity : submitOperator) {
                  List<Long> actualUserIds = getActualUserIds(operatorInfoEntity);
                  List<RequestOperatorEntity> tempRequestOPerators = actualUserIds.stream().map(userId -> {
                     RequestOperatorEntity requestOperatorEntity = new RequestOperatorEntity();
                     requestOperatorEntity.setUserId(userId);
                     requestOperatorEntity.setSignOrder(signOrder);
                     return requestOperatorEntity;
                  }).collect(Collectors.toList());
                  submitRequestOperator.addAll(tempRequestOPerators);
               }
               submitOperator = calNodeOperators(submitRequestOperator,false);
               // 检查指定提交人的合法性
               requestFlowUtil.operatorFilter(submitOperator, runtimeData, user, true, RequestOperateTypeEnum.SUBMIT);
            }
            newNodeOperators.addAll(submitOperator);

            // 抄送意见
            List<OperatorInfoEntity> ccSubmitOperator = nodeOperators.stream().filter(e -> SignOrder.isCc(e.getSignOrder())).collect(Collectors.toList());
            // NOT_ENABLE drops every cc operator. NODE_OPERATOR keeps them as computed. Any other
            // type rebuilds them with CC_SUBMIT or CC_NO_SUBMIT from getNeedSubmit.
            if(ccType == WfpAssignFlowCCTypeEnum.NOT_ENABLE.getCode()){
               ccSubmitOperator = new ArrayList<>();
            }else if(ccType != WfpSignRelationShipNewEnum.NODE_OPERATOR.getCode()) {
               List<RequestOperatorEntity> ccSubmitRequestOperator = new ArrayList<>();
               SignOrder ccSignOrder = getNeedSubmit(WfpAssignFlowCCTypeEnum.getType(ccType), needSubmit) ? SignOrder.CC_SUBMIT : SignOrder.CC_NO_SUBMIT;
               for (OperatorInfoEntity operatorInfoEntity : ccSubmitOperator) {
                  List<Long> actualUserIds = getActualUserIds(operatorInfoEntity);
                  List<RequestOperatorEntity> tempRequestOPerators = actualUserIds.stream().map(userId -> {
                     RequestOperatorEntity requestOperatorEntity = new RequestOperatorEntity();
                     requestOperatorEntity.setSignOrder(ccSignOrder.getValue());
                     requestOperatorEntity.setUserId(userId);
                     return requestOperatorEntity;
                  }).collect(Collectors.toList());
                  ccSubmitRequestOperator.addAll(tempRequestOPerators);
               }
               ccSubmitOperator = calNodeOperators(ccSubmitRequestOperator,false);
               // 检查指定提交人的合法性
               requestFlowUtil.operatorFilter(ccSubmitOperator, runtimeData, user, true, RequestOperateTypeEnum.SUBMIT);
            }
            newNodeOperators.addAll(ccSubmitOperator);

            nextNodeInfoEntity.setNodeOperators(newNodeOperators);

         }
      }
   }

   /**
    * Lists the users an operator stands for: the transfer target in place of the user when
    * transferred, followed by any manager-cycle users. Example: user 5 transferred to 9 with
    * managers [11, 12] gives [9, 11, 12].
    */
   private List<Long> getActualUserIds(OperatorInfoEntity operatorInfoEntity){
      List<Long> userIds = new ArrayList<>();
      long userId = operatorInfoEntity.getUserId();
      if(operatorInfoEntity.isTransfer()){
         userId = operatorInfoEntity.getTransferUserId();
      }
      userIds.add(userId);

      List<WeaUser> managerCycleOperators = operatorInfoEntity.getManagerCycleOperators();
      if(managerCycleOperators != null && managerCycleOperators.size() > 0){
         userIds.addAll(managerCycleOperators.stream().map(e -> e.getUserId()).collect(Collectors.toList()));
      }
      return userIds;
   }


   /**
    * Picks the default flow type for a node under parallel shunt. It starts from the workflow
    * type, which is replaced by its user default when set to USER_SELECT. The first per-node entry
    * for this node overrides it, and that entry's USER_SELECT also falls back to its default.
    */
   public static WfpAssignFlowTypeEnum getDefaultFlowType(WfpAssignParallelRpcDto assignFlowParallelInfo,long calculateNodeId){
      WfpAssignFlowTypeEnum flowType = assignFlowParallelInfo.getFlowType();
      if(flowType == WfpAssignFlowTypeEnum.USER_SELECT){
         flowType = assignFlowParallelInfo.getFlowTypeUser();
      }
      List<WfpAssignParallelAloneRpcDto> aloneList = assignFlowParallelInfo.getAloneList();
      for (WfpAssignParallelAloneRpcDto wfpAssignParallelAloneRpcDto : aloneList) {
         if(wfpAssignParallelAloneRpcDto.getNodeId() == calculateNodeId){
            flowType = wfpAssignParallelAloneRpcDto.getFlowType();
            if(flowType == WfpAssignFlowTypeEnum.USER_SELECT){
               flowType = wfpAssignParallelAloneRpcDto.getFlowTypeDefault();
            }
            break;
         }
      }
      return flowType;
   }

   /**
    * Returns per-node assign-flow settings, resolving a free node to its parent like
    * getAssignFlowInfo.
    */
   public List<WfpAssignFlowAloneRpcDto> getAssignFlowAloneList(long workflowId,long userCurrentNodeId,WeaUser user) {
      if(NodeUtil.isFree(userCurrentNodeId)){
         return getAssignFlowAloneList(workflowId,wfpNodeRest.getNodeBaseById(userCurrentNodeId,user),user);
      }
      return wfpAssignFlowRest.getAssignFlowAloneList(workflowId, userCurrentNodeId, user.getUserId());
   }

   public List<WfpAssignFlowAloneRpcDto> getAssignFlowAloneList(long workflowId,WfpNodeBaseEntity userCurrentNode,WeaUser user){
      long nodeId = userCurrentNode.getId();
      if(NodeUtil.isFree(nodeId)){
         nodeId = userCurrentNode.getParentNodeId();
      }
      return wfpAssignFlowRest.getAssignFlowAloneList(workflowId, nodeId, user.getUserId());
   }

   /**
    * Gives operators new group and group-detail ids while keeping their grouping. Operators that
    * shared an old id share the same new one. Example: group ids [7, 7, 8] become [x, x, y]. The
    * two maps are separate, so a detail id equal in value to a group id still gets its own new id.
    */
   public void makeNewGroupId(List<OperatorInfoEntity> nodeOperators){
      Map<Long, Long> groupIdMap = new HashMap<>();
      Map<Long, Long> groupDetailIdMap = new HashMap<>();
      for (OperatorInfoEntity operatorInfoEntity : nodeOperators) {
         long groupId = operatorInfoEntity.getGroupId();
         long groupDetailId = operatorInfoEntity.getGroupDetailId();
         long newGroupId = groupIdMap.get(groupId) == null ? IdGenerator.generate() : groupIdMap.get(groupId);
         groupIdMap.put(groupId,newGroupId);
         operatorInfoEntity.setGroupId(newGroupId);
         long newGroupDetailId = groupDetailIdMap.get(groupDetailId) == null ? IdGenerator.generate() : groupDetailIdMap.get(groupDetailId);
         groupDetailIdMap.put(groupDetailId,newGroupDetailId);
         operatorInfoEntity.setGroupDetailId(newGroupDetailId);
      }
   }

   /**
    * Builds one map per preselected node for the selection screen. Each map holds ids as text, the
    * attribute label and code, the name, the operator and cc operator browser data and the cc
    * settings. It also holds the sign-order code, plus the flow type when parallel shunt is on.
    * Settings come from the workflow-level config unless a per-node entry, keyed by node id text,
    * overrides them.
    */
   public static List<Map<String,Object>> getNodesListDatas(SelectFlowRunningDataEntity runningData, WeaUser currentUser){
      List<Map<String, Object>> dataList = new ArrayList<>();
      List<WfpNodeBaseEntity> aotoSelectNodes = runningData.getAotoSelectNodes();
      WfpAssignFlowRpcDto assignFlowRpcDto = runningData.getAssignFlowRpcDto();
      Map<String, WfpAssignFlowAloneRpcDto> nodeConfigMap = runningData.getNodeConfigMap();
      Map<Long, List<RequestOperatorEntity>> nodeOperatorMap = runningData.getNodeOperatorMap();
      for (WfpNodeBaseEntity nodeBaseEntity : aotoSelectNodes) {
         long nodeId = nodeBaseEntity.getId();
         Map<String,Object> data = new HashMap<>();
         data.put("id",nodeId + "");
         data.put("nodeId",nodeId + "");
         String nodeName = "";
         if(nodeBaseEntity != null){
            nodeName = nodeBaseEntity.getNodeName();
            data.put("nodeAttr",SystemEnv.getHtmlLabelName(nodeBaseEntity.getNodeAttr().getLabelId(), currentUser.getLanguageId(),nodeBaseEntity.getNodeAttr().getLabel()));
            data.put("nodeAttrCode",nodeBaseEntity.getNodeAttr().getCode());
            data.put("branchStartNodeId",nodeBaseEntity.getBranchStartNodeId() + "");
            data.put("groupid",nodeBaseEntity.getGroupid() + "");
            data.put("nodeType",nodeBaseEntity.getNodeType());
         }
         data.put("name",nodeName);

         WfpSignRelationShipNewEnum signRelationshipNew = assignFlowRpcDto.getSignRelationshipNew();
         // USER_SELECT uses the older relationship code as the default; any other value is mapped
         // by getSignOrderCode.
         int sigOrderCode = signRelationshipNew == WfpSignRelationShipNewEnum.USER_SELECT ? assignFlowRpcDto.getSignRelationship().getCode() : getSignOrderCode(signRelationshipNew);
         WfpAssignFlowAloneRpcDto wfpAssignFlowAloneRpcDto = nodeConfigMap.get(nodeBaseEntity.getId() + "");
         WfpAssignFlowCCTypeEnum ccType = assignFlowRpcDto.getCcType();
         if(wfpAssignFlowAloneRpcDto != null){
            signRelationshipNew = wfpAssignFlowAloneRpcDto.getSignRelationshipNew();
            sigOrderCode = signRelationshipNew == WfpSignRelationShipNewEnum.USER_SELECT ? wfpAssignFlowAloneRpcDto.getSignRelationship().getCode() : getSignOrderCode(signRelationshipNew);
            ccType = wfpAssignFlowAloneRpcDto.getCcType();
         }

         List<RequestOperatorEntity> nodeOperatorInfos = nodeOperatorMap.get(nodeId);
         if(nodeOperatorInfos != null){
            data.put("nodeOperatorInfos",nodeOperatorInfos);
            // Ids are joined with a leading comma that is cut off. Example: users 3 and 4 give
            // ",3,4", then "3,4".
            StringBuffer operatorId = new StringBuffer();
            StringBuffer ccOperatorId = new StringBuffer();
            for (RequestOperatorEntity operatorEntity : nodeOperatorInfos) {
               if(operatorEntity.getSignOrder() == SignOrder.CC_SUBMIT.getValue() || operatorEntity.getSignOrder() == SignOrder.CC_NO_SUBMIT.getValue()){
                  ccOperatorId.append(",").append(operatorEntity.getUserId());
               }else{
                  operatorId.append(",").append(operatorEntity.getUserId());
               }
            }
            String operatorId_str = operatorId.length() > 0 ? operatorId.substring(1) : operatorId.toString();
            String ccOperatorId_str = ccOperatorId.length() > 0 ? ccOperatorId.substring(1) : ccOperatorId.toString();

            data.put("operator", UserUtil.getUserBorowserData(operatorId_str,currentUser));
            data.put("ccOperator", UserUtil.getUserBorowserData(ccOperatorId_str,currentUser));
         }else{
            data.put("operator", new ArrayList<>());
            data.put("ccOperator", new ArrayList<>());
         }
         // With no operator list, getCCSignOrder gives CC_SUBMIT, so the default is to require
         // submitting.
         boolean defaultNeedSubmit = getCCSignOrder(nodeOperatorInfos) == SignOrder.CC_SUBMIT;
         data.put("ccNeedSubmit",getNeedSubmit(ccType, defaultNeedSubmit) ? "1" : "0");
         data.put("ccType",ccType.getCode());
         data.put("signOrder",sigOrderCode + "");
         // 额外存储的信息
         if(runningData.isParallelShunt()){
            WfpAssignParallelRpcDto assignFlowParallelInfo = runningData.getAssignFlowParallelInfo();
            // getDefaultFlowType resolves USER_SELECT to defaults; a null type is sent as an empty
            // string.
            WfpAssignFlowTypeEnum flowType = getDefaultFlowType(assignFlowParallelInfo, nodeBaseEntity.getId());
            data.put("flowType",flowType == null ? "" : flowType.getCode());
         }

         dataList.add(data);
      }
      return dataList;

   }


   /**
    * Decides whether cc operators must submit. A null type and every type other than USER_SELECT
    * and NOT_SUBMIT give true. NOT_SUBMIT gives false. USER_SELECT returns the user's choice.
    */
   public static boolean getNeedSubmit(WfpAssignFlowCCTypeEnum ccType,boolean needSubmitParam){
      if(ccType == null){
         return true;
      }
      switch(ccType){
         case USER_SELECT:
            return needSubmitParam;
         case NOT_SUBMIT:
            return false;
            default:
               return true;
      }
   }

   /**
    * Turns chosen request operators into node operators. All of them share one new group id and
    * one new group-detail id per call, and negative user ids are skipped. Cc operators get sign
    * group 0. Unless isEndNode, IN_TURN operators after the first are not listed; they become the
    * first one's manager-cycle users. Example: IN_TURN users [1, 2, 3] give one operator, user 1,
    * with cycle [2, 3].
    */
   public static List<OperatorInfoEntity> calNodeOperators(List<RequestOperatorEntity> requestOperatorList, boolean isEndNode){
      List<OperatorInfoEntity> nodeOperators = new ArrayList<>();
      long signGroup = IdGenerator.generate();
      OperatorInfoEntity in_turn_Operator = null;
      // One shared list, set on the first IN_TURN operator and filled by the later ones.
      List<WeaUser> managerCycleOperators = new ArrayList<>();

      long groupId = IdGenerator.generate();
      long groupDetailId = IdGenerator.generate();

      for (RequestOperatorEntity requestOperatorEntity : requestOperatorList) {
         long operatorId = requestOperatorEntity.getUserId();
         if (operatorId < 0) {
            continue;
         }
         int signOrderCode = requestOperatorEntity.getSignOrder();
         SignOrder signOrder = SignOrder.getSignOrder(signOrderCode);
         OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
         // Copies matching properties first; the group, sign and user fields set next override
         // whatever was copied.
         BeanUtils.copyProperties(requestOperatorEntity, operatorInfo);
         operatorInfo.setGroupId(groupId);
         operatorInfo.setGroupDetailId(groupDetailId);
         operatorInfo.setSignGroup(signGroup);
         operatorInfo.setUserType(UserType.USER);
         operatorInfo.setUserId(operatorId);
         operatorInfo.setSignOrder(signOrder);

         // A SIGN operator ends the current sign group: it keeps the group, and the next operator
         // starts a new one. Example: [NO_SIGN a, NO_SIGN b, SIGN c, SIGN d] puts a, b and c in
         // one group and d in a second.
         if (signOrder == SignOrder.SIGN) {
            signGroup = IdGenerator.generate();
         }
         // The raw sign-order int is compared with the parallel-shunt source code; when equal, the
         // operator is marked as coming from a parallel shunt choice.
         if(signOrderCode == OperateUserSourceEnum.SELECT_FLOW_PARALLEL_SHUNT.getCode()){
            operatorInfo.setUserSource(OperateUserSourceEnum.SELECT_FLOW_PARALLEL_SHUNT);
         }
         if (signOrder == SignOrder.CC_NO_SUBMIT || signOrder == SignOrder.CC_SUBMIT) {
            operatorInfo.setSignGroup(0L);
         }

         // 非结束节点的依次逐个处理，合并到第一个操作者的逐级上级人员中
         if (signOrder == SignOrder.IN_TURN && !isEndNode) {
            if (in_turn_Operator == null) {
               in_turn_Operator = operatorInfo;
               in_turn_Operator.setManagerCycleOperators(managerCycleOperators);
               nodeOperators.add(in_turn_Operator);
               continue;
            } else {
               WeaUser user = OrgUtil.getUser(operatorId);
               managerCycleOperators.add(user);
               continue;
            }

         } else {
            nodeOperators.add(operatorInfo);
         }
      }

      return nodeOperators;

   }

   /**
    * @Description  分流传递时，传递目的节点处理
    * @param selectFlowDestinationEntity
    * @param runningData
    * @param user
    * @return com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationEntity
    */
   public SelectFlowDestinationEntity destinationDataHandle(SelectFlowDestinationEntity selectFlowDestinationEntity,
                                                            SelectFlowRunningDataEntity runningData,long requestId, WeaUser user) {

      List<SelectFlowDestinationDetailEntity> destinationDetails = selectFlowDestinationEntity.getDestinationDetails();
      boolean needDisabled = false;
      if (!CollectionUtils.isEmpty(destinationDetails)) {
         Iterator<SelectFlowDestinationDetailEntity> it = destinationDetails.iterator();
         while (it.hasNext()) {
            SelectFlowDestinationDetailEntity destinationDetail = it.next();
            destinationDetail.setDestinationId(selectFlowDestinationEntity.getId());
            SelectFlowDestinationDetailEntity traditionData = new SelectFlowDestinationDetailEntity();
            String  nodeName ="";
            String nodeAttr ="";
            WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(destinationDetail.getNextNodeId(), user);
            if (nodeBaseEntity != null) {
               nodeName = nodeBaseEntity.getNodeName();
               nodeAttr = SystemEnv.getHtmlLabelName(nodeBaseEntity.getNodeAttr().getLabelId(), user.getLanguageId(),nodeBaseEntity.getNodeAttr().getLabel());
               destinationDetail.setNodeAttrCode(nodeBaseEntity.getNodeAttr().getCode());
               destinationDetail.setBranchStartNodeId(nodeBaseEntity.getBranchStartNodeId());
               destinationDetail.setGroupId(nodeBaseEntity.getGroupid());
               destinationDetail.setNodeType(nodeBaseEntity.getNodeType().toString());
            }
            destinationDetail.setNextNodeName(nodeName);
            destinationDetail.setNodeAttr(nodeAttr);
            destinationDetail.setCcOperator(UserUtil.getSelectFlowUserBrowserData(destinationDetail.getCcOperators(), user));
            // The copy is taken after node data is filled in; its operator lists are then reset so
            // isNeedDisabled adds only allowed operators.
            BeanUtils.copyProperties(destinationDetail, traditionData);
            traditionData.setOperator(new ArrayList<>());
            traditionData.setNodeOperatorInfos(new ArrayList<>());
            // One failing detail greys out the whole destination, but the loop goes on so every
            // detail is still prepared.
            if (this.isNeedDisabled(destinationDetails.size(), destinationDetail, traditionData, runningData, user)) {
               needDisabled = true;
            }

            if(nodeBaseEntity != null && !BoolTransUtil.toBool(nodeBaseEntity.getDeleteType())){
               selectFlowDestinationEntity.getTraditionData().add(traditionData);
            }else{
               logger.info("节点:{}已删除，常用去向列表数据不展示", nodeBaseEntity == null ? null : nodeBaseEntity.getId());
            }
            selectFlowDestinationEntity.setDisabled(needDisabled);
         }
         // Relate rules are checked only when no single detail already greys the destination out.
         if(!needDisabled){
            if (relateNeedDisabled(runningData, destinationDetails)){
               needDisabled = true;
            }
         }
      } else {
         selectFlowDestinationEntity.setTraditionData(new ArrayList<>());
         needDisabled = true;
      }
      selectFlowDestinationEntity.setDisabled(needDisabled);
      return selectFlowDestinationEntity;
   }

   /**
    * @Description 校验明细数据，查看是否置灰
    * @param size
    * @param destinationDetail
    * @param traditionData
    * @param runningData
    * @param user
    * @return boolean
    */
   private boolean isNeedDisabled(int size, SelectFlowDestinationDetailEntity destinationDetail, SelectFlowDestinationDetailEntity traditionData, SelectFlowRunningDataEntity runningData, WeaUser user) {

      boolean needDisabled = false;
      long nodeId = destinationDetail.getNextNodeId();
      String ids = destinationDetail.getNodeOperators();

      //明细数据中的操作者，若有无接收范围数据则置灰
      if(!StringUtils.isEmpty(ids)){
         destinationDetail.setOperator(UserUtil.getSelectFlowUserBrowserData(ids,user));
         destinationDetail.setNodeOperatorNames("");
         StringBuffer sb = new StringBuffer("");

         StringBuffer allowSb = new StringBuffer("");
         StringBuffer allowIds = new StringBuffer("");
         // Stored operator ids are comma-separated; each is converted with
         // DataTransUtil.getLongValue and looked up.
         List<String> idsList = Arrays.asList(ids.split(","));
         for(String id : idsList){
            long idValue = DataTransUtil.getLongValue(id);
            WeaUser user1 = OrgUtil.getUser(idValue);
            sb.append(user1.getUserName() + ",");
            RequestOperatorEntity requestOperator = new RequestOperatorEntity();
            requestOperator.setSignOrder(destinationDetail.getSignOrder());
            requestOperator.setUserId(idValue);
            requestOperator.setUserName(user1.getUserName());
            destinationDetail.getNodeOperatorInfos().add(requestOperator);
            // Names are rebuilt on every pass with the trailing comma cut off. Example: "Ann,Bob,"
            // becomes "Ann,Bob".
            if (sb.length() > 0) {
               destinationDetail.setNodeOperatorNames(sb.substring(0, sb.length() - 1));
            }

         // 校验接收范围
         RequestReceiverRangInfoEntity requestReceiverRangInfoEntity = runningData.getReceiverRangInfoMap()
               .get(String.valueOf(nodeId));
         if (requestReceiverRangInfoEntity != null) {
            // 启用范围
            Boolean isOpen = requestReceiverRangInfoEntity.getIsOpen();
            if (isOpen) {
               boolean inReceiverRangInfo = requestReceiverRangInfoUtil.isInReceiverRangInfo(runningData.getUserAuth().getRequestBaseInfo(), nodeId, idValue, requestReceiverRangInfoEntity, user);
               if (!inReceiverRangInfo) {
                  needDisabled = true;
                  // An out-of-range user is left out of the display copy, but the remaining ids
                  // are still processed.
                  continue;
               }
            }
            allowIds.append(id+",");
            allowSb.append(user1.getUserName() + ",");
            RequestOperatorEntity allowRequestOperator = new RequestOperatorEntity();
            allowRequestOperator.setSignOrder(destinationDetail.getSignOrder());
            allowRequestOperator.setUserId(idValue);
            allowRequestOperator.setUserName(user1.getUserName());
            traditionData.getNodeOperatorInfos().add(allowRequestOperator);
            if (allowSb.length() > 0) {
               traditionData.setNodeOperatorNames(allowSb.substring(0, allowSb.length() - 1));
            }
            if(allowIds.length() > 0){
               String allowIdsStr = allowIds.substring(0, allowIds.length() - 1);
               traditionData.setNodeOperators(allowIdsStr);
               traditionData.setOperator(UserUtil.getSelectFlowUserBrowserData(allowIdsStr, user));
            }else{
               traditionData.setNodeOperators(allowIds.toString());
            }
         }else {
               // A node with no receiver range data greys out the detail.
               needDisabled = true;
            }
         }
      }
      if(needDisabled){
         return true;
      }

      // A detail whose node is no longer a candidate is greyed out.
      List<Long> canSelectNodeIds = runningData.getCanSelectNodes().stream().map(canSelectNode -> canSelectNode.getId()).collect(Collectors.toList());
      if(!canSelectNodeIds.contains(nodeId)){
         return true;
      }
      // 多个节点时，获取可选节点是多个节点的条件才展示
      if(size > 1 && !isMultiple(runningData.getCanSelectNodes(), runningData.getUserCurrentNode(),runningData.isParallelShunt())){
         return true;
      }
      int signOrderNew;
      String ccType;
      int flowType;
      signOrderNew = destinationDetail.getSignOrderNew();
      ccType = destinationDetail.getCcType();
      flowType = destinationDetail.getFlowType();

      WfpSignRelationShipNewEnum signRelationshipNew;
      WfpAssignFlowCCTypeEnum wfpAssignFlowCCType;
      Map<String, WfpAssignFlowAloneRpcDto> nodeConfigMap = runningData.getNodeConfigMap();
      // Per-node settings, keyed by node id text, win over the workflow-level ones; a key present
      // with a null entry greys the detail out.
      if(nodeConfigMap != null && nodeConfigMap.containsKey(String.valueOf(nodeId))){
         WfpAssignFlowAloneRpcDto wfpAssignFlowAloneRpcDto = nodeConfigMap.get(String.valueOf(nodeId));
         if(wfpAssignFlowAloneRpcDto == null){
            return true;
         }
         signRelationshipNew = wfpAssignFlowAloneRpcDto.getSignRelationshipNew();
         wfpAssignFlowCCType = wfpAssignFlowAloneRpcDto.getCcType();
      }else {
         WfpAssignFlowRpcDto assignFlowRpcDto = runningData.getAssignFlowRpcDto();
         if(assignFlowRpcDto == null){
            return true;
         }
         signRelationshipNew = assignFlowRpcDto.getSignRelationshipNew();
         wfpAssignFlowCCType = assignFlowRpcDto.getCcType();
      }

      if(signRelationshipNew == null){
         return true;
      }
      if(signOrderNew != signRelationshipNew.getCode()){
         return true;
      }
      // The stored cc type is an enum name and is compared as text.
      if(wfpAssignFlowCCType == null || !wfpAssignFlowCCType.name().equals(ccType)){
         return true;
      }
      if(runningData.isParallelShunt()){
         // The stored flow type is compared with the configured type without resolving USER_SELECT
         // (see getFlowType4Destination).
         WfpAssignFlowTypeEnum wfpAssignFlowType = getFlowType4Destination(runningData.getAssignFlowParallelInfo(), nodeId);
         if(wfpAssignFlowType == null || wfpAssignFlowType.getCode() != flowType){
            return true;
         }
      }
      return false;
   }

   /**
    * 明细列表里可选节置灰（校验配置-关联流转）
    * @param runningData
    * @param destinationDetails
    * @return boolean
    */
   private boolean relateNeedDisabled(SelectFlowRunningDataEntity runningData,List<SelectFlowDestinationDetailEntity> destinationDetails) {

      if(!runningData.isParallelShunt()){
         return false;
      }

      WfpAssignParallelRpcDto assignFlowParallelInfo = runningData.getAssignFlowParallelInfo();
      if(assignFlowParallelInfo == null){
         return false;
      }
      List<WfpAssignParallelDtRpcDto> relateList = assignFlowParallelInfo.getRelateList();
      if (CollectionUtils.isEmpty(relateList)){
         return false;
      }
      for (SelectFlowDestinationDetailEntity destinationDetail : destinationDetails) {
         long nextNodeId = destinationDetail.getNextNodeId();
         // Every detail with the same node id is left out, so a repeated node never satisfies its
         // own rule.
         List<Long> nextNodes = destinationDetails.stream().filter(e -> e.getNextNodeId() != nextNodeId).map(SelectFlowDestinationDetailEntity::getNextNodeId).collect(Collectors.toList());
         List<WfpAssignParallelDtRpcDto> relateNodeConfig = relateList.stream().filter(e -> e.getSelectNodeId() == nextNodeId).collect(Collectors.toList());
         if (CollectionUtils.isEmpty(relateNodeConfig)){
            continue;
         }
         for (WfpAssignParallelDtRpcDto wfpAssignParallelDtRpcDto : relateNodeConfig) {
            List<Long> mustNodeList = wfpAssignParallelDtRpcDto.getMustNodeList();
            if(!CollectionUtils.isEmpty(mustNodeList)  && !nextNodes.containsAll(mustNodeList)){
               return true;
            }
            List<Long> noNodeList = wfpAssignParallelDtRpcDto.getNoNodeList();
            if(!CollectionUtils.isEmpty(noNodeList)){
               for (Long noNode : noNodeList) {
                  if(nextNodes.contains(noNode)){
                     return true;
                  }
               }
            }
         }
      }
      return false;
   }

   /**
    * Like getDefaultFlowType, but without resolving USER_SELECT; the first per-node entry for the
    * node overrides the workflow type.
    */
   public static WfpAssignFlowTypeEnum getFlowType4Destination(WfpAssignParallelRpcDto assignFlowParallelInfo,long calculateNodeId){
      WfpAssignFlowTypeEnum flowType = assignFlowParallelInfo.getFlowType();
      List<WfpAssignParallelAloneRpcDto> aloneList = assignFlowParallelInfo.getAloneList();
      for (WfpAssignParallelAloneRpcDto wfpAssignParallelAloneRpcDto : aloneList) {
         if(wfpAssignParallelAloneRpcDto.getNodeId() == calculateNodeId){
            flowType = wfpAssignParallelAloneRpcDto.getFlowType();
            break;
         }
      }
      return flowType;
   }

   /**
    * Adds to autoSelectNodes every node that the preselected nodes require, directly or through
    * other required nodes. Only nodes present in canSelectNodeMap are added or followed. Example:
    * auto [A], A requires B, B requires C, C not a candidate: B is added. The relate list keeps
    * its first entry per node, and additions follow set iteration order.
    */
   public static void addRelateMustNode(Map<Long, WfpNodeBaseEntity> canSelectNodeMap, List<WfpNodeBaseEntity> autoSelectNodes, WfpAssignParallelRpcDto assignFlowParallelInfo) {
      if(assignFlowParallelInfo == null || assignFlowParallelInfo.getRelateList() == null || assignFlowParallelInfo.getRelateList().size() <= 0 || autoSelectNodes == null || autoSelectNodes.size() <= 0){
         return;
      }
      Map<Long, WfpAssignParallelDtRpcDto> ralateMap = assignFlowParallelInfo.getRelateList().stream().collect(Collectors.toMap(e -> e.getSelectNodeId(), e -> e, (e1, e2) -> e1));
      Set<Long> calculateNodeSet = new HashSet<>();
      // Seeded with the preselected ids so they are never added twice.
      Set<Long> relateMustNodeSet = autoSelectNodes.stream().map(e -> e.getId()).collect(Collectors.toSet());
      for (WfpNodeBaseEntity autoSelectNode : autoSelectNodes) {
         calculateRelateMustNode(canSelectNodeMap,relateMustNodeSet,autoSelectNode.getId(),calculateNodeSet,ralateMap);
      }
      // 去重
      Set<Long> autoSelectNodeSet = autoSelectNodes.stream().map(e -> e.getId()).collect(Collectors.toSet());
      for (Long nodeId : relateMustNodeSet) {
         if(autoSelectNodeSet.contains(nodeId)){
            continue;
         }
         WfpNodeBaseEntity nodeBaseEntity = canSelectNodeMap.get(nodeId);
         if(nodeBaseEntity == null){
            continue;
         }
         autoSelectNodes.add(nodeBaseEntity);
         autoSelectNodeSet.add(nodeId);
      }
   }

   /**
    * Depth-first walk over the must-node lists. The visited set ends cycles: A requiring B and B
    * requiring A stops after both are seen. Must nodes missing from the candidate map are neither
    * recorded nor followed.
    */
   private static void calculateRelateMustNode(Map<Long, WfpNodeBaseEntity> canSelectNodeMap,Set<Long> relateMustNodes,long nodeId,Set<Long> calculateNodeSet,Map<Long, WfpAssignParallelDtRpcDto> ralateMap) {
      WfpAssignParallelDtRpcDto relate = ralateMap.get(nodeId);
      if(calculateNodeSet.contains(nodeId) || relate == null || relate.getMustNodeList() == null || relate.getMustNodeList().size() <= 0){
         return;
      }
      calculateNodeSet.add(nodeId);
      List<Long> mustNodeList = relate.getMustNodeList();
      for (Long mustNodeId : mustNodeList) {
         WfpNodeBaseEntity nodeBaseEntity = canSelectNodeMap.get(mustNodeId);
         if(nodeBaseEntity == null){
            continue;
         }
         relateMustNodes.add(mustNodeId);
         calculateRelateMustNode(canSelectNodeMap,relateMustNodes,mustNodeId,calculateNodeSet,ralateMap);
      }

   }

   /**
    * With two or more picks, every fork-end node is removed, in place; a single pick is left
    * alone. Example: [FORK_END, FORK_MIDDLE] gives [FORK_MIDDLE], and [FORK_END, FORK_END] gives
    * an empty list.
    */
   public static void removeForkEndNode(List<WfpNodeBaseEntity> autoSlectNodes){
      if(autoSlectNodes == null || autoSlectNodes.size() < 2){
         return;
      }
      Iterator<WfpNodeBaseEntity> iterator = autoSlectNodes.iterator();
      while(iterator.hasNext()){
         WfpNodeBaseEntity next = iterator.next();
         if(next.getNodeAttr() == WfpNodeAttr.FORK_END){
            iterator.remove();
         }
      }

   }
}
