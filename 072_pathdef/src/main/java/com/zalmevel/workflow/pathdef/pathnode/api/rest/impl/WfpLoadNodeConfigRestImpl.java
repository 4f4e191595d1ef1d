/*
 * Answers read-only requests for a workflow node's configuration by handing each one to a matching
 * service. For every call, a service instance bound to the caller is obtained with
 * ServiceUtil.getService(implementation class, user), and its results are returned unchanged.
 * Overloads that take a numeric userId first turn it into a WeaUser with OrgUtil.getUser; the
 * others use the WeaUser they are given. Most lookups take the workflow and node ids from a
 * WfBaseParamEntity, though several use only the node id or take ids directly. Calls do not depend
 * on each other's order, except getForkEndNodeByForkStart, which runs its own lookup and then
 * getMergeConfig.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpNodeMenuFeedbackTitleDto;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpSimpleNodeMenuSetDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.autoapprove.WfpNodeAutoapproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpFreeNodeExtendConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate.WfpNodeCirculateSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeDeleteEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRequestImportEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle.WfpNodeTitleEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.service.NodeAddStepSetService;
import com.zalmevel.workflow.engine.nodeset.service.NodeSignConfigService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeAddStepSetServiceImpl;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeSignConfigServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.DeleteSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.EmptyHandleSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.FreeNodeExtendConfigService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeCirculateSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeConsultSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeFlowControlSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeForwardSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeMenuService;
import com.zalmevel.workflow.pathdef.pathnode.services.RejectSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.DeleteSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.EmptyHandleSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.FreeNodeExtendConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeCirculateSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeConsultSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeFlowControlSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForwardSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeMenuServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.RejectSetServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the explicit bean name "workflowPath_WfpLoadNodeConfigRest". Every method
 * builds its service locally, so no lookup result is kept from one call to the next.
 */
@Service("workflowPath_WfpLoadNodeConfigRest")
public class WfpLoadNodeConfigRestImpl implements WfpLoadNodeConfigRest {
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * Takes the WeaUser directly, so no id-to-user lookup happens here. The service is queried
     * with both the workflow id and the node id.
     */
    @Override
    public WfpNodeBaseEntity getBaseConfig(WfBaseParamEntity base, WeaUser user) {
        NodeBaseService baseService = (NodeBaseService) ServiceUtil.getService(
                NodeBaseServiceImpl.class, user);
        return baseService.getWfpNodeBase(base.getWorkflowId(), base.getNodeId());
    }

    /**
     * Resolves the user and hands off to the WeaUser overload, so both entry points run the same
     * merge-config lookup.
     */
    @Override
    public WfpNodeMergeConfigEntity getMergeConfig(WfBaseParamEntity base, long userId) {
        return getMergeConfig(base,OrgUtil.getUser(userId));
    }

    /**
     * Reads only base.getNodeId(), so the workflow id in base has no effect.
     * getForkEndNodeByForkStart calls this after pointing base at the merge node.
     */
    public WfpNodeMergeConfigEntity getMergeConfig(WfBaseParamEntity base, WeaUser user) {
        NodeBaseService baseService = (NodeBaseService) ServiceUtil.getService(
                NodeBaseServiceImpl.class, user);
        return baseService.getNodeMergeConfigByNodeId(base.getNodeId());
    }

    /**
     * Like the merge config, the vote config is found by node id alone.
     */
    @Override
    public WfpNodeVoteConfigEntity getVoteConfig(WfBaseParamEntity base, long userId) {
        NodeBaseService baseService = (NodeBaseService) ServiceUtil.getService(
                NodeBaseServiceImpl.class, OrgUtil.getUser(userId));
        return baseService.getNodeVoteConfigByNodeId(base.getNodeId());
    }

    /**
     * The reject settings are looked up with both the workflow id and the node id taken from base.
     */
    @Override
    public WfpNodeRejectEntity getRejectConfig(WfBaseParamEntity base, long userId) {
        RejectSetService rejectService = (RejectSetService) ServiceUtil.getService(
                RejectSetServiceImpl.class, OrgUtil.getUser(userId));
        return rejectService.getNodeRejectSetInfo(base.getWorkflowId(), base.getNodeId());
    }

