/*
 * Saves the menu buttons configured for one workflow node from the params map, then evicts that
 * node's cached menu list so the next read reloads it. The PC path reads the node's current menus
 * first, parses the JSON rows and sorts them into inserts and updates, where a negative id on a
 * custom button type marks one to add or update. For each row it also saves custom-button settings
 * and archive flow control. It then syncs titles and default signs into the multi-language table,
 * deletes the listed ids and writes a before/after log built from the menus read at the start. The
 * mobile path only batch-updates the given rows and syncs archive flow control. Spring injects the
 * DAOs and utilities, and the constructor sets the params and user that every method reads.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.alibaba.fastjson.JSONObject;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.engine.log.entity.WfpNodeMenuLogEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.NodeFlowControlSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuActionSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuSubmitSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.NodeMenuForListEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveMenuListInfoCmd extends AbstractCommonCommand<Boolean> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    NodeMenuDao nodeMenuDao;

    @Autowired
    CustomMenuActionSetDao menuActionSetDao;

    @Autowired
    CustomMenuSubmitSetDao menuSubmitSetDao;

    @Autowired
    WfpNodeMenuUtil nodeMenuUtil;

    /**
     * Used only to evict the node's menu cache entry after a save.
     */
    @Autowired
    BaseCache baseCache;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    NodeMenuLangDao nodeMenuLangDao;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    NodeFlowControlSetDao nodeFlowControlSetDao;

    /**
     * Keys read from params include isMobile, nodeId, workflowId, menuStr, deleteMenuIds and
     * changeRows; user supplies tenant key, user id and language id for every write.
     */
    public SaveMenuListInfoCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * Returns no business log context, so the command framework gets none from this command; the
     * change log is written by writeMenuLogNew instead.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A missing isMobile key falls back to the PC save.
        boolean isMobile = params.containsKey("isMobile") ? (boolean) params.get("isMobile") : false;
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        if (isMobile) {
            saveMenuListForMobile();
        } else {
            saveMenuListForPC();
        }
        //再刷新一下node缓存
        logger.info("移除节点菜单缓存开始：" + nodeId);
        // The eviction runs after either save path, so both leave no stale menu list cached under
        // the module key, the NODE_MENU group and the node id as a string.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(nodeId));
        logger.info("移除节点菜单缓存结束：" + nodeId);
        return true;
    }


    /**
     * 保存PC端菜单
     */
    private boolean saveMenuListForPC() {
        // Each phase logs its elapsed milliseconds, and start is reset after each log line so the
        // next figure covers only the following phase.
        long start = System.currentTimeMillis();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        String menuStr = DataTransUtil.null2String(params.get("menuStr"));
        //删除的菜单ID集合
        String deleteMenuIdstr = DataTransUtil.null2String(params.get("deleteMenuIds"));

        // The node type is needed only to decide whether the verify or agree button must be forced
        // visible.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        WfpNodeType nodeType = nodeBaseEntity.getNodeType();
        logger.info("保存pc端菜单 节点耗时：{}", (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        List<String> changeRows = (List<String>) params.get("changeRows");
        // The old list is read before any insert, update or delete, so it holds the pre-save state
        // that the custom-menu cleanup and the change log compare against; moving this call later
        // would make old and new values match.
        List<WfpNodeMenuEntity> oldValueList = nodeMenuUtil.getNodeMenuList(workflowId, nodeId, user);
        logger.info("保存pc端菜单 获取oldvalue耗时：{}", (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        // The anonymous TypeToken subclass captures the generic List element type so Gson builds
        // NodeMenuForListEntity objects rather than raw maps.
        Type type = new TypeToken<List<NodeMenuForListEntity>>() {
        }.getType();
        List<NodeMenuForListEntity> menuList = new Gson().fromJson(menuStr, type);
        logger.info("保存pc端菜单 gson解析耗时：{}", (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        List<NodeMenuForListEntity> addMenuList = new ArrayList<>();
        List<NodeMenuForListEntity> updateMenuList = new ArrayList<>();
        for (NodeMenuForListEntity menu : menuList) {
            // A negative id on a custom button type is a new row whose real id is the absolute
            // value, for example -5012 is looked up as 5012. If no row exists it is inserted with
            // creator and create time; otherwise it goes to the update list.
            if (menu.getId() < 0L && WfpButtonStaticVariable.customBtnList.contains(menu.getMenutype())) {//新增的自定义菜单
                long begin = System.currentTimeMillis();
                WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoById(-menu.getId(), user.getTenantKey());
                logger.info("查询单个菜单 耗时：{}", (System.currentTimeMillis() - begin));
                start = System.currentTimeMillis();
                // The id is made positive here, before the custom-settings command at the end of
                // the loop body, so that command and the later DAO calls all receive the real id.
                menu.setId(-menu.getId());
                menu.setWorkflowId(workflowId);
                menu.setNodeId(nodeId);
                menu.setTenantKey(user.getTenantKey());
                if (null == nodeMenuEntity) {//如果在菜单表里不存在，则先新增
                    menu.setCreateTime(DateTimeUtil.getCurrentDate());
                    menu.setCreator(user.getUserId());
                    addMenuList.add(menu);
                } else {
                    menu.setUpdateTime(DateTimeUtil.getCurrentDate());
                    updateMenuList.add(menu);
                }
            } else if (changeRows.contains(menu.getId() + "")) {
                menu.setUpdateTime(DateTimeUtil.getCurrentDate());
                menu.setWorkflowId(workflowId);
                menu.setNodeId(nodeId);
                menu.setTenantKey(TenantUtil.getCurrentTenantKey());
                // The forced useable value applies only to rows in changeRows, not to rows taken
                // by the custom-menu branch above.
                if (nodeType.equals(WfpNodeType.COMMIT) && menu.getMenutype().equals(WfpMenuType.VERIFY)//验证按钮
                ) {//流程提交节点，验证按钮一直是显示的，将useable置为1
                    menu.setUseable(1);
                }
                if (nodeType.equals(WfpNodeType.APPROVE) && menu.getMenutype().equals(WfpMenuType.AGREE)//审批按钮
                ) {//流程审批节点，同意按钮一直是显示的，将useable置为1
                    menu.setUseable(1);
                }
                updateMenuList.add(menu);

            }
            // Custom settings are saved for every custom-type row in the list, whether it was
            // added, updated or neither, and use the id after any sign change above.
            if (menu.getMenutype().equals(WfpMenuType.CUSTOM)) {
                long begin = System.currentTimeMillis();
                CommandExecutorUtil.execute(new SaveCustomMenuSetCmd(menu.getCustomMenuSet(), menu.getId(), user));
                logger.info("添加自定义菜单设置 耗时：{}", (System.currentTimeMillis() - begin));
            }
            // Archive rows push their useable flag into the node's flow control setting on each
            // save.
            if (menu.getMenutype().equals(WfpMenuType.ARICHIVE)) {
                handlerNodeFlowControl(menu, workflowId, nodeId);
            }
        }
        logger.info("保存pc端菜单 循环中耗时：{}", (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        // Inserts run before updates, and both run before the multi-language sync and the deletes.
        if (addMenuList.size() > 0) {//添加
            nodeMenuDao.addNodeMenuInfoForSave(addMenuList);
            logger.info("添加菜单耗时：{},addMenuList:{}", (System.currentTimeMillis() - start), JSONObject.toJSONString(addMenuList));
            start = System.currentTimeMillis();
        }
        if (updateMenuList.size() > 0) {//更新
            nodeMenuDao.updateNodeMenuInfoForSave(updateMenuList);
            logger.info("更新菜单：{},updateMenuList:{}", (System.currentTimeMillis() - start), JSONObject.toJSONString(updateMenuList));
            start = System.currentTimeMillis();
            //多语言保存
            String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_node_menu_default_sign);
            // Only updated rows get their titles synced into the multi-language table; rows in
            // addMenuList are not passed here.
            for (NodeMenuForListEntity nodeMenuForListEntity : updateMenuList) {
                syncInputValueToMultiLang(nodeMenuForListEntity, user);
                if (WfpButtonStaticVariable.defaultSignMenu.contains(nodeMenuForListEntity.getMenutype())) {
                    wfpMultiLangUtil.syncInputValueToMultiLang(tablefield, nodeMenuForListEntity.getId(), nodeMenuForListEntity.getDefaultSign(), user);
                }
            }
            logger.info("多语言保存耗时：{}", (System.currentTimeMillis() - start));
            start = System.currentTimeMillis();
        }

        // deleteMenuIds is a comma-separated string, and only values greater than zero are kept,
        // so "12,,-3,45" yields the ids 12 and 45.
        List<Long> deleteMenuList = new ArrayList<>();
        String[] deleteMenuIds = deleteMenuIdstr.split(",");

        for (String menuidstr : deleteMenuIds) {
            long menuid = DataTransUtil.getLongValue(menuidstr);
            if (menuid > 0L) {
                deleteMenuList.add(menuid);
            }
        }

        if (deleteMenuList.size() > 0) {//删除
            nodeMenuDao.batchDeleteNodeMenu(deleteMenuList, user.getTenantKey());
        }

        // This command runs even when no ids were deleted, and it receives the pre-save menu list
        // together with the deleted ids.
        CommandExecutorUtil.execute(new DeleteCustomMenuExtendCmd(oldValueList, deleteMenuList, user));
        logger.info("批量删除 耗时：{}", (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        // The log is written last, after all writes, from the lists built above and the old list
        // read at the start.
        writeMenuLogNew(oldValueList, addMenuList, updateMenuList, deleteMenuList);
        logger.info("日志 耗时：{}", (System.currentTimeMillis() - start));
        return true;
    }

    /**
     * 保存移动端菜单
     */
    private boolean saveMenuListForMobile() {
        long start = System.currentTimeMillis();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        String menuStr = DataTransUtil.null2String(params.get("menuStr"));
        DataTransUtil.null2String(params.get("deleteMenuIds"));

        Type type = new TypeToken<List<NodeMenuForListEntity>>() {
        }.getType();
        List<NodeMenuForListEntity> menuList = new Gson().fromJson(menuStr, type);
        for (NodeMenuForListEntity menu : menuList) {
            menu.setUpdateTime(DateTimeUtil.getCurrentDate());
            menu.setTenantKey(user.getTenantKey());
            if (menu.getMenutype().equals(WfpMenuType.ARICHIVE)) {
                handlerNodeFlowControl(menu, workflowId, nodeId);
            }
        }
        logger.info("解析移动端菜单耗时：{}", (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        nodeMenuDao.updateNodeMenuInfoForMobileSave(menuList);
        logger.info("保存移动端菜单耗时：{}", (System.currentTimeMillis() - start));
        return true;
    }

    /**
     * 将归档菜单的启用状态同步到节点流转控制设置
     */
    private void handlerNodeFlowControl(NodeMenuForListEntity menu, long workflowId, long nodeId) {
        // Creates the flow control row if the node has none, with beforeTakeback 1, afterTackback
        // 0 and allowArchive taken from the menu's useable flag. Otherwise it only syncs that
        // flag. In both cases the node id comes from the nodeId argument.
        WfpNodeFlowControlEntity wfpNodeFlowControlEntity = nodeFlowControlSetDao.getFlowControlSet(workflowId, nodeId, user.getTenantKey());
        if (wfpNodeFlowControlEntity == null) {
            wfpNodeFlowControlEntity = new WfpNodeFlowControlEntity();
            wfpNodeFlowControlEntity.setId(IdGenerator.generate());
            wfpNodeFlowControlEntity.setTenantKey(user.getTenantKey());
            wfpNodeFlowControlEntity.setCreator(user.getUserId());
            wfpNodeFlowControlEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpNodeFlowControlEntity.setBeforeTakeback(1);
            wfpNodeFlowControlEntity.setAfterTackback(0);
            wfpNodeFlowControlEntity.setAllowArchive(menu.getUseable());
            wfpNodeFlowControlEntity.setWorkflowId(workflowId);
            wfpNodeFlowControlEntity.setNodeId(nodeId);
            wfpNodeFlowControlEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            nodeFlowControlSetDao.addFlowControlSet(wfpNodeFlowControlEntity);
        } else {
            nodeFlowControlSetDao.syncArchiveSetToFlowControl(nodeId, menu.getUseable(), user.getTenantKey());
        }
    }

    /**
     * Only the row for the current user's language is touched. Existing rows are keyed by language
     * id, and the first is kept when two share one. For example, with language 7 and a stored
     * title equal to the new title, nothing is written. A different title updates that row by its
     * existing id, with null and empty treated as equal. When no row exists for language 7, a new
     * one is inserted with a generated id, creator and create time.
     */
    private boolean syncInputValueToMultiLang(NodeMenuForListEntity nodeMenuForListEntity, WeaUser user) {
        //将文本框输入的信息同步到多语言表里
        List<WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityList = nodeMenuLangDao.getMenuLangSetByMenuId(nodeMenuForListEntity.getId(), user.getTenantKey());
        Map<Integer, WfpNodeMenuLanguageEntity> multilangsetBeanMap = nodeMenuLanguageEntityList.stream().collect(Collectors.toMap(WfpNodeMenuLanguageEntity::getLanguageId, entity -> entity, (k1, k2) -> k1));
        int langid = user.getLanguageId();
        WfpNodeMenuLanguageEntity entity = new WfpNodeMenuLanguageEntity();
        entity.setMenuId(nodeMenuForListEntity.getId());
        entity.setTenantKey(user.getTenantKey());
        entity.setUpdateTime(DateTimeUtil.getCurrentDate());
        entity.setLanguageId(langid);
        entity.setTitle(nodeMenuForListEntity.getTitle());
        if (multilangsetBeanMap.containsKey(langid)) {
            WfpNodeMenuLanguageEntity oldValue = multilangsetBeanMap.get(langid);
            entity.setId(oldValue.getId());
            if (!DataTransUtil.null2String(nodeMenuForListEntity.getTitle()).equals(DataTransUtil.null2String(oldValue.getTitle()))) {
                nodeMenuLangDao.updateMenuLangSet(entity);
            }
        } else {
            entity.setId(IdGenerator.generate());
            entity.setCreator(user.getUserId());
            entity.setCreateTime(DateTimeUtil.getCurrentDate());
            nodeMenuLangDao.addMenuLangSet(entity);
        }
        // Always returns true; callers do not use the result.
        return true;
    }

    //按表字段逐条记录菜单变更日志
    private void writeMenuLog(List<WfpNodeMenuEntity> oldValueList, List<NodeMenuForListEntity> addMenuList, List<NodeMenuForListEntity> updateMenuList, List<Long> deleteMenuList) {
        try {
            long nodeId = oldValueList.get(0).getNodeId();
            WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
            Map<Long, WfpNodeMenuEntity> oldValueMap = oldValueList.stream().collect(Collectors.toMap(WfpNodeMenuEntity::getId, entity -> entity));
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.NODE_MENU);
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setTargetId(nodeId + "");
            logEntity.setTargetName(nodeBaseEntity.getNodeName());
            logEntity.setOldValues(null);
            Map<String, Object> newValue = new HashMap<>();
            newValue.put(SystemEnv.getHtmlLabelName(58828L, "描述"), SystemEnv.getHtmlLabelName(184587L, "菜单修改详细"));
            logEntity.setNewValues(newValue);
            for (NodeMenuForListEntity nodeMenuForListEntity : updateMenuList) {
                WfpNodeMenuEntity oldMenuEntity = oldValueMap.get(nodeMenuForListEntity.getId());
                logEntity.setOldValues(oldMenuEntity, "wfp_node_menu", oldMenuEntity.getId() + "", nodeId + "", true);
            }
            for (long deleteId : deleteMenuList) {
                WfpNodeMenuEntity oldMenuEntity = oldValueMap.get(deleteId);
                logEntity.setOldValues(oldMenuEntity, "wfp_node_menu", deleteId + "", nodeId + "", true);
            }

            for (NodeMenuForListEntity nodeMenuForListEntity : updateMenuList) {
                WfpNodeMenuEntity newMenuEntity = new WfpNodeMenuEntity();
                BeanUtils.copyProperties(nodeMenuForListEntity, newMenuEntity, "defaultSign");
                logEntity.setNewValues(newMenuEntity, "wfp_node_menu", newMenuEntity.getId() + "", nodeId + "", true);
            }

            for (long deleteId : deleteMenuList) {
                logEntity.setNewValues(new WfpNodeMenuEntity(), "wfp_node_menu", deleteId + "", nodeId + "", true);
            }
            for (NodeMenuForListEntity nodeMenuForListEntity : addMenuList) {
                WfpNodeMenuEntity newMenuEntity = new WfpNodeMenuEntity();
                BeanUtils.copyProperties(nodeMenuForListEntity, newMenuEntity, "defaultSign");
                logEntity.setNewValues(newMenuEntity, "wfp_node_menu", newMenuEntity.getId() + "", nodeId + "", true);
            }
            WfpLogUtil.writeLog(logEntity);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }


    //按菜单类型记录修改前后的菜单设置日志
    private void writeMenuLogNew(List<WfpNodeMenuEntity> oldValueList, List<NodeMenuForListEntity> addMenuList, List<NodeMenuForListEntity> updateMenuList, List<Long> deleteMenuList) {
        // Any exception here, including one from reading the node id off an empty old list, is
        // logged and the whole entry is skipped, while the menus already saved stay saved.
        try {
            long nodeId = oldValueList.get(0).getNodeId();
            WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
            // Old menus are indexed by id so updated and deleted rows can find their pre-save
            // state.
            Map<Long, WfpNodeMenuEntity> oldValueMap = oldValueList.stream().collect(Collectors.toMap(WfpNodeMenuEntity::getId, entity -> entity));
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.NODE_MENU);
            logEntity.setTargetId(nodeId + "");
            logEntity.setTargetName(nodeBaseEntity.getNodeName());
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(67351L, "菜单设置"));
            Map<String, Object> oldValue = new HashMap<>();
            Map<String, Object> newValue = new HashMap<>();
            Gson gson = new Gson();
            //修改
            for (NodeMenuForListEntity nodeMenuForListEntity : updateMenuList) {
                WfpNodeMenuEntity oldMenuEntity = oldValueMap.get(nodeMenuForListEntity.getId());
                WfpNodeMenuLogEntity oldMenuLogEntity = new WfpNodeMenuLogEntity();
                // Properties are copied first and then istop and useable are replaced with their
                // BoolTransUtil conversions before serializing, on both the old and the new side
                // of an update.
                BeanUtils.copyProperties(oldMenuEntity, oldMenuLogEntity);
                oldMenuLogEntity.setIstop(BoolTransUtil.toBool(oldMenuEntity.getIstop()));
                oldMenuLogEntity.setUseable(BoolTransUtil.toBool(oldMenuEntity.getUseable()));
                // Because the map key is the menu type, two changed menus of the same type keep
                // only the later snapshot.
                oldValue.put(oldMenuEntity.getMenutype().getType(), gson.toJson(oldMenuLogEntity));

                WfpNodeMenuLogEntity newMenuLogEntity = new WfpNodeMenuLogEntity();
                BeanUtils.copyProperties(nodeMenuForListEntity, newMenuLogEntity);
                newMenuLogEntity.setIstop(BoolTransUtil.toBool(nodeMenuForListEntity.getIstop()));
                newMenuLogEntity.setUseable(BoolTransUtil.toBool(nodeMenuForListEntity.getUseable()));
                newValue.put(newMenuLogEntity.getMenutype().getType(), gson.toJson(newMenuLogEntity));
            }
            //删除
            for (long deleteId : deleteMenuList) {
                WfpNodeMenuEntity oldMenuEntity = oldValueMap.get(deleteId);
                WfpNodeMenuLogEntity oldMenuLogEntity = new WfpNodeMenuLogEntity();
                BeanUtils.copyProperties(oldMenuEntity, oldMenuLogEntity);
                oldValue.put(oldMenuEntity.getMenutype().getType(), gson.toJson(oldMenuLogEntity));
                newValue.put(oldMenuEntity.getMenutype().getType(), "");
            }
            //新增
            for (NodeMenuForListEntity nodeMenuForListEntity : addMenuList) {
                WfpNodeMenuLogEntity newMenuLogEntity = new WfpNodeMenuLogEntity();
                BeanUtils.copyProperties(nodeMenuForListEntity, newMenuLogEntity);
                oldValue.put(newMenuLogEntity.getMenutype().getType(), "");
                newValue.put(newMenuLogEntity.getMenutype().getType(), gson.toJson(newMenuLogEntity));
            }
            // Both maps are attached once after all three loops, so the single entry holds every
            // change made in this save.
            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            WfpLogUtil.writeLog(logEntity);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }


}
