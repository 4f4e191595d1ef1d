/*
 * Serves the sign-contract REST interface by forwarding most calls unchanged to other
 * path-definition REST beans, which are injected by bean name and cover related forms, add
 * actions, nodes, paths, versions and node links. Batch version lists come from
 * WorkflowNewVersionUtil instead of the path REST bean. Two methods do their own work. The action
 * flow trigger config is read from an AddActionServiceImpl obtained for the resolved user and
 * wrapped as a success result. The workflow's source record is loaded by running a command, then
 * copied into a DTO. No state is kept apart from the injected beans.
 */
package com.zalmevel.workflow.pathdef.restImpl.signcontract;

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
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.addaction.service.impl.AddActionServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.signcontract.WfpSignContractRest;
import com.zalmevel.workflow.pathdef.api.rest.version.WfpVersionControlRest;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseSourceCmd;
import com.zalmevel.workflow.pathdef.path.entity.base.WfpBaseSourceEntity;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPathdef_WfpSignContractRest")
public class WfpSignContractRestImpl implements WfpSignContractRest {

    /**
     * Each REST dependency is resolved by bean name, so the names here must match the names the
     * target beans are registered under, or wiring fails.
     */
    @Resource(name = "workflowPath_FormRelateRest")
    private WfpRelateFormRest wfpRelateFormRest;


    @Resource(name = "workflowPath_addActionRest")
    private AddActionRest addActionRest;

    @Resource(name = "workflowPath_WfpNodeRest")
    private WfpNodeRest wfpNodeRest;

    @Resource(name = "workflowPath_WfpPathRest")
    private WfpPathRest wfpPathRest;

    @Resource(name = "workflowPath_WfpVersionControlRest")
    private WfpVersionControlRest wfpVersionControlRest;

    @Resource(name = "workflowPath_WfpNodeLinkRest")
    private WfpNodeLinkRest wfpNodeLinkRest;

    /**
     * Used only by batchGetAllVersionListMap; the single-workflow version list still goes through
     * wfpPathRest.
     */
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    /**
     * The two overloads differ only in taking a resolved user or a user id, and each passes its
     * arguments straight to the form REST bean.
     */
    @Override
    public List<WfpRelateFormEntity> getRelateFormList(long workflowId, WeaUser user) {
        return wfpRelateFormRest.getRelateFormList(workflowId, user);
    }

    @Override
    public List<WfpRelateFormEntity> getRelateFormList(long workflowId, long userId) {
        return wfpRelateFormRest.getRelateFormList(workflowId, userId);
    }

    /**
     * Both add-action methods hand the DTO directly to the add-action REST bean; its result is
     * returned as is and its exceptions propagate.
     */
    @Override
    public AddActionStatusUpdateResultDto updateAddActionStatus(AddActionStatusUpdateDto addActionStatusUpdateDto) {
        return addActionRest.updateAddActionStatus(addActionStatusUpdateDto);
    }

    @Override
    public AddActionSearchResultDto searchAddAction(AddActionStatusSearchDto addActionStatusSearchDto) {
        return addActionRest.searchAddAction(addActionStatusSearchDto);
    }

    /**
     * The node methods below pass their ids straight to wfpNodeRest, which decides what "without
     * start" excludes.
     */
    @Override
    public List<WfpNodeBaseEntity> getNodeBaseListWithOutStart(long workflowId, long userId) {
        return this.wfpNodeRest.getNodeBaseListWithOutStart(workflowId, userId);
    }

    @Override
    public WfpNodeBaseEntity getNodeBaseById(long nodeId, long userId) {
        return this.wfpNodeRest.getNodeBaseById(nodeId, userId);
    }

    /**
     * The forecast variant takes a request id as well as the workflow id and passes both through
     * unchanged.
     */
    @Override
    public List<WfpNodeBaseEntity> getNodeBaseListInfo4Forecast(long workflowId, long requestId, long userId) {
        return this.wfpNodeRest.getNodeBaseListInfo4Forecast(workflowId, requestId, userId);
    }

    @Override
    public List<WfpNodeBaseEntity> getNodeBaseListInfo(long workflowId, long userId) {
        return this.wfpNodeRest.getNodeBaseListInfo(workflowId, userId);
    }

    /**
     * This overload adds a request id; the two-argument form above calls a separate method on the
     * node REST bean.
     */
    @Override
    public List<WfpNodeBaseEntity> getNodeBaseListInfo(long workflowId, long requestId, long userId) {
        return this.wfpNodeRest.getNodeBaseListInfo(workflowId, requestId, userId);
    }

