/*
 * Exposes the workflow node-menu service. Most methods build a command object from their arguments
 * plus the current user, run it through the command executor inherited from WeaService, and return
 * the result unchanged. The batch lookups add their own logic: they split node IDs into free and
 * fixed groups, load the global menu configuration once, pass it to separate fixed-node and
 * free-node commands, and merge the per-node results into one map. getNodeMenuInfoByType also
 * branches on free versus fixed nodes. For free nodes it filters in memory; for fixed nodes it
 * builds a query scoped to the tenant.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpNodeMenuFeedbackTitleDto;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpSimpleNodeMenuSetDTO;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuActionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateFlowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateMsgEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.cmd.base.GetBaseSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetMenuConfigDataCmd;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetMenuCustomDataCmd;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.BatchGetFreeNodeMenuInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.BatchGetFreeNodeMenuSimpleInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.BatchGetNodeMenuInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.BatchGetNodeMenuSimpleInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.ConvertFlowNodeMenuCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.DoAddMenuCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.DoBatchAddMenuCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.DoDeleteMenuCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.DoSyncCusCreateFlowMenuSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.DoSyncCusCreateMsgMenuSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.DoSyncNodeMenuCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.DoUpdateMenuCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetCusCreateFlowMenuDataCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetCusCreateFlowMenuSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetCusCreateMsgMenuDataCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetCusCreateMsgMenuSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetCustomMenuActionSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetCustomMenuExtendDataCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetCustomMenuExtendFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetCustomOperateFLowSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetDefaultSignSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetMenuEnableByNodeIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetMenuListInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetMenuSettingCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetNodeMenuByConditionCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetNodeMenuLangCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetSingleNodeMenuConfigCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetSyncFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetTriSubWfMenuSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetTriSubWfMenuSetDataCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.InitMenuCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.SaveCusCreateFlowMenuSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.SaveCusCreateMsgMenuSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.SaveCustomMenuExtendCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.SaveCustomOperateFLowSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.SaveDefaultSignSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.SaveMenuListInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.SaveNodeMenuLangCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.SaveTriSubWfMenuSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.feedback.GetFeedBackSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.feedback.GetFeedBackSetEditTableCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.feedback.SaveFeedBackSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.entity.CustomMenuExtendEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeMenuService;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetInterveneExecuteSetCmd;
import com.zalmevel.workflow.common.util.DataTransUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The user and commandExecutor used throughout are not declared here and come from WeaService.
 * Every command in this class is handed that inherited user along with its own arguments, except
 * in the two by-menu-ID lookups that take a user parameter.
 */
public class NodeMenuServiceImpl extends WeaService implements NodeMenuService {

    /**
     * Used only by batchGetNodeMenuSimpleInfo, to log its input, its timings and its result.
     */
    private static Logger logger = LoggerFactory.getLogger(NodeMenuServiceImpl.class);

    /**
     * Injected by Spring and used only by the free-node branch of getNodeMenuInfoByType, which
     * loads a free node's full menu list through it.
     */
    @Autowired
    private WfpNodeMenuUtil nodeMenuUtil;

    @Override
    public WfpNodeMenuEntity addNodeMenuInfo(WfpNodeMenuEntity wfpNodeMenuEntity) {
        return commandExecutor.execute(new DoAddMenuCmd(wfpNodeMenuEntity, user));
    }

    @Override
    public List<WfpNodeMenuEntity> batchAddNodeMenuInfo(List<WfpNodeMenuEntity> nodeMenuList) {
        return commandExecutor.execute(new DoBatchAddMenuCmd(nodeMenuList, user));
    }

    @Override
    @Deprecated
    public List<WfpNodeMenuEntity> getNodeMenuInfo(long workflowId, long nodeId) {
        // Runs the same command as getNodeMenuInfoMap and keeps only the nodeMenus entry. The cast
        // checks only that the value is a List, not the type of its elements. A missing key yields
        // null.
        Map<String, Object> menuInfoMap = commandExecutor.execute(new GetMenuSettingCmd(workflowId, nodeId, user));
        return (List<WfpNodeMenuEntity>) menuInfoMap.get("nodeMenus");
    }

    @Override
    public Map<String, Object> getNodeMenuInfoMap(long workflowId, long nodeId) {
        return commandExecutor.execute(new GetMenuSettingCmd(workflowId, nodeId, user));
    }

