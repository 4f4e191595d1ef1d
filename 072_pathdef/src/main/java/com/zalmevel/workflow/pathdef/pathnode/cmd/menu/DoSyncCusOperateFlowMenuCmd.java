/*
 * Copies one custom operation menu onto every node picked for synchronization, together with its
 * language rows, action settings, each action's detail settings and its extend setting, and can
 * then write one sync log entry. All inputs come through the constructor, and execute passes them
 * to syncCusOperateFlowMenu. That method resolves the target nodes and drops node kinds that
 * cannot carry the menu. It then loads the source menu's child settings once and builds fresh
 * copies for each target, with new ids, the current user as creator and the user's tenant key.
 * Action, detail and extend copies are inserted inside the per-node loop, while menu and language
 * copies are collected and inserted in pages of 100 after it.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuActionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuInterventionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuSelectFLowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuSubmitEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuActionSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuExtendDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuInterventionSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuSelectFlowSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuSubmitSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeSyncUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 将自定义操作菜单同步到需要同步的节点
 */
public class DoSyncCusOperateFlowMenuCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    NodeMenuDao nodeMenuDao;

    @Autowired
    NodeBaseDao nodeBaseDao;


    @Autowired
    BaseCache baseCache;

    @Autowired
    NodeMenuLangDao menuLangDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    WfpNodeSyncUtil wfpNodeSyncUtil;

    @Autowired
    CustomMenuActionSetDao menuActionSetDao;

    @Autowired
    private CustomMenuSubmitSetDao menuSubmitSetDao;

    @Autowired
    private CustomMenuInterventionSetDao menuInterventionSetDao;

    @Autowired
    private CustomMenuSelectFlowSetDao menuSelectFlowSetDao;

    @Autowired
    CustomMenuExtendDao customMenuExtendDao;

    /**
     * Source flow and the node whose menu is being copied; nodeId is also the node named in the
     * sync log.
     */
    private long workflowId;
    private long nodeId;
    /**
     * Scope code compared against WfpNodeScopeEnum values, both when picking target nodes and when
     * building the log.
     */
    private int syncType;
    /**
     * Comma-separated node ids tied to the scope; getNodeName splits and parses it.
     */
    private String flowNode;
    /**
     * Source menu; its id is used to load every child setting that gets copied.
     */
    private WfpNodeMenuEntity menuEntity;
    private List<Long> allNodeIds;
    /**
     * When true, a single log entry for nodeId is written after all inserts have been issued.
     */
    private boolean needLog;

    public DoSyncCusOperateFlowMenuCmd(long workflowId, long nodeId, int syncType, String flowNode,
                                       WfpNodeMenuEntity menuEntity, List<Long> allNodeIds,
                                       boolean needLog, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.syncType = syncType;
        this.flowNode = flowNode;
        this.menuEntity = menuEntity;
        this.allNodeIds = allNodeIds;
        this.needLog = needLog;
        // Assigned to the inherited user field, which supplies the tenant key and creator for
        // every lookup and every copied row.
        this.user = user;
    }

    /**
     * Returns no business log context; the only logging this command does is writeSyncLog, gated
     * by needLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Hands the constructor values back as arguments, so the private method works only from
        // its parameters plus this.user.
        return syncCusOperateFlowMenu(workflowId, nodeId, syncType, flowNode, menuEntity, allNodeIds, needLog);
    }

    /**
     * Runs in three stages: choose target nodes, snapshot the source menu's settings, then clone
     * them per node. It returns TRUE on its only return path, so a failure can only surface as an
     * exception from the calls it makes.
     */
    private boolean syncCusOperateFlowMenu(long workflowId, long nodeId, int syncType, String flowNode,
                                           WfpNodeMenuEntity menuEntity, List<Long> allNodeIds,
                                           boolean needLog) {
        // Only the menu list and the language list are bulk-inserted at the end; action, detail
        // and extend copies are written as they are built.
        List<WfpNodeMenuEntity> addMenuList = new ArrayList<>();
        List<WfpNodeMenuLanguageEntity> allInsertMenuLangs = new ArrayList<>();
        List<WfpCustomMenuActionEntity> allInsertCustomMenuAction = new ArrayList<>();
        List<WfpCustomMenuSubmitEntity> allInsertCustomMenuSubmit = new ArrayList<>();
        List<List<WfpCustomMenuSelectFLowEntity>> allInsertCustomMenuSelectFLow = new ArrayList<>();
        List<WfpCustomMenuInterventionEntity> allInsertCustomMenuIntervention = new ArrayList<>();

        //获取需要同步的节点list
        List<Long> syncNodes = wfpNodeSyncUtil.getNeedSyncNodes(workflowId, nodeId, syncType, flowNode, this.user);
        // Loads base info for each candidate id so that node type and attribute can be checked;
        // the filtered result replaces syncNodes.
        List<WfpNodeBaseEntity> nodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(new ArrayList<>(syncNodes), this.user);
        // Keeps nodes that are not END, WAIT or ROBOT and whose attribute is neither FORK_START
        // nor FORK_END; ids whose base info is not returned drop out as well.
        syncNodes = nodeBaseEntityList.stream().filter(nodeBaseEntity -> nodeBaseEntity.getNodeType() != WfpNodeType.END && nodeBaseEntity.getNodeType() != WfpNodeType.WAIT && nodeBaseEntity.getNodeType() != WfpNodeType.ROBOT
                && nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_END && nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_START).map(WfpNodeBaseEntity::getId).collect(Collectors.toList());
        //获取自定义操作多语言配置
        List<WfpNodeMenuLanguageEntity> menuLanguageEntities = menuLangDao.getMenuLangSetByMenuId(menuEntity.getId(), this.user.getTenantKey());

        // The source menu's actions, each copied once per target node in the loop below.
        List<WfpCustomMenuActionEntity> wfpCustomMenuActionEntities = menuActionSetDao.getMenuActionSetByMenuId(menuEntity.getId(), this.user.getTenantKey());
        //构建CustomMenuActionSet的id和设置内容的maps
        Map<Long, Object> wfpCustomMenuActionEntityMap = new HashMap<>();
        // Builds a map from source action id to its detail: FLOW gives a submit entity,
        // SELECT_FLOW a list of select-flow rows, INTERVENTION an intervention entity. Any other
        // action type maps to null, and the copy loop treats null as having no detail.
        if (wfpCustomMenuActionEntities.size() > 0) {
            for (WfpCustomMenuActionEntity wfpCustomMenuActionEntity : wfpCustomMenuActionEntities) {
                Object actionDetailSet = null;
                WfpMenuActionType actionType = wfpCustomMenuActionEntity.getActionType();
                switch (actionType) {
                    case FLOW:
                        actionDetailSet = menuSubmitSetDao.getCustomMenuSubmitSet(wfpCustomMenuActionEntity.getId(), this.user.getTenantKey());
                        break;
                    case SELECT_FLOW:
                        actionDetailSet = menuSelectFlowSetDao.getCustomMenuSelectFlowList(wfpCustomMenuActionEntity.getId(), this.user.getTenantKey());
                        break;
                    case INTERVENTION:
                        actionDetailSet = menuInterventionSetDao.getCustomMenuInterventionSet(wfpCustomMenuActionEntity.getId(), this.user.getTenantKey());
                        break;
                }
                // Keyed by the source action id; the loop looks details up by the source entity's
                // id, because each copy gets a fresh id.
                wfpCustomMenuActionEntityMap.put(wfpCustomMenuActionEntity.getId(), actionDetailSet);
            }
        }
        // Only the first extend row of the source menu is used; a null or empty result means no
        // extend copy is made.
        WfpCustomMenuExtendEntity extendEntity = null;
        List<WfpCustomMenuExtendEntity> list = customMenuExtendDao.getCustomMenuExtendSetByMenuIds(Arrays.asList(menuEntity.getId()), this.user.getTenantKey());
        if (null != list && list.size() > 0) {
            extendEntity = list.get(0);
        }

        // For example, 3 target nodes, 2 language rows and 2 actions yield 3 menus, 6 language
        // rows and 6 action rows, plus their details.
        for (Long syncNode : syncNodes) {
            //待插入的自定义操作菜单设置
            WfpNodeMenuEntity wfpNodeMenuEntity = new WfpNodeMenuEntity();
            // Copies every matching property from the source menu, then overwrites identity,
            // owning node, creator, timestamps and tenant below.
            BeanUtils.copyProperties(menuEntity, wfpNodeMenuEntity);
            // The new id is assigned before the children are built so their menuId fields point at
            // this copy.
            wfpNodeMenuEntity.setId(IdGenerator.generate());
            wfpNodeMenuEntity.setNodeId(syncNode);
            //创建人为当前用户
            wfpNodeMenuEntity.setCreator(this.user.getUserId());
            wfpNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpNodeMenuEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpNodeMenuEntity.setTenantKey(this.user.getTenantKey());
            addMenuList.add(wfpNodeMenuEntity);

            //同步多语言配置
            menuLanguageEntities.forEach(entity -> {
                WfpNodeMenuLanguageEntity languageEntity = new WfpNodeMenuLanguageEntity();
                BeanUtils.copyProperties(entity, languageEntity);
                // Re-parents the copied language row from the source menu to the new menu copy.
                languageEntity.setMenuId(wfpNodeMenuEntity.getId());
                languageEntity.setId(IdGenerator.generate());
                languageEntity.setCreator(this.user.getUserId());
                languageEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                languageEntity.setTenantKey(this.user.getTenantKey());
                allInsertMenuLangs.add(languageEntity);
            });

            //同步自定义操作按钮配置
            wfpCustomMenuActionEntities.forEach(entity -> {
                WfpCustomMenuActionEntity wfpCustomMenuActionEntity = new WfpCustomMenuActionEntity();
                BeanUtils.copyProperties(entity, wfpCustomMenuActionEntity);
                wfpCustomMenuActionEntity.setId(IdGenerator.generate());
                // Links the action copy to the new menu; its own new id becomes the actionId of
                // its detail copies.
                wfpCustomMenuActionEntity.setMenuId(wfpNodeMenuEntity.getId());
                wfpCustomMenuActionEntity.setTenantKey(this.user.getTenantKey());
                wfpCustomMenuActionEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpCustomMenuActionEntity.setCreator(this.user.getUserId());
                // Inserted immediately, one row per call, unlike the menu and language rows.
                menuActionSetDao.addMenuActionSet(wfpCustomMenuActionEntity);
                allInsertCustomMenuAction.add(wfpCustomMenuActionEntity);
                Object actionDetailSet = wfpCustomMenuActionEntityMap.get(entity.getId());
                //如果设置内容为空，则不用构建了
                if (actionDetailSet == null) {
                    // The return leaves only this lambda call, so the loop moves on to the next
                    // action.
                    return;
                }
                //根据不同类型，构建不同的设置实体类
                if (actionDetailSet instanceof WfpCustomMenuSubmitEntity) {
                    WfpCustomMenuSubmitEntity source = (WfpCustomMenuSubmitEntity) wfpCustomMenuActionEntityMap.get(entity.getId());
                    WfpCustomMenuSubmitEntity wfpCustomMenuSubmitEntity = new WfpCustomMenuSubmitEntity();
                    BeanUtils.copyProperties(source, wfpCustomMenuSubmitEntity);
                    wfpCustomMenuSubmitEntity.setId(IdGenerator.generate());
                    // Points the submit copy at the new action copy instead of the source action.
                    wfpCustomMenuSubmitEntity.setActionId(wfpCustomMenuActionEntity.getId());
                    wfpCustomMenuSubmitEntity.setTenantKey(this.user.getTenantKey());
                    wfpCustomMenuSubmitEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    wfpCustomMenuSubmitEntity.setCreator(this.user.getUserId());
                    menuSubmitSetDao.addCustomMenuSubmitSet(wfpCustomMenuSubmitEntity);
                    allInsertCustomMenuSubmit.add(wfpCustomMenuSubmitEntity);
                } else if (actionDetailSet instanceof List) {
                    // An empty select-flow list has nothing to clone, so this action gets no
                    // detail rows.
                    if (((List) actionDetailSet).size() == 0) {
                        return;
                    }
                    // Only the first element is checked to confirm the list holds select-flow rows
                    // before the whole list is cast.
                    Object single = ((List) actionDetailSet).get(0);
                    if (single instanceof WfpCustomMenuSelectFLowEntity) {
                        List<WfpCustomMenuSelectFLowEntity> source = (List<WfpCustomMenuSelectFLowEntity>) wfpCustomMenuActionEntityMap.get(entity.getId());
                        List<WfpCustomMenuSelectFLowEntity> selectFLowEntities = new ArrayList<>(source.size());
                        for (WfpCustomMenuSelectFLowEntity customMenuSelectFLow : source) {
                            WfpCustomMenuSelectFLowEntity selectFLowEntity = new WfpCustomMenuSelectFLowEntity();
                            BeanUtils.copyProperties(customMenuSelectFLow, selectFLowEntity);
                            selectFLowEntity.setId(IdGenerator.generate());
                            selectFLowEntity.setActionId(wfpCustomMenuActionEntity.getId());
                            selectFLowEntity.setTenantKey(this.user.getTenantKey());
                            selectFLowEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                            selectFLowEntity.setCreator(this.user.getUserId());
                            selectFLowEntities.add(selectFLowEntity);
                        }
                        // The full cloned list for this action is inserted in one call and kept as
                        // one entry of the collected lists.
                        menuSelectFlowSetDao.addCustomMenuSelectFlowSet(selectFLowEntities);
                        allInsertCustomMenuSelectFLow.add(selectFLowEntities);
                    }
                } else if (actionDetailSet instanceof WfpCustomMenuInterventionEntity) {
                    WfpCustomMenuInterventionEntity source = (WfpCustomMenuInterventionEntity) wfpCustomMenuActionEntityMap.get(entity.getId());
                    WfpCustomMenuInterventionEntity wfpCustomMenuIntervention = new WfpCustomMenuInterventionEntity();
                    BeanUtils.copyProperties(source, wfpCustomMenuIntervention);
                    wfpCustomMenuIntervention.setId(IdGenerator.generate());
                    // As with the submit copy, the intervention copy is linked to the new action
                    // id.
                    wfpCustomMenuIntervention.setActionId(wfpCustomMenuActionEntity.getId());
                    wfpCustomMenuIntervention.setTenantKey(this.user.getTenantKey());
                    wfpCustomMenuIntervention.setCreateTime(DateTimeUtil.getCurrentDate());
                    wfpCustomMenuIntervention.setCreator(this.user.getUserId());
                    menuInterventionSetDao.addCustomMenuInterventionSet(wfpCustomMenuIntervention);
                    allInsertCustomMenuIntervention.add(wfpCustomMenuIntervention);
                }
            });
            // Each target node gets its own extend copy tied to its new menu id.
            if (null != extendEntity) {
                WfpCustomMenuExtendEntity newEntity = new WfpCustomMenuExtendEntity();
                BeanUtils.copyProperties(extendEntity, newEntity);
                newEntity.setId(IdGenerator.generate());
                newEntity.setMenuId(wfpNodeMenuEntity.getId());
                newEntity.setTenantKey(this.user.getTenantKey());
                newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newEntity.setCreator(this.user.getUserId());
                // deleteType is set to 0 explicitly rather than carried over from the source row.
                newEntity.setDeleteType(0);
                customMenuExtendDao.addCustomMenuExtend(newEntity);
            }
        }

        //分批插入菜单设置
        if (addMenuList.size() > 0) {
            // Inserts the collected menus in pages of 100; for example, 250 menus take three calls
            // of 100, 100 and 50.
            WorkflowPageUtil.wrapperInsertPageExecute(addMenuList, tempList -> {
                nodeMenuDao.batchAddNodeMenuInfo(tempList);
            }, 100);
        }


        // Language copies for all nodes are paged the same way, after the menus.
        if (allInsertMenuLangs.size() > 0) {
            WorkflowPageUtil.wrapperInsertPageExecute(allInsertMenuLangs, tempList -> {
                menuLangDao.batchAddMenuLangSet(tempList);
            }, 100);

        }

        if (needLog) {
            // Logs against the source node only, with isSyncAll false, so the entry is keyed by
            // the menu's type.
            writeSyncLog(nodeId, syncType, flowNode, false, menuEntity.getMenutype());
        }

        return Boolean.TRUE;
    }



    /**
     * Builds a NODE_MENU sync log entry for the given node. There is no old value, and the new
     * value is a single-key map whose value is the scope serialized as JSON.
     */
    public void writeSyncLog(long nodeId, int syncType, String flowNode, boolean isSyncAll, WfpMenuType menuType) {
        // The node's name is used as both the log target name and the operation description.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, this.user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_MENU);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.SYNC);
        //操作内容是节点名称
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        //设置修改前的值
        logEntity.setOldValues(null);
        //设置修改后的值
        Map<String, Object> newValue = new HashMap<>();
        Map<String, Object> syncEntity = new HashMap<>();
        syncEntity.put("syncType", syncType);
        // The ALL scope records only syncType. For any other scope both branches add the same
        // flowNode entry, made of node names, and skip it when flowNode is the empty string.
        if (syncType != WfpNodeScopeEnum.ALL.getType()) {
            if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
                if (!"".equals(flowNode))
                    syncEntity.put("flowNode", getNodeName(flowNode));
            } else {
                if (!"".equals(flowNode))
                    syncEntity.put("flowNode", getNodeName(flowNode));
            }
        }
        // The key is "all" for a full sync, otherwise the menu type's string; the value looks like
        // {"syncType":…,"flowNode":"name1,name2"}.
        if (isSyncAll) {
            newValue.put("all", JSON.toJSONString(syncEntity));
        } else {
            newValue.put(menuType.getType(), JSON.toJSONString(syncEntity));
        }
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

    /**
     * Turns a comma-separated id string such as "12,34" into the matching node names joined by
     * commas, or "" if the lookup returns null.
     */
    private String getNodeName(String nodeIds) {
        // Each part is parsed as a long, so a part that is not a number throws
        // NumberFormatException.
        List<Object> nodeids = Arrays.stream(nodeIds.split(",")).map(Long::parseLong).collect(Collectors.toList());
        List<WfpNodeBaseEntity> nodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(nodeids, this.user);
        if (nodeBaseEntityList != null) {
            return StringUtils.join(nodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList()), ",");
        }
        return "";
    }
}
