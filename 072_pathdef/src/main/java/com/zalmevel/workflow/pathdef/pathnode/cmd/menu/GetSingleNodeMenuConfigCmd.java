/*
 * Resolves the button configuration for one node and one menu type. The node's base record decides
 * the source. Free nodes use their saved or initial menus, or inherit from a parent node; fixed
 * nodes read the stored row. A found entry can then be marked unusable by the application base
 * settings. Unless only the usable state is wanted, its title, default sign and feedback titles
 * are filled through a cascade of language tables, the global menu config and system labels. When
 * nothing is found, the result falls back to the full menu setting command.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.WfStopWatch;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetMenuCustomDataCmd;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.engine.nodeset.cmd.base.GetNodeBaseByIdCmd;
import com.zalmevel.workflow.pathdef.applyset.service.impl.base.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.InitMenuUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeMenuService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeMenuServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取单个按钮配置
 */
public class GetSingleNodeMenuConfigCmd extends AbstractCommonCommand<WfpNodeMenuEntity> {
    private static Logger logger = LoggerFactory.getLogger(GetSingleNodeMenuConfigCmd.class);

    private long workflowId;
    private long nodeId;
    private WfpMenuType menuType;
    /**
     * When true, execute stops after the usable check and skips all title, sign and feedback-title
     * filling.
     */
    private boolean onlyUseble;

    @Autowired
    private NodeMenuDao nodeMenuDao;

    @Autowired
    private InitMenuUtil initMenuUtil;

    @Autowired
    private WfpNodeMenuUtil nodeMenuUtil;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Stores the arguments for execute; user goes into the inherited field, which every lookup
     * below uses for tenant and language.
     */
    public GetSingleNodeMenuConfigCmd(long workflowId, long nodeId, WfpMenuType menuType, boolean onlyUseble, WeaUser user) {
        this.menuType = menuType;
        this.user = user;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.onlyUseble = onlyUseble;
    }

