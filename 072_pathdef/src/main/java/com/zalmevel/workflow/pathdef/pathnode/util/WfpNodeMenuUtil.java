/*
 * Builds and maintains the button (menu) list shown on workflow nodes, keeping one cached list per
 * node id in BaseCache under the module key and the "NODE_MENU" group. getNodeMenuList reads that
 * cache or loads the list from the database (or from the free-node source), then fills in missing
 * built-in buttons with addMenu and this node's trigger-subworkflow buttons with addTriMenu. It
 * then reruns InitMenuCmd when the list is short, removes duplicate types and caches the list for
 * non-free nodes; addMoreTriMenu adds buttons on a fresh copy on every call. The remaining methods
 * detect whether a node's buttons differ from the defaults and resolve multilingual titles. They
 * also bulk-sync the default sign and feedback settings through a QueryWrapper and delete trigger
 * buttons; every delete path also removes the node's cache entry, so later reads reload from the
 * database.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.base.Strings;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLanguageEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.ParallelShuntConfigServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.InitMenuUtil;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.ConvertFlowNodeMenuCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetFreeNodeMenuCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.InitMenuCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FlowMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FreeNodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeMenuService;
import com.zalmevel.workflow.pathdef.pathnode.services.TriSubMenuService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeMenuServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.TriSubMenuServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/***
 * 节点按钮工具类
 */
@Component
public class WfpNodeMenuUtil {
    /**
     * 日志类
     */
    private static final Logger logger = LoggerFactory.getLogger(WfpNodeMenuUtil.class);


    /**
     * Read as a string and converted with DataTransUtil.getIntValue on each call to
     * getNodeMenuList; when the property is absent the placeholder default of 50 applies. A node
     * whose assembled list has fewer entries than this value triggers a repair pass through
     * InitMenuCmd.
     */
    @Value("${weaver.workflow.menuRepairLimit:50}")
    private String menuRepairLimit;


    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    NodeMenuDao nodeMenuDao;

    @Autowired
    FreeNodeMenuDao freeNodeMenuDao;

    @Autowired
    NodeMenuLangDao nodeMenuLangDao;

    @Autowired
    FlowMenuDao flowMenuDao;

    /**
     * Seeds default button rows for a fixed node when its stored list is empty, and supplies
     * default buttons for free nodes that have no stored buttons.
     */
    @Autowired
    InitMenuUtil initMenuUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;
    /**
     * Source of the manual sub-workflow settings that addTriMenu and addMoreTriMenu turn into
     * TRIGGER_SUBWF buttons.
     */
    @Autowired
    WfpSubWfSetUtil wfpSubWfSetUtil;
    /**
     * Shared per-node store of assembled button lists, keyed by the module cache key, the group
     * "NODE_MENU" and the node id as a string; the delete methods below use the same three parts.
     */
    @Autowired
    BaseCache baseCache;


