/*
 * Exposes node-definition save and delete operations through the WfpSaveNodeDataRest interface. It
 * turns the caller's user id into a user object and hands each request to the matching
 * node-setting service. Adding and updating nodes share one path: both feed saveNodeHandOut, which
 * walks every node and, for each node, every requested config kind, routing that part of the node
 * entity to a private helper with an add flag. Each helper looks up its service through
 * ServiceUtil by implementation class and user, then calls either an add or an update method
 * depending on that flag. The other public methods each make a single delegating call to the node
 * base service. No state is kept between calls apart from the logger.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpFreeNodeExtendConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeDeleteEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRequestImportEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.service.NodeAddStepSetService;
import com.zalmevel.workflow.engine.nodeset.service.NodeSignConfigService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeAddStepSetServiceImpl;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeSignConfigServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSaveNodeDataRest;
import com.zalmevel.workflow.pathdef.pathnode.services.DeleteSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.EmptyHandleSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.FreeNodeExtendConfigService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeFlowControlSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeMenuService;
import com.zalmevel.workflow.pathdef.pathnode.services.RejectSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.DeleteSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.EmptyHandleSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.FreeNodeExtendConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeFlowControlSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeMenuServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.RejectSetServiceImpl;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 保存节点中各个配置项的数据
 */
@Service("workflowPath_WfpSaveNodeDataRest")
public class WfpSaveNodeDataRestImpl implements WfpSaveNodeDataRest {
    /**
     * Written to only when saveNodeHandOut meets a null node or a node without base info.
     */
    private static Logger log = LoggerFactory.getLogger(WfpSaveNodeDataRestImpl.class);

    /**
     * Runs the shared save walk with add set to true, so each helper takes its add branch; the
     * result is false only when a null node or null base info is met.
     */
    @Override
    public boolean addNode(List<WfpNodeEntity> wfpNodeEntities, List<WfpNodeConfig> configs, long userId) {
        return saveNodeHandOut(wfpNodeEntities, configs, true, userId);
    }

    /**
     * Runs the save walk in update mode. Under this flag the MENU part is not saved at all, and
     * FREE_NODE_CONFIG_EXT goes through the same update call as in add mode.
     */
    @Override
    public boolean updateNode(List<WfpNodeEntity> wfpNodeEntities, List<WfpNodeConfig> configs, long userId) {
        return saveNodeHandOut(wfpNodeEntities, configs, false, userId);
    }