    /**
     * The path methods below delegate to wfpPathRest with the same arguments.
     */
    @Override
    public boolean judgeExistByWorkflowId(long workflowId, long userId) {
        return this.wfpPathRest.judgeExistByWorkflowId(workflowId, userId);
    }

    @Override
    public List<Map<String, Object>> getAllVersionListMap(long workflowId, WeaUser user) {
        return this.wfpPathRest.getAllVersionListMap(workflowId, user);
    }

    /**
     * Takes many workflow ids and returns their version lists keyed by workflow id, computed by
     * the version util rather than by the path REST bean.
     */
    @Override
    public Map<Long, List<Map<String, Object>>> batchGetAllVersionListMap(List<Long> workflowIds, WeaUser user) {
        return this.workflowNewVersionUtil.batchGetAllVersionListMap(workflowIds,user);
    }

    @Override
    public String getWorkflowName(long workflowId, long userId) {
        return this.wfpPathRest.getWorkflowName(workflowId, userId);
    }

    @Override
    public List<WfpBaseInfoEntity> getBaseInfoByBelongType(WfpBelongType belongType, long userId, Map<String, Object> otherParam) {
        return this.wfpPathRest.getBaseInfoByBelongType(belongType, userId, otherParam);
    }

    /**
     * Unlike the other methods, this one takes a tenant key instead of a user, and it passes all
     * four arguments to the version control REST bean.
     */
    @Override
    public Map<Long, Long> getSpecifyVersionNodeIdByWfId(long workflowId, long currentWorkflowId, List<Long> nodeIds, String tenantKey) {
        return this.wfpVersionControlRest.getSpecifyVersionNodeIdByWfId(workflowId, currentWorkflowId, nodeIds, tenantKey);
    }

    /**
     * The link lookups below delegate to wfpNodeLinkRest, by link id, by source and destination
     * node pair, or by workflow.
     */
    @Override
    public WfpNodeLinkEntity getLinkById(long linkId, long userId) {
        return this.wfpNodeLinkRest.getLinkById(linkId, userId);
    }

    @Override
    public List<WfpNodeLinkEntity> getLinkBySrcAndDest(long workflowId, long srcNodeId, long destNodeId, long userId) {
        return this.wfpNodeLinkRest.getLinkBySrcAndDest(workflowId, srcNodeId, destNodeId, userId);
    }

    @Override
    public List<WfpNodeLinkEntity> getLinkByWorkflowId(long workflowId, long userId) {
        return this.wfpNodeLinkRest.getLinkByWorkflowId(workflowId, userId);
    }

    @Override
    public boolean isExist(long nodeId,long userId) {
        return this.wfpNodeRest.isExist(nodeId, userId);
    }

    /**
     * Unlike the delegating methods, this one builds the service itself for the user resolved from
     * userId. It wraps whatever the service returns in a success result, so a failure reaches the
     * caller as an exception, not as a failed WeaResult.
     */
    @Override
    public WeaResult<List<InternalActionVo>> getActionFLowTriggerCfg(long workflowId, long actionId, long userId) {
        AddActionServiceImpl addActionService = ServiceUtil.getService(AddActionServiceImpl.class,OrgUtil.getUser(userId));
        return WeaResult.success(addActionService.getActionFLowTriggerCfg(workflowId,actionId,userId));
    }

    /**
     * Where the workflow came from (copied from another workflow or installed from a template);
     * null when it has no source record.
     */
    @Override
    public WfpBaseSourceRpcDto getBaseSourceInfo(long workflowId, WeaUser user, Map<String, Object> otherParams) {
        // The source record is read by running a command through the executor rather than through
        // a REST bean.
        WfpBaseSourceEntity source = CommandExecutorUtil.execute(new GetBaseSourceCmd(workflowId, user));
        if (source == null) {
            return null;
        }
        // The DTO is built from the entity's workflow id and then given three more values from it:
        // source workflow id, source type and source version id.
        WfpBaseSourceRpcDto dto = new WfpBaseSourceRpcDto(source.getWorkflowId());
        dto.setSrcWorkflowId(source.getSrcWorkflowId());
        dto.setSrcType(source.getSrcType());
        dto.setSrcVersionId(source.getSrcVersionId());
        return dto;
    }
}
