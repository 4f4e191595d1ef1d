/*
 * Serves node lookups for workflow path definitions. Most methods resolve a NodeBaseService for
 * the caller's user through ServiceUtil and pass the workflow, request and node ids to it
 * unchanged. A few add their own logic: keyword and start-node filtering of node lists, and
 * routing of single-node reads by NodeUtil.isFree, with free ids going to the service and all
 * others to WfpComInfoUtil. Others read free nodes in batch straight from FreeNodeBaseDao, or
 * assemble a WfpNodeEntity by loading base info first and then filling in further configs per
 * WfpNodeConfig value. The class keeps no per-call state, and each call re-resolves the user and
 * service it needs.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpNodeSearchCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.checktenant.WfpCheckTenantUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeMenuServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @Description: wfp 节点 列表数据获取 工作流前路径化组件中，各种类型节点列表数据获取
 */
@Service("workflowPath_WfpNodeRest")
public class WfpNodeRestImpl implements WfpNodeRest {

  private Logger logger = LoggerFactory.getLogger(this.getClass());
  /**
   * Reads base info of nodes that NodeUtil.isFree rejects, for a given user; free node ids go to
   * NodeBaseService instead.
   */
  @Autowired WfpComInfoUtil comInfoUtil;
  @Autowired WfpCheckTenantUtil wfpCheckTenantUtil;
  /**
   * Used only by batchGetFreeNodeBaseByIds, which queries it with the caller's tenant key.
   */
  @Autowired FreeNodeBaseDao freeNodeBaseDao;

  /**
   * 获取节点基本信息列表
   *
   * @param workflowId
   * @return
   */
  @Override
  public List<WfpNodeBaseEntity> getNodeBaseListInfo(long workflowId, long userId) {
    // Builds the service for the user looked up from userId, then returns its node list for the
    // workflow; this list is also the input to the keyword and start-node filters below.
    return getNodeBaseService(userId).getWfpNodeBaseByWorkflowId(workflowId);
  }

  public List<WfpNodeBaseEntity> getNodeBaseListInfoByKeyWords(long workflowId, String keywords, long userId) {
    // Keeps nodes whose name contains the keyword as a case-sensitive substring, in the service's
    // order; an empty keyword keeps every node, since String.contains of an empty string is true.
    List<WfpNodeBaseEntity> result = new ArrayList<>();
    List<WfpNodeBaseEntity> nodeBaseEntities = getNodeBaseListInfo(workflowId, userId);
    for (WfpNodeBaseEntity wfpNodeBaseEntity : nodeBaseEntities) {
        if (wfpNodeBaseEntity.getNodeName().contains(keywords)){
            result.add(wfpNodeBaseEntity);
        }
    }

    return result;
  }

  /**
   * 获取节点基本信息列表
   *
   * @param workflowId
   * @return
   */
  @Override
  public List<WfpNodeBaseEntity> getNodeBaseListInfo(long workflowId, long requestId, long userId) {
    return getNodeBaseService(userId).getWfpNodeBaseByWorkflowIdAndRequestId(workflowId,requestId);
  }

  /**
   * 获取除开始节点外的其它节点
   *
   * @param workflowId
   * @param userId 当前用户
   * @return List<WfpNodeBaseEntity>
   */
  @Override
  public List<WfpNodeBaseEntity> getNodeBaseListWithOutStart(long workflowId, long userId) {
    List<WfpNodeBaseEntity> nodeList = getNodeBaseListInfo(workflowId, userId);
    // Removes START nodes in place through the iterator, so the result is the service's own list
    // minus those entries; the service must return a modifiable list, or Iterator.remove throws
    // UnsupportedOperationException.
    for (Iterator<WfpNodeBaseEntity> iterator = nodeList.iterator(); iterator.hasNext(); ) {
      WfpNodeBaseEntity node = iterator.next();
      if (node.getNodeType() == WfpNodeType.START) {
        iterator.remove();
      }
    }
    return nodeList;
  }

