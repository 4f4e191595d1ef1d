package com.zalmevel.workflow.pathdef.api.rest.pathnode;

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
}