    /**
     * Returns the node's delete settings, keyed by the workflow id and node id in base.
     */
    @Override
    public WfpNodeDeleteEntity getDeleteConfig(WfBaseParamEntity base, long userId) {
        DeleteSetService deleteSetService = (DeleteSetService) ServiceUtil.getService(
                DeleteSetServiceImpl.class, OrgUtil.getUser(userId));
        return deleteSetService.getNodeDeleteSetInfo(base.getWorkflowId(), base.getNodeId());
    }

    @Override
    public WfpNodeRequestImportEntity getRequestImportConfig(WfBaseParamEntity base, long userId) {
        return null;
    }

    /**
     * Returns the empty-handle settings for the workflow and node named in base.
     */
    @Override
    public WfpEmptyHandleEntity getEmptyHandleConfig(WfBaseParamEntity base, long userId) {
        EmptyHandleSetService emptyHandleSetService = (EmptyHandleSetService) ServiceUtil.getService(
                EmptyHandleSetServiceImpl.class, OrgUtil.getUser(userId));
        return emptyHandleSetService.getEmptyHandleSetInfo(base.getWorkflowId(), base.getNodeId());
    }

    /**
     * The user is resolved once to obtain the service and again to pass into the query, so the
     * flow-control lookup receives the user as an argument as well.
     */
    @Override
    public WfpNodeFlowControlEntity getFlowControlConfig(WfBaseParamEntity base, long userId) {
        NodeFlowControlSetService flowControlSetService = (NodeFlowControlSetService) ServiceUtil.getService(
                NodeFlowControlSetServiceImpl.class, OrgUtil.getUser(userId));
        return flowControlSetService.getFlowControlSet(base.getWorkflowId(), base.getNodeId(), OrgUtil.getUser(userId));

    }

    /**
     * Returns the flow-control entries for the whole workflow. Only base.getWorkflowId() is read,
     * so the node id in base is ignored.
     */
    public List<WfpNodeFlowControlEntity> getFlowControlSetList(WfBaseParamEntity base, long userId) {
        NodeFlowControlSetService flowControlSetService = (NodeFlowControlSetService) ServiceUtil.getService(
                NodeFlowControlSetServiceImpl.class, OrgUtil.getUser(userId));
        return   flowControlSetService.getFlowControlSetList(base.getWorkflowId(), OrgUtil.getUser(userId));
    }

    /**
     * The add-step settings come from the engine-side NodeAddStepSetService rather than a pathdef
     * service, keyed by workflow id and node id.
     */
    @Override
    public WfpNodeAddStepEntity getAddStepConfig(WfBaseParamEntity base, long userId) {
        NodeAddStepSetService addStepSetService = (NodeAddStepSetService) ServiceUtil.getService(
                NodeAddStepSetServiceImpl.class, OrgUtil.getUser(userId));
        return addStepSetService.getNodeAddStepSetInfo(base.getWorkflowId(), base.getNodeId());
    }

    @Deprecated
    public WfpNodeTitleEntity getNodeTitleConfig(WfBaseParamEntity base, long userId) {
        return null;
    }

    /**
     * The sign config also comes from an engine-side service, queried with the workflow id and
     * node id.
     */
    @Override
    public WfpNodeSignConfigEntity getNodeSignConfig(WfBaseParamEntity base, long userId) {
        NodeSignConfigService nodeSignConfigService = (NodeSignConfigService) ServiceUtil.getService(
                NodeSignConfigServiceImpl.class, OrgUtil.getUser(userId));
        return nodeSignConfigService.getSignConfig(base.getWorkflowId(), base.getNodeId());
    }

    @Override
    public WfpNodeAutoapproveEntity getNodeAutoapproveConfig(WfBaseParamEntity base, long userId) {
        return null;
    }