    @Override
    public WfpNodeMenuEntity getSingleNodeMenuConfig(WfBaseParamEntity baseParamEntity, WfpMenuType menuType) {
        // Passing false here is the only difference from getSingleNodeMenuUseble, which passes
        // true for the same workflow, node and menu type.
        return commandExecutor.execute(new GetSingleNodeMenuConfigCmd(baseParamEntity.getWorkflowId(), baseParamEntity.getNodeId(), menuType, false, user));
    }

    @Override
    public boolean getSingleNodeMenuUseble(WfBaseParamEntity baseParamEntity, WfpMenuType menuType) {
        // Expects the command to return an entity, since a null result would throw
        // NullPointerException at getUseable. The stored useable value is turned into a boolean by
        // BoolTransUtil.toBool.
        WfpNodeMenuEntity nodeMenuEntity = commandExecutor.execute(new GetSingleNodeMenuConfigCmd(baseParamEntity.getWorkflowId(), baseParamEntity.getNodeId(), menuType, true, user));
        return BoolTransUtil.toBool(nodeMenuEntity.getUseable());
    }

    @Override
    public List<WfpNodeMenuEntity> getFlowStepNodeMenuInfo(long workflowId, long nodeId) {
        return commandExecutor.execute(new ConvertFlowNodeMenuCmd(workflowId, nodeId, user));
    }

    @Override
    public WfpNodeMenuEntity updateNodeMenuInfo(WfpNodeMenuEntity wfpNodeMenuEntity) {
        return commandExecutor.execute(new DoUpdateMenuCmd(wfpNodeMenuEntity, user));
    }

    @Override
    public boolean deleteNodeMenuInfo(long nodeId, long id) {
        return commandExecutor.execute(new DoDeleteMenuCmd(nodeId, id, user));
    }

    @Override
    public WfpNodeMenuEntity getNodeMenuInfoById(long workflowId, long id) {
        return null;
    }

    @Override
    public Map<String, Object> getNodeMenuListInfo(long workflowId, long nodeId, boolean isMobile) {
        // The base apply settings are fetched first because GetMenuListInfoCmd takes them as an
        // input. Both commands run on every call, so the base settings are reloaded each time.
        WfpApplyBaseSetEntity baseSetnfo = commandExecutor.execute(new GetBaseSetInfoCmd(user));
        return commandExecutor.execute(new GetMenuListInfoCmd(workflowId, nodeId, isMobile, user, baseSetnfo));
    }

    @Override
    public List<WfpCustomMenuActionEntity> getCustomMenuActionList(long menuid) {
        return commandExecutor.execute(new GetCustomMenuActionSetCmd(menuid, user));
    }

    @Override
    public boolean saveNodeMenuListInfo(long nodeId, Map<String, Object> params) {
        return commandExecutor.execute(new SaveMenuListInfoCmd(params, user));
    }

    @Override
    public WeaForm getDefaultSignSetForm(Map<String, Object> params) {
        return commandExecutor.execute(new GetDefaultSignSetFormCmd(params, user));
    }

    @Override
    public boolean saveDefaultSignSetForm(Map<String, Object> params) {
        return commandExecutor.execute(new SaveDefaultSignSetFormCmd(params, user));
    }

    @Override
    public boolean initMenu(Map<String, Object> params) {
        return commandExecutor.execute(new InitMenuCmd(params, user));
    }

    @Override
    public WeaForm getCustomOperateFLowSetFormCmd(Map<String, Object> params) {
        return commandExecutor.execute(new GetCustomOperateFLowSetFormCmd(params, user));
    }

    @Override
    public WeaForm getSyncForm(Map<String, Object> params) {
        return commandExecutor.execute(new GetSyncFormCmd(params, user));
    }

    @Override
    public boolean doSync(Map<String, Object> params) {
        return commandExecutor.execute(new DoSyncNodeMenuCmd(params, user));
    }

    @Override
    public boolean saveNodeMenuLang(Map<String, Object> params) {
        return commandExecutor.execute(new SaveNodeMenuLangCmd(params, user));
    }

    @Override
    public List<MultilangsetBean> getNodeMenuLang(Map<String, Object> params) {
        return commandExecutor.execute(new GetNodeMenuLangCmd(params, user));
    }

    @Override
    public Map<Long, Boolean> getNodeMenuIsEnable(WfpMenuType menuType, List<Long> nodeIds) {
        return commandExecutor.execute(new GetMenuEnableByNodeIdCmd(menuType, nodeIds, user));
    }

