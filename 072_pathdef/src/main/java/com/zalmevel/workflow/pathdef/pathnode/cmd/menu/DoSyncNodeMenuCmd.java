/*
 * Copies the menu (tab) settings of one workflow node onto other nodes of the same workflow,
 * either for a single menu or for every eligible menu of that node. execute reads the request
 * parameters and sends custom and extended menus to their own commands. All other menus go through
 * syncMenu, and afterwards execute drops the cached node menus. syncMenu updates the matching menu
 * rows on the target nodes by scope: all nodes, the listed nodes, or all but the listed ones. It
 * then rewrites their language rows through syncMenuLang, updates flow-control rows through
 * syncTakeBack for the archive menu, and writes an operation log. getQueryWrapper turns the same
 * scope into SQL conditions for the flow-control, reject and add-step tables.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepFiledAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.NodeRejectSetDao;
import com.zalmevel.workflow.engine.nodeset.dao.addstep.NodeAddStepSetDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.NodeFlowControlSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeSyncUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command run through the command framework, returning true once the sync has finished; every DAO
 * and utility below is field-injected, and params and user come from the constructor.
 */
public class DoSyncNodeMenuCmd extends AbstractCommonCommand<Boolean> {
    private static Logger log = LoggerFactory.getLogger(DoSyncNodeMenuCmd.class);
    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    NodeFlowControlSetDao nodeFlowControlSetDao;
    @Autowired
    NodeAddStepSetDao addStepSetDao;
    @Autowired
    NodeRejectSetDao nodeRejectSetDao;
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