    /**
     * The node base service, resolved for the user with id userId, does the whole batch delete;
     * its boolean is returned unchanged.
     */
    @Override
    public boolean deleteNode(long workflowId, long requestId, List<Long> nodeIdList, long userId) {
        NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getUser(userId));
        return nodeBaseService.batchDeleteNode(workflowId, requestId, nodeIdList);
    }

    /**
     * Deletes by request id alone, with no workflow id; the service's result is passed straight
     * back.
     */
    @Override
    public boolean deleteNodeAndLinkByRequestId(long requestId, long user) {
        NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getUser(user));
        return nodeBaseService.deleteNodeAndLinkByRequestId(requestId);
    }

    /**
     * Same shape as deleteNodeAndLinkByRequestId, but calls the service's free-node variant.
     */
    @Override
    public boolean deleteAllFreeNodeAndLinkByRequestId(long requestId, long user) {
        NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getUser(user));
        return nodeBaseService.deleteAllFreeNodeAndLinkByRequestId(requestId);
    }

    /**
     * orderMap goes over as it stands, Long keys to Integer values, along with workflowId and
     * requestId; this method checks neither the keys nor the values.
     */
    @Override
    public boolean updateNodeOrder(Map<Long, Integer> orderMap, long workflowId, long requestId, long user) {
        NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getUser(user));
        return nodeBaseService.updateNodeOrder(orderMap, workflowId, requestId);
    }

    /**
     * This overload has no workflow id parameter and passes -1 in that slot of
     * updateFreeNodeAndLink, while the WeaUser overload below passes the caller's workflowId.
     */
    @Override
    public boolean saveFreeNodeAndLink(List<WfpNodeBaseEntity> newFreeNodes, List<WfpNodeBaseEntity> updateFreeNodes, List<WfpNodeLinkEntity> newNodeLinks, List<Long> delFreeNodeLinks, List<Long> delFreeNodes, long requestId, long user) {
        NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getUser(user));
        return nodeBaseService.updateFreeNodeAndLink(newFreeNodes, updateFreeNodes, newNodeLinks, delFreeNodeLinks, delFreeNodes, requestId, -1);
    }

    /**
     * Takes the user object directly, so no OrgUtil lookup happens here; the five lists go through
     * in the same order as in the long-id overload.
     */
    @Override
    public boolean saveFreeNodeAndLink(List<WfpNodeBaseEntity> newFreeNodes, List<WfpNodeBaseEntity> updateFreeNodes, List<WfpNodeLinkEntity> newNodeLinks, List<Long> delFreeNodeLinks, List<Long> delFreeNodes, long requestId, long workflowId,WeaUser user) {
        NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
        return nodeBaseService.updateFreeNodeAndLink(newFreeNodes, updateFreeNodes, newNodeLinks, delFreeNodeLinks, delFreeNodes, requestId, workflowId);
    }

    /**
     * Saves a list of merge configs in one call, unlike the MERGE branch of saveNodeHandOut, which
     * handles one config per node; the service's map is returned as is.
     */
    @Override
    public Map<String,Object> saveNodeMergeConfigList(List<WfpNodeMergeConfigEntity> nodeMergeConfigEntityList, long userId) {
        NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getUser(userId));
        return nodeBaseService.saveNodeMergeConfigList(nodeMergeConfigEntityList);
    }

    /**
     * 保存节点信息数据
     *
     * @param add true-添加节点 false-更新节点
     */
    private boolean saveNodeHandOut(List<WfpNodeEntity> wfpNodeEntities, List<WfpNodeConfig> configs, boolean add, long userId) {

        // An empty node list skips the loop, and the method returns true without calling any
        // service.
        for (WfpNodeEntity nodeEntity : wfpNodeEntities) {
            // The check runs per node inside the outer loop. Nodes earlier in the list have
            // already been passed to their services when a later null is found, and nothing here
            // undoes those calls.
            if (nodeEntity == null || nodeEntity.getBaseInfo() == null) {
                try {
                    // Throwing and catching at once gives log.error an exception, so the log entry
                    // carries a stack trace; execution then reaches return false.
                    throw new Exception("nodeBaseEntity is null");
                } catch (Exception e) {
                    log.error("err", e);
                }
                return false;
            }
            // The configs list sets both which parts are saved and their order. For example, with
            // configs [BASE, MENU] and add false, each node gets updateWfpNodeBase and then
            // saveNodeMenuConfig, which does nothing in update mode. A config listed twice is
            // saved twice, and a null element makes the switch throw NullPointerException.
            for (WfpNodeConfig config : configs) {
                // A constant with no case here leaves the switch without any save. Only the base
                // info is checked for null; the other parts reach their helpers exactly as the
                // getters return them.
                switch (config) {
                    //保存工作流节点信息
                    case BASE:
                        saveNodeBase(nodeEntity.getBaseInfo(), add, userId);
                        break;
                    case MERGE:
                        saveMergeConfig(nodeEntity.getMergeConfig(), add, userId);
                        break;
                    case VOTE:
                        saveVoteConfig(nodeEntity.getVoteConfig(), add, userId);
                        break;
                    case MENU:
                        saveNodeMenuConfig(nodeEntity.getNodeMenuConfig(), add, userId);
                        break;
                    case REJECT:
                        saveRejectConfig(nodeEntity.getRejectConfig(), add, userId);
                        break;
                    case REQUEST_IMPORT:
                        saveRequestImportConfig(nodeEntity.getRequestImportConfig(), add, userId);
                        break;
                    case DELETE:
                        saveDeleteConfig(nodeEntity.getDeleteConfig(), add, userId);
                        break;
                    case EMPTY_HANDLE:
                        saveEmptyHandleConfig(nodeEntity.getEmptyHandleConfig(),add, userId);
                        break;
                    case FLOW_CONTROL:
                        saveFlowControlConfig(nodeEntity.getFlowControlConfig(), add, userId);
                        break;
                    case ADD_STEP:
                        saveAddStepConfig(nodeEntity.getAddStepConfig(),add,userId);
                        break;
                    case SIGN:
                        saveNodeSignConfig(nodeEntity.getNodeSignConfig(), add, userId);
                        break;
                    case FREE_NODE_CONFIG_EXT:
                        saveFreeNodeExtendConfig(nodeEntity.getFreeNodeExtendConfig(),add,userId);
                        break;
                }
            }
        }
        // Reached only when every node had base info. The values returned by the helpers are not
        // read, so true does not reflect what each service reported.
        return true;
    }

    /**
     * 保存节点基础信息
     */
    private WfpNodeBaseEntity saveNodeBase(WfpNodeBaseEntity wfpNodeBaseEntity, boolean add, long userId) {

        // Both the user and the service are looked up again on every call, so n nodes with BASE in
        // configs mean n calls each to OrgUtil.getUser and ServiceUtil.getService.
        NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getUser(userId));
        // The add flag alone picks the call; saveNodeHandOut ignores the returned entity.
        if (add) {
            return nodeBaseService.addWfpNodeBase(wfpNodeBaseEntity);
        } else {
            return nodeBaseService.updateWfpNodeBase(wfpNodeBaseEntity);
        }

    }

    /**
     * 保存会签合并配置项
     */
    private Map<String, Object> saveMergeConfig(WfpNodeMergeConfigEntity wfpNodeMergeConfigEntity, boolean add, long userId) {

        // Merge settings, like vote settings below, are stored through NodeBaseService rather than
        // through a service of their own.
        NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getUser(userId));
        if (add) {
            return nodeBaseService.addNodeMergeConfig(wfpNodeMergeConfigEntity);
        } else {
            return nodeBaseService.updateNodeMergeConfig(wfpNodeMergeConfigEntity);
        }
    }

    /**
     * 保存表决配置项
     */
    private Map<String, Object> saveVoteConfig(WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity, boolean add, long userId) {

        // The add or update result map is returned, but saveNodeHandOut does not read it.
        NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getUser(userId));
        if (add) {
            return nodeBaseService.addNodeVoteConfig(wfpNodeVoteConfigEntity);
        } else {
            return nodeBaseService.updateNodeVoteConfig(wfpNodeVoteConfigEntity);
        }
    }

    /**
     * 保存流程退回设置
     */
    private WfpNodeRejectEntity saveRejectConfig(WfpNodeRejectEntity wfpNodeRejectEntity, boolean add, long userId) {
        // Reject settings use their own service, looked up by RejectSetServiceImpl for the same
        // user.
        RejectSetService rejectSetService = (RejectSetService) ServiceUtil.getService(RejectSetServiceImpl.class, OrgUtil.getUser(userId));
        if (add) {
            return rejectSetService.addNodeRejectSetInfo(wfpNodeRejectEntity);
        } else {
            return rejectSetService.updateNodeRejectSetInfo(wfpNodeRejectEntity);
        }
    }

    /**
     * 保存流程引入设置（已废弃，不做任何处理）
     */
    @Deprecated
    private WfpNodeRequestImportEntity saveRequestImportConfig(WfpNodeRequestImportEntity wfpNodeRequestImportEntity, boolean add, long userId) {
        return null;
    }

    /**
     * 保存节点删除配置
     */
    private WfpNodeDeleteEntity saveDeleteConfig(WfpNodeDeleteEntity wfpNodeDeleteEntity, boolean add, long userId) {
        // The delete setting follows the same add-or-update split, with DeleteSetServiceImpl as
        // the lookup key.
        DeleteSetService deleteSetService = (DeleteSetService)ServiceUtil.getService(DeleteSetServiceImpl.class, OrgUtil.getUser(userId));
        if (add) {
            return deleteSetService.addNodeDeleteSetInfo(wfpNodeDeleteEntity);
        } else {
            return deleteSetService.updateNodeDeleteSetInfo(wfpNodeDeleteEntity);
        }
    }

    /**
     * 保存节点空操作人处理
     */
    private Map<String,Object> saveEmptyHandleConfig(WfpEmptyHandleEntity wfpEmptyHandleEntity, boolean add, long userId){
        // The empty-handle setting follows the same add-or-update split, with
        // EmptyHandleSetServiceImpl as the lookup key.
        EmptyHandleSetService emptyHandleSetService = (EmptyHandleSetService) ServiceUtil.getService(EmptyHandleSetServiceImpl.class, OrgUtil.getUser(userId));
        if(add){
            return emptyHandleSetService.addEmptyHandleSetInfo(wfpEmptyHandleEntity);
        }else{
            return emptyHandleSetService.updateEmptyHandleSetInfo(wfpEmptyHandleEntity);
        }
    }

    /**
     * 保存流转控制配置项
     */
    private Map<String, Object> saveFlowControlConfig(WfpNodeFlowControlEntity wfpNodeFlowControlEntity, boolean add, long userId) {
        // Unlike the other helpers, this one also passes the user to the service method. It
        // resolves that user a second time with OrgUtil.getUser instead of reusing the object
        // given to getService.
        NodeFlowControlSetService flowControlSetService = (NodeFlowControlSetService) ServiceUtil.getService(NodeFlowControlSetServiceImpl.class, OrgUtil.getUser(userId));
        if (add) {
            return flowControlSetService.addFlowControlSet(wfpNodeFlowControlEntity, OrgUtil.getUser(userId));
        } else {
            return flowControlSetService.updateFlowControlSet(wfpNodeFlowControlEntity, OrgUtil.getUser(userId));
        }
    }

    /**
     * 保存节点加签配置
     */
    private Map<String,Object> saveAddStepConfig(WfpNodeAddStepEntity wfpNodeAddStepEntity, boolean add, long userId) {
        // The add-step service comes from the engine's node-set package, not from the pathdef
        // services used by most other helpers.
        NodeAddStepSetService addStepSetService = (NodeAddStepSetService) ServiceUtil.getService(NodeAddStepSetServiceImpl.class, OrgUtil.getUser(userId));
        if(add){
            return addStepSetService.addNodeAddStepSetInfo(wfpNodeAddStepEntity);
        }else{
            return addStepSetService.updateNodeAddStepSetInfo(wfpNodeAddStepEntity);
        }
    }

    /**
     * 保存节点签字意见设置
     */
    private Map<String, Object> saveNodeSignConfig(WfpNodeSignConfigEntity wfpNodeSignConfigEntity, boolean add, long userId) {
        // Sign settings also come from an engine node-set service; the add flag picks
        // addSignConfig or updateSignConfig.
        NodeSignConfigService nodeSignConfigService = (NodeSignConfigService) ServiceUtil.getService(NodeSignConfigServiceImpl.class, OrgUtil.getUser(userId));
        if (add) {
            return nodeSignConfigService.addSignConfig(wfpNodeSignConfigEntity);
        } else {
            return nodeSignConfigService.updateSignConfig(wfpNodeSignConfigEntity);
        }
    }

    /**
     * 保存节点操作菜单设置配置项目，仅在添加时保存
     */
    private Map<String,Object> saveNodeMenuConfig(List<WfpNodeMenuEntity> wfpNodeMenuEntityList,boolean add, long userId){
        // The service is looked up even when add is false, though only the add branch uses it.
        NodeMenuService nodeMenuService = (NodeMenuService) ServiceUtil.getService(NodeMenuServiceImpl.class, OrgUtil.getUser(userId));
        // When adding, the whole menu list goes through batchAddNodeMenuInfo in one call; in
        // update mode the list is not saved.
        if(add){
            nodeMenuService.batchAddNodeMenuInfo(wfpNodeMenuEntityList);
        }
        // Returns null in both modes, so there is no menu-save result to read.
        return null;
    }

    /**
     * 保存自由节点扩展配置项，添加与更新均按更新处理
     */
    private Map<String,Object> saveFreeNodeExtendConfig(WfpFreeNodeExtendConfigEntity freeNodeExtendConfigEntity,boolean add, long userId){
        // userId is used only to resolve the service; the add flag plays no part in this helper.
        FreeNodeExtendConfigService freeNodeExtendConfigService = (FreeNodeExtendConfigService) ServiceUtil.getService(FreeNodeExtendConfigServiceImpl.class, OrgUtil.getUser(userId));
        return freeNodeExtendConfigService.updateFreeNodeExtendConfig(freeNodeExtendConfigEntity);
    }

}