  /**
   * 根据节点id获取节点信息
   *
   * @param nodeId 节点id
   * @param userId 当前用户
   * @return WfpNodeBaseEntity
   */
  @Override
  public WfpNodeBaseEntity getNodeBaseById(long nodeId, long userId) {
    // Free nodes are read by id from NodeBaseService; all other ids go to WfpComInfoUtil with the
    // user resolved from userId. The WeaUser overload and isExist use the same split.
    if (NodeUtil.isFree(nodeId)) {
      return getNodeBaseService(userId).getNodeInfoById(nodeId);
    } else {
      return comInfoUtil.getWfpNodeBaseComInfo(nodeId, OrgUtil.getUser(userId));
    }
  }

    /**
     * 根据nodeIds 批量获取自由流节点数据
     * @param nodeIds
     * @param userId
     * @return
     */
  public List<WfpNodeBaseEntity> batchGetFreeNodeBaseByIds(List<Long> nodeIds, long userId){
        // A null or empty id list returns a new empty list without querying the DAO.
        if(CollectionUtils.isEmpty(nodeIds)){
            return new ArrayList<>();
        }
      // The DAO filters by the tenant key of the user looked up from userId.
      return freeNodeBaseDao.getNodeListByNodeIds(nodeIds, OrgUtil.getUser(userId).getTenantKey());
  }

  @Override
  public WfpNodeBaseEntity getNodeBaseById(long nodeId, WeaUser user) {
    if (NodeUtil.isFree(nodeId)) {
      return getNodeBaseService(user).getNodeInfoById(nodeId);
    } else {
      return comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
    }
  }

  /**
   * 获取创建节点基本信息
   *
   * @param workflowId
   * @return
   */
  public WfpNodeBaseEntity getCreateNodeBaseInfo(long workflowId, long userId) {
    return getNodeBaseService(userId).getWfpCreateNodeBaseByWorkflowId(workflowId);
  }

  /**
   * 获取自由流创建节点信息
   *
   * @param requestId
   * @return
   */
  public WfpNodeBaseEntity getFreeCreateNodeBaseInfo(long requestId, long userId) {
    return getNodeBaseService(userId).getWfpFreeCreateNodeBaseByRequestId(requestId);
  }

  /**
   * 获取结束节点列表
   *
   * @param workflowId 工作流id
   * @return List<WfpNodeBaseEntity>
   */
  public List<WfpNodeBaseEntity> getEndNodeBaseInfo(
      @RequestParam(name = "workflowId", required = true) long workflowId, WeaUser user) {
    return getNodeBaseService(user).getWfpEndNodeBaseByWorkflowId(workflowId);
  }

  public List<WfpNodeBaseEntity> getEndNodeBaseInfoNew(long workflowId, long requestId, WeaUser user) {
      return getNodeBaseService(user).getEndNode(workflowId, requestId);

  }


  /**
   * 根据节点获取分支中间节点列表
   *
   * @param workflowId 工作流Id
   * @param requestId 请求Id
   * @param nodeId 节点Id
   * @return List<WfpNodeBaseEntity>
   */
  public List<WfpNodeBaseEntity> getForkMiddleByNodeId(long workflowId, long requestId, long nodeId, long userId) {
      return getNodeBaseService(userId).getForkMiddleByNodeId(workflowId, requestId, nodeId);

  }
    public List<WfpNodeBaseEntity> getForkMiddleAndStartAndEndNodes(long workflowId, long requestId, long nodeId,
            long userId) {
        return getNodeBaseService(userId).getForkMiddleAndStartAndEnd(workflowId, requestId, nodeId);
    }

  /**
   * 获取自由流节点
   *
   * @param base
   * @return List<WfpNodeBaseEntity>
   */
  public List<WfpNodeBaseEntity> getFreeNode(WfBaseParamEntity base, long userId,
      WfpNodeType wfpNodeType) {
    // Keys are requestId and workflowId taken from base; nodeType is added only when a type is
    // given, so a null type leaves that key out of the condition map entirely.
    Map<String, Object> conditon = new HashMap<>();
    conditon.put("requestId", base.getRequestId());
    conditon.put("workflowId", base.getWorkflowId());
    if (wfpNodeType != null) {
      conditon.put("nodeType", wfpNodeType);
    }
    return getNodeBaseService(userId).getFreeNodeByCondition(conditon);
  }

