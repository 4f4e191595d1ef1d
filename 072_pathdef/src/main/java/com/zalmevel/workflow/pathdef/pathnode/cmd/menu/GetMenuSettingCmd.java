/*
 * Builds the operation-menu (button) list for one workflow node and returns it under "nodeMenus",
 * next to elapsed-millisecond timings keyed by stage. execute gathers its inputs first: the node's
 * base info, its menu list, the workflow base info, translated titles and texts, application-level
 * menu customisations, base settings and externally hidden menus. It then walks the menu list
 * once, removing entries that fail any filter and filling titles, default signs, useable flags and
 * icons on the rest. Removal goes through the list's own iterator, so the returned list is the one
 * the menu utility supplied. Build the command with the three-argument constructor, because
 * execute reads user and both ids.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetMenuCustomDataCmd;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.engine.formdef.service.impl.WfpExternalConfigServiceImpl;
import com.zalmevel.workflow.engine.nodeset.util.WfpJudgeNodeMenuHideUtil;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionDao;
import com.zalmevel.workflow.pathdef.applyset.service.impl.base.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.InitMenuUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.withdraw.WithdrawConfigDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FreeNodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.TriSubMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeMenuService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeMenuServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetMenuSettingCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(GetMenuSettingCmd.class);

    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    FreeNodeMenuDao freeNodeMenuDao;
    @Autowired
    TriSubMenuDao triSubMenuDao;
    @Autowired
    SubWfSetDao subWfSetDao;
    @Autowired
    InitMenuUtil initMenuUtil;
    @Autowired
    WfpNodeMenuUtil nodeMenuUtil;
    @Autowired
    WithdrawConfigDao withdrawConfigDao;
    @Autowired
    BaseCache baseCache;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    WfpSubWfSetUtil wfpSubWfSetUtil;
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    WfpJudgeNodeMenuHideUtil wfpJudgeNodeMenuHideUtil;
    @Autowired
    WfpDraftOpinionDao wfpDraftOpinionDao;


    /**
     * Set only by the three-argument constructor; the no-argument constructor leaves both ids at 0
     * and does not set the inherited user, which execute dereferences throughout.
     */
    private long workflowId;
    private long nodeId;
    /**
     * Copied from the user at construction and used only when a menu with an empty title gets its
     * label-based default name.
     */
    private int languageid;

    /**
     * Stores the ids and the user, and captures the user's language id once so the loop does not
     * re-read it per menu.
     */
    public GetMenuSettingCmd(long workflowId, long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.workflowId = workflowId;
        this.user = user;
        this.languageid = user.getLanguageId();
    }

    public GetMenuSettingCmd() {
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        // t1 is reset before each stage to time that stage alone, while t2 is never reset and
        // feeds the overall total at the end.
        long t1 = System.currentTimeMillis();
        long t2 = System.currentTimeMillis();
        WfpNodeBaseEntity nodeBaseEntity = null;
        // Free nodes, as NodeUtil judges them by id, are read from the free-node DAO with the
        // tenant key; all other nodes come from the shared com-info lookup.
        if (NodeUtil.isFree(nodeId)) {
            nodeBaseEntity = freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        } else {
            nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        }
        result.put("获取节点基础信息数据库耗时", System.currentTimeMillis() - t1);
        t1 = System.currentTimeMillis();
        List<WfpNodeMenuEntity> wfpNodeMenuEntityList = nodeMenuUtil.getNodeMenuList(workflowId, nodeId, user);

        boolean isPersonal = false;
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId);
        // Any exception while reading the belong type is only logged and leaves isPersonal false,
        // so the personal-workflow restrictions further down are then skipped.
        try {
            if (baseInfoEntity.getBelongType() == WfpBelongType.PERSONAL) {
                isPersonal = true;
            }
        } catch (Exception e) {
            log.error(e.toString());
        }
        result.put("获取菜单数据库耗时", System.currentTimeMillis() - t1);
        t1 = System.currentTimeMillis();
        // Collecting every id first lets the translations be fetched in one batch keyed by menu
        // id, which the loop later reads per menu.
        List<Long> menuIds = wfpNodeMenuEntityList.stream().map(WfpNodeMenuEntity::getId).collect(Collectors.toList());
        Map<Long, WfpNodeMenuLanguageEntity> menuLangMap = nodeMenuUtil.getNodeMenuLangByMenuIdsAndlangId(nodeBaseEntity, menuIds, user);
        result.put("获取菜单多语言数据库耗时", System.currentTimeMillis() - t1);
        t1 = System.currentTimeMillis();
        //查询默认审批意见多语言
        List<Long> defaultSignMenuIds = wfpNodeMenuEntityList.stream().filter(entity -> WfpButtonStaticVariable.defaultSignMenu.contains(entity.getMenutype())).map(WfpNodeMenuEntity::getId).collect(Collectors.toList());
        // Only menus whose type is in defaultSignMenu are queried, so other menus simply find no
        // entry in this map.
        Map<Long, WfpMultiLangSetEntity> defaultSignMultiLangMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(defaultSignMenuIds, WfpMultiLangTableFieldConfEnum.wfp_node_menu_default_sign, user);
        result.put("获取菜单默认审批意见多语言数据库耗时", System.currentTimeMillis() - t1);
        t1 = System.currentTimeMillis();
        //查询反馈控制设置提示文字多语言
        List<Long> feedBackMenuIds = wfpNodeMenuEntityList.stream().filter(entity -> WfpButtonStaticVariable.feedbackControlMenu.contains(entity.getMenutype())).map(WfpNodeMenuEntity::getId).collect(Collectors.toList());
        // Restricted the same way to feedback-control menu types, which are also the only types
        // the loop reads this map for.
        Map<Long, WfpMultiLangSetEntity> noFeedBackMultiLangMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(feedBackMenuIds, WfpMultiLangTableFieldConfEnum.wfp_node_menu_no_feedback_title, user);
        result.put("获取反馈控制设置多语言数据库耗时", System.currentTimeMillis() - t1);
        t1 = System.currentTimeMillis();
        //查询应用设置操作菜单信息
        Map<String, GlobalMenuConfigEntity> entityMap = getGlobalMenuCustomDataMap();
        result.put("获取应用设置-操作菜单数据耗时", System.currentTimeMillis() - t1);
        t1 = System.currentTimeMillis();
        // Both maps live for the whole loop and are handed to every initMenuUtil call, so whatever
        // one iteration records is visible to the later ones.
        Map<String, ModulePurchasedEnum> mPEnumMap = new HashMap<>(); //模块购买校验缓存-避免重复创建
        Map<String, Boolean> filterConditionMap = new HashMap<>(); //条件校验缓存-避免重复创建
        //查询基本设置
        WfpApplyBaseSetEntity baseSetInfo = ((BaseSetServiceImpl) ServiceUtil.getService(BaseSetServiceImpl.class, user)).getBaseSetInfo(user, false);
        //允许使用超时处理 + 分叉中间节点菜单显示
        boolean allUseAndDiverted = nodeMenuUtil.getAllowUseAndDiverted(nodeBaseEntity, workflowId, user);
        //钉钉按钮显示判断
        boolean allowDing = wfpJudgeNodeMenuHideUtil.judgeShowDingMenu(baseSetInfo);

        // 获取需要隐藏的菜单
        FormManagerBaseCondition condition = new FormManagerBaseCondition();
        condition.setWorkflowId(workflowId);
        List<WfpMenuType> hideMenus = ServiceUtil.getService(WfpExternalConfigServiceImpl.class, user).getHideMenu(condition, user);

        // An explicit iterator is used because menus are removed while walking the list; calling
        // remove on the list inside a for-each would throw ConcurrentModificationException. All
        // removal checks except the node-type, fork and hidden-menu ones run before any field is
        // filled.
        for (Iterator<WfpNodeMenuEntity> iterator = wfpNodeMenuEntityList.iterator(); iterator.hasNext(); ) {
            WfpNodeMenuEntity nodeMenuEntity = iterator.next();

            WfpMenuType menuType = nodeMenuEntity.getMenutype();
            //判断菜单是否处于开启状态
            if (!menuType.isOpen()) {
                iterator.remove();
                continue;
            }
            //判断是否显示钉钉按钮
            if (menuType == WfpMenuType.DING && !allowDing) {
                iterator.remove();
                continue;
            }
            //判断是否已购买
            if (!initMenuUtil.isPurchasedByMenuType(menuType, mPEnumMap, user)) {
                // A menu survives only if its type is purchased, as judged through the shared
                // module map.
                iterator.remove();
                continue;
            }
            //判断用户是否满足设置的条件
            if (initMenuUtil.filterMenuByCondition(workflowId, menuType, filterConditionMap, user)) {
                // The sense is the opposite of the purchase check: a true result from
                // filterMenuByCondition means the menu is removed.
                iterator.remove();
                continue;
            }
            //触发子流程按钮还要判断是否被应用设置屏蔽
            if (menuType == WfpMenuType.TRIGGER_SUBWF) {
                // A trigger-subflow menu with no trigger record is dropped; otherwise its subflow
                // set id is copied onto the entity before the manual-set check, so it is set even
                // on menus that check then removes.
                WfpTriSubMenuEntity triSubMenuInfo = triSubMenuDao.getTriSubMenuByMenuId(nodeId, nodeMenuEntity.getId(), user.getTenantKey());
                if (null == triSubMenuInfo) {
                    iterator.remove();
                    continue;
                }
                nodeMenuEntity.setSubwfsetid(triSubMenuInfo.getSubwfsetid());
                if (!wfpSubWfSetUtil.isManualSubWfSetOpen(String.valueOf(triSubMenuInfo.getSubwfsetid()), user.getTenantKey())) {
                    iterator.remove();
                    continue;
                }
            }
            //暂停
            if (menuType == WfpMenuType.STOP) {
                // STOP is kept only when base settings exist and useStop is on; a missing base
                // setting removes STOP, CANCEL and OPEN alike.
                if (null == baseSetInfo) {
                    iterator.remove();
                    continue;
                }
                if (BoolTransUtil.toBool(baseSetInfo.getUseStop())) {
                } else {
                    iterator.remove();
                    continue;
                }
            }
            //撤销
            if (menuType == WfpMenuType.CANCEL) {
                if (null == baseSetInfo) {
                    iterator.remove();
                    continue;
                }
                // CANCEL follows useRevoke the same way STOP follows useStop.
                if (BoolTransUtil.toBool(baseSetInfo.getUseRevoke())) {
                } else {
                    iterator.remove();
                    continue;
                }
            }
            //开启
            if (menuType == WfpMenuType.OPEN) {
                if (null == baseSetInfo) {
                    iterator.remove();
                    continue;
                }
                // OPEN needs either switch: with useStop off and useRevoke on, STOP is removed
                // while CANCEL and OPEN stay.
                if (BoolTransUtil.toBool(baseSetInfo.getUseStop()) || BoolTransUtil.toBool(baseSetInfo.getUseRevoke())) {
                } else {
                    iterator.remove();
                    continue;
                }
            }
            //超时设置
            if (menuType == WfpMenuType.OVERTIME_SET) {
                // The overtime menu is never removed here, only marked unusable when the switch is
                // off; with no base settings its flag is left as stored.
                if (baseSetInfo != null) {
                    if (BoolTransUtil.toBool(baseSetInfo.getUseOverTime())) {
                    } else {
                        nodeMenuEntity.setUseable(0);
                    }
                }
            }
            //处理多语言配置
            long t5 = System.currentTimeMillis();
            // A translated title replaces the stored one only when it is neither null nor an empty string.
            if (menuLangMap.containsKey(nodeMenuEntity.getId())) {
                WfpNodeMenuLanguageEntity languageEntity = menuLangMap.get(nodeMenuEntity.getId());
                if (languageEntity != null && !"".equals(DataTransUtil.null2String(languageEntity.getTitle()))) {
                    nodeMenuEntity.setTitle(DataTransUtil.null2String(languageEntity.getTitle()));
                }
            }
            //自定义反馈title
            if (!"".equals(DataTransUtil.null2String(nodeMenuEntity.getTitle()))) {
                // Runs after translation but before the default title is filled, so a menu whose
                // stored and translated titles are both empty gets no custom feedback title.
                nodeMenuEntity.setCusFeedbackTitle(nodeMenuEntity.getTitle());
            }
            //默认签批意见
            if (defaultSignMultiLangMap.containsKey(nodeMenuEntity.getId())) {
                WfpMultiLangSetEntity wfpMultiLangSetEntity = defaultSignMultiLangMap.get(nodeMenuEntity.getId());
                // A null field value passes this check and would set a null default sign, but the
                // later fallback treats null like an empty string and fills it from the
                // application settings.
                if (wfpMultiLangSetEntity != null && !"".equals(wfpMultiLangSetEntity.getFieldvalue())) {
                    nodeMenuEntity.setDefaultSign(wfpMultiLangSetEntity.getFieldvalue());
                }
            }
            if (WfpButtonStaticVariable.feedbackControlMenu.contains(menuType)) {
                //反馈控制设置提示文字多语言
                if (noFeedBackMultiLangMap.containsKey(nodeMenuEntity.getId())) {
                    WfpMultiLangSetEntity wfpMultiLangSetEntity = noFeedBackMultiLangMap.get(nodeMenuEntity.getId());
                    if (wfpMultiLangSetEntity != null) {
                        // Unlike the default sign, the no-feedback title is copied even when its
                        // value is empty.
                        nodeMenuEntity.setCusNoFeedBackTitle(wfpMultiLangSetEntity.getFieldvalue());
                    }
                }
            }
            // Timing keys carry the menu id as a suffix, so the result gains several entries per
            // surviving menu.
            result.put("判断多语言数据耗时" + nodeMenuEntity.getId(), System.currentTimeMillis() - t5);
            //处理title默认值
            GlobalMenuConfigEntity globalMenuEntity = null;
            t5 = System.currentTimeMillis();
            // Default naming priority, lowest to highest: the label for the menu type in the
            // user's language, then a non-blank trimmed custom name from the application menu
            // settings, then the trigger name of the linked subflow set. globalMenuEntity is kept
            // for reuse by the default-sign step.
            if ("".equals(DataTransUtil.null2String(nodeMenuEntity.getTitle()))) {
                String triName = SystemEnv.getHtmlLabelName(menuType.getLabelId(), languageid, menuType.getTitle());
                //有些按钮名称读取应用设置-操作菜单自定义的名称
                globalMenuEntity = entityMap.get(nodeMenuEntity.getMenutype().getType());
                if (null != globalMenuEntity) {
                    String customName = DataTransUtil.null2String(globalMenuEntity.getCustomName()).trim();
                    if (!"".equals(customName)) {
                        triName = customName;
                    }
                }
                //处理触发子流程
                if (menuType == WfpMenuType.TRIGGER_SUBWF) {
                    // The trigger record is read again here; if it or its subflow set is missing,
                    // the earlier label or custom name stays.
                    WfpTriSubMenuEntity triSubMenu = triSubMenuDao.getTriSubMenuByMenuId(nodeId, nodeMenuEntity.getId(), user.getTenantKey());
                    if (null != triSubMenu) {
                        SubWfSetEntity setById = subWfSetDao.getSetById(DataTransUtil.null2String(triSubMenu.getSubwfsetid()), user.getTenantKey());
                        if (null != setById) {
                            triName = setById.getTriName();
                        }
                    }
                }
                // Assigned after the translation step, so a default title is used only when no
                // stored or translated title existed.
                nodeMenuEntity.setTitle(triName);
            }
            result.put("默认title耗时" + nodeMenuEntity.getId(), System.currentTimeMillis() - t5);
            t5 = System.currentTimeMillis();
            //简单处理和节点类型关系紧密的按钮
            WfpNodeType nodeType = nodeBaseEntity.getNodeType();
            // A node-type branch either removes the menu from that type's ignore list or forces
            // certain menus usable; SUB_WF and LOOP nodes keep every menu.
            if (nodeType.equals(WfpNodeType.START)) {
                //对开始节点的部分按钮无效-去掉
                if (WfpButtonStaticVariable.startNodeIgnoreMenu.contains(menuType)) {
                    iterator.remove();
                    continue;
                }
            } else if (nodeType.equals(WfpNodeType.APPROVE)) {
                //对审批节点的部分按钮无效-去掉
                if (WfpButtonStaticVariable.approveNodeIgnoreMenu.contains(menuType)) {
                    iterator.remove();
                    continue;
                }
                //同意-默认显示
                if (menuType.equals(WfpMenuType.AGREE)) {
                    // AGREE is forced usable on approve nodes and, below, on vote nodes, whatever
                    // was stored.
                    nodeMenuEntity.setUseable(1);
                }
            } else if (nodeType.equals(WfpNodeType.COMMIT)) {
                //对创建节点的部分按钮无效-去掉
                if (WfpButtonStaticVariable.commitNodeIgnoreMenu.contains(menuType) || menuType.equals(WfpMenuType.REJECT)) {
                    // Commit nodes also drop REJECT, in addition to their ignore list.
                    iterator.remove();
                    continue;
                }
                //确认-默认显示
                if (menuType.equals(WfpMenuType.VERIFY)) {
                    // VERIFY is forced usable on commit nodes.
                    nodeMenuEntity.setUseable(1);
                }
            } else if (nodeType.equals(WfpNodeType.END)) {
                //对结束节点的部分按钮无效-去掉
                if (WfpButtonStaticVariable.endNodeIgnoreMenu.contains(menuType)) {
                    iterator.remove();
                    continue;
                }
            } else if (nodeType.equals(WfpNodeType.SUB_WF)) {
                //默认子流程的按钮都不屏蔽
            } else if (nodeType.equals(WfpNodeType.VOTE)) {
                //对表决节点的部分按钮无效-去掉
                if (WfpButtonStaticVariable.voteNodeIgnoreMenu.contains(menuType)) {
                    iterator.remove();
                    continue;
                }
                //同意-默认显示
                if (menuType.equals(WfpMenuType.AGREE)) {
                    nodeMenuEntity.setUseable(1);
                }
            } else if (nodeType.equals(WfpNodeType.LOOP)) {
                //循环节点的按钮不屏蔽
            } else {
                //机器人节点只保留子流程相关按钮
                if (WfpNodeType.isRobotType(nodeType)) {
                    // Robot node types keep only subprocess-related buttons; any other unmatched
                    // node type keeps all its menus.
                    if (!WfpButtonStaticVariable.subProcessButtonTypes.contains(menuType)) {
                        iterator.remove();
                        continue;
                    } else {
                        //保留
                    }
                }
            }

            //不满足条件时屏蔽分叉中间节点菜单
            if (!allUseAndDiverted && WfpButtonStaticVariable.forkMiddleNodeMenu.contains(menuType)) {
                // Fork-middle menus survive only when allUseAndDiverted is true.
                iterator.remove();
                continue;
            }
            //处理获取外部配置-隐藏菜单
            if (hideMenus.contains(menuType)) {
                // Menus named by the external configuration are removed last among the removal
                // checks, after titles have already been filled.
                iterator.remove();
                continue;
            }
            // Recorded only for menus that survive, because every removal above continues before
            // reaching this line.
            result.put("根据节点类型移除按钮耗时" + nodeMenuEntity.getId(), System.currentTimeMillis() - t5);

            // An exception in this block is logged and skips the remaining flag adjustments for
            // this menu, but the menu is kept and processing goes on.
            try {
                if (isPersonal && (menuType.equals(WfpMenuType.REMARKADVICE) || menuType.equals(WfpMenuType.REMARKADVICE_BACK) || menuType.equals(WfpMenuType.REMARKADVICE_END) || menuType == WfpMenuType.TURNTODO || menuType.equals(WfpMenuType.CIRCULATE) || menuType.equals(WfpMenuType.CIRCULATE_BACK))) {
                    //个人流程下意见征询、转办、传阅类按钮不可用
                    nodeMenuEntity.setUseable(0);
                }
                // The free-workflow flag is compared with 1, so any other value leaves
                // OVERTIME_SET as it is.
                if (baseInfoEntity.getIsFree() == 1) {
                    if (menuType.equals(WfpMenuType.OVERTIME_SET)) {
                        //超时设置 - 流程为自由流程时不可用
                        nodeMenuEntity.setUseable(0);
                    }
                }
                //添加时导入默认隐藏
                if (baseInfoEntity.getAddDefaultHide() == 1) {
                    if (menuType.equals(WfpMenuType.IMPORT)) {
                        nodeMenuEntity.setUseable(0);
                    }
                }
                // A help-doc value of 0 or below, after conversion to a long, is treated as no
                // help document configured.
                if (DataTransUtil.getLongValue(baseInfoEntity.getHelpDoc()) <= 0L && menuType.equals(WfpMenuType.HELP)) {
                    //帮助按钮，流程未配置帮助文档，按钮默认不可用
                    nodeMenuEntity.setUseable(0);
                }
            } catch (Exception e) {
                log.error(e.toString());
            }

            //撤回默认必开
            if (menuType.equals(WfpMenuType.WITHDRAW)) {
                // Placed after every other useable adjustment, so WITHDRAW always ends up usable.
                nodeMenuEntity.setUseable(1);
            }
            t5 = System.currentTimeMillis();
            //修改默认意见，如果流程没有设置默认意见，则读取应用设置操作菜单设置
            if ("".equals(DataTransUtil.null2String(nodeMenuEntity.getDefaultSign()))) {
                if (null == globalMenuEntity) {
                    globalMenuEntity = entityMap.get(nodeMenuEntity.getMenutype().getType());
                }
                if (null != globalMenuEntity) {
                    nodeMenuEntity.setDefaultSign(DataTransUtil.null2String(globalMenuEntity.getCustomSign()));
                }
            }
            result.put("设置默认意见耗时" + nodeMenuEntity.getId(), System.currentTimeMillis() - t5);

            //处理自定义
            if (menuType.equals(WfpMenuType.CUSTOM)) {
                // Only CUSTOM menus get their action list, fetched from the node menu service one
                // menu at a time.
                long t4 = System.currentTimeMillis();
                nodeMenuEntity.setCustomMenuActionEntityList(getNodeMenuService().getCustomMenuActionList(nodeMenuEntity.getId()));
                result.put("获取自定义按钮耗时" + nodeMenuEntity.getId(), System.currentTimeMillis() - t4);
            }
            //处理图标
            nodeMenuEntity.setMobileIcon(menuType.getMobileIcon());
            // Icons and key always come from the menu type and overwrite anything stored on the
            // entity.
            nodeMenuEntity.setPcIcon(menuType.getPcIcon());
            nodeMenuEntity.setMenuKey(menuType.getKey());
        }

        // Measured from the reset just before the base settings load, so this total also includes
        // the base-settings, fork check and hidden-menu lookups.
        result.put("遍历判断总耗时", System.currentTimeMillis() - t1);
        result.put("nodeMenus", wfpNodeMenuEntityList);
        result.put("全部耗时", System.currentTimeMillis() - t2);
        return result;
    }

    /**
     * 获取应用设置-操作菜单定制数据
     */
    private Map<String, GlobalMenuConfigEntity> getGlobalMenuCustomDataMap() {
        // Runs GetMenuCustomDataCmd through the command executor; the returned map is keyed by the
        // menu type's type string, matching the lookups in the loop.
        return CommandExecutorUtil.execute(new GetMenuCustomDataCmd(user));
    }

    public NodeMenuService getNodeMenuService() {
        // Looked up per call for the current user and cast to the NodeMenuService interface;
        // execute calls it only for CUSTOM menus.
        return (NodeMenuService) ServiceUtil.getService(NodeMenuServiceImpl.class, user);
    }

}