    /**
     * Returns the full list of menu entries configured for the node.
     */
    @Override
    public List<WfpNodeMenuEntity> getNodeMenuConfig(WfBaseParamEntity base, long userId) {
        NodeMenuService nodeMenuService = (NodeMenuService) ServiceUtil.getService(
                NodeMenuServiceImpl.class, OrgUtil.getUser(userId));
        return nodeMenuService.getNodeMenuInfo(base.getWorkflowId(), base.getNodeId());
    }

    /**
     * Returns the same menu information as getNodeMenuConfig, but as a map keyed by String instead
     * of a list.
     */
    public Map<String, Object> getNodeMenuInFoMap(WfBaseParamEntity base, long userId) {
        NodeMenuService nodeMenuService = (NodeMenuService) ServiceUtil.getService(
                NodeMenuServiceImpl.class, OrgUtil.getUser(userId));
        return nodeMenuService.getNodeMenuInfoMap(base.getWorkflowId(), base.getNodeId());
    }

    /**
     * Passes the whole base to the service instead of unpacking the ids, so the service decides
     * which fields of base it reads for the given menu type.
     */
    public WfpNodeMenuEntity getSingleNodeMenuConfig(WfBaseParamEntity base, WfpMenuType menuType, long userId) {
        NodeMenuService nodeMenuService = (NodeMenuService) ServiceUtil.getService(
                NodeMenuServiceImpl.class, OrgUtil.getUser(userId));
        return nodeMenuService.getSingleNodeMenuConfig(base, menuType);
    }

    /**
     * Returns the service's Boolean answer on whether the given menu type can be used for the node
     * described by base. The value is passed through unchanged.
     */
    public Boolean getSingleNodeMenuUseble(WfBaseParamEntity base, WfpMenuType menuType, long userId) {
        NodeMenuService nodeMenuService = (NodeMenuService) ServiceUtil.getService(
                NodeMenuServiceImpl.class, OrgUtil.getUser(userId));
        return nodeMenuService.getSingleNodeMenuUseble(base, menuType);
    }

    /**
     * The service takes (workflowId, nodeIds) while this method takes (nodeIds, workflowId), so
     * the arguments are swapped on the way through. The result maps each node id to its simplified
     * menu settings.
     */
    public Map<Long, List<WfpSimpleNodeMenuSetDTO>> batchGetNodeMenuSimpleInfo(List<Long> nodeIds, long workflowId, long userId) {
        NodeMenuService nodeMenuService = (NodeMenuService) ServiceUtil.getService(
                NodeMenuServiceImpl.class, OrgUtil.getUser(userId));
        return nodeMenuService.batchGetNodeMenuSimpleInfo(workflowId, nodeIds);
    }


    /**
     * Scoped by node id only, with no workflow id, and filtered to the listed menu types.
     */
    public List<WfpNodeMenuEntity> getNodeMenuInfoByType(long nodeId, List<WfpMenuType> menuTypes, long userId) {
        NodeMenuService nodeMenuService = (NodeMenuService) ServiceUtil.getService(
                NodeMenuServiceImpl.class, OrgUtil.getUser(userId));
        return nodeMenuService.getNodeMenuInfoByType(nodeId, menuTypes);
    }

    /**
     * The free-node extension config is found by node id alone.
     */
    @Override
    public WfpFreeNodeExtendConfigEntity FreeNodeExtendConfig(WfBaseParamEntity base, long userId) {
        FreeNodeExtendConfigService freeNodeExtendConfigService = (FreeNodeExtendConfigService) ServiceUtil.getService(
                FreeNodeExtendConfigServiceImpl.class, OrgUtil.getUser(userId));
        return freeNodeExtendConfigService.getFreeNodeExtendConfig(base.getNodeId());
    }

    /**
     * Builds a map of node entities for the given ids, scoped by workflow id and request id. The
     * map keys are Strings, not the Long ids passed in.
     */
    public Map<String, WfpNodeBaseEntity> getNodeInfoMap(List<Long> nodeIds, long workflowId, long requestId, long userId) {
        NodeBaseService baseService = (NodeBaseService) ServiceUtil.getService(
                NodeBaseServiceImpl.class, OrgUtil.getUser(userId));
        return baseService.getNodeInfoMap(nodeIds, workflowId, requestId);
    }