  /**
   * 获取流程中的节点及线
   *
   * @param workflowId
   * @param requestId
   * @return
   */
  public Map<String, Object> getNodeAndLinkInfo(long workflowId, long requestId, boolean calFree,
      long userId) {
    // Passes the ids and the calFree flag to the service as a map under the keys requestId,
    // workflowId and calFree.
    Map<String, Object> params = new HashMap<>();
    params.put("requestId", requestId);
    params.put("workflowId", workflowId);
    params.put("calFree", calFree);
    return getNodeBaseService(userId).getNodeAndLinkInfo(params);
  }

  @Override
  public Map<Long, WfpNodeBaseEntity> getNodeBaseListByNodeIds(List<Long> nodeIds, WeaUser user) {
    // Copied into a List<Object>, which is the id list form handed to WfpComInfoUtil.
    List<Object> nodeIdsObj = new ArrayList<Object>(nodeIds);
    // Keys the result by entity id; Collectors.toMap throws IllegalStateException if two returned
    // entities share an id.
    return comInfoUtil.getWfpNodeBaseComInfoList(nodeIdsObj, user).stream().collect(
        Collectors.toMap(WfpNodeBaseEntity::getId, entity -> entity));
  }

  public List<WfpNodeBaseEntity> getPreForkStartNode(long workflowId, long nodeId, long userId) {
    return getNodeBaseService(userId).getPreForkStartNode(workflowId, nodeId);
  }

  public Map<Long, Long> calSingleBranchStartNode(long workflowId, long requestId, long nodeId, WeaUser user) {
    return getNodeBaseService(user).calSingleBranchStartNode(workflowId, requestId, nodeId);
  }

  public Map<String, Object> calBranchStartNodes(long workflowId, long requestId, WeaUser user) {
    // Calls calBranchStartNode with all three of its boolean flags fixed to true.
    return getNodeBaseService(user).calBranchStartNode(workflowId, requestId, true, true, true);
  }

  /**
   * 计算分支组Id
   */
  public Map<Long, Long> calBranchGroupId(long workflowId, long requestId, WeaUser user) {
    return getNodeBaseService(user).calBranchGroupId(workflowId, requestId);
  }

  /**
   * 通过配置信息以及用户上下文
   * 获取节点的入线节点。
   *
   * @param baseParamEntity
   * @return List<WfpNodeBaseEntity>
   */
  public List<WfpNodeBaseEntity> getPreNodes(WfBaseParamEntity baseParamEntity, WeaUser user) {
    return getNodeBaseService(user).getPreNodes(baseParamEntity);
  }

  /**
   * 通过配置信息以及用户上下文
   * 获取节点的入线节点。
   *
   * @param baseParamEntity
   * @return List<WfpNodeBaseEntity>
   */
  public List<WfpNodeBaseEntity> getPreNodes(WfBaseParamEntity baseParamEntity,
      boolean needForkNode, WeaUser user) {
    return getNodeBaseService(user).getPreNodes(baseParamEntity, needForkNode);
  }

  /**
   * 通过配置信息以及用户上下文，获取节点的出线节点
   *
   * @param baseParamEntity
   * @return List<WfpNodeBaseEntity>
   */
  public List<WfpNodeBaseEntity> getAfterNodes(WfBaseParamEntity baseParamEntity, WeaUser user) {
    return getNodeBaseService(user).getAfterNodes(baseParamEntity);
  }