    /**
     * Returns null, so no business log context is supplied for this read.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeMenuEntity execute(CommandContext commandContext) {
        // Each startWatch marks a stage; the per-stage timings are logged as JSON just before
        // returning.
        WfStopWatch wfStopWatch = WfStopWatch.initAndStart("获取单个按钮");
        WfpNodeMenuEntity nodeMenuEntity = null;
        // 获取节点基础信息
        wfStopWatch.startWatch("节点基础信息");
        // Loaded for every node, because the free-node branch needs datasrc and parentNodeId and
        // the language lookup later takes the whole entity.
        WfpNodeBaseEntity nodeBaseEntity = CommandExecutorUtil.execute(new GetNodeBaseByIdCmd(nodeId, user));
        // The free or fixed decision comes from the node id alone, not from the loaded entity.
        if (NodeUtil.isFree(nodeId)) {
            wfStopWatch.startWatch("自由节点菜单获取");
            int datasrc = nodeBaseEntity.getDatasrc();
            // With datasrc 1 the node's own flow-step menu list is searched rather than a
            // parent's.
            if (datasrc == 1) {
                List<WfpNodeMenuEntity> nodeMenuEntityList = getNodeMenuService(user).getFlowStepNodeMenuInfo(workflowId, nodeId);
                // An empty saved list is replaced by the initial free-node menus, so a node never
                // saved still yields its default button.
                if (nodeMenuEntityList.isEmpty()) {// 如果还未保存过自由节点按钮配置
                    nodeMenuEntityList = initMenuUtil.getFreeNodeMenu(workflowId, nodeId, user);
                }
                // Matches on enum identity; if several entries share the type, any one is taken,
                // and none gives null.
                nodeMenuEntity = nodeMenuEntityList.stream().filter(entity -> entity.getMenutype() == menuType)
                        .findAny().orElse(null);
            } else {
                long parentNodeId = nodeBaseEntity.getParentNodeId();
                // A positive parent id makes the parent node the source of the menu.
                if (parentNodeId > 0) {
                    WfpNodeBaseEntity  parentNodeBaseEntity = CommandExecutorUtil.execute(new GetNodeBaseByIdCmd(parentNodeId, user));
                    // These six types have no stored row to inherit when the parent is the start
                    // node.
                    List<WfpMenuType> startNodeNeedAddMenus = Arrays.asList(WfpMenuType.AGREE, WfpMenuType.VERIFY,
                            WfpMenuType.REJECT, WfpMenuType.AGENT, WfpMenuType.CC, WfpMenuType.INSTRUCTION);
                    if(parentNodeBaseEntity.getNodeType() == WfpNodeType.START && startNodeNeedAddMenus.contains(this.menuType)) {
                        // Built in memory with a fresh id on each call, bound to the parent node
                        // id, marked usable and given an empty title. The empty title lets the
                        // title cascade below fill it.
                        nodeMenuEntity = WfpNodeMenuEntity.Build()
                                .withId(IdGenerator.generate())
                                .withWorkflowId(workflowId)
                                .withNodeId(parentNodeId)
                                .withCreator(user.getUserId())
                                .withCreateTime(DateTimeUtil.getCurrentDate())
                                .withTenantKey(user.getTenantKey())
                                .withMenutype(menuType)
                                .withUseable(true)
                                .withTitle("")
                                .build();
                    }else {
                        // The parent's stored row for this type and tenant; null here leads to the
                        // fallback branch at the end.
                        nodeMenuEntity = nodeMenuDao.getNodeMenuInfoByNodeIdAndMenuType(parentNodeId, menuType.getType(), user.getTenantKey());
                    }

                }else {
                    // No parent: the initial free-node menus are filtered by type, with nothing
                    // saved being read.
                    nodeMenuEntity = initMenuUtil.getFreeNodeMenu(workflowId, nodeId, user).stream().filter(entity -> entity.getMenutype() == menuType)
                            .findAny().orElse(null);
                }
            }
        } else {
            wfStopWatch.startWatch("固定节点菜单获取");
            // Fixed nodes read exactly one stored row by node id, menu type key and tenant.
            nodeMenuEntity = nodeMenuDao.getNodeMenuInfoByNodeIdAndMenuType(nodeId, menuType.getType(), user.getTenantKey());
        }
        // Only a resolved entry is checked for usability and enriched; a null entry goes to the
        // fallback, which skips both steps.
        if (nodeMenuEntity != null) {
            // Only these four types depend on the application-wide base settings.
            List<WfpMenuType> needApplytBaseSetMenus = Arrays.asList(WfpMenuType.STOP, WfpMenuType.CANCEL, WfpMenuType.OPEN, WfpMenuType.OVERTIME_SET);
            if (needApplytBaseSetMenus.contains(menuType)) {
                wfStopWatch.startWatch("应用设置获取");
                WfpApplyBaseSetEntity baseSetInfo = ServiceUtil.getService(BaseSetServiceImpl.class, user).getBaseSetInfo(user, false);
                if (menuType == WfpMenuType.STOP) {
                    // Missing settings or a false useStop flag disable STOP.
                    if (null == baseSetInfo || !BoolTransUtil.toBool(baseSetInfo.getUseStop())) {
                        nodeMenuEntity.setUseable(0);
                    }
                }
                if (menuType == WfpMenuType.CANCEL) {
                    if (null == baseSetInfo || !BoolTransUtil.toBool(baseSetInfo.getUseRevoke())) {
                        nodeMenuEntity.setUseable(0);
                    }
                }
                if (menuType == WfpMenuType.OPEN) {
                    // OPEN stays usable if either switch is on. For example, useStop true with
                    // useRevoke false leaves it unchanged; missing settings or both false disable
                    // it.
                    if (null == baseSetInfo || (!BoolTransUtil.toBool(baseSetInfo.getUseStop()) && !BoolTransUtil.toBool(baseSetInfo.getUseRevoke()))) {
                        nodeMenuEntity.setUseable(0);
                    }
                }
                // Unlike the other three, missing settings leave OVERTIME_SET as it is; only an
                // explicit false overtime flag disables it.
                if (menuType == WfpMenuType.OVERTIME_SET && (baseSetInfo != null && !BoolTransUtil.toBool(baseSetInfo.getUseOverTime()))) {
                    nodeMenuEntity.setUseable(0);
                }
            }
            if (!onlyUseble) {
                long menuId = nodeMenuEntity.getId();
                // The language lookups are batch APIs keyed by menu id, so the single id is
                // wrapped in a list and read back from the returned map.
                List<Long> menuIdList = Arrays.asList(menuId);
                // 自定义名称多语言
                wfStopWatch.startWatch("自定义名称多语言");
                // Localized custom title keyed by menu id. A null or "" title is ignored. The same
                // text also becomes the feedback title.
                Map<Long, WfpNodeMenuLanguageEntity> menuLangMap = nodeMenuUtil.getNodeMenuLangByMenuIdsAndlangId(nodeBaseEntity, menuIdList, user);
                if (menuLangMap.containsKey(menuId)) {
                    WfpNodeMenuLanguageEntity languageEntity = menuLangMap.get(menuId);
                    if (languageEntity != null && !"".equals(DataTransUtil.null2String(languageEntity.getTitle()))) {
                        nodeMenuEntity.setTitle(DataTransUtil.null2String(languageEntity.getTitle()));
                        nodeMenuEntity.setCusFeedbackTitle(DataTransUtil.null2String(languageEntity.getTitle()));//需反馈
                    }
                }
                //设置默认审批意见
                if (WfpButtonStaticVariable.defaultSignMenu.contains(menuType)){
                    wfStopWatch.startWatch("默认审批多语言");
                    // The default sign text is read from the multi-language table field for
                    // default signs, keyed by menu id.
                    Map<Long, WfpMultiLangSetEntity> defaultSignMultiLangMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(
                            menuIdList, WfpMultiLangTableFieldConfEnum.wfp_node_menu_default_sign, user);
                    if(defaultSignMultiLangMap.containsKey(menuId)){
                        WfpMultiLangSetEntity wfpMultiLangSetEntity = defaultSignMultiLangMap.get(menuId);
                        // Only an exact empty string is skipped. A null value passes and is
                        // stored, and the global fallback below still treats it as empty through
                        // null2String.
                        if (wfpMultiLangSetEntity != null && !"".equals(wfpMultiLangSetEntity.getFieldvalue())) {
                            nodeMenuEntity.setDefaultSign(wfpMultiLangSetEntity.getFieldvalue());
                        }
                    }
                }
                // For feedback-controlled types the no-feedback title is copied whenever an entry
                // exists, even if it is empty or null.
                if (WfpButtonStaticVariable.feedbackControlMenu.contains(menuType)){
                    //无需反馈
                    wfStopWatch.startWatch("需反馈多语言");
                    Map<Long, WfpMultiLangSetEntity> noFeedBackMultiLangMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(
                            menuIdList,WfpMultiLangTableFieldConfEnum.wfp_node_menu_no_feedback_title, user);
                    if(noFeedBackMultiLangMap.containsKey(menuId)){
                        WfpMultiLangSetEntity wfpMultiLangSetEntity = noFeedBackMultiLangMap.get(menuId);
                        if (wfpMultiLangSetEntity != null) {
                            nodeMenuEntity.setCusNoFeedBackTitle(wfpMultiLangSetEntity.getFieldvalue());
                        }
                    }
                }

                // 如果标题或者默认意见为空，从全局菜单设置获取
                if ("".equals(DataTransUtil.null2String(nodeMenuEntity.getTitle())) ||
                        "".equals(DataTransUtil.null2String(nodeMenuEntity.getDefaultSign()))) {
                    wfStopWatch.startWatch("全局菜单设置");
                    // Fetched only when the title or the default sign is still empty after the
                    // language lookups, saving the command call otherwise.
                    Map<String, GlobalMenuConfigEntity> entityMap = getGlobalMenuCustomDataMap();
                    // 获取全局菜单配置
                    GlobalMenuConfigEntity globalMenuEntity = entityMap.get(nodeMenuEntity.getMenutype().getType());
                    // The global map is keyed by the menu type string; with no entry, the title
                    // falls through to the system label and the sign stays as it is.
                    if (null != globalMenuEntity) {
                        if ("".equals(DataTransUtil.null2String(nodeMenuEntity.getTitle()))) {
                            // Trimmed first, so a name made only of spaces counts as empty and is
                            // not used.
                            String customName = DataTransUtil.null2String(globalMenuEntity.getCustomName()).trim();
                            if (!"".equals(customName)) {
                                nodeMenuEntity.setTitle(customName);
                            }
                        }
                        if ("".equals(DataTransUtil.null2String(nodeMenuEntity.getDefaultSign()))) {
                            // Copied even when blank, so a missing global sign leaves the default
                            // sign as "".
                            nodeMenuEntity.setDefaultSign(DataTransUtil.null2String(globalMenuEntity.getCustomSign()));
                        }
                    }
                }
                // Last step of the title cascade: node language title, then global custom name,
                // then this system label.
                if ("".equals(DataTransUtil.null2String(nodeMenuEntity.getTitle()))) {
                    wfStopWatch.startWatch("title default");
                    // 从多语言标签中获取名称
                    nodeMenuEntity.setTitle(SystemEnv.getHtmlLabelName(menuType.getLabelId(), user.getLanguageId(), menuType.getTitle()));
                }
            }
        } else {
            // Fallback when no entry was resolved: the full menu setting for the node is built and
            // its "nodeMenus" list, cast to a list of menu entities, is filtered by type.
            Map<String, Object> menuInfoMap = CommandExecutorUtil.execute(new GetMenuSettingCmd(workflowId, nodeId, user));
            nodeMenuEntity = ((List<WfpNodeMenuEntity>) menuInfoMap.get("nodeMenus")).stream().filter(entity -> entity.getMenutype() == menuType)
                    .findAny().orElse(null);
        }
        // Logs the stage timings with the node, the type and the resolved entity serialized to
        // JSON.
        logger.info("耗时花费{},nodeId:{},menuType:{},nodeMenuEntity:{}", JSON.toJSONString(wfStopWatch.getTaskDetailInfo()),
                nodeId, menuType, JSONObject.toJSONString(nodeMenuEntity));
        return nodeMenuEntity;
    }

    /**
     * Returns the global menu custom data keyed by menu type string, read by the title and sign
     * fallback.
     */
    private Map<String, GlobalMenuConfigEntity> getGlobalMenuCustomDataMap() {
        return CommandExecutorUtil.execute(new GetMenuCustomDataCmd(user));
    }

    /**
     * Resolves the service per user; used only for free nodes whose datasrc is 1.
     */
    public NodeMenuService getNodeMenuService(WeaUser user) {
        return ServiceUtil.getService(NodeMenuServiceImpl.class, user);
    }
}
