package com.zalmevel.workflow.pathdef.api.rest.signcontract;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.addaction.AddActionSearchResultDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionStatusSearchDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionStatusUpdateDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionStatusUpdateResultDto;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpBaseSourceRpcDto;
import com.zalmevel.workflow.common.entity.addaction.InternalActionVo;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import java.util.List;
import java.util.Map;

/**
 * RPC interface for the sign-contract module: relate forms, add-action status, nodes, links and versions of a workflow.
 */
public interface WfpSignContractRest {

    List<WfpRelateFormEntity> getRelateFormList(long workflowId, WeaUser user);

    List<WfpRelateFormEntity> getRelateFormList(long workflowId, long userId);

    AddActionStatusUpdateResultDto updateAddActionStatus(AddActionStatusUpdateDto addActionStatusUpdateDto);

    AddActionSearchResultDto searchAddAction(AddActionStatusSearchDto addActionStatusSearchDto);

    List<WfpNodeBaseEntity> getNodeBaseListWithOutStart(long workflowId, long userId);

    WfpNodeBaseEntity getNodeBaseById(long nodeId, long userId);

    List<WfpNodeBaseEntity> getNodeBaseListInfo4Forecast(long workflowId, long requestId, long userId);

    List<WfpNodeBaseEntity> getNodeBaseListInfo(long workflowId, long userId);

    List<WfpNodeBaseEntity> getNodeBaseListInfo(long workflowId, long requestId, long userId);

    boolean judgeExistByWorkflowId(long workflowId, long userId);

    List<Map<String, Object>> getAllVersionListMap(long workflowId, WeaUser user);

    Map<Long, List<Map<String, Object>>> batchGetAllVersionListMap(List<Long> workflowIds, WeaUser user);

    String getWorkflowName(long workflowId, long userId);

    List<WfpBaseInfoEntity> getBaseInfoByBelongType(WfpBelongType belongType, long userId, Map<String, Object> otherParam);

    Map<Long, Long> getSpecifyVersionNodeIdByWfId(long workflowId, long currentWorkflowId, List<Long> nodeIds, String tenantKey);

    WfpNodeLinkEntity getLinkById(long linkId, long userId);

    List<WfpNodeLinkEntity> getLinkBySrcAndDest(long workflowId, long srcNodeId, long destNodeId, long userId);

    List<WfpNodeLinkEntity> getLinkByWorkflowId(long workflowId, long userId);

    boolean isExist(long nodeId, long userId);

    WeaResult<List<InternalActionVo>> getActionFLowTriggerCfg(long workflowId, long actionId, long userId);

    WfpBaseSourceRpcDto getBaseSourceInfo(long workflowId, WeaUser user, Map<String, Object> otherParams);
}