  /**
   * 判断节点是否存在（未删除）
   *
   * @param nodeId
   * @param userId
   * @return
   */
  @Override
  public boolean isExist(long nodeId, long userId) {
    WfpNodeBaseEntity nodeBaseEntity;
    // Looks the node up with the same free-versus-fixed split as getNodeBaseById.
    if (NodeUtil.isFree(nodeId)) {
      nodeBaseEntity = getNodeBaseService(userId).getNodeInfoById(nodeId);
    } else {
      nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, OrgUtil.getUser(userId));
    }
    // Only a found node with deleteType 0 counts as existing; a null result or, for example,
    // deleteType 1 returns false.
    if (nodeBaseEntity != null && nodeBaseEntity.getDeleteType() == 0) {
      return true;
    }
    return false;
  }

  public boolean repairFixWorkFlow(long workflowId, WeaUser user) {
    // The same user both selects the service and is passed on to the repair call.
    return getNodeBaseService(user).repairFixWorkFlow(workflowId,user);
  }

  /**
   * 获取自由流定义，并同步
   *
   * @param workflowId
   * @param requestId
   * @return
   */
  public boolean repairFreeWorkFlow(long workflowId, long requestId, WeaUser user) {
    return getNodeBaseService(user).repairFreeWorkFlow(workflowId, requestId, user);
  }

    //按数据来源修复自由流节点
    public boolean repairFreeWorkFlowNew(long workflowId, long requestId, int dataSrc, WeaUser user) {
        // ET data goes through repairFreeWorkFlow, and EC data recalculates the request's fork
        // free nodes through NodeForkServiceImpl. Any other dataSrc value does nothing and returns
        // true.
        if(DataSrcEnum.ET.getValue() == dataSrc){
            return getNodeBaseService(user).repairFreeWorkFlow(workflowId, requestId, user);
        }else if(DataSrcEnum.EC.getValue() == dataSrc){
            // 生成自由流节点
            NodeForkServiceImpl nodeForkService = ServiceUtil.getService(NodeForkServiceImpl.class,user);
            return nodeForkService.reCalForkFreeNodeByRequestId(workflowId, requestId);
        }
        return true;
    }

    /**
     * Each call re-reads the user from userId and asks ServiceUtil for a NodeBaseServiceImpl bound
     * to that user; the WeaUser overload below skips the lookup.
     */
    private NodeBaseService getNodeBaseService(long userId) {
    WeaUser user = OrgUtil.getUser(userId);
    return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
  }

  private NodeBaseService getNodeBaseService(WeaUser user) {
    return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
  }

  /**
   * 根据上下文获取节点名称
   *
   * @return
   */
  public String getNodeName(long workflowId, long nodeId, long userId) {
    // Runs the tenant check for userId before anything is built; the node is then built with
    // requestId -1 and base config only, and its name is read from that entity.
    wfpCheckTenantUtil.tenantValidProcess(userId); // 租户信息过滤
    WfpNodeEntity nodeBase = generateNodeBaseEntity(workflowId, nodeId, -1, OrgUtil.getUser(userId));
    return nodeBase.getNodeName();
  }

  public String getNodeNameBylangId(long nodeId, long userId, int langId){
        return getNodeBaseService(OrgUtil.getUser(userId)).getNodeNameBylangId(nodeId, langId);
  }

    public Map<Long, Map<Integer, WfpMultiLangSetDto>> getAllNodeNameMultilang(List<Long> nodeIds, long userId){
        return getNodeBaseService(OrgUtil.getUser(userId)).getAllNodeNameMultilang(nodeIds);
    }

    /**
   * 生成节点构造信息
   *
   * @return
   */
  public WfpNodeEntity generateNodeBaseEntity(long workflowId, long nodeId, long requestId,
      WeaUser user) {
    WfBaseParamEntity base = new WfBaseParamEntity(workflowId, nodeId, requestId);
    // Wraps the three ids in a WfBaseParamEntity and delegates, so only base config is loaded.
    return buildNodeBaseEntity(base, user);
  }

  /**
   * 获取基础配置信息节点实体
   *
   * @param base
   * @return
   */
  @Override
  public WfpNodeEntity buildNodeBaseEntity(WfBaseParamEntity base, WeaUser user) {
    List<WfpNodeConfig> configs = new ArrayList<>();
    // With an empty config list, loadNodeConfigs loops over nothing, so the entity carries base
    // info alone.
    return buildNodeEntity(base, configs, user);
  }

  /**
   * 获取节点完整配置
   *
   * @param base
   * @param configs
   * @return
   */
  @Deprecated
  public WfpNodeEntity buildNodeEntity(WfBaseParamEntity base, List<WfpNodeConfig> configs,
      WeaUser user) {
    WfpNodeEntity nodeEntity = new WfpNodeEntity();
    WfpLoadNodeConfigRest configService = new WfpLoadNodeConfigRestImpl();
    // Base info is loaded first from the caller's base, because loadNodeConfigs rebuilds its
    // params from that loaded info. The boolean from loadNodeConfigs is not read, and the entity
    // is returned either way.
    nodeEntity.setBaseInfo(configService.getBaseConfig(base, user));
    loadNodeConfigs(nodeEntity, configs, user);
    return nodeEntity;
  }

  private boolean loadNodeConfigs(WfpNodeEntity nodeEntity, List<WfpNodeConfig> configs,
      WeaUser user) {
    // With no entity or no base info, logs the message and returns false without loading any
    // config.
    if (nodeEntity == null || nodeEntity.getBaseInfo() == null) {
      try {
        throw new Exception("nodeBaseEntity is null");
      } catch (Exception e) {
        logger.error(e.toString());
      }
      return false;
    }
    long userId = user.getUserId();
    WfpLoadNodeConfigRest configService = new WfpLoadNodeConfigRestImpl();
    // Params come from the loaded entity rather than the caller's base, so every config below
    // reads the ids that the base load resolved.
    WfBaseParamEntity base = new WfBaseParamEntity(nodeEntity.getWorkflowId(), nodeEntity.getId(),
        nodeEntity.getRequestId());
    // Configs are applied in list order, and a repeated value loads again with its last result
    // kept. BASE reloads base info with the full user, the others get only the user id, and values
    // with no case are skipped.
    for (WfpNodeConfig config : configs) {
      switch (config) {
        case BASE:
          nodeEntity.setBaseInfo(configService.getBaseConfig(base, user));
          break;
        case MERGE:
          nodeEntity.setMergeConfig(configService.getMergeConfig(base, userId));
          break;
        case VOTE:
          nodeEntity.setVoteConfig(configService.getVoteConfig(base, userId));
          break;
        case MENU:
          nodeEntity.setNodeMenuConfig(configService.getNodeMenuConfig(base, userId));
          break;
        case REJECT:
          nodeEntity.setRejectConfig(configService.getRejectConfig(base, userId));
          break;
        case REQUEST_IMPORT:
          nodeEntity.setRequestImportConfig(configService.getRequestImportConfig(base, userId));
          break;
        case DELETE:
          nodeEntity.setDeleteConfig(configService.getDeleteConfig(base, userId));
          break;
        case EMPTY_HANDLE:
          nodeEntity.setEmptyHandleConfig(configService.getEmptyHandleConfig(base, userId));
          break;
        case FLOW_CONTROL:
          nodeEntity.setFlowControlConfig(configService.getFlowControlConfig(base, userId));
          break;
        case ADD_STEP:
          nodeEntity.setAddStepConfig(configService.getAddStepConfig(base, userId));
          break;
        case SIGN:
          nodeEntity.setNodeSignConfig(configService.getNodeSignConfig(base, userId));
          break;
        case AUTO_APPROVE:
          nodeEntity.setNodeAutoapproveConfig(
              configService.getNodeAutoapproveConfig(base, userId));
          break;
        case FREE_NODE_CONFIG_EXT:
          nodeEntity.setFreeNodeExtendConfig(configService.FreeNodeExtendConfig(base, userId));
          break;
        case FORWARD:
          nodeEntity.setNodeForwardConfig(configService.getNodeForwardConfig(base, userId));
          break;
        default:
          break;
      }
    }
    return true;
  }

  /**
   * 节点预测执行适用的节点信息
   *
   * @param workflowId
   * @param requestId
   * @param userId
   * @return
   */
  @Override
  public List<WfpNodeBaseEntity> getNodeBaseListInfo4Forecast(long workflowId, long requestId,
      long userId) {
    return getNodeBaseService(userId).getNodeBaseListInfo4Forecast(workflowId, requestId);
  }

  public Map<Long, Boolean> getNodeMenuIsEnable(WfpMenuType menuType, List<Long> nodeIds,
      long userId) {
    // Uses NodeMenuServiceImpl for the resolved user instead of NodeBaseService.
    return ServiceUtil.getService(NodeMenuServiceImpl.class,
        OrgUtil.getUser(userId)).getNodeMenuIsEnable(menuType, nodeIds);
  }

  public List<WfpNodeBaseEntity> getNodeListByRequestId(long requestId, long userId) {
    return getNodeBaseService(userId).getNodeListByRequestId(requestId);
  }

  public Map<Long, String> getNodeShowTitleContents(List<Long> nodeIds, WeaUser user) {
    // The service is resolved from user.getUserId(), through a fresh user lookup, while the passed
    // user object is still handed to the service call.
    return getNodeBaseService(user.getUserId()).getNodeShowTitleContents(nodeIds, user);
  }

  public String getSingleNodeShowTitleContent(Long nodeId, WeaUser user) {
    return getNodeBaseService(user.getUserId()).getSingleNodeShowTitleContent(nodeId, user);
  }

  public List<Long> searchNodeIdByName(String searchNodeName, List<Long> workflowIds, long userId){
      // Arguments reach the service in the reverse order: workflowIds first, then the name.
      return getNodeBaseService(userId).searchNodeIdByName(workflowIds, searchNodeName);
  }

    /**
     * 获取requestId下的所有自由流节点
     * @return
     */
  public List<WfpNodeBaseEntity> getFreeNodeByRequestId(long requestId, long userId){
      return getNodeBaseService(userId).getFreeNodeList(requestId);
  }

    //获取流程中的开始节点和结束节点
  public List<WfpNodeBaseEntity> getStartAndEndNode(long workflowId, long userId){
      return getNodeBaseService(userId).getStartAndEndNode(workflowId);
  }

    public List<WfpNodeBaseEntity> getAllForkMiddleNode(long workflowId, long requestId, long middleNodeId, boolean needNested, long userId){
        return getNodeBaseService(userId).getAllForkMiddleNode(workflowId, requestId, middleNodeId, needNested);
  }

    // 过滤掉已经删除的节点
    public List<Long> filterDeletedNode(List<Long> nodeIds, long requestId, long workflowId, long userId) {
    return getNodeBaseService(userId).filterDeletedNode(nodeIds, requestId, workflowId);
  }

    public Map<String,Object> findCanSelectNodesList(Map<String,Object> params,int current,int pageSize,long requestId,long workflowId,long userId) {
        return getNodeBaseService(userId).findCanSelectNodesList(params, current, pageSize, requestId, workflowId);
    }

    public List<WfpNodeBaseEntity> getNodeByCondition(WfpNodeSearchCondition wfpNodeSearchCondition, long userId) {
        return getNodeBaseService(userId).getNodeByCondition(wfpNodeSearchCondition);
    }

    /**
     * 获取修复后的节点id：targetNodeId大于0时直接返回targetNodeId，
     * 否则返回该节点的父节点id或来源节点id，均无时返回targetNodeId
     *
     * @param targetNodeId
     * @return
     */
    public long getFixedNodeId(long targetNodeId, long userId){
        // Positive ids are returned unchanged without any lookup. For other ids, the node's parent
        // id is preferred if it is at least 1, then its source id if it is positive. For example,
        // id -7 with parent 0 and source 42 returns 42, while with parent 3 it returns 3.
        if(targetNodeId>0){
            return targetNodeId;
        }

        // A null node, or any exception from the lookup, falls back to the input id; exceptions
        // are logged first.
        try {
          WfpNodeBaseEntity targetNode = getNodeBaseById(targetNodeId, userId);
          if (targetNode == null) {
            return targetNodeId;
          }
          if (targetNode.getParentNodeId() >= 1) {
            return targetNode.getParentNodeId();
          }
          if (targetNode.getSourceNodeid() <= 0) {
            return targetNodeId;
          }
          return targetNode.getSourceNodeid();
        }
        catch (Exception e){
          logger.error("err", e);
          return targetNodeId;
        }
    }

    public Map<Long, List<Long>> getAllVersionNodeIds(List<Long> nodeIds, WeaUser user) {
        return getNodeBaseService(user).getAllVersionNodeIds(nodeIds, user);
    }
}