    /**
     * Same String-keyed node map as getNodeInfoMap, but with no workflow or request scope.
     */
    public Map<String, WfpNodeBaseEntity> getNodeInfoMapByNodeIds(List<Long> nodeIds, long userId) {
        NodeBaseService baseService = (NodeBaseService) ServiceUtil.getService(
                NodeBaseServiceImpl.class, OrgUtil.getUser(userId));
        return baseService.getNodeInfoMapByNodeIds(nodeIds);
    }

    /**
     * Finds the node where the fork that starts at base's node ends, and attaches that end node's
     * merge config to it. On success the caller's base is changed: its nodeId now holds the merge
     * node's id. For example, a fork start of node 10 whose merge node is 25 leaves base.nodeId at
     * 25 and returns node 25 with node 25's merge config. When no merge node is found, null is
     * returned and base is left as it was.
     */
    public WfpNodeEntity getForkEndNodeByForkStart(WfBaseParamEntity base,WeaUser user) {
        NodeBaseService baseService = (NodeBaseService) ServiceUtil.getService(
                NodeBaseServiceImpl.class, user);
        WfpNodeEntity mergeNode = baseService.getForkEndNodeByForkStart(base);
        if(mergeNode!=null){
            // Must come before getMergeConfig, because that method reads base.getNodeId(). Without
            // this step, the fork-start node's merge config would be attached instead.
            base.setNodeId(mergeNode.getId());
            WfpNodeMergeConfigEntity nodeMergeConfig = getMergeConfig(base,user);
            mergeNode.setMergeConfig(nodeMergeConfig);
        }
        return mergeNode;
    }

    /**
     * Makes the same service call, with the same arguments, as getAddStepConfig.
     */
    public WfpNodeAddStepEntity getNodeAddStepConfig(WfBaseParamEntity base, long userId) {
        NodeAddStepSetService nodeAddStepSetService = (NodeAddStepSetService) ServiceUtil.getService(
                NodeAddStepSetServiceImpl.class, OrgUtil.getUser(userId));
        return nodeAddStepSetService.getNodeAddStepSetInfo(base.getWorkflowId(), base.getNodeId());
    }

    /**
     * The forward settings are looked up by node id only.
     */
    @Override
    public WfpNodeForwardSetEntity getNodeForwardConfig(WfBaseParamEntity base, long userId) {
        NodeForwardSetService nodeForwardSetService = (NodeForwardSetService) ServiceUtil.getService(
                NodeForwardSetServiceImpl.class, OrgUtil.getUser(userId));
        return nodeForwardSetService.getNodeForwardSet(base.getNodeId());
    }

    /**
     * The consult settings are looked up by node id only.
     */
    public WfpNodeConsultSetEntity getNodeConsultConfig(WfBaseParamEntity base, long userId) {
        NodeConsultSetService nodeConsultSetService = (NodeConsultSetService) ServiceUtil.getService(
                NodeConsultSetServiceImpl.class, OrgUtil.getUser(userId));
        return nodeConsultSetService.getNodeConsultSet(base.getNodeId());
    }

    /**
     * The circulate settings are looked up by node id only.
     */
    public WfpNodeCirculateSetEntity getNodeCirculateConfig(WfBaseParamEntity base, long userId) {
        NodeCirculateSetService nodeCirculateSetService = (NodeCirculateSetService) ServiceUtil.getService(
                NodeCirculateSetServiceImpl.class, OrgUtil.getUser(userId));
        return nodeCirculateSetService.getNodeCirculateSet(base.getNodeId());
    }

    /**
     * Keyed by a menu id instead of a workflow or node id. Returns the feedback-title settings for
     * that one menu entry.
     */
    public WfpNodeMenuFeedbackTitleDto getNodeMenuFeedBackTitleSet(long menuId,long userId){
        NodeMenuService nodeMenuService = (NodeMenuService) ServiceUtil.getService(
                NodeMenuServiceImpl.class, OrgUtil.getUser(userId));
        return nodeMenuService.getFeedBackSet(menuId);
    }
}