    @Override
    public Map<Long, List<WfpNodeMenuEntity>> batchGetNodeMenuInfo(long workflowId, long requestId, List<Long> nodeIds) {
        // Keyed by node ID. If nodeIds is empty this map stays empty, but the global menu
        // configuration below is still loaded.
        Map<Long, List<WfpNodeMenuEntity>> nodeMenuMap = new HashMap<>();
        //节点ID区分自由节点和固定节点
        List<Long> freeNodeIds = new ArrayList<>();
        List<Long> fixnodeIds = new ArrayList<>();
        //区分自由节点和固定节点
        for (Long nodeId : nodeIds) {
            // Each ID goes to exactly one group, and the contains checks drop duplicates while
            // keeping first-seen order. For example, [5, 5, 7] where only 7 is free gives fixed
            // [5] and free [7].
            if (NodeUtil.isFree(nodeId)) {
                if (!freeNodeIds.contains(nodeId)) {
                    freeNodeIds.add(nodeId);
                }
            } else {
                if (!fixnodeIds.contains(nodeId)) {
                    fixnodeIds.add(nodeId);
                }
            }
        }
        //全局菜单
        Map<String, Object> menuParams = new HashMap<>();
        // This single entry is the whole parameter map GetMenuConfigDataCmd receives.
        menuParams.put("from", "getMenu");
        List<GlobalMenuConfigEntity> entityList = commandExecutor.execute(new GetMenuConfigDataCmd(menuParams, user));
        // Indexes the global configurations by menu type so the batch commands can look them up.
        // The merge function keeps the first entity when two share a menu type; without it,
        // Collectors.toMap would throw IllegalStateException on the duplicate key.
        Map<String, GlobalMenuConfigEntity> entityMap = entityList.stream().collect(Collectors.toMap(WfpGlobalMenuConfigEntity::getMenuType, v -> v, (o1, n) -> o1));
        // Each batch command runs only when its group is non-empty. Both receive the same
        // entityMap, so the global configuration is loaded once per call rather than once per
        // node. Results are merged with putAll, so on a shared key the free-node result, added
        // last, would win.
        if (fixnodeIds.size() > 0) {
            nodeMenuMap.putAll(commandExecutor.execute(new BatchGetNodeMenuInfoCmd(fixnodeIds, workflowId, entityMap, user)));
        }
        if (freeNodeIds.size() > 0) {
            nodeMenuMap.putAll(commandExecutor.execute(new BatchGetFreeNodeMenuInfoCmd(freeNodeIds, workflowId, entityMap, user)));
        }
        return nodeMenuMap;
    }

    @Override
    public Map<Long, List<WfpSimpleNodeMenuSetDTO>> batchGetNodeMenuSimpleInfo(long workflowId, List<Long> nodeIds) {
        Map<Long, List<WfpSimpleNodeMenuSetDTO>> nodeMenuSimpleMap = new HashMap<>();
        Map<Long, List<WfpNodeMenuEntity>> nodeMenuEntityMap = new HashMap<>();
        // The log line comes before the empty check, so an empty request is still recorded. A null
        // nodeIds list would throw NullPointerException at isEmpty.
        logger.info("workflowId:{},nodeIds:{}", workflowId, nodeIds);
        // Unlike batchGetNodeMenuInfo, an empty list returns at once, before the global menu
        // configuration is loaded or any command runs.
        if (nodeIds.isEmpty()) {
            return nodeMenuSimpleMap;
        }
        long start = System.currentTimeMillis();
        //自由节点与固定节点区分
        List<Long> freeNodeIds = new ArrayList<>();
        List<Long> fixnodeIds = new ArrayList<>();
        for (Long nodeId : nodeIds) {
            if (NodeUtil.isFree(nodeId)) {
                if (!freeNodeIds.contains(nodeId)) {
                    freeNodeIds.add(nodeId);
                }
            } else {
                if (!fixnodeIds.contains(nodeId)) {
                    fixnodeIds.add(nodeId);
                }
            }
        }
        long time1 = System.currentTimeMillis();
        // GetMenuCustomDataCmd already returns the configuration keyed by menu type, so no stream
        // collection is needed here. The time for this load is logged separately from the total
        // measured from start.
        Map<String, GlobalMenuConfigEntity> entityMap = commandExecutor.execute(new GetMenuCustomDataCmd(user));
        logger.info("全局菜单耗时:" + (System.currentTimeMillis() - time1));
        // Same split and merge as in batchGetNodeMenuInfo, but with the simple-info commands.
        // Their full menu entities are narrowed to DTOs only afterwards.
        if (fixnodeIds.size() > 0) {
            nodeMenuEntityMap.putAll(commandExecutor.execute(new BatchGetNodeMenuSimpleInfoCmd(fixnodeIds, workflowId, entityMap, user)));
        }
        if (freeNodeIds.size() > 0) {
            nodeMenuEntityMap.putAll(commandExecutor.execute(new BatchGetFreeNodeMenuSimpleInfoCmd(freeNodeIds, workflowId, entityMap, user)));
        }
        // Fixed-node and free-node results both go through the same
        // BatchGetNodeMenuSimpleInfoCmd.convertEntity mapping, one DTO per menu entity, in the
        // order each list was returned.
        for (Map.Entry<Long, List<WfpNodeMenuEntity>> entry : nodeMenuEntityMap.entrySet()) {
            nodeMenuSimpleMap.put(entry.getKey(), entry.getValue().stream().map(BatchGetNodeMenuSimpleInfoCmd::convertEntity).collect(Collectors.toList()));
        }
        // fastjson serializes the whole result for this log line, so its cost grows with the
        // number of nodes and menus returned.
        logger.info("耗时:{},nodeMenuSimpleMap:{}", (System.currentTimeMillis() - start), JSON.toJSONString(nodeMenuSimpleMap));
        return nodeMenuSimpleMap;
    }

