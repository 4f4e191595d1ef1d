package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程路径-节点基本信息 RPC 接口 (implemented by WfpNodeRestImpl in 072_pathdef).
 */
public interface WfpNodeRest {

    List<WfpNodeBaseEntity> getNodeBaseListInfo(long workflowId, long userId);

    List<WfpNodeBaseEntity> getNodeBaseListInfo(long workflowId, long requestId, long userId);

    List<WfpNodeBaseEntity> getNodeBaseListWithOutStart(long workflowId, long userId);

    WfpNodeBaseEntity getNodeBaseById(long nodeId, long userId);

    WfpNodeBaseEntity getCreateNodeBaseInfo(long workflowId, long userId);

    WfpNodeBaseEntity getNodeBaseById(long nodeId, WeaUser user);

    Map<Long, WfpNodeBaseEntity> getNodeBaseListByNodeIds(List<Long> nodeIds, WeaUser user);

    boolean isExist(long nodeId, long userId);

    WfpNodeEntity buildNodeBaseEntity(WfBaseParamEntity base, WeaUser user);

    List<WfpNodeBaseEntity> getNodeBaseListInfo4Forecast(long workflowId, long requestId, long userId);

    /** The fixed node a (negative, free) node id stands for. */
    long getFixedNodeId(long targetNodeId, long userId);

    /** The node's name in the language. */
    String getNodeNameBylangId(long nodeId, long userId, int langId);

    /** The text a node shows before request titles ("" when it shows none). */
    String getSingleNodeShowTitleContent(Long nodeId, WeaUser user);

    /** The multi-language names of the given nodes: node id -> language id -> name setting. */
    java.util.Map<Long, java.util.Map<Integer, com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto>> getAllNodeNameMultilang(List<Long> nodeIds, long userId);

    List<WfpNodeBaseEntity> getEndNodeBaseInfo(long workflowId, WeaUser user);

    List<WfpNodeBaseEntity> getForkMiddleAndStartAndEndNodes(long workflowId, long requestId, long nodeId, long userId);

    List<WfpNodeBaseEntity> getForkMiddleByNodeId(long workflowId, long requestId, long nodeId, long userId);

    List<WfpNodeBaseEntity> getFreeNodeByRequestId(long requestId, long userId);

    Map<String, Object> getNodeAndLinkInfo(long workflowId, long requestId, boolean calFree, long userId);

    List<WfpNodeBaseEntity> getNodeListByRequestId(long requestId, long userId);

    String getNodeName(long workflowId, long nodeId, long userId);

    List<WfpNodeBaseEntity> getPreNodes(WfBaseParamEntity baseParamEntity, WeaUser user);

    List<WfpNodeBaseEntity> getPreNodes(WfBaseParamEntity baseParamEntity, boolean needForkNode, WeaUser user);

    List<WfpNodeBaseEntity> getStartAndEndNode(long workflowId, long userId);

    WfpNodeEntity buildNodeEntity(WfBaseParamEntity base, List<WfpNodeConfig> configs, WeaUser user);

    Map<Long, Long> calBranchGroupId(long workflowId, long requestId, WeaUser user);

    Map<String, Object> calBranchStartNodes(long workflowId, long requestId, WeaUser user);

    Map<Long, Long> calSingleBranchStartNode(long workflowId, long requestId, long nodeId, WeaUser user);

    Map<String, Object> findCanSelectNodesList(Map<String, Object> params, int current, int pageSize, long requestId, long workflowId, long userId);

    WfpNodeEntity generateNodeBaseEntity(long workflowId, long nodeId, long requestId, WeaUser user);

    boolean repairFixWorkFlow(long workflowId, WeaUser user);

    boolean repairFreeWorkFlowNew(long workflowId, long requestId, int dataSrc, WeaUser user);

    /** Per node id, the title content shown for it. */
    Map<Long, String> getNodeShowTitleContents(List<Long> nodeIds, WeaUser user);

    List<WfpNodeBaseEntity> getEndNodeBaseInfoNew(long workflowId, long requestId, WeaUser user);

    Map<Long, Boolean> getNodeMenuIsEnable(WfpMenuType menuType, List<Long> nodeIds, long userId);

    List<Long> filterDeletedNode(List<Long> nodeIds, long requestId, long workflowId, long userId);

    List<Long> searchNodeIdByName(String searchNodeName, List<Long> workflowIds, long userId);

    /** For each node, the ids of the same node in all versions of its workflow. */
    Map<Long, List<Long>> getAllVersionNodeIds(List<Long> nodeIds, WeaUser user);

    /** The free (ad-hoc) nodes of the workflow/request in base, of the given node type (any when null). */
    List<WfpNodeBaseEntity> getFreeNode(WfBaseParamEntity base, long userId, WfpNodeType wfpNodeType);

    /** The nodes between a fork and its merge (nested forks too when needNested). */
    List<WfpNodeBaseEntity> getAllForkMiddleNode(long workflowId, long requestId, long middleNodeId, boolean needNested, long userId);
}
