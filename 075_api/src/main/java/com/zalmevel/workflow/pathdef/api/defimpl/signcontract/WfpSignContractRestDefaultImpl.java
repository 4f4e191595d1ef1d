/*
 * Default WfpSignContractRest implementation that does no lookup: every object-returning method
 * returns null and the two boolean checks return false, whatever ids, user or tenant key are
 * passed. Nothing is stored or shared between calls, so the methods can be called in any order.
 * Callers get null rather than empty lists or maps and must check for it before iterating.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.signcontract;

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
import com.zalmevel.workflow.pathdef.api.rest.signcontract.WfpSignContractRest;

import java.util.List;
import java.util.Map;

public class WfpSignContractRestDefaultImpl implements WfpSignContractRest {

    /**
     * Both getRelateFormList overloads, by WeaUser or by plain user id, return null here, so
     * neither kind of caller gets a list back.
     */
    @Override
    public List<WfpRelateFormEntity> getRelateFormList(long workflowId, WeaUser user) {
        return null;
    }

    @Override
    public List<WfpRelateFormEntity> getRelateFormList(long workflowId, long userId) {
        return null;
    }

    /**
     * Takes the same update DTO as AddActionRest.updateAddActionStatus but returns null instead of
     * a result DTO.
     */
    @Override
    public AddActionStatusUpdateResultDto updateAddActionStatus(AddActionStatusUpdateDto addActionStatusUpdateDto) {
        return null;
    }

    @Override
    public AddActionSearchResultDto searchAddAction(AddActionStatusSearchDto addActionStatusSearchDto) {
        return null;
    }


    /**
     * This and the node lookups that follow return null for every argument, including the forecast
     * and request-id variants.
     */
    @Override
    public List<WfpNodeBaseEntity> getNodeBaseListWithOutStart(long workflowId, long userId) {
        return null;
    }

    @Override
    public WfpNodeBaseEntity getNodeBaseById(long nodeId, long userId) {
        return null;
    }



    @Override
    public List<WfpNodeBaseEntity> getNodeBaseListInfo4Forecast(long workflowId, long requestId, long userId) {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> getNodeBaseListInfo(long workflowId, long userId) {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> getNodeBaseListInfo(long workflowId, long requestId, long userId) {
        return null;
    }

    /**
     * Returns false for any workflow id, so a caller that branches on existence always takes its
     * not-found path.
     */
    @Override
    public boolean judgeExistByWorkflowId(long workflowId, long userId) {
        return false;
    }

    @Override
    public List<Map<String, Object>> getAllVersionListMap(long workflowId, WeaUser user) {
        return null;
    }

    /**
     * Batch form of getAllVersionListMap keyed by workflow id; it returns null rather than an
     * empty map, even for an empty id list.
     */
    @Override
    public Map<Long, List<Map<String, Object>>> batchGetAllVersionListMap(List<Long> workflowIds, WeaUser user) {
        return null;
    }

    @Override
    public String getWorkflowName(long workflowId, long userId) {
        return null;
    }

    @Override
    public List<WfpBaseInfoEntity> getBaseInfoByBelongType(WfpBelongType belongType, long userId, Map<String, Object> otherParam) {
        return null;
    }

    /**
     * Same signature as the version-control method of the same name; both default implementations
     * return null instead of a node id mapping.
     */
    @Override
    public Map<Long, Long> getSpecifyVersionNodeIdByWfId(long workflowId, long currentWorkflowId, List<Long> nodeIds, String tenantKey) {
        return null;
    }

    @Override
    public WfpNodeLinkEntity getLinkById(long linkId, long userId) {
        return null;
    }

    @Override
    public List<WfpNodeLinkEntity> getLinkBySrcAndDest(long workflowId, long srcNodeId, long destNodeId, long userId) {
        return null;
    }

    @Override
    public List<WfpNodeLinkEntity> getLinkByWorkflowId(long workflowId, long userId) {
        return null;
    }

    /**
     * Like judgeExistByWorkflowId, this reports false for every node id.
     */
    @Override
    public boolean isExist(long nodeId, long userId) {
        return false;
    }

    /**
     * Returns null rather than a WeaResult, so callers cannot read the result's contents without a
     * null check.
     */
    @Override
    public WeaResult<List<InternalActionVo>> getActionFLowTriggerCfg(long workflowId, long actionId, long userId) {
        return null;
    }

    @Override
    public WfpBaseSourceRpcDto getBaseSourceInfo(long workflowId, WeaUser user, Map<String, Object> otherParams) {
        return null;
    }
}