    @Override
    public Map<String, Object> getCusCreateFlowMenuSet(Map<String, Object> params) {
        // The custom create-flow methods here are mirrored by the create-message methods below.
        // Each has a settings view, typed data by menu ID, a save and a sync, each backed by its
        // own command.
        return commandExecutor.execute(new GetCusCreateFlowMenuSetCmd(params, user));
    }

    @Override
    public WfpCustomMenuCreateFlowEntity getCusCreateFlowSetByMenuId(long menuId, WeaUser user) {
        // The user parameter shadows the inherited field, so this command runs with the
        // caller-supplied user rather than the service's own.
        return commandExecutor.execute(new GetCusCreateFlowMenuDataCmd(menuId, user));
    }

    @Override
    public Map<String, Object> saveCusCreateFlowMenuSet(Map<String, Object> params) {
        return commandExecutor.execute(new SaveCusCreateFlowMenuSetCmd(params, user));
    }

    @Override
    public Map<String, Object> saveCustomOperateMenu(Map<String, Object> params) {
        // Saves the custom operate-flow settings whose form is produced by
        // getCustomOperateFLowSetFormCmd above.
        return commandExecutor.execute(new SaveCustomOperateFLowSetCmd(params, user));
    }

    @Override
    public Boolean doSyncCusCreateFlowMenuSet(Map<String, Object> params) {
        return commandExecutor.execute(new DoSyncCusCreateFlowMenuSetCmd(params, user));
    }

    @Override
    public Map<String, Object> getCusCreateMsgMenuSet(Map<String, Object> params) {
        return commandExecutor.execute(new GetCusCreateMsgMenuSetCmd(params, user));
    }

    @Override
    public WfpCustomMenuCreateMsgEntity getCusCreateMsgSetByMenuId(long menuId, WeaUser user) {
        // As with getCusCreateFlowSetByMenuId, the user parameter shadows the inherited field, and
        // the caller's user is passed to the command.
        return commandExecutor.execute(new GetCusCreateMsgMenuDataCmd(menuId, user));
    }

    @Override
    public Map<String, Object> saveCusCreateMsgMenuSet(Map<String, Object> params) {
        return commandExecutor.execute(new SaveCusCreateMsgMenuSetCmd(params, user));
    }

    @Override
    public Boolean doSyncCusCreateMsgMenuSet(Map<String, Object> params) {
        return commandExecutor.execute(new DoSyncCusCreateMsgMenuSetCmd(params, user));
    }

    @Override
    public Map<String, Object> getCustomMenuExtendForm(long workflowId, long nodeId, long menuId, String menuType) {
        // Here the menu type arrives as a plain string, unlike the WfpMenuType enum taken by most
        // other menu lookups in this class.
        return commandExecutor.execute(new GetCustomMenuExtendFormCmd(workflowId, nodeId, menuId, menuType, user));
    }