    /**
     * 获取节点所对应的所有按钮
     *
     * @param workflowId
     * @param nodeId
     * @param user
     * @return: List<WfpNodeMenuEntity>
     */
    public List<WfpNodeMenuEntity> getNodeMenuList(long workflowId, long nodeId, WeaUser user) {
        // Null means "not resolved yet"; a cache entry whose stored value is null leaves it null,
        // so that case also falls through to a full load.
        List<WfpNodeMenuEntity> wfpNodeMenuEntityList = null;

        //增加缓存
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(Long.valueOf(nodeId)))) {
            // The entry is read only after containsKey confirms it, and it is keyed by node id
            // alone, so every node id maps to exactly one cached list.
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(Long.valueOf(nodeId)));
            if (obj != null) {
                // Unchecked cast of the value written by setWithTableNames below, which is always
                // a List of WfpNodeMenuEntity.
                wfpNodeMenuEntityList = (List<WfpNodeMenuEntity>) obj;
            }
            logger.info("从缓存读取数据：nodeid=" + nodeId + "--listsize:" + (null == wfpNodeMenuEntityList ? 0 : wfpNodeMenuEntityList.size()));
        }

        // Full assembly path: load, add missing defaults and trigger buttons, repair, deduplicate,
        // then cache.
        if (wfpNodeMenuEntityList == null) {
            // 判断是否为自由节点
            if (NodeUtil.isFree(nodeId)) {
                wfpNodeMenuEntityList = this.getFreeNodeMenu(nodeId, user);
            } else {
                // Query is scoped by tenant key, so each tenant sees only its own rows for the
                // node.
                wfpNodeMenuEntityList = nodeMenuDao.getNodeMenuInfo(workflowId, nodeId, user.getTenantKey());
                logger.info("从数据库读取数据：nodeid=" + nodeId + "--listsize:" + wfpNodeMenuEntityList.size());
                if (wfpNodeMenuEntityList == null || wfpNodeMenuEntityList.size() == 0) {
                    // An empty stored list means the node was never initialised; initMenu writes
                    // the default rows and the list is read again so it holds their generated ids.
                    initMenuUtil.initMenu(workflowId, nodeId, -1L, user);
                    wfpNodeMenuEntityList = nodeMenuDao.getNodeMenuInfo(workflowId, nodeId, user.getTenantKey());
                }
            }

            // 当前节点必须要有转发,和转发退回
            addMenu(wfpNodeMenuEntityList, workflowId, nodeId, user);

            //获取触发子工作流数据
            addTriMenu(wfpNodeMenuEntityList, workflowId, nodeId, user);
            // Repair check. For example, with the default limit of 50 and a list of 42 after the
            // additions above, the set of types already present is passed to InitMenuCmd. When the
            // command reports that it inserted something, the list is reloaded from the database,
            // which replaces the in-memory list with the stored rows.
            if (wfpNodeMenuEntityList.size() < DataTransUtil.getIntValue(menuRepairLimit)) {
                //重新初始化按钮
                Set<WfpMenuType> noInitMenus = wfpNodeMenuEntityList.stream().map(WfpNodeMenuEntity::getMenutype).collect(Collectors.toSet());
                boolean hasRepairMenu = CommandExecutorUtil.execute(new InitMenuCmd(workflowId, nodeId, noInitMenus, user));
                if (hasRepairMenu) {
                    wfpNodeMenuEntityList = nodeMenuDao.getNodeMenuInfo(workflowId, nodeId, user.getTenantKey());
                }
            }
            //当一个角色多次配置时 需要去重（不含触发子流程配置）
            wfpNodeMenuEntityList = this.removeDuplicate(wfpNodeMenuEntityList);

            if (!NodeUtil.isFree(nodeId)) {
                // Only fixed nodes are cached; the entry is stored together with the table names
                // WfpCacheKey returns for "NODE_MENU".
                baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(nodeId), wfpNodeMenuEntityList, WfpCacheKey.getTableName("NODE_MENU"));
            }

        }
        // Runs after the cache write and on cache hits too, so trigger buttons coming from other
        // nodes' sub-workflow settings are rebuilt on every call, on a copy: the cached list never
        // holds these entries.
        wfpNodeMenuEntityList = new ArrayList<>(wfpNodeMenuEntityList);
        // addMoreTriMenu catches and logs its own exceptions, so a failure there still returns the
        // list, only without the cross-node trigger buttons.
        addMoreTriMenu(wfpNodeMenuEntityList, workflowId, nodeId, user);
        return wfpNodeMenuEntityList;
    }

    //当一个角色多次配置时 需要去重（不含触发子流程配置）
    private List<WfpNodeMenuEntity> removeDuplicate(List<WfpNodeMenuEntity> wfpNodeMenuEntityList) {
        //去重
        Set<WfpMenuType> menuTypes = new HashSet<>();
        // Keeps the first entry of each menu type in list order and drops later repeats, except
        // for custom button types listed in WfpButtonStaticVariable.customBtnList and
        // TRIGGER_SUBWF, which are always kept. For example, [FORWARD a, SUPERVISE, FORWARD b,
        // TRIGGER_SUBWF x, TRIGGER_SUBWF y] becomes [FORWARD a, SUPERVISE, TRIGGER_SUBWF x,
        // TRIGGER_SUBWF y]. The filter depends on the shared menuTypes set and the stream's
        // encounter order, so it relies on this stream being sequential.
        return wfpNodeMenuEntityList.stream().filter(menu -> {
            WfpMenuType menuType = menu.getMenutype();
            boolean flag = !menuTypes.contains(menuType) || (WfpButtonStaticVariable.customBtnList.contains(menuType) || menuType == WfpMenuType.TRIGGER_SUBWF);
            menuTypes.add(menuType);
            return flag;
        }).collect(Collectors.toList());
    }

    /**
     * 获取自由节点菜单
     *
     * @param nodeId
     * @param user
     * @return 自由节点内容
     */
    public List<WfpNodeMenuEntity> getFreeNodeMenu(long nodeId, WeaUser user) {
        // Loads the free node's base record for the tenant and delegates to the entity overload,
        // which reads workflow id, node id and datasrc from it.
        WfpNodeBaseEntity wfpNodeBaseEntity = freeNodeBaseDao.getNodeBaseInfoById(nodeId, user.getTenantKey());
        return this.getFreeNodeMenu(wfpNodeBaseEntity, user);
    }

    /**
     * Chooses the button source by the node's datasrc value: 1 reads flow-step buttons through
     * NodeMenuService, and any other value runs GetFreeNodeMenuCmd.
     */
    public List<WfpNodeMenuEntity> getFreeNodeMenu(WfpNodeBaseEntity wfpNodeBaseEntity, WeaUser user) {
        long workflowId = wfpNodeBaseEntity.getWorkflowId();
        long nodeId = wfpNodeBaseEntity.getId();
        List<WfpNodeMenuEntity> wfpNodeMenuEntityList = new ArrayList<>();
        int datasrc = wfpNodeBaseEntity.getDatasrc();// 0-后加节点 1- 存量节点
        if (datasrc == 1) { // 从后端拿数据
            wfpNodeMenuEntityList = this.getNodeMenuService(user).getFlowStepNodeMenuInfo(workflowId, nodeId);
            if (wfpNodeMenuEntityList.isEmpty()) { // 如果没有按钮 则尝试初始化
                // 获取系统默认按钮
                wfpNodeMenuEntityList = initMenuUtil.getFreeNodeMenu(workflowId, nodeId, user);
            }
        } else {
            wfpNodeMenuEntityList = CommandExecutorUtil.execute(new GetFreeNodeMenuCmd(workflowId, wfpNodeBaseEntity, user));
        }
        return wfpNodeMenuEntityList;

    }

    /**
     * Reports whether a node's stored buttons differ from the defaults the system would create. A
     * node with no stored rows returns false. Otherwise the first open button that differs returns
     * true: a CUSTOM type, a non-empty title, a disabled button other than WITHDRAW, a non-empty
     * default sign, or an order differing from the default order map. If no button differs, any
     * language rows for the node's menus also count as a change.
     */
    public boolean isChanged(long workflowId, long nodeId, WfpNodeType nodeType, WeaUser user) {
        List<WfpNodeMenuEntity> nodeMenuEntityList = nodeMenuDao.getNodeMenuInfo(workflowId, nodeId, user.getTenantKey());
        //入口没有数据
        if (nodeMenuEntityList == null || nodeMenuEntityList.size() < 1) {
            return false;
        }
        //默认按钮
        Map<WfpMenuType, Integer> defaultMenuOrderMap = new HashMap<>();
        // The default order map depends on the node type: START and END nodes have their own maps,
        // and every other type uses the general map. The empty HashMap created above is always
        // replaced.
        if (nodeType.equals(WfpNodeType.START)) {
            defaultMenuOrderMap = InitMenuCmd.initStartMenuOrderMap;
        } else if (nodeType.equals(WfpNodeType.END)) {
            defaultMenuOrderMap = InitMenuCmd.initEndMenuOrderMap;
        } else {
            defaultMenuOrderMap = InitMenuCmd.initDefaultMenuOrderMap;
        }
        for (WfpNodeMenuEntity nodeMenuEntity : nodeMenuEntityList) {
            WfpMenuType menuType = nodeMenuEntity.getMenutype();
            // Menu types that are not open are skipped entirely, so any edits on them never count
            // as a change.
            if (!menuType.isOpen()) {
                continue;
            }
            if (menuType.equals(WfpMenuType.CUSTOM)) {//自定义按钮在sql脚本初始化不会有   包含自定义按钮 默认会配置
                return true;
            }
            //标题 如果不为空字符串 则标识已更改
            if (!"".equals(DataTransUtil.null2String(nodeMenuEntity.getTitle()))) {
                return true;
            }
            //是否使用
            if (!BoolTransUtil.toBool(nodeMenuEntity.getUseable())) {
                // WITHDRAW is disabled by default, so only a disabled button of any other type
                // counts as changed.
                if (!menuType.equals(WfpMenuType.WITHDRAW)) {//退回按钮默认不使用
                    return true;
                }
            }
            //默认意见
            if (!"".equals(DataTransUtil.null2String(nodeMenuEntity.getDefaultSign()))) {
                return true;
            }
            //顺序
            if (defaultMenuOrderMap.getOrDefault(menuType, 99).intValue() != nodeMenuEntity.getOrderid()) {
                return true;
            }
        }
        //通过按钮多语言设置 是否有改动
        List<Long> menuIds = nodeMenuDao.getMenuIdByNodeId(nodeId, user.getTenantKey());
        int count = nodeMenuLangDao.getCountByMenuIds(menuIds, user.getTenantKey());
        if (count > 0) {
            return true;
        }
        return false;
    }


    /**
     * Returns true only for a FORK_MIDDLE node whose workflow-level parallel shunt config has a
     * truthy allowUseAndDiverted flag. Every other node attribute returns false without loading
     * the config.
     */
    public boolean getAllowUseAndDiverted(WfpNodeBaseEntity nodeBaseEntity, long workflowId, WeaUser user) {
        boolean allowUseAndDiverted = false;
        if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
            WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity = ServiceUtil.getService(ParallelShuntConfigServiceImpl.class, user).getParallelShuntConfig(workflowId);
            allowUseAndDiverted = BoolTransUtil.toBool(wfpParallelShuntConfigEntity.getAllowUseAndDiverted());
        }
        return allowUseAndDiverted;
    }


    /**
     * Maps menu id to its language row for the user's language. A null or empty id list returns an
     * empty map without querying. Free nodes with datasrc 1 read the flow-step button language
     * table, using the schema from ConvertFlowNodeMenuCmd and the langtype string from
     * WfLanguageEnum; every other node reads the local language table by numeric language id.
     */
    public Map<Long, WfpNodeMenuLanguageEntity> getNodeMenuLangByMenuIdsAndlangId(WfpNodeBaseEntity nodeBaseEntity, List<Long> menuIds, WeaUser user) {
        //多语言
        List<WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityList;
        if (menuIds == null || menuIds.size() <= 0) {
            return new HashMap<>();
        }
        if (NodeUtil.isFree(nodeBaseEntity.getId())) { //判断是否为自由节点
            if (nodeBaseEntity.getDatasrc() == 1) { //存量流程，从前端拿数据
                nodeMenuLanguageEntityList = flowMenuDao.getFlowStepButtonLangMenuIdsAndlangType(ConvertFlowNodeMenuCmd.getFreeMenuSchema(),
                        menuIds, WfLanguageEnum.getLanguageEnum(user.getLanguageId()).getLangtype(), user.getTenantKey());
            } else {
                nodeMenuLanguageEntityList = nodeMenuLangDao.getMenuLangSetByMenuIdsAndlangId(menuIds, user.getLanguageId(), user.getTenantKey());
            }
        } else { //流程设计，取本地数据
            nodeMenuLanguageEntityList = nodeMenuLangDao.getMenuLangSetByMenuIdsAndlangId(menuIds, user.getLanguageId(), user.getTenantKey());
        }
        // A null result from either DAO is turned into an empty map so callers can look ids up
        // without a null check.
        if (nodeMenuLanguageEntityList == null) {
            return new HashMap<>();
        }
        // When one menu id has several rows, the later row wins (key2), unlike
        // getNodeMenuTitleLang4Set, which keeps the first.
        return nodeMenuLanguageEntityList.stream().collect(Collectors.toMap(WfpNodeMenuLanguageEntity::getMenuId, Function.identity(), (key1, key2) -> key2));
    }

    /**
     * Builds the title input value for each entry of menuTitleMap: a language row with a non-empty
     * title replaces the default title, and otherwise the map's own value is used. menuIds drives
     * the database queries while the map's keys drive the loop, so a key missing from menuIds gets
     * its default title and isSetLocale false. A null or empty menuIds returns an empty map.
     */
    public Map<Long, WfpMultilangInputValueEntity> getNodeMenuTitleLang4Set(Map<Long, String> menuTitleMap, List<Long> menuIds, WeaUser user) {
        if (menuIds == null || menuIds.size() <= 0) {
            return new HashMap<>();
        }
        Map<Long, WfpMultilangInputValueEntity> multilangInputValueEntityMap = new HashMap<>();
        // Ids of the menus that have a locale setting row; membership in this set is one of the
        // three conditions for isSetLocale.
        HashSet<Long> hasMenuLangSetMenuIds = nodeMenuLangDao.selectMenuSetLocalTargetIds(menuIds, user.getTenantKey());
        List<WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityList = nodeMenuLangDao.getMenuLangSetByMenuIdsAndlangId(menuIds, user.getLanguageId(), user.getTenantKey());
        // When one menu id has several rows, the first row is kept (k1).
        Map<Long, WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityMap = nodeMenuLanguageEntityList.stream().collect(Collectors.toMap(WfpNodeMenuLanguageEntity::getMenuId, Function.identity(), (k1, k2) -> k1));
        //开启多语言且多语言被激活   按钮标题是否开启了多语言
        boolean isEnableMultiLang = I18nUtil.isEnableMultiLang(user.getTenantKey());
        // Active language ids for the tenant; isSetLocale needs more than one active language, so
        // a single-language tenant always gets false.
        List<String> activelangs = I18nLanguageUtil.getActiveLanguageIds(user.getTenantKey());

        for (Long key : menuTitleMap.keySet()) {
            if (menuTitleMap.containsKey(key)) {
                WfpNodeMenuLanguageEntity wfpNodeMenuLanguageEntity = nodeMenuLanguageEntityMap.get(key);
                String value = menuTitleMap.get(key);
                Map<String, Object> otherParams = new HashMap<>();
                // Example: multilang enabled, two active languages, and menu 7 listed in
                // hasMenuLangSetMenuIds gives true; if any of the three fails, it gives false.
                boolean isSetLocale = isEnableMultiLang && activelangs.size() > 1 && hasMenuLangSetMenuIds.contains(key);
                otherParams.put("isSetLocale", isSetLocale);
                WfpMultilangInputValueEntity wfpMultilangInputValueEntity = new WfpMultilangInputValueEntity(value, otherParams);
                multilangInputValueEntityMap.put(key, wfpMultilangInputValueEntity);
                // Replaces the entry written just above with the translated title when one exists.
                // Both entity objects receive the same otherParams map instance.
                if (wfpNodeMenuLanguageEntity != null && !StringUtils.isEmpty(wfpNodeMenuLanguageEntity.getTitle())) {
                    multilangInputValueEntityMap.put(key, new WfpMultilangInputValueEntity(wfpNodeMenuLanguageEntity.getTitle(), otherParams));
                }
            }
        }
        return multilangInputValueEntityMap;
    }

    /**
     * Groups every language row of the given menus, converted to plain maps, by the "menuid" value
     * read back through getMenuId. Unlike the other lookups there is no guard for a null or empty
     * id list.
     */
    public Map<Long, List<Map<String, Object>>> getNodeMenuLangByMenuIds(List<Long> menuIds, WeaUser user) {
        List<WfpNodeMenuLanguageEntity> menuLanguageEntityList = nodeMenuLangDao.getMenuLangSetByMenuIds(menuIds, user.getTenantKey());
        return menuLanguageEntityList.stream().map(WfpNodeMenuUtil::doConvertMenuLangObj).collect(Collectors.groupingBy(this::getMenuId));
    }


    /**
     * Single-menu form of getNodeMenuTitleLang4Set: it wraps the id and default name in a
     * one-entry map and list. The default entity with an empty params map is used only when the
     * result lacks that id.
     */
    public WfpMultilangInputValueEntity getMultilangInputValueEntity(long menuId, String defName, WeaUser user) {
        Map<Long, String> menuLangMap = new HashMap<>();
        menuLangMap.put(menuId, defName);
        Map<Long, WfpMultilangInputValueEntity> multilangInputValueEntityMap = this.getNodeMenuTitleLang4Set(menuLangMap, Arrays.asList(menuId), user);
        return multilangInputValueEntityMap.getOrDefault(menuId, new WfpMultilangInputValueEntity(defName, new HashMap<>()));
    }

    /**
     * Converts one language row into the map shape grouped by getNodeMenuLangByMenuIds. "id" and
     * "langtype" both hold the enum's langtype, "langid" and "langName" come from the enum
     * resolved from the row's language id, and "value" is the translated title.
     */
    public static Map<String, Object> doConvertMenuLangObj(WfpNodeMenuLanguageEntity languageEntity) {
        Map<String, Object> langObj = new HashMap<>();
        WfLanguageEnum languageEnum = WfLanguageEnum.getLanguageEnum(languageEntity.getLanguageId());
        langObj.put("id", languageEnum.getLangtype());
        langObj.put("menuid", languageEntity.getMenuId());
        langObj.put("langName", languageEnum.getLangdesc());
        langObj.put("langtype", languageEnum.getLangtype());
        langObj.put("langid", languageEnum.getLangid());
        langObj.put("value", languageEntity.getTitle());
        return langObj;
    }

    /**
     * Reads the "menuid" entry written by doConvertMenuLangObj and converts it back to a Long for
     * use as the grouping key.
     */
    private Long getMenuId(Map<String, Object> map) {
        return DataTransUtil.getLongValue(map.get("menuid"));
    }






    /**
     * 方法名： addMenu
     * 功能备注： 当前节点必须要有转发,和转发退回
     */
    public void addMenu(List<WfpNodeMenuEntity> wfpNodeMenuEntityList, long workflowId, long nodeId, WeaUser user) {
        // Collects only the entities created in this call, so the batch insert at the end never
        // rewrites rows that already exist.
        List<WfpNodeMenuEntity> needAddList = new ArrayList<>();

        boolean hasForward = false;
        boolean hasForwardBack = false;

        boolean hasPostilForward = false;//意见转发

        boolean hasCirculate = false;
        boolean hasCirculateBack = false;
        boolean hasCirculateREC = false;

        boolean hasRemarkadvice = false;
        boolean hasRemarkadviceBack = false;
        boolean hasRemarkadviceReply = false;
        boolean hasRemarkadviceEnd = false;
        boolean hasRemarkadviceTurnTodo = false;

        boolean hasTurnTodo = false;
        boolean hasOvertimeSet = false;
        boolean hasSetAsTodo = false;
        boolean hasSupervise = false;
        boolean hasStopSet = false;
        boolean hasCancelSet = false;
        boolean hasOpenSet = false;

        boolean hasSubmitRejectNode = false;
        boolean hasTakeback = false;
        boolean hasArichive = false;
        boolean hasIntervene = false;
        boolean hasAddStepSet = false;
        boolean hasFormLog = false;
        boolean hasExceptionIntervene = false;
        boolean hasPrintLog = false;
        boolean hasHelp = false;
        boolean hasRequestImport = false;
        boolean hasFlowInfo = false;
        boolean hasMinusOperator = false;
        boolean hasAddOperator = false;

        boolean hasDetailImport = false;//明细导入
        boolean hasDetailExport = false;//明细导出
        boolean hasEndTodo = false;//办结待办
        boolean hasRecoveryTodo = false;//恢复代办
        boolean hasDing = false;//钉钉
        boolean hasAppendRemark = false;//追加意见
        boolean hasReservedOpinion = false;//预留意见区
        boolean hasDraftOpinionLog = false;//草稿意见日志
        boolean hasFieldPermission = false;//字段权限
        boolean hasModifyComment=false;//修改意见


        // A single scan; each entity can set at most one flag, and a type present several times
        // sets its flag once.
        for (WfpNodeMenuEntity nodeMenuEntity : wfpNodeMenuEntityList) {
            if (nodeMenuEntity.getMenutype() == WfpMenuType.FORWARD)
                hasForward = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.FORWARD_BACK)
                hasForwardBack = true;


            if (nodeMenuEntity.getMenutype() == WfpMenuType.POSTIL_FORWARD)
                hasPostilForward = true;


            if (nodeMenuEntity.getMenutype() == WfpMenuType.CIRCULATE)
                hasCirculate = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.CIRCULATE_BACK)
                hasCirculateBack = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.CIRCULATE_REC)
                hasCirculateREC = true;

            if (nodeMenuEntity.getMenutype() == WfpMenuType.REMARKADVICE)
                hasRemarkadvice = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.REMARKADVICE_BACK)
                hasRemarkadviceBack = true;

            if (nodeMenuEntity.getMenutype() == WfpMenuType.REMARKADVICE_TURNTODO)
                hasRemarkadviceTurnTodo = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.REMARKADVICE_END)
                hasRemarkadviceEnd = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.REPLY)
                hasRemarkadviceReply = true;

            if (nodeMenuEntity.getMenutype() == WfpMenuType.TURNTODO)
                hasTurnTodo = true;

            if (nodeMenuEntity.getMenutype() == WfpMenuType.OVERTIME_SET)
                hasOvertimeSet = true;

            if (nodeMenuEntity.getMenutype() == WfpMenuType.SET_AS_TODO)
                hasSetAsTodo = true;

            if (nodeMenuEntity.getMenutype() == WfpMenuType.SUPERVISE)
                hasSupervise = true;

            if (nodeMenuEntity.getMenutype() == WfpMenuType.STOP)
                hasStopSet = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.CANCEL)
                hasCancelSet = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.OPEN)
                hasOpenSet = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.SUBMIT_REJECTNODE)
                hasSubmitRejectNode = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.TAKE_BACK)
                hasTakeback = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.ARICHIVE)
                hasArichive = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.INTERVENE)
                hasIntervene = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.EXCEPTION_INTERVENE)
                hasExceptionIntervene = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.PRINT_LOG)
                hasPrintLog = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.HELP)
                hasHelp = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.ADD_STEP)
                hasAddStepSet = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.REQUEST_IMPORT)
                hasRequestImport = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.FLOW_INFO)
                hasFlowInfo = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.FORM_LOG)
                hasFormLog = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.MINUS_OPERATOR)
                hasMinusOperator = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.ADD_OPERATOR)
                hasAddOperator = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.IMPORT_DETAIL)
                hasDetailImport = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.EXPORT_DETAIL)
                hasDetailExport = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.FINISH_TODO)
                hasEndTodo = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.RECOVER_TODO)
                hasRecoveryTodo = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.DING)
                hasDing = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.APPEND_REMARK)
                hasAppendRemark = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.RESERVED_OPINIONS)
                hasReservedOpinion = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.DRAFT_OPINION_LOG)
                hasDraftOpinionLog = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.FIELD_PERMISSION)
                hasFieldPermission = true;
            if (nodeMenuEntity.getMenutype() == WfpMenuType.MODIFY_COMMENT)
                hasModifyComment = true;

        }

        // FORWARD is added usable (1) and not top, with order 99; the blocks that follow use the
        // same field set and differ only in type, usable flag, top flag and order.
        if (!hasForward) {
            WfpNodeMenuEntity addNodeMenuEntity = new WfpNodeMenuEntity();
            addNodeMenuEntity.setId(IdGenerator.generate());
            addNodeMenuEntity.setWorkflowId(workflowId);
            addNodeMenuEntity.setNodeId(nodeId);
            addNodeMenuEntity.setCreator(user.getUserId());
            addNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            addNodeMenuEntity.setTenantKey(user.getTenantKey());
            addNodeMenuEntity.setMenutype(WfpMenuType.FORWARD);
            addNodeMenuEntity.setUseable(1);
            addNodeMenuEntity.setTitle("");
            addNodeMenuEntity.setIstop(0);
            addNodeMenuEntity.setOrderid(99);
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasForwardBack) {
            WfpNodeMenuEntity addNodeMenuEntity = new WfpNodeMenuEntity();
            addNodeMenuEntity.setId(IdGenerator.generate());
            addNodeMenuEntity.setWorkflowId(workflowId);
            addNodeMenuEntity.setNodeId(nodeId);
            addNodeMenuEntity.setCreator(user.getUserId());
            addNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            addNodeMenuEntity.setTenantKey(user.getTenantKey());
            addNodeMenuEntity.setMenutype(WfpMenuType.FORWARD_BACK);
            addNodeMenuEntity.setUseable(1);
            addNodeMenuEntity.setTitle("");
            addNodeMenuEntity.setIstop(0);
            addNodeMenuEntity.setOrderid(100);
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        // Circulation buttons are added but disabled (usable 0), with orders 101 and 102.
        if (!hasCirculate) {
            WfpNodeMenuEntity addNodeMenuEntity = new WfpNodeMenuEntity();
            addNodeMenuEntity.setId(IdGenerator.generate());
            addNodeMenuEntity.setWorkflowId(workflowId);
            addNodeMenuEntity.setNodeId(nodeId);
            addNodeMenuEntity.setCreator(user.getUserId());
            addNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            addNodeMenuEntity.setTenantKey(user.getTenantKey());
            addNodeMenuEntity.setMenutype(WfpMenuType.CIRCULATE);
            addNodeMenuEntity.setUseable(0);
            addNodeMenuEntity.setTitle("");
            addNodeMenuEntity.setIstop(0);
            addNodeMenuEntity.setOrderid(101);
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasCirculateBack) {
            WfpNodeMenuEntity addNodeMenuEntity = new WfpNodeMenuEntity();
            addNodeMenuEntity.setId(IdGenerator.generate());
            addNodeMenuEntity.setWorkflowId(workflowId);
            addNodeMenuEntity.setNodeId(nodeId);
            addNodeMenuEntity.setCreator(user.getUserId());
            addNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            addNodeMenuEntity.setTenantKey(user.getTenantKey());
            addNodeMenuEntity.setMenutype(WfpMenuType.CIRCULATE_BACK);
            addNodeMenuEntity.setUseable(0);
            addNodeMenuEntity.setTitle("");
            addNodeMenuEntity.setIstop(0);
            addNodeMenuEntity.setOrderid(102);
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        // These blocks use the entity builder instead of setters; the boolean usable and top
        // values stand where the setter blocks pass 1 and 0.
        if (!hasRemarkadvice) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.REMARKADVICE).withUseable(false).withTitle("").withIstop(false).withOrderid(103).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasRemarkadviceBack) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.REMARKADVICE_BACK).withUseable(false).withTitle("").withIstop(false).withOrderid(104).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasRemarkadviceEnd) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.REMARKADVICE_END).withUseable(false).withTitle("").withIstop(false).withOrderid(105).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasTurnTodo) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.TURNTODO).withUseable(false).withTitle("").withIstop(false).withOrderid(106).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasRemarkadviceTurnTodo) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.REMARKADVICE_TURNTODO).withUseable(false).withTitle("").withIstop(false).withOrderid(107).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }

        if (!hasOvertimeSet) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.OVERTIME_SET).withUseable(false).withTitle("").withIstop(false).withOrderid(108).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        // SET_AS_TODO and SUPERVISE are created usable, with orders 110 and 111.
        if (!hasSetAsTodo) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.SET_AS_TODO).withUseable(true).withTitle("").withIstop(false).withOrderid(110).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasSupervise) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.SUPERVISE).withUseable(true).withTitle("").withIstop(false).withOrderid(111).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }


        // STOP, CANCEL and OPEN are created usable, with orders 113, 114 and 115.
        if (!hasStopSet) {
            WfpNodeMenuEntity addNodeMenuEntity = new WfpNodeMenuEntity();
            addNodeMenuEntity.setId(IdGenerator.generate());
            addNodeMenuEntity.setWorkflowId(workflowId);
            addNodeMenuEntity.setNodeId(nodeId);
            addNodeMenuEntity.setCreator(user.getUserId());
            addNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            addNodeMenuEntity.setTenantKey(user.getTenantKey());
            addNodeMenuEntity.setMenutype(WfpMenuType.STOP);
            addNodeMenuEntity.setUseable(1);
            addNodeMenuEntity.setTitle("");
            addNodeMenuEntity.setIstop(0);
            addNodeMenuEntity.setOrderid(113);
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }

        if (!hasCancelSet) {
            WfpNodeMenuEntity addNodeMenuEntity = new WfpNodeMenuEntity();
            addNodeMenuEntity.setId(IdGenerator.generate());
            addNodeMenuEntity.setWorkflowId(workflowId);
            addNodeMenuEntity.setNodeId(nodeId);
            addNodeMenuEntity.setCreator(user.getUserId());
            addNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            addNodeMenuEntity.setTenantKey(user.getTenantKey());
            addNodeMenuEntity.setMenutype(WfpMenuType.CANCEL);
            addNodeMenuEntity.setUseable(1);
            addNodeMenuEntity.setTitle("");
            addNodeMenuEntity.setIstop(0);
            addNodeMenuEntity.setOrderid(114);
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }

        if (!hasOpenSet) {
            WfpNodeMenuEntity addNodeMenuEntity = new WfpNodeMenuEntity();
            addNodeMenuEntity.setId(IdGenerator.generate());
            addNodeMenuEntity.setWorkflowId(workflowId);
            addNodeMenuEntity.setNodeId(nodeId);
            addNodeMenuEntity.setCreator(user.getUserId());
            addNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            addNodeMenuEntity.setTenantKey(user.getTenantKey());
            addNodeMenuEntity.setMenutype(WfpMenuType.OPEN);
            addNodeMenuEntity.setUseable(1);
            addNodeMenuEntity.setTitle("");
            addNodeMenuEntity.setIstop(0);
            addNodeMenuEntity.setOrderid(115);
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }


        if (!hasTakeback) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.TAKE_BACK).withUseable(true).withTitle("").withIstop(false).withOrderid(116).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasArichive) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.ARICHIVE).withUseable(false).withTitle("").withIstop(false).withOrderid(117).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        //表单日志
        if (!hasFormLog) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.FORM_LOG).withUseable(true).withTitle("").withIstop(false).withOrderid(118).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }

        if (!hasPrintLog) {
            // Both PRINT_LOG and FORM_LOG get order 118 when they are created.
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.PRINT_LOG).withUseable(true).withTitle("").withIstop(false).withOrderid(118).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasHelp) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.HELP).withUseable(true).withTitle("").withIstop(false).withOrderid(119).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }

        if (!hasRequestImport) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.REQUEST_IMPORT).withUseable(true).withTitle("").withIstop(false).withOrderid(120).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasFlowInfo) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.FLOW_INFO).withUseable(true).withTitle("").withIstop(false).withOrderid(121).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasDing) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.DING).withUseable(true).withTitle("").withIstop(false).withOrderid(122).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasAppendRemark) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.APPEND_REMARK).withUseable(false).withTitle("").withIstop(false).withOrderid(123).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }

        if (!hasDraftOpinionLog) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.DRAFT_OPINION_LOG).withUseable(true).withTitle("").withIstop(false).withOrderid(124).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasModifyComment) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.MODIFY_COMMENT).withUseable(true).withTitle("").withIstop(false).withOrderid(125).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }


        // Detail import, detail export and add step are top buttons, yet they are appended at the
        // end of the list, not inserted; they still count toward the top count computed next.
        if (!hasDetailImport) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.IMPORT_DETAIL).withUseable(false).withTitle("").withIstop(true).withOrderid(4).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasDetailExport) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.EXPORT_DETAIL).withUseable(false).withTitle("").withIstop(true).withOrderid(5).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }
        if (!hasAddStepSet) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.ADD_STEP).withUseable(true).withTitle("").withIstop(true).withOrderid(7).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(addNodeMenuEntity);
        }

        // 置顶按钮数量，后续置顶按钮插在其后
        int index = DataTransUtil.getIntValue(wfpNodeMenuEntityList.stream().filter(item -> BoolTransUtil.toBool(item.getIstop())).count());

        if (!hasPostilForward) {
            WfpNodeMenuEntity addNodeMenuEntity = new WfpNodeMenuEntity();
            addNodeMenuEntity.setId(IdGenerator.generate());
            addNodeMenuEntity.setWorkflowId(workflowId);
            addNodeMenuEntity.setNodeId(nodeId);
            addNodeMenuEntity.setCreator(user.getUserId());
            addNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            addNodeMenuEntity.setTenantKey(user.getTenantKey());
            addNodeMenuEntity.setMenutype(WfpMenuType.POSTIL_FORWARD);
            addNodeMenuEntity.setUseable(1);
            addNodeMenuEntity.setTitle("");
            addNodeMenuEntity.setIstop(1);
            // Order is index+1, one past the existing top count; each following top type adds one
            // more, up to index+12 for FIELD_PERMISSION.
            addNodeMenuEntity.setOrderid(index + 1);
            needAddList.add(addNodeMenuEntity);
            // add(int, element) requires the slot to be no larger than the current list size; the
            // slots from index up to index+11 are fixed and do not shrink when earlier types
            // already exist.
            wfpNodeMenuEntityList.add(index, addNodeMenuEntity);
        }
        if (!hasCirculateREC) {
            WfpNodeMenuEntity addNodeMenuEntity = new WfpNodeMenuEntity();
            addNodeMenuEntity.setId(IdGenerator.generate());
            addNodeMenuEntity.setWorkflowId(workflowId);
            addNodeMenuEntity.setNodeId(nodeId);
            addNodeMenuEntity.setCreator(user.getUserId());
            addNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            addNodeMenuEntity.setTenantKey(user.getTenantKey());
            addNodeMenuEntity.setMenutype(WfpMenuType.CIRCULATE_REC);
            addNodeMenuEntity.setUseable(1);
            addNodeMenuEntity.setTitle("");
            addNodeMenuEntity.setIstop(1);
            addNodeMenuEntity.setOrderid(index + 2);
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(index + 1, addNodeMenuEntity);
        }
        if (!hasRemarkadviceReply) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.REPLY).withUseable(true).withTitle("").withIstop(true).withOrderid(index + 3).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(index + 2, addNodeMenuEntity);
        }
        if (!hasIntervene) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.INTERVENE).withUseable(true).withTitle("").withIstop(true).withOrderid(index + 4).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(index + 3, addNodeMenuEntity);
        }
        if (!hasExceptionIntervene) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.EXCEPTION_INTERVENE).withUseable(true).withTitle("").withIstop(true).withOrderid(index + 5).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(index + 4, addNodeMenuEntity);
        }

        // SUBMIT_REJECTNODE, RECOVER_TODO, FINISH_TODO and RESERVED_OPINIONS are created as top
        // buttons but disabled.
        if (!hasSubmitRejectNode) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.SUBMIT_REJECTNODE).withUseable(false).withTitle("").withIstop(true).withOrderid(index + 6).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(index + 5, addNodeMenuEntity);
        }

        if (!hasAddOperator) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.ADD_OPERATOR).withUseable(true).withTitle("").withIstop(true).withOrderid(index + 7).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(index + 6, addNodeMenuEntity);
        }
        if (!hasMinusOperator) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.MINUS_OPERATOR).withUseable(true).withTitle("").withIstop(true).withOrderid(index + 8).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(index + 7, addNodeMenuEntity);
        }
        if (!hasRecoveryTodo) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.RECOVER_TODO).withUseable(false).withTitle("").withIstop(true).withOrderid(index + 9).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(index + 8, addNodeMenuEntity);
        }
        if (!hasEndTodo) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.FINISH_TODO).withUseable(false).withTitle("").withIstop(true).withOrderid(index + 10).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(index + 9, addNodeMenuEntity);
        }

        if (!hasReservedOpinion) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.RESERVED_OPINIONS).withUseable(false).withTitle("").withIstop(true).withOrderid(index + 11).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(index + 10, addNodeMenuEntity);
        }
        if (!hasFieldPermission) {
            WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate()).withWorkflowId(workflowId)
                    .withNodeId(nodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey()).
                            withMenutype(WfpMenuType.FIELD_PERMISSION).withUseable(true).withTitle("").withIstop(true).withOrderid(index + 12).build();
            needAddList.add(addNodeMenuEntity);
            wfpNodeMenuEntityList.add(index + 11, addNodeMenuEntity);
        }

        // New rows are stored only for fixed nodes, in pages of 100 through batchAddNodeMenuInfo;
        // for free nodes the added buttons exist only in the returned list.
        if (needAddList.size() > 0 && !NodeUtil.isFree(nodeId)) {
            WorkflowPageUtil.wrapperInsertPageExecute(needAddList, (List<WfpNodeMenuEntity> tempList) -> nodeMenuDao.batchAddNodeMenuInfo(tempList), 100);
        }
    }


    /**
     * 方法名： addTriMenu
     * 功能备注： 为本节点的手动触发子流程设置补充触发按钮
     */
    public void addTriMenu(List<WfpNodeMenuEntity> wfpNodeMenuEntityList, long workflowId, long nodeId, WeaUser user) {
        // Adds one TRIGGER_SUBWF button for each manual sub-workflow setting of this node that has
        // no link row yet. Both the button and its link row are created; the link is written
        // immediately, and the buttons are batch-inserted at the end. The whole body is inside a
        // try block, so any exception is logged and the caller's list keeps whatever was appended
        // before the failure.
        List<WfpNodeMenuEntity> needAddList = new ArrayList<>();
        try {
            List<SubWfSetEntity> manualSubWfSetList = wfpSubWfSetUtil.getManualSubWfSetInfo(workflowId, nodeId, user.getTenantKey());
            // With no manual settings the method returns before querying the current maximum
            // order.
            if (CollectionUtils.isEmpty(manualSubWfSetList)) {
                return;
            }
            // Drops settings whose trigger node id is null, empty or the string "-1"; only the
            // remaining ones can receive a button.
            manualSubWfSetList = manualSubWfSetList.stream().filter(d -> !Strings.isNullOrEmpty(d.getTriNodeId()) && !"-1".equals(d.getTriNodeId())).collect(Collectors.toList());

            logger.info("cmllog增加手动触发子流程按钮 workflowid:" + workflowId + " nodeid:" + nodeId);
            logger.info("cmllog获取到的子流程设置:" + manualSubWfSetList.size() + " 对象:" + JSON.toJSONString(manualSubWfSetList));

            // New buttons are numbered after the node's highest stored order. For example, a
            // maximum of 30 and two unlinked settings give orders 31 and 32.
            int maxOrderId = nodeMenuDao.getMaxOrderId(nodeId, user.getTenantKey());
            for (SubWfSetEntity subWfSetEntity : manualSubWfSetList) {
                // An existing link for this node and setting id means the button was already
                // created, so nothing is added for that setting. The setting id is parsed with
                // Long.parseLong, and a non-numeric id raises NumberFormatException, which ends
                // the loop through the catch below.
                WfpTriSubMenuEntity triSubMenu = getTriSubMenuService(user).getTriSubMenu(nodeId, Long.parseLong(subWfSetEntity.getId()), user);
                if (null == triSubMenu) {
                    WfpNodeMenuEntity wfpNodeMenuEntity = new WfpNodeMenuEntity();
                    wfpNodeMenuEntity.setId(IdGenerator.generate());
                    wfpNodeMenuEntity.setWorkflowId(workflowId);
                    wfpNodeMenuEntity.setNodeId(nodeId);
                    wfpNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    wfpNodeMenuEntity.setCreator(user.getUserId());
                    wfpNodeMenuEntity.setTenantKey(user.getTenantKey());
                    wfpNodeMenuEntity.setSubwfsetid(Long.parseLong(subWfSetEntity.getId()));
                    maxOrderId++;
                    wfpNodeMenuEntity.setOrderid(maxOrderId);
                    wfpNodeMenuEntity.setIstop(0);
                    wfpNodeMenuEntity.setUseable(1);
                    wfpNodeMenuEntity.setMenutype(WfpMenuType.TRIGGER_SUBWF);
                    wfpNodeMenuEntity.setTitle(subWfSetEntity.getTriName());
                    needAddList.add(wfpNodeMenuEntity);
                    wfpNodeMenuEntityList.add(wfpNodeMenuEntity);
                    triSubMenu = new WfpTriSubMenuEntity();
                    triSubMenu.setId(IdGenerator.generate());
                    triSubMenu.setWorkflowId(workflowId);
                    triSubMenu.setNodeId(nodeId);
                    triSubMenu.setCreator(user.getUserId());
                    triSubMenu.setTenantKey(user.getTenantKey());
                    triSubMenu.setCreateTime(DateTimeUtil.getCurrentDate());
                    triSubMenu.setUpdateTime(DateTimeUtil.getCurrentDate());
                    triSubMenu.setMenuid(wfpNodeMenuEntity.getId());
                    triSubMenu.setSubwfsetid(Long.parseLong(subWfSetEntity.getId()));
                    // The link's menu order is the node's current link count plus one; it is
                    // queried again for each setting, after the previous link has been stored.
                    int triMenuCount = getTriSubMenuService(user).getTriMenuCount(nodeId, user) + 1;
                    triSubMenu.setMenuOrderId(triMenuCount);
                    getTriSubMenuService(user).addTriSubMenu(triSubMenu);
                    logger.info("cmllog增加的按钮：" + JSON.toJSONString(wfpNodeMenuEntity));
                    logger.info("cmllog增加的关联关系" + JSON.toJSONString(triSubMenu));
                }
            }
            // Same persistence rule as addMenu: rows are stored in pages of 100 and only for fixed
            // nodes.
            if (needAddList.size() > 0 && !NodeUtil.isFree(nodeId)) {
                WorkflowPageUtil.wrapperInsertPageExecute(needAddList, (List<WfpNodeMenuEntity> tempList) -> nodeMenuDao.batchAddNodeMenuInfo(tempList), 100);
            }
        } catch (Exception e) {
            // Logs and swallows the exception; links already written by addTriSubMenu stay in
            // place even when the batch insert of their buttons was never reached.
            logger.error("err", e);
        }

    }

    /**
     * 方法名： addMoreTriMenu
     * 功能备注： 处理本节点可以触发流程的  到其他节点中
     */
    public void addMoreTriMenu(List<WfpNodeMenuEntity> wfpNodeMenuEntityList, long workflowId, long nodeId, WeaUser user) {
        // Appends a transient TRIGGER_SUBWF entry for each manual setting that
        // getOtherManualSubWfSetInfo returns for this workflow and node. None of these entries are
        // written to the database or the cache. The entry's node id is the setting's trigger node
        // id, not the node being queried. An existing link for that trigger node and setting
        // supplies the id, creation time, creator and setting id; otherwise a fresh id, the
        // current time and the user are used.
        try {
            List<SubWfSetEntity> manualSubWfSetList = wfpSubWfSetUtil.getOtherManualSubWfSetInfo(workflowId, nodeId, user.getTenantKey());
            if (CollectionUtils.isEmpty(manualSubWfSetList)) {
                return;
            }
            // Same filter as addTriMenu: settings with a null, empty or "-1" trigger node id are
            // skipped.
            manualSubWfSetList = manualSubWfSetList.stream().filter(d -> !Strings.isNullOrEmpty(d.getTriNodeId()) && !"-1".equals(d.getTriNodeId())).collect(Collectors.toList());

            for (SubWfSetEntity subWfSetEntity : manualSubWfSetList) {
                long triNodeId = DataTransUtil.getLongValue(subWfSetEntity.getTriNodeId());
                WfpTriSubMenuEntity triSubMenu = getTriSubMenuService(user).getTriSubMenu(triNodeId, Long.parseLong(subWfSetEntity.getId()), user);

                WfpNodeMenuEntity wfpNodeMenuEntity = new WfpNodeMenuEntity();
                // Reusing the linked menu id keeps the id stable across calls when a link exists;
                // without a link, each call generates a new id.
                wfpNodeMenuEntity.setId(triSubMenu == null ? IdGenerator.generate() : triSubMenu.getMenuid());
                wfpNodeMenuEntity.setWorkflowId(workflowId);
                wfpNodeMenuEntity.setNodeId(triNodeId);
                wfpNodeMenuEntity.setCreateTime(triSubMenu == null ? DateTimeUtil.getCurrentDate() : triSubMenu.getCreateTime());
                wfpNodeMenuEntity.setCreator(triSubMenu == null ? user.getUserId() : triSubMenu.getCreator());
                wfpNodeMenuEntity.setTenantKey(user.getTenantKey());
                wfpNodeMenuEntity.setSubwfsetid(triSubMenu == null ? Long.parseLong(subWfSetEntity.getId()) : triSubMenu.getSubwfsetid());
                // Integer.MAX_VALUE gives these entries the highest possible order value.
                wfpNodeMenuEntity.setOrderid(Integer.MAX_VALUE);
                wfpNodeMenuEntity.setIstop(0);
                wfpNodeMenuEntity.setUseable(1);
                wfpNodeMenuEntity.setMenutype(WfpMenuType.TRIGGER_SUBWF);
                wfpNodeMenuEntity.setTitle(subWfSetEntity.getTriName());
                wfpNodeMenuEntityList.add(wfpNodeMenuEntity);
            }

        } catch (Exception e) {
            // Logs and swallows the exception, so the caller's list keeps the entries appended
            // before the failure.
            logger.error("err", e);
        }

    }

    /**
     * 批量同步按钮默认意见及反馈设置
     *
     * @param nodeId
     * @param syncType 同步范围
     * @param flowNode 节点id，逗号分隔
     * @param menuType 按钮类型
     * @param user
     * @return: boolean
     */
    public boolean syncMenuDefaultSignAndFeedBack(long workflowId, long nodeId, int syncType, String flowNode, String defaultSign, Integer feedBackControl, WfpMenuType menuType, WeaUser user) {
        // Builds the row filter first, then updates the default sign, the feedback control and the
        // update time on every matching row in one statement. The method returns true whatever the
        // update affected.
        QueryWrapper<Map<String, Object>> queryWrapper = this.getSyncQueryWrapper(workflowId, nodeId, syncType, flowNode, menuType, user);
        // Logs the generated WHERE segment so the scope of a bulk update can be checked
        // afterwards.
        logger.info("syncMenu" + queryWrapper.getCustomSqlSegment());
        nodeMenuDao.syncDefaultSignAndFeedBack(defaultSign, feedBackControl, DateTimeUtil.getCurrentDate(), queryWrapper);
        return true;
    }

    /**
     * Always restricts rows to the tenant, delete_type 0, the workflow and the menu type's stored
     * code. INCLUDE further limits rows to the listed node ids. EXCLUDE with a non-empty list
     * excludes the listed ids plus the current node. Any other scope value, or EXCLUDE with an
     * empty list, leaves the whole workflow in scope.
     */
    private QueryWrapper<Map<String, Object>> getSyncQueryWrapper(long workflowId, long nodeId, int syncType, String flowNode, WfpMenuType menuType, WeaUser user) {
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("workflowid", workflowId);
        queryWrapper.eq("menutype", menuType.getType());
        //根据类型获取查询范围
        if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {//包含
            List<Long> nodeids = Arrays.stream(flowNode.split(",")).map(s -> Long.parseLong(s)).collect(Collectors.toList());
            if (!"".equals(flowNode)) {
                // wrapperIn is applied only when the comma-separated list is non-empty.
                WorkflowPageUtil.wrapperIn(queryWrapper, "nodeid", nodeids);
            }
        } else if (syncType == WfpNodeScopeEnum.EXCLUDE.getType() && !"".equals(flowNode)) {//不包含
            // The current node is appended before splitting; for example, flowNode "12,15" with
            // nodeId 9 produces NOT IN (12, 15, 9).
            flowNode = flowNode + "," + nodeId;
            List<Long> nodeids = Arrays.stream(flowNode.split(",")).map(s -> Long.parseLong(s)).collect(Collectors.toList());
            WorkflowPageUtil.wrapperNotIn(queryWrapper, "nodeid", nodeids);
        }
        return queryWrapper;
    }


    // 获取生实例service
    public NodeMenuService getNodeMenuService(WeaUser user) {
        // Resolves the service implementation for the given user through ServiceUtil on every
        // call.
        return ServiceUtil.getService(NodeMenuServiceImpl.class, user);
    }

    /**
     * 方法名： deleteTriSubMenu
     * 功能备注： 删除触发子流程关联及对应按钮，并清除节点按钮缓存
     */
    public boolean deleteTriSubMenu(long workflowId, long nodeId, long menuid, long subwfsetid, WeaUser user) {
        // Deletes the link for the setting, then the node's menu row, then the node's cache entry.
        // The cache entry is removed even when either delete fails, and the method returns true
        // only when both deletes report success.
        boolean deleteTriSubMenu = getTriSubMenuService(user).deleteTriSubMenu(subwfsetid, user);
        boolean deleteNodeMenuInfo = getNodeMenuService(user).deleteNodeMenuInfo(nodeId, menuid);
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(Long.valueOf(nodeId)));
        return deleteTriSubMenu && deleteNodeMenuInfo;
    }

    /**
     * 删除触发子流程触发按钮
     *
     * @param subWfSetIds
     * @param user
     */
    public boolean deleteTriSubMenu(List<Long> subWfSetIds, WeaUser user) {
        // Both flags are overwritten on every pass, so the result reflects only the last id in the
        // list; an empty list returns false.
        boolean deleteTriSubMenu = false;
        boolean deleteNodeMenuInfo = false;
        for (Long subWfSetId : subWfSetIds) {
            deleteTriSubMenu = getTriSubMenuService(user).deleteTriSubMenu(subWfSetId, user);
            // The link is looked up after the delete call; the menu row and the cache entry are
            // removed only when this lookup still returns a link for the setting.
            WfpTriSubMenuEntity wfpTriSubMenuEntity = getTriSubMenuService(user).getTriSubMenuBySub(subWfSetId, user);
            if (null != wfpTriSubMenuEntity) {
                deleteNodeMenuInfo = getNodeMenuService(user).deleteNodeMenuInfo(wfpTriSubMenuEntity.getNodeId(), wfpTriSubMenuEntity.getMenuid());
                // The cache entry cleared belongs to the node recorded on the link, which may
                // differ from one setting to the next.
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(Long.valueOf(wfpTriSubMenuEntity.getNodeId())));
            }
        }
        return deleteTriSubMenu && deleteNodeMenuInfo;
    }

    /**
     * Takes the node id as a string; it goes through null2String to build the same key that
     * getNodeMenuList reads and writes. It logs the outcome and returns what baseCache.del
     * reported.
     */
    public boolean delMenuListCache(String nodeId) {
        logger.info("cmllog=====新增设置时删除缓存===nodeid" + nodeId);
        boolean del = baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(nodeId));
        if (del) {
            logger.info("cmllog====删除缓存成功 " + nodeId);
        } else {
            logger.info("cmllog====删除缓存失败" + nodeId);
        }
        return del;
    }

    /**
     * Looked up through ServiceUtil for each call; addTriMenu calls this several times per
     * setting, so each use gets a fresh lookup.
     */
    public TriSubMenuService getTriSubMenuService(WeaUser user) {
        return ServiceUtil.getService(TriSubMenuServiceImpl.class, user);
    }

}