    /**
     * params must carry workflowId, nodeId and syncType, plus menuId, flowNode (comma-separated
     * node ids) and isSyncAll as the request needs; user supplies the tenant key, user id and
     * language used by every query and insert.
     */
    public DoSyncNodeMenuCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * Gives the framework no business log context; the log record for a sync is written by
     * writeSyncLog instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Values are read through DataTransUtil, so the ids, syncType and isSyncAll come from
        // whatever object type the caller put in the map; flowNode is turned into a string, and a
        // missing entry becomes "".
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        long menuId = DataTransUtil.getLongValue(params.get("menuId"));
        String flowNode = DataTransUtil.null2String(params.get("flowNode"));//需要同步到的节点
        int syncType = DataTransUtil.getIntValue(params.get("syncType"));//同步范围(WfpNodeScopeEnum)
        boolean isSyncAll = DataTransUtil.getIntValue(params.get("isSyncAll")) == 1;//是否同步全部选项卡
        if (isSyncAll) {//同步全部选项卡,循环同步各个选项卡
            syncAll(workflowId, nodeId, syncType, flowNode);
        } else {
            // The menu id is made non-negative before lookup, so for example -305 and 305 both
            // load menu 305.
            if (menuId < 0) {//负值取绝对值
                menuId = -menuId;
            }
            // menuEntity is dereferenced right away, so the id must name an existing menu or the
            // next lines fail with a NullPointerException.
            WfpNodeMenuEntity menuEntity = nodeMenuDao.getNodeMenuInfoById(menuId, user.getTenantKey());
            //获取当前流程的所有节点id
            List<Long> nodeIds = nodeBaseDao.getNodeIdsByWorkflowId(workflowId, user.getTenantKey());
            // nodeId is a primitive long, which cannot convert to int, so Java picks
            // List.remove(Object) and removes the value (the source node) rather than an index.
            nodeIds.remove(nodeId);//排除自身
            // Custom menus and the extended button types each have their own sync command, which
            // receives the same scope, the menu and the node list; only the remaining types are
            // handled by syncMenu here.
            if (WfpMenuType.CUSTOM == menuEntity.getMenutype()) {
                CommandExecutorUtil.execute(new DoSyncCusOperateFlowMenuCmd(workflowId, nodeId, syncType, flowNode, menuEntity, nodeIds, true, user));
            } else if (WfpButtonStaticVariable.customExtendBtnList.contains(menuEntity.getMenutype())) {
                CommandExecutorUtil.execute(new DoSyncCustomMenuExtendCmd(workflowId, nodeId, syncType, flowNode, menuEntity, nodeIds, true, user));
            } else {
                syncMenu(workflowId, nodeId, syncType, flowNode, menuEntity, nodeIds, true);
            }
        }
        // The NODE_MENU entry is removed from the module cache after the writes, so later reads
        // load the synced rows instead of the old cached menus.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU");
        return true;
    }


    /**
     * 同步选项卡的基础方法(同步单个选项卡使用)
     *
     * @param workflowId 节点所在流程
     * @param nodeId     节点
     * @param syncType   同步类型(WfpNodeScopeEnum):同步选中节点、同步全部节点、同步除选中节点外其余节点
     * @param flowNodes  需要同步到的节点
     * @param menuEntity   当前选项卡
     * @param allNodeIds 该流程下的所有节点
     * @param needLog    是否需要记录日志
     * @return
     */
    private boolean syncMenu(long workflowId, long nodeId, int syncType, String flowNodes, WfpNodeMenuEntity menuEntity, List<Long> allNodeIds, boolean needLog) {

        // Start time in milliseconds; the closing log line prints the elapsed time of the whole
        // menu sync.
        long start = System.currentTimeMillis();
        log.info("syncMenu start-------------------start=" + start);

        // The update time is set on the source entity itself, because that same entity is what the
        // DAO writes onto the target menu rows.
        menuEntity.setUpdateTime(DateTimeUtil.getCurrentDate());//更新时间
        // The menu type's ettype and type codes pick which menu row on each target node matches
        // the source menu.
        String etMenuType = menuEntity.getMenutype().getEttype();
        String menuType = menuEntity.getMenutype().getType();
        //开始设置
        if (syncType == WfpNodeScopeEnum.ALL.getType()) {//同步当前布局的全部节点
            nodeMenuDao.updateNodeMenuInfoByWorkflowId(workflowId, nodeId, menuEntity, user.getTenantKey(),etMenuType,menuType);
        } else if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
            // INCLUDE with an empty flowNodes updates nothing. The list is sent to the DAO in
            // pages by WorkflowPageUtil, so a long id list becomes several update calls.
            if (!"".equals(flowNodes)) {//选中节点
                List<Long> flowNodeList = Arrays.stream(flowNodes.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                //分页更新
                WorkflowPageUtil.wrapperPageExecute(flowNodeList, tempList -> {
                    nodeMenuDao.updateNodeMenuInfoInNodeIds(workflowId, tempList, menuEntity, user.getTenantKey(),etMenuType,menuType);
                });
            }
        } else {//排除节点  把当前同步节点加入
            if (!"".equals(flowNodes)) {//选中节点 排除
                // The source node is added to the exclusion list so it does not overwrite itself.
                // Example: flowNodes "12,15" with nodeId 7 becomes "12,15,7", and every other node
                // of the workflow is updated. The extended string is also what syncMenuLang,
                // syncTakeBack and writeSyncLog receive below.
                flowNodes += "," + nodeId;
                List<Long> flowNodeList = Arrays.stream(flowNodes.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                //分页更新
                WorkflowPageUtil.wrapperPageExecute(flowNodeList, tempList -> {
                    nodeMenuDao.updateNodeMenuInfoNotInNodeIds(workflowId, tempList, menuEntity, user.getTenantKey(),etMenuType,menuType);
                });
            }
        }
        //同步多语言
        syncMenuLang(workflowId,nodeId,syncType,flowNodes,menuEntity,allNodeIds);
        //同步自由归档回退
        if (WfpMenuType.ARICHIVE.equals(menuEntity.getMenutype())) {
            syncTakeBack(workflowId,nodeId,syncType,flowNodes,allNodeIds,menuEntity);
        }

        long stop = System.currentTimeMillis();
        log.info("syncMenu stop---getMenutype=" + menuEntity.getMenutype() + "----------------stop=" + (stop - start));

        // syncAll passes false here so that it can write one combined log entry instead of one per
        // menu.
        if (needLog) {
            writeSyncLog(nodeId, syncType, flowNodes, false, menuEntity.getMenutype());
        }
        return true;
    }


    /**
     * 同步全部选项卡
     *
     * @param workflowId
     * @param nodeId
     * @param syncType   同步类型(WfpNodeScopeEnum):同步选中节点、同步全部节点、同步除选中节点外其余节点
     * @param flowNode
     * @return
     */
    private boolean syncAll(long workflowId, long nodeId, int syncType, String flowNode) {

        long start = System.currentTimeMillis();
        log.info("syncall start-------------------start=" + start);

        // The node list, without the source node, is built once and shared by every menu synced in
        // the loop.
        List<Long> nodeIds = nodeBaseDao.getNodeIdsByWorkflowId(workflowId, user.getTenantKey());
        nodeIds.remove(nodeId);
        long step1 = System.currentTimeMillis();
        log.info("syncall 1-------------------step1=" + (step1 - start));
        //获取所有选项卡信息
        List<WfpNodeMenuEntity> menuEntityList = nodeMenuDao.getNodeMenuInfo(workflowId, nodeId, user.getTenantKey());


        long step2 = System.currentTimeMillis();
        log.info("syncall 2-------------------step1=" + (step2 - step1));
        for (WfpNodeMenuEntity menuEntity : menuEntityList) {
            //排除自定义选项卡、开关关闭的选项卡 以及触发子流程选项卡
            if (WfpButtonStaticVariable.customBtnList.contains(menuEntity.getMenutype()) || !menuEntity.getMenutype().isOpen() || menuEntity.getMenutype().equals(WfpMenuType.TRIGGER_SUBWF)) {
                continue;
            }
            //把每个选项卡分别更新
            syncMenu(workflowId, nodeId, syncType, flowNode, menuEntity, nodeIds, false);
        }
        long step3 = System.currentTimeMillis();
        log.info("syncall 3-------------------step3=" + (step3 - step2));
        //记录日志
        writeSyncLog(nodeId, syncType, flowNode, true, null);

        return true;
    }


    /**
     * 同步自由归档回退（同步选项卡时多选项卡联动）
     *
     * @param workflowId
     * @param nodeId
     * @param syncType   同步类型(WfpNodeScopeEnum):同步选中节点、同步全部节点、同步除选中节点外其余节点
     * @param flowNode
     * @param allNodeIds
     */
    private void syncTakeBack(long workflowId, long nodeId, int syncType, String flowNode, List<Long> allNodeIds, WfpNodeMenuEntity menuEntity) {
        //自由归档回退
        WfpNodeFlowControlEntity wfpNodeFlowControlEntity = nodeFlowControlSetDao.getFlowControlSet(workflowId, nodeId, user.getTenantKey());
        // When the source node has no flow-control row, defaults are used: takeback before archive
        // on, takeback after off, archive off.
        if (wfpNodeFlowControlEntity == null) {
            wfpNodeFlowControlEntity = new WfpNodeFlowControlEntity();
            wfpNodeFlowControlEntity.setBeforeTakeback(1);
            wfpNodeFlowControlEntity.setAfterTackback(0);
            wfpNodeFlowControlEntity.setAllowArchive(0);
        }
        // Workflow, node and update time are set on the source entity because syncSet writes this
        // entity's values to every row that matches the wrapper.
        wfpNodeFlowControlEntity.setWorkflowId(workflowId);
        wfpNodeFlowControlEntity.setNodeId(nodeId);
        wfpNodeFlowControlEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        //其他选项卡跟随自由归档选项卡的值;
        wfpNodeFlowControlEntity.setAllowArchive(menuEntity.getUseable());
        //排除nodeid为-9的记录
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(workflowId, nodeId, syncType, flowNode);
        // Rows with nodeid -9 are kept out of the sync condition.
        queryWrapper.ne("nodeid", -9);
        //新增节点也要同步
        List<WfpNodeFlowControlEntity> allFlowControlList = nodeFlowControlSetDao.getFlowControlSetList(workflowId, user.getTenantKey(), user.getLanguageId());
        List<Long> allFlowControlNodeIdList = allFlowControlList.stream().map(WfpNodeFlowControlEntity::getNodeId).collect(Collectors.toList());//所有的自由归档回退节点
        List<WfpNodeFlowControlEntity> curFlowControlList = nodeFlowControlSetDao.getFlowControlList(workflowId, user.getTenantKey());
        List<Long> curFlowControlNodeIdList = curFlowControlList.stream().map(WfpNodeFlowControlEntity::getNodeId).collect(Collectors.toList());//当前自由归档回退节点
        //判断自由归档回退的节点是否一致;不一致则需要先初始化一遍数据库数据
        if (curFlowControlNodeIdList.size() < allFlowControlNodeIdList.size()) {
            Set<Long> allFlowControlNodeSet = new HashSet<>(allFlowControlNodeIdList);
            Set<Long> curFlowControlNodeSet = new HashSet<>(curFlowControlNodeIdList);
            //获取需要初始化自由归档回退的节点
            allFlowControlNodeSet.removeAll(curFlowControlNodeSet);
            List<Long> resultNodeList = new ArrayList<>(allFlowControlNodeSet);
            for (Long flowControlNodeId : resultNodeList) {
                WfpNodeFlowControlEntity initEntity = new WfpNodeFlowControlEntity();
                // Each new row starts as a copy of the source settings, with a new id, tenant,
                // creator and create time, and archive forced to 0. The following syncSet then
                // applies the real flag to whichever of these rows fall in scope.
                BeanUtils.copyProperties(wfpNodeFlowControlEntity, initEntity);
                initEntity.setId(IdGenerator.generate());//id
                initEntity.setAllowArchive(0);
                initEntity.setTenantKey(user.getTenantKey());
                initEntity.setCreator(user.getUserId());
                initEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                //设置需要初始化的节点id
                initEntity.setNodeId(flowControlNodeId);
                //插入不存在的自由归档回退开关值
                nodeFlowControlSetDao.addFlowControlSet(initEntity);
            }
        }
        // syncSet runs for ALL, or when a node list was given; with INCLUDE or EXCLUDE and an
        // empty list, only the row creation above happens.
        if (syncType == WfpNodeScopeEnum.ALL.getType() || !"".equals(flowNode)) {
            nodeFlowControlSetDao.syncSet(wfpNodeFlowControlEntity, queryWrapper);
        }
    }

    /**
     * 同步多语言
     *
     * @param workflowId
     * @param nodeId
     * @param syncType
     * @param flowNodes
     * @param menuEntity
     * @param allNodeIds
     */
    private void syncMenuLang(long workflowId, long nodeId, int syncType, String flowNodes, WfpNodeMenuEntity menuEntity, List<Long> allNodeIds) {

        long start = System.currentTimeMillis();
        log.info("syncMenuLang start-------------------start=" + start);

        // Language rows of the source menu are read once and copied onto each target menu in all
        // three branches.
        List<WfpNodeMenuLanguageEntity> menuLanguageEntities = menuLangDao.getMenuLangSetByMenuId(menuEntity.getId(), user.getTenantKey());
        String etMenuType = menuEntity.getMenutype().getEttype();
        String menuType = menuEntity.getMenutype().getType();
        if (syncType == WfpNodeScopeEnum.ALL.getType()) {//同步当前布局的全部节点
            //获取需要同步的选项卡id
            List<Long> menuIds = nodeMenuDao.getMenuIdByWfIdAndMenuType(workflowId, nodeId, etMenuType, menuType, user.getTenantKey());
            // When no target menu is found, nothing is deleted, inserted or synced.
            if (menuIds.size() > 0) {
                //先删除所有多语言
                WorkflowPageUtil.wrapperPageExecute(menuIds, tempList -> {
                    menuLangDao.deleteMenuLangSetByMenuIds(tempList, DateTimeUtil.getCurrentDate(), user.getTenantKey());
                });
                //重新赋值
                List<WfpNodeMenuLanguageEntity> allInsertMenuIds = new ArrayList<>();
                // One new row per target menu and source row, for example 3 target menus and 2
                // languages give 6 rows, each with a new id and the current user, time and tenant.
                for (Long menuid : menuIds) {
                    menuLanguageEntities.forEach(entity -> {
                        WfpNodeMenuLanguageEntity languageEntity = new WfpNodeMenuLanguageEntity();
                        BeanUtils.copyProperties(entity, languageEntity);
                        languageEntity.setMenuId(menuid);
                        languageEntity.setId(IdGenerator.generate());
                        languageEntity.setCreator(user.getUserId());
                        languageEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                        languageEntity.setTenantKey(user.getTenantKey());
                        allInsertMenuIds.add(languageEntity);
                    });
                }
                //插入新数据
                if (allInsertMenuIds.size() > 0) {
                    // The rows are inserted through batchAddMenuLangSet in pages, with 100 passed
                    // as the page size.
                    WorkflowPageUtil.wrapperInsertPageExecute(allInsertMenuIds, tempList -> {
                        menuLangDao.batchAddMenuLangSet(tempList);
                    }, 100);
                }
                //同步基础信息多语言
                wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_menu_default_sign, menuEntity.getId(), menuIds, user);
                wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_menu_no_feedback_title, menuEntity.getId(), menuIds, user);
            }
        } else if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {//同步选中节点
            // This branch has no empty check; flowNodes is split and converted as given, so the
            // caller must pass a node list with INCLUDE.
            List<Long> flowNodeList = Arrays.stream(flowNodes.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
            //根据选中的节点id获取选项卡id
            List<Long> menuIds = nodeMenuDao.getMenuIdByInNodeId(workflowId, flowNodeList, etMenuType, menuType, user.getTenantKey());
            if (menuIds.size() > 0) {
                //先删除所有多语言
                WorkflowPageUtil.wrapperPageExecute(menuIds, tempList -> {
                    menuLangDao.deleteMenuLangSetByMenuIds(tempList, DateTimeUtil.getCurrentDate(), user.getTenantKey());
                });
                //重新赋值
                List<WfpNodeMenuLanguageEntity> allInsertMenuIds = new ArrayList<>();
                for (Long menuid : menuIds) {
                    menuLanguageEntities.forEach(entity -> {
                        WfpNodeMenuLanguageEntity languageEntity = new WfpNodeMenuLanguageEntity();
                        BeanUtils.copyProperties(entity, languageEntity);
                        languageEntity.setMenuId(menuid);
                        languageEntity.setId(IdGenerator.generate());
                        languageEntity.setCreator(user.getUserId());
                        languageEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                        languageEntity.setTenantKey(user.getTenantKey());
                        allInsertMenuIds.add(languageEntity);
                    });
                }
                //插入新数据
                if (allInsertMenuIds.size() > 0) {
                    WorkflowPageUtil.wrapperInsertPageExecute(allInsertMenuIds, tempList -> {
                        menuLangDao.batchAddMenuLangSet(tempList);
                    }, 100);
                }
                //同步基础信息多语言
                wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_menu_default_sign, menuEntity.getId(), menuIds, user);
                wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_menu_no_feedback_title, menuEntity.getId(), menuIds, user);
            }
        } else {//同步除选中节点
            if (!"".equals(flowNodes)) {//选中节点 排除
                // The source node is appended so it is excluded as well. The string from syncMenu
                // already contains it, so the id may be listed twice, which does not change a NOT
                // IN match.
                flowNodes += "," + nodeId;
                List<Long> flowNodeList = Arrays.stream(flowNodes.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                List<Long> menuIds = nodeMenuDao.getMenuIdByNotInNodeId(workflowId, flowNodeList, etMenuType, menuType, user.getTenantKey());
                if (menuIds.size() > 0) {
                    //分页执行
                    WorkflowPageUtil.wrapperPageExecute(menuIds, tempList -> {
                        menuLangDao.deleteMenuLangSetByMenuIds(tempList, DateTimeUtil.getCurrentDate(), user.getTenantKey());
                    });
                    //重新赋值
                    List<WfpNodeMenuLanguageEntity> allInsertMenuIds = new ArrayList<>();
                    for (Long menuid : menuIds) {
                        menuLanguageEntities.forEach(entity -> {
                            WfpNodeMenuLanguageEntity languageEntity = new WfpNodeMenuLanguageEntity();
                            BeanUtils.copyProperties(entity, languageEntity);
                            languageEntity.setMenuId(menuid);
                            languageEntity.setId(IdGenerator.generate());
                            languageEntity.setCreator(user.getUserId());
                            languageEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                            languageEntity.setTenantKey(user.getTenantKey());
                            allInsertMenuIds.add(languageEntity);
                        });
                    }
                    //插入新数据
                    if (allInsertMenuIds.size() > 0) {
                        WorkflowPageUtil.wrapperInsertPageExecute(allInsertMenuIds, tempList -> {
                            menuLangDao.batchAddMenuLangSet(tempList);
                        }, 100);
                    }
                    //同步基础信息多语言
                    wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_menu_default_sign, menuEntity.getId(), menuIds, user);
                    wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_menu_no_feedback_title, menuEntity.getId(), menuIds, user);
                }
            }
        }
        long end = System.currentTimeMillis();
        log.info("syncMenuLang end-------------------end=" + (end - start));
    }

    /**
     * 同步驳回规则
     *
     * @param workflowId
     * @param nodeId
     * @param syncType
     * @param flowNode
     * @param allNodeIds
     */
    private void syncReject(long workflowId, long nodeId, int syncType, String flowNode, List<Long> allNodeIds) {
        // Reject settings of the source node are loaded, and when it has none a free reject type
        // with step-by-step resubmission is used.
        WfpNodeRejectEntity wfpNodeRejectEntity = nodeRejectSetDao.getNodeRejectSetInfo(workflowId, nodeId, user.getTenantKey());
        if (wfpNodeRejectEntity == null) {
            wfpNodeRejectEntity = new WfpNodeRejectEntity(workflowId, nodeId, WfpRejectType.FREE, WfpRejectSubmitType.BY_STEP);
        }
        wfpNodeRejectEntity.setWorkflowId(workflowId);
        wfpNodeRejectEntity.setNodeId(nodeId);
        wfpNodeRejectEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(workflowId, nodeId, syncType, flowNode);
        // hasSetList holds the nodes in scope that already have a reject row; it is read before
        // syncSet, so it lists the state before the update.
        List<Long> hasSetList = nodeRejectSetDao.getHasRejectSetNodeIdList(queryWrapper);
        // syncSet must run before the loop, because the loop changes nodeId and id on this same
        // entity object for each insert.
        nodeRejectSetDao.syncSet(wfpNodeRejectEntity, queryWrapper);
        //插入那些不存在的
        for (Long syncNodeId : allNodeIds) {
            if (!hasSetList.contains(syncNodeId)) {
                wfpNodeRejectEntity.setId(IdGenerator.generate());
                wfpNodeRejectEntity.setTenantKey(user.getTenantKey());
                wfpNodeRejectEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeRejectEntity.setNodeId(syncNodeId);
                nodeRejectSetDao.addNodeRejectSetInfo(wfpNodeRejectEntity);
            }
        }
        // Drops the cached reject settings so they are reloaded after the change.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_REJECT");
    }


    /**
     * 同步加签规则
     *
     * @param workflowId
     * @param nodeId
     * @param syncType
     * @param flowNode
     * @param allNodeIds
     */
    private void syncAddStep(long workflowId, long nodeId, int syncType, String flowNode, List<Long> allNodeIds) {
        WfpNodeAddStepEntity wfpNodeAddStepEntity = addStepSetDao.getNodeAddStepSetInfo(workflowId, nodeId, user.getTenantKey());
        // With no add-step settings on the source node, the default keeps field permissions the
        // same as on the current node.
        if (wfpNodeAddStepEntity == null) {
            wfpNodeAddStepEntity = new WfpNodeAddStepEntity();
            wfpNodeAddStepEntity.setFieldauthType(WfpAddStepFiledAuthTypeEnum.KEEP_WITH_CURRENT_NODE);
        }
        wfpNodeAddStepEntity.setWorkflowId(workflowId);
        wfpNodeAddStepEntity.setNodeId(nodeId);
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(workflowId, nodeId, syncType, flowNode);
        // Taken before syncSet, so the list shows which in-scope nodes had an add-step row before
        // the update.
        List<Long> hasSetList = addStepSetDao.getHasSetNodeIdList(queryWrapper);
        addStepSetDao.syncSet(wfpNodeAddStepEntity, queryWrapper);
        //插入那些不存在的
        for (Long syncNodeId : allNodeIds) {
            if (!hasSetList.contains(syncNodeId)) {
                wfpNodeAddStepEntity.setId(IdGenerator.generate());
                wfpNodeAddStepEntity.setTenantKey(user.getTenantKey());
                wfpNodeAddStepEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeAddStepEntity.setCreator(user.getUserId());
                wfpNodeAddStepEntity.setNodeId(syncNodeId);
                addStepSetDao.addNodeAddStepSetInfo(wfpNodeAddStepEntity);
            }
        }
        // Drops the cached add-step settings so they are reloaded after the change.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_ADDSTEP");
    }

    /**
     * 根据同步范围动态设置查询的where条件
     *
     * @param workflowId 流程id
     * @param nodeId     节点id
     * @param syncType   同步类型(WfpNodeScopeEnum):同步选中节点、同步全部节点、同步除选中节点外其余节点
     * @param flowNode   需要同步到的节点
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper(long workflowId, long nodeId, int syncType, String flowNode) {
        // Every wrapper limits the rows to this tenant, rows with delete_type 0 and this workflow;
        // with ALL, or with an empty flowNode, no node condition is added, so the source node's
        // own row matches too.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("workflowid", workflowId);
        if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {//选中的节点
            if (!"".equals(flowNode)) {
                // Ids are parsed with Long.parseLong, so a blank or non-numeric entry such as
                // "12,,15" throws NumberFormatException.
                List<Long> nodeids = Arrays.stream(flowNode.split(",")).map(Long::parseLong).collect(Collectors.toList());
                WorkflowPageUtil.wrapperIn(queryWrapper, "nodeid", nodeids);
            }
        } else if (syncType == WfpNodeScopeEnum.EXCLUDE.getType()) {//选中节点 排除
            if (!"".equals(flowNode)) {//加上自己
                // For example "12,15" with nodeId 7 becomes NOT IN (12,15,7), so the source row is
                // left out of the update.
                flowNode += "," + nodeId;
                List<Long> nodeids = Arrays.stream(flowNode.split(",")).map(Long::parseLong).collect(Collectors.toList());
                WorkflowPageUtil.wrapperNotIn(queryWrapper, "nodeid", nodeids);
            }
        }
        return queryWrapper;
    }


    /**
     * newValue 的格式
     * {
     * all 或 选项卡类型:{"syncType":同步类型,"flowNode":节点名称}
     * }
     */
    public void writeSyncLog(long nodeId, int syncType, String flowNode, boolean isSyncAll, WfpMenuType menuType) {
        // Node data comes from the shared node info lookup, and its node name is used both as the
        // target name and as the operation description.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_MENU);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.SYNC);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(null);
        //封装新值
        Map<String, Object> newValue = new HashMap<>();
        Map<String, Object> syncEntity = new HashMap<>();
        syncEntity.put("syncType", syncType);
        // The flowNode names are only added for INCLUDE or EXCLUDE with a non-empty list; with ALL
        // the entry holds just syncType.
        if (syncType != WfpNodeScopeEnum.ALL.getType()) {
            if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
                if (!"".equals(flowNode)) {
                    syncEntity.put("flowNode", getNodeName(flowNode));
                }
            } else if (!"".equals(flowNode)) {
                syncEntity.put("flowNode", getNodeName(flowNode));
            }
        }
        // The key is "all" for a full sync, or else the menu type's code, so menuType may be null
        // only when isSyncAll is true. The value is a JSON string, for example
        // {"syncType":2,"flowNode":"Approve,Review"}.
        if (isSyncAll) {
            newValue.put("all", JSON.toJSONString(syncEntity));
        } else {
            newValue.put(menuType.getType(), JSON.toJSONString(syncEntity));
        }
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }


    /**
     * 根据节点id获取节点名称
     *
     * @param nodeIds
     * @return
     */
    private String getNodeName(String nodeIds) {
        // Ids are parsed with Long.parseLong, so the string must list only numeric ids; they are
        // collected as Objects to fit the lookup's parameter type.
        List<Object> nodeids = Arrays.stream(nodeIds.split(",")).map(Long::parseLong).collect(Collectors.toList());
        List<WfpNodeBaseEntity> nodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(nodeids, user);
        // The node names are joined with commas in the order the lookup returns them; a null
        // result gives "".
        if (nodeBaseEntityList != null) {
            return StringUtils.join(nodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList()), ",");
        }
        return "";
    }
}