    @Override
    public List<WfpCustomMenuExtendEntity> getCustomMenuExtendData(List<Long> menuIds) {
        return commandExecutor.execute(new GetCustomMenuExtendDataCmd(menuIds, user));
    }

    @Override
    public Boolean saveCustomMenuExtend(CustomMenuExtendEntity entity) {
        return commandExecutor.execute(new SaveCustomMenuExtendCmd(entity, user));
    }

    /**
     * True when at least one intervene-execute subworkflow setting leads from params' nodeId to its targetNodeId.
     */
    @Override
    public Boolean checkCustomTriggerSubReqSet(Map<String, Object> params) {
        // The three IDs are read from the untyped params map with DataTransUtil.getLongValue
        // before the lookup.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        long targetNodeId = DataTransUtil.getLongValue(params.get("targetNodeId"));
        // Wrapping each ID in a singleton set narrows the intervene-execute lookup to one source
        // node and one target node within the workflow.
        List<SubWfSetEntity> subWfSets = commandExecutor.execute(new GetInterveneExecuteSetCmd(workflowId, Collections.singleton(nodeId), Collections.singleton(targetNodeId), user));
        // A null result is treated like an empty one and reported as false.
        return subWfSets != null && !subWfSets.isEmpty();
    }

    @Override
    public List<WfpNodeMenuEntity> getNodeMenuInfoByType(long nodeId, List<WfpMenuType> menuTypes) {
        // Free nodes are not filtered by a query. The helper returns all of the node's menus, and
        // the stream keeps those whose enum type is in menuTypes, so an empty menuTypes list gives
        // an empty result.
        if (NodeUtil.isFree(nodeId)) {
            List<WfpNodeMenuEntity> nodeMenuEntityList = nodeMenuUtil.getFreeNodeMenu(nodeId, user);
            return nodeMenuEntityList.stream().filter(item -> menuTypes.contains(item.getMenutype())).collect(Collectors.toList());
        } else {
            // Fixed nodes are filtered in the query itself, by the current tenant, the node, rows
            // with delete_type 0 and the requested menu types.
            QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("nodeid", nodeId);
            queryWrapper.eq("delete_type", 0);
            // The menutype column is compared with each enum's getType string, so the enums are
            // mapped to strings before being passed to in.
            List<String> menuTypeList = menuTypes.stream().map(WfpMenuType::getType).collect(Collectors.toList());
            queryWrapper.in("menutype", menuTypeList);
            // The wrapper is passed whole, together with the node ID, so GetNodeMenuByConditionCmd
            // receives exactly the conditions built above.
            return commandExecutor.execute(new GetNodeMenuByConditionCmd(queryWrapper, nodeId, user));
        }
    }

    @Override
    public EditTableEntity<Map<String, Object>> getFeedBackSetEditTable(long nodeId, long menuId) {
        // Mind the argument order: this method takes nodeId first, while the command takes menuId
        // first.
        return commandExecutor.execute(new GetFeedBackSetEditTableCmd(menuId, nodeId, user));
    }

    @Override
    public Boolean saveFeedBackSetEditTable(Map<String, Object> params) {
        return commandExecutor.execute(new SaveFeedBackSetCmd(params, user));
    }

    @Override
    public WfpNodeMenuFeedbackTitleDto getFeedBackSet(long menuId) {
        // Loads the feedback title settings for one menu by its ID alone, with no node ID. The
        // edit-table view above needs both IDs.
        return commandExecutor.execute(new GetFeedBackSetCmd(menuId, user));
    }

    @Override
    public Map<String, Object> getTriSubWfMenuSet(WfpTriSubMenuEntity subMenuEntity) {
        // Returns the trigger-subworkflow menu settings view as a map. saveTriSubWfMenuSet below
        // takes the same entity type to store them.
        return commandExecutor.execute(new GetTriSubWfMenuSetCmd(subMenuEntity, user));
    }

    @Override
    public Boolean saveTriSubWfMenuSet(WfpTriSubMenuEntity subMenuEntity) {
        return commandExecutor.execute(new SaveTriSubWfMenuSetCmd(subMenuEntity, user));
    }

    @Override
    public WfpTriSubMenuEntity getTriSubWfMenuSetData(WfpNodeMenuEntity nodeMenu) {
        // Unlike getTriSubWfMenuSet, this starts from an existing node menu and returns the typed
        // WfpTriSubMenuEntity rather than a map.
        return commandExecutor.execute(new GetTriSubWfMenuSetDataCmd(nodeMenu, user));
    }
}
