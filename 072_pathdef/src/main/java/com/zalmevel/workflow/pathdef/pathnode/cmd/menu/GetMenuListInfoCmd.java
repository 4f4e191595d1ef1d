/*
 * Builds the list of menu buttons that a workflow node's settings page shows, and returns it as a
 * map with "topmenu" and "moremenu" lists plus the node's type and attribute codes. execute picks
 * the PC or mobile path from isMobile. Both paths load the node's menus, the node base info and
 * the externally configured hidden menu types. They drop each menu that fails the purchase,
 * condition, approval base setting, node type, fork and free-flow rules, then sort the rest by the
 * istop flag and pass both lists through filterMenu. The PC path also adds multilingual titles and
 * default signs, feedback-control options, explain and setting flags, and custom menu action
 * details. All helpers read the workflowId, nodeId, user and baseSetInfo fields, so these must be
 * set through the five-argument constructor before execute runs.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeOperatorScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpCustomMenuActionConfigDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpCustomMenuSelectFlowSetDTO;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuInterventionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuSelectFLowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuSubmitEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.pathdef.WfFormRangeCacheUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.engine.formdef.service.impl.WfpExternalConfigServiceImpl;
import com.zalmevel.workflow.engine.nodeset.util.WfpJudgeNodeMenuHideUtil;
import com.zalmevel.workflow.pathdef.global.util.InitMenuUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFormFiterConfig;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.withdraw.WithdrawConfigDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuActionSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuInterventionSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuSelectFlowSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuSubmitSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FreeNodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.TriSubMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.NodeMenuForListEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.DocCompareUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Command whose result map is built anew on each execute call. The list objects go into the map
 * before the loop fills them, so later additions show up in the returned map without being put in
 * again.
 */
public class GetMenuListInfoCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static final Logger logger = LoggerFactory.getLogger(WfpNodeMenuUtil.class);

    /**
     * Approval base settings passed in by the caller. They decide whether feedback control is
     * shown and whether DING, STOP, CANCEL and OPEN menus are kept.
     */
    private WfpApplyBaseSetEntity baseSetInfo;

    @Autowired
    NodeMenuDao nodeMenuDao;

    @Autowired
    FreeNodeMenuDao freeNodeMenuDao;

    /**
     * Used instead of nodeBaseDao when NodeUtil.isFree reports the node id as a free node; see
     * getNodeBaseInfo.
     */
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    NodeBaseDao nodeBaseDao;

    /**
     * Loads the submit target of a custom menu whose action type is FLOW.
     */
    @Autowired
    CustomMenuSubmitSetDao customMenuSubmitSetDao;

    /**
     * Loads the target node, operators and execution flags of a custom menu whose action type is
     * INTERVENTION.
     */
    @Autowired
    private CustomMenuInterventionSetDao menuInterventionSetDao;

    /**
     * Loads the per-target-node rows of a custom menu whose action type is SELECT_FLOW.
     */
    @Autowired
    private CustomMenuSelectFlowSetDao menuSelectFlowSetDao;

    /**
     * Loads the action configs attached to a CUSTOM menu; only the first one is shown.
     */
    @Autowired
    CustomMenuActionSetDao customMenuActionSetDao;

    /**
     * Source of the workflow-level withdraw configuration checked by verifyWithdraw.
     */
    @Autowired
    WithdrawConfigDao withdrawConfigDao;

    @Autowired
    NodeMenuLangDao menuLangDao;

    /**
     * Maps a TRIGGER_SUBWF menu to its subworkflow setting; a menu with no mapping is left out of
     * the result.
     */
    @Autowired
    TriSubMenuDao triSubMenuDao;

    /**
     * Supplies the trigger name that replaces the default label of a TRIGGER_SUBWF menu.
     */
    @Autowired
    SubWfSetDao subWfSetDao;

    /**
     * Supplies workflow base info, whose isFree flag and form range decide whether OVERTIME_SET
     * and FIELD_PERMISSION are kept.
     */
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * Gives the purchase check and the condition filter applied to every menu type on both paths.
     */
    @Autowired
    InitMenuUtil initMenuUtil;

    /**
     * Gives the raw menu list, the fork "use and diverted" flag and the title translations for the
     * PC path.
     */
    @Autowired
    WfpNodeMenuUtil nodeMenuUtil;

    @Autowired
    BaseSetDao baseSetDao;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Tells per tenant whether document comparison is on; when it is off, DOC_COMPARE is added to
     * the hidden types.
     */
    @Autowired
    DocCompareUtil docCompareUtil;

    /**
     * Decides from baseSetInfo whether DING menus may be listed.
     */
    @Autowired
    WfpJudgeNodeMenuHideUtil wfpJudgeNodeMenuHideUtil;
    /**
     * Workflow and node whose menus are listed. Each DAO lookup in this class is scoped by one or
     * both of them plus the user's tenant key.
     */
    private long workflowId;
    private long nodeId;
    /**
     * Selects getMenuListForMobile when true and getMenuListForPC when false.
     */
    private boolean isMobile;

    /**
     * Stores every input the command needs; user is the field inherited from
     * AbstractCommonCommand.
     */
    public GetMenuListInfoCmd(long workflowId, long nodeId, boolean isMobile, WeaUser user, WfpApplyBaseSetEntity baseSetInfo) {
        this.nodeId = nodeId;
        this.workflowId = workflowId;
        this.isMobile = isMobile;
        this.user = user;
        this.baseSetInfo = baseSetInfo;
    }

    /**
     * Leaves workflowId and nodeId at 0, isMobile false and baseSetInfo null, so the fields must
     * be filled before execute is called.
     */
    public GetMenuListInfoCmd() {
    }

    /**
     * Supplies no business log context for this read-only command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        if (isMobile) {
            return getMenuListForMobile();
        } else {
            return getMenuListForPC();
        }
    }

    /**
     * PC variant. It returns "topmenu", "moremenu", "feedbackControlOptions",
     * "showfeedbackControl", "nodeType", "nodeAttr" and "hidemenu". Each kept menu carries
     * translated title and default sign, display flags and, for CUSTOM menus, its action settings.
     */
    private Map<String, Object> getMenuListForPC() {
        Map<String, Object> result = new HashMap<>();

        List<NodeMenuForListEntity> topNodeMenuEntityList = new ArrayList<>();
        List<NodeMenuForListEntity> moreNodeMenuEntityList = new ArrayList<>();
        List<WfpNodeMenuEntity> wfpNodeMenuEntityList = nodeMenuUtil.getNodeMenuList(workflowId, nodeId, user);
        // Ids are taken before any filtering, so translations are fetched for every menu the util
        // returned, including ones dropped later.
        List<Long> menuIds = wfpNodeMenuEntityList.stream().map(WfpNodeMenuEntity::getId).collect(Collectors.toList());


        result.put("topmenu", topNodeMenuEntityList);
        result.put("moremenu", moreNodeMenuEntityList);

        // Choices for a menu's feedback control, stored as codes "0", "1" and "2" with localized
        // labels.
        List<WeaFormOption> feedbackControlOptions = new ArrayList<>();
        feedbackControlOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(58112L, "需反馈")));
        feedbackControlOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(58113L, "不需反馈")));
        feedbackControlOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(58114L, "操作者选择")));
        result.put("feedbackControlOptions", feedbackControlOptions);

        // 流程审批基本设置由调用方传入
        boolean applyEnableFeedBack = true;
        // Without base settings feedback stays enabled. With them, an EnableFeedBack value that
        // BoolTransUtil reads as false hides the control.
        if (null != this.baseSetInfo) {
            // EnableFeedBack 是否允许反馈配置，0是禁用
            applyEnableFeedBack = BoolTransUtil.toBool(baseSetInfo.getEnableFeedBack());
            logger.info("user:{}, getEnableFeedBack:{},applyEnableFeedBack:{}", user.getTenantKey(), baseSetInfo.getEnableFeedBack(), applyEnableFeedBack);
        }

        // The control is shown only when the base setting allows it and the NODE_MENU_FEEDBACK
        // module function is enabled; both must be true.
        result.put("showfeedbackControl", applyEnableFeedBack && ModuleUtil.judgeFunctionEnable(FlowFunctionEmun.NODE_MENU_FEEDBACK));

        WfpNodeBaseEntity nodeBaseEntity = getNodeBaseInfo(nodeId);
        // 基础信息
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId);
        // 节点类型
        WfpNodeType nodeType = nodeBaseEntity.getNodeType();
        result.put("nodeType", nodeType.getType());
        result.put("nodeAttr", nodeBaseEntity.getNodeAttr().getCode());

        // When false, menu types in forkMiddleNodeMenu are dropped further down.
        boolean allUseAndDiverted = nodeMenuUtil.getAllowUseAndDiverted(nodeBaseEntity, workflowId, user);

        boolean allowDing = wfpJudgeNodeMenuHideUtil.judgeShowDingMenu(baseSetInfo);

        //设置默认属于名称多语言，需要统一获取下多语言
        Map<Long, String> menuTitleMap = wfpNodeMenuEntityList.stream()
                .collect(Collectors.toMap(WfpNodeMenuEntity::getId, (entity) -> DataTransUtil.null2String(entity.getTitle())));
        Map<Long, WfpMultilangInputValueEntity> menuLangMap =
                nodeMenuUtil.getNodeMenuTitleLang4Set(menuTitleMap, menuIds, user);


        Map<Long, String> menuDefaultSignMap = wfpNodeMenuEntityList.stream()
                .collect(Collectors.toMap(WfpNodeMenuEntity::getId, (entity) -> DataTransUtil.null2String(entity.getDefaultSign())));
        // Translations of each menu's default sign, keyed by menu id and read from the
        // wfp_node_menu_default_sign field configuration.
        Map<Long, WfpMultilangInputValueEntity> menuDefaultSignMultilangInputValueMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(menuDefaultSignMap, WfpMultiLangTableFieldConfEnum.wfp_node_menu_default_sign, user);

        // One map is passed to every isPurchasedByMenuType call in the loop, so anything the util
        // records in it is shared across all menus of this request.
        Map<String, ModulePurchasedEnum> mPEnumMap = new HashMap<>();

        // 过滤条件map，过滤菜单需要
        Map<String, Boolean> filterConditionMap = new HashMap<>();
        boolean isOpenDocCompare = this.docCompareUtil.isOpenDocCompare(this.user.getTenantKey());
        // Shared fallback for menus with no title translation: empty input value and empty extra
        // parameters.
        WfpMultilangInputValueEntity defaultValue = new WfpMultilangInputValueEntity("", new HashMap<>());

        FormManagerBaseCondition condition = new FormManagerBaseCondition();
        condition.setWorkflowId(workflowId);
        List<WfpMenuType> hideMenus = ServiceUtil.getService(WfpExternalConfigServiceImpl.class, user).getHideMenu(condition, user);
        // The external config may return null; an empty list keeps the contains checks and the
        // DOC_COMPARE addition below working.
        if (null == hideMenus) {
            hideMenus = new ArrayList<>();
        }

        if (!isOpenDocCompare) {
            // 没有开启文档比对功能，则隐藏文档比对菜单
            hideMenus.add(WfpMenuType.DOC_COMPARE);
        }

        // The client receives the same hidden types the loop filters by, including DOC_COMPARE
        // when document comparison is off.
        result.put("hidemenu", null != hideMenus ? hideMenus : new ArrayList<>());
        // Lets filterMenuByCondition see the document comparison switch when judging each menu
        // type.
        filterConditionMap.put("isOpenDocCompare", isOpenDocCompare);
        // An explicit iterator is used so TRIGGER_SUBWF menus without a mapping and hidden menu
        // types can be removed from the fetched list during the walk.
        Iterator<WfpNodeMenuEntity> iterator = wfpNodeMenuEntityList.iterator();
        while (iterator.hasNext()) {
            WfpNodeMenuEntity wfpNodeMenuEntity = iterator.next();
            WfpMenuType menuType = wfpNodeMenuEntity.getMenutype();
            // Menus with no resolvable type are skipped and never reach either result list.
            if (null == menuType) {
                continue;
            }

            NodeMenuForListEntity nodeMenuForListEntity = new NodeMenuForListEntity();
            nodeMenuForListEntity.setId(wfpNodeMenuEntity.getId());
            nodeMenuForListEntity.setWorkflowId(wfpNodeMenuEntity.getWorkflowId());
            nodeMenuForListEntity.setNodeId(wfpNodeMenuEntity.getNodeId());
            nodeMenuForListEntity.setRequestId(wfpNodeMenuEntity.getRequestId());
            nodeMenuForListEntity.setMenutype(menuType);
            nodeMenuForListEntity.setLogtype(wfpNodeMenuEntity.getLogtype());
            nodeMenuForListEntity.setOrderid(wfpNodeMenuEntity.getOrderid());

            // Localized label of the menu type, with the type's own title as the fallback text.
            String defaultName = SystemEnv.getHtmlLabelName(menuType.getLabelId(), menuType.getTitle());
            // A subworkflow trigger menu is listed only if a trigger mapping exists for this node
            // and menu. Its name becomes the subworkflow setting's trigger name when that setting
            // is found, and otherwise stays the type label.
            if (menuType == WfpMenuType.TRIGGER_SUBWF) {
                WfpTriSubMenuEntity triSubMenu = triSubMenuDao.getTriSubMenuByMenuId(nodeId, wfpNodeMenuEntity.getId(), user.getTenantKey());
                if (null == triSubMenu) {
                    iterator.remove();
                    continue;
                }
                logger.info("cmllog获取到的关联关系：" + JSON.toJSONString(triSubMenu));
                SubWfSetEntity setById = subWfSetDao.getSetById(DataTransUtil.null2String(triSubMenu.getSubwfsetid()), user.getTenantKey());
                if (null != setById) {
                    defaultName = setById.getTriName();
                }
                nodeMenuForListEntity.setSubwfsetid(triSubMenu.getSubwfsetid());

            }
            nodeMenuForListEntity.setDefaultName(defaultName);
            // A new empty entity is the fallback here, so a menu with no default-sign translation
            // gets an empty sign and empty extra parameters.
            WfpMultilangInputValueEntity menuDefaultSignInputValueEntity = menuDefaultSignMultilangInputValueMap.getOrDefault(wfpNodeMenuEntity.getId(),
                    new WfpMultilangInputValueEntity("", new HashMap<>()));
            nodeMenuForListEntity.setDefaultSign(menuDefaultSignInputValueEntity.getInputValue());
            //为了多语言构造一样的格式
            nodeMenuForListEntity.setDefaultSignOtherParams(menuDefaultSignInputValueEntity.getOtherParams());
            nodeMenuForListEntity.setFeedbackControl(wfpNodeMenuEntity.getFeedbackControl());
            nodeMenuForListEntity.setIstop(wfpNodeMenuEntity.getIstop());
            nodeMenuForListEntity.setUseable(wfpNodeMenuEntity.getUseable());
            WfpMultilangInputValueEntity titleMultilangInputValueEntity = menuLangMap.getOrDefault(wfpNodeMenuEntity.getId(), defaultValue);
            nodeMenuForListEntity.setTitle(DataTransUtil.null2String(titleMultilangInputValueEntity.getInputValue()));
            nodeMenuForListEntity.setTitleOtherParams(titleMultilangInputValueEntity.getOtherParams());

            // A type that is not open is dropped after its entity is built; the entity is never
            // added to a list.
            if (!menuType.isOpen()) { // 关闭的过滤
                continue;
            }

            // Externally hidden types are removed from the fetched list as well as left out of the
            // result.
            if (hideMenus.contains(menuType)) {
                iterator.remove();
                continue;
            }

            // Approval base setting filter. For example, with useStop off and useRevoke on, STOP
            // is dropped, CANCEL is kept, and OPEN is kept because it is dropped only when both
            // are off. DING is dropped whenever allowDing is false.
            if (menuType == WfpMenuType.DING && !allowDing
                    || !initMenuUtil.isPurchasedByMenuType(menuType, mPEnumMap, user)
                    || initMenuUtil.filterMenuByCondition(workflowId, menuType, filterConditionMap, user)
                    || menuType.equals(WfpMenuType.STOP) && !BoolTransUtil.toBool(baseSetInfo.getUseStop())
                    || menuType.equals(WfpMenuType.CANCEL) && !BoolTransUtil.toBool(baseSetInfo.getUseRevoke())
                    || menuType.equals(WfpMenuType.OPEN) && !BoolTransUtil.toBool(baseSetInfo.getUseStop()) && !BoolTransUtil.toBool(baseSetInfo.getUseRevoke())) {// 流程审批基本设置过滤
                continue;
            }

            // Each node type has its own ignore set. Approve and vote nodes force AGREE to useable
            // 1, and commit nodes force VERIFY to useable 1, whatever the stored value.
            // Subworkflow and loop nodes ignore nothing.
            if (nodeType.equals(WfpNodeType.START)) {
                if (WfpButtonStaticVariable.startNodeIgnoreMenu.contains(menuType)) {
                    // 节点类型为开始节点过滤掉
                    continue;
                }
            } else if (nodeType.equals(WfpNodeType.APPROVE)) {
                if (WfpButtonStaticVariable.approveNodeIgnoreMenu.contains(menuType)) {
                    // 审批节点过滤
                    continue;
                } else if (menuType.equals(WfpMenuType.AGREE)) {
                    nodeMenuForListEntity.setUseable(1);
                }
            } else if (nodeType.equals(WfpNodeType.COMMIT)) {
                if (WfpButtonStaticVariable.commitNodeIgnoreMenu.contains(menuType)) {
                    // 提交节点
                    continue;
                } else if (menuType.equals(WfpMenuType.VERIFY)) {
                    nodeMenuForListEntity.setUseable(1);
                }
            } else if (nodeType.equals(WfpNodeType.END)) {
                if (WfpButtonStaticVariable.endNodeIgnoreMenu.contains(menuType)) {
                    // 结束节点
                    continue;
                }
            } else if (nodeType.equals(WfpNodeType.SUB_WF)) {
                //子流程节点无需过滤逻辑
            } else if (nodeType.equals(WfpNodeType.VOTE)) {
                if (WfpButtonStaticVariable.voteNodeIgnoreMenu.contains(menuType)) {
                    continue;
                }else if (menuType.equals(WfpMenuType.AGREE)) {
                    nodeMenuForListEntity.setUseable(1);
                }
            } else if (nodeType.equals(WfpNodeType.LOOP)) {
                //循环节点无需过滤逻辑
            } else if (WfpNodeType.isRobotType(nodeType)) {
                if (!WfpButtonStaticVariable.subProcessButtonTypes.contains(menuType)) {
                    continue;
                }
            }

            if (!allUseAndDiverted && WfpButtonStaticVariable.forkMiddleNodeMenu.contains(menuType)) {
                // 分支中间节点过滤
                continue;
            }

            // In a free workflow (isFree == 1) the overtime setting menu is not offered.
            if ((baseInfoEntity.getIsFree() == 1) && (menuType.equals(WfpMenuType.OVERTIME_SET))) {
                // 自由流程
                continue;
            }

            // Field permission is offered only when the workflow has a form range chosen.
            if (menuType.equals(WfpMenuType.FIELD_PERMISSION) && !WfFormRangeCacheUtil.isChooseFormRangeByEntity(baseInfoEntity)) {
                continue;
            }

            if (WfpButtonStaticVariable.menuCheckDisable.contains(menuType)) {
                nodeMenuForListEntity.setDisable(true);
            }

            // The stored useable flag of WITHDRAW is replaced by the result of verifyWithdraw for
            // this node, converted with BoolTransUtil.toInt.
            if (menuType.equals(WfpMenuType.WITHDRAW)) {
                nodeMenuForListEntity.setUseable(BoolTransUtil.toInt(verifyWithdraw(nodeId)));
            }
            nodeMenuForListEntity.setShowDefaultSign(WfpButtonStaticVariable.defaultSignMenu.contains(menuType));
            nodeMenuForListEntity.setShowFeedBackControl(WfpButtonStaticVariable.feedbackControlMenu.contains(menuType));

            // CUSTOM menus always show a settings entry and no explain text. If action configs
            // exist, the first one is filled in by getCustomMenuInfo and sent under "formData".
            if (menuType.equals(WfpMenuType.CUSTOM)) {
                nodeMenuForListEntity.setShowSetting(true);
                nodeMenuForListEntity.setShowExplain(false);
                List<WfpCustomMenuActionConfigDTO> customMenuActionConfigDTOList = this.customMenuActionSetDao.getMenuActionSet(wfpNodeMenuEntity.getId(), this.user.getTenantKey());
                if (!CollectionUtils.isEmpty(customMenuActionConfigDTOList)) {
                    this.getCustomMenuInfo(customMenuActionConfigDTOList.get(0));
                    Map<String, Object> customMenuSet = new HashMap<>();
                    customMenuSet.put("formData", customMenuActionConfigDTOList.get(0));
                    nodeMenuForListEntity.setCustomMenuSet(customMenuSet);
                }
            } else {
                // Other types show settings or explain only when listed in the static maps. The
                // explain map's value is the label id for the explain text, which falls back to an
                // empty string.
                nodeMenuForListEntity.setShowSetting(WfpButtonStaticVariable.showSettingBtn.containsKey(menuType));
                boolean showExplain = WfpButtonStaticVariable.showExplainBtn.containsKey(menuType);
                nodeMenuForListEntity.setShowExplain(showExplain);
                if (showExplain) {
                    nodeMenuForListEntity.setExplainTxt(SystemEnv.getHtmlLabelName(WfpButtonStaticVariable.showExplainBtn.get(menuType), ""));
                }
            }

            // istop true puts the menu in "topmenu", false in "moremenu". Order follows the
            // fetched list.
            if (BoolTransUtil.toBool(wfpNodeMenuEntity.getIstop())) {
                topNodeMenuEntityList.add(nodeMenuForListEntity);
            } else {
                moreNodeMenuEntityList.add(nodeMenuForListEntity);
            }
        }

        // Layout-config hiding runs last, on lists that already passed every other rule.
        this.filterMenu(topNodeMenuEntityList, moreNodeMenuEntityList);
        return result;
    }

    /**
     * Fills the given action config DTO in place with the details for its action type. FLOW,
     * SELECT_FLOW and INTERVENTION each read their own DAO; any other type gets only the localized
     * action name.
     */
    private void getCustomMenuInfo(WfpCustomMenuActionConfigDTO wfpCustomMenuActionConfigDTO) {
        WfpMenuActionType actionType = wfpCustomMenuActionConfigDTO.getActionType();
        wfpCustomMenuActionConfigDTO.setActionType(actionType);
        // Localized action name, with the action type's description as the fallback text.
        wfpCustomMenuActionConfigDTO.setActionName(SystemEnv.getHtmlLabelName(actionType.getLabelId(), actionType.getDesc()));
        switch (actionType) {
            // FLOW: copies the submit record's id, log type, target node and execute action, plus
            // the target node as PATH_NODE browser data. Without a submit record only the name is
            // set.
            case FLOW: {
                WfpCustomMenuSubmitEntity customMenuSubmitEntity =
                        this.customMenuSubmitSetDao.getCustomMenuSubmitSet(wfpCustomMenuActionConfigDTO.getId(), this.user.getTenantKey());
                if (customMenuSubmitEntity != null) {
                    wfpCustomMenuActionConfigDTO.setSubmitId(customMenuSubmitEntity.getId());
                    wfpCustomMenuActionConfigDTO.setSubmitLogtype(customMenuSubmitEntity.getLogtype());
                    wfpCustomMenuActionConfigDTO.setTargetNodeid(customMenuSubmitEntity.getTargetNodeid());
                    List<BrowserEntity> flowNodeData =
                            WfBrowserDataUtil.transformToBrowserData(String.valueOf(customMenuSubmitEntity.getTargetNodeid()), WfBrowserTypeEnum.PATH_NODE, this.user);
                    wfpCustomMenuActionConfigDTO.setFlowNode(flowNodeData);
                    wfpCustomMenuActionConfigDTO.setTargetExecuteAction(customMenuSubmitEntity.getTargetExecuteAction());
                }
            }
            break;
            // SELECT_FLOW: each row adds a {"nodeId": ...} entry to selectFlowNodes and a DTO to
            // selectFlowData keyed by the target node id as a string. Two rows with the same
            // target, e.g. node 9, add two list entries, but the map keeps only the later DTO
            // under "9".
            case SELECT_FLOW: {
                List<WfpCustomMenuSelectFLowEntity> customMenuSelectFlowSetList =
                        this.menuSelectFlowSetDao.getCustomMenuSelectFlowList(wfpCustomMenuActionConfigDTO.getId(), this.user.getTenantKey());
                Map<String, WfpCustomMenuSelectFlowSetDTO> selectFlowData = new HashMap<>();
                List<Map> selectFlowNodes = new ArrayList<>();
                for (WfpCustomMenuSelectFLowEntity wfpCustomMenuSelectFLowEntity : customMenuSelectFlowSetList) {
                    Map selectFlowNode = new HashMap<>();
                    selectFlowNode.put("nodeId", DataTransUtil.null2String(wfpCustomMenuSelectFLowEntity.getTargetNodeId()));
                    selectFlowNodes.add(selectFlowNode);

                    WfpCustomMenuSelectFlowSetDTO wfpCustomMenuSelectFlowSetDTO = new WfpCustomMenuSelectFlowSetDTO();
                    wfpCustomMenuSelectFlowSetDTO.setTargetNodeId(wfpCustomMenuSelectFLowEntity.getTargetNodeId());
                    // Operator type, sign order and cc-feed are sent as the string form of their
                    // enum codes.
                    wfpCustomMenuSelectFlowSetDTO.setOperatorType(String.valueOf(wfpCustomMenuSelectFLowEntity.getOperatorType().getCode()));
                    wfpCustomMenuSelectFlowSetDTO.setSignOrder(String.valueOf(wfpCustomMenuSelectFLowEntity.getSignOrder().getCode()));
                    wfpCustomMenuSelectFlowSetDTO.setCcFeed(String.valueOf(wfpCustomMenuSelectFLowEntity.getCcFeed().getCode()));
                    if (!StringUtils.isEmpty(wfpCustomMenuSelectFLowEntity.getOperators())) {
                        // Operators are stored as comma-separated ids. Each id is converted with
                        // DataTransUtil.getLongValue and formatted as HR resource browser entries.
                        // An empty or null string leaves operators unset.
                        List<String> strIds = Arrays.asList(wfpCustomMenuSelectFLowEntity.getOperators().split(","));
                        List<BrowserDataDto> operatorsFormat = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, strIds.stream().map(e -> DataTransUtil.getLongValue(e)).collect(Collectors.toList()), this.user.getTenantKey());
                        wfpCustomMenuSelectFlowSetDTO.setOperators(operatorsFormat);
                    }
                    if (!StringUtils.isEmpty(wfpCustomMenuSelectFLowEntity.getCcOperators())) {
                        List<String> strIds = Arrays.asList(wfpCustomMenuSelectFLowEntity.getCcOperators().split(","));
                        List<BrowserDataDto> operatorsFormat = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, strIds.stream().map(e -> DataTransUtil.getLongValue(e)).collect(Collectors.toList()), this.user.getTenantKey());
                        wfpCustomMenuSelectFlowSetDTO.setCcOperators(operatorsFormat);
                    }
                    // The key comes from the DTO's target node id, so a null id is stored under
                    // the key "null".
                    selectFlowData.put(String.valueOf(wfpCustomMenuSelectFlowSetDTO.getTargetNodeId()), wfpCustomMenuSelectFlowSetDTO);
                }
                wfpCustomMenuActionConfigDTO.setSelectFlowData(selectFlowData);
                wfpCustomMenuActionConfigDTO.setSelectFlowNodes(selectFlowNodes);
            }
            break;
            // INTERVENTION: sets the target node as PATH_NODE browser data, the operators, the
            // sign order code and the execute and sub-request flags. All of these are skipped when
            // no intervention record exists.
            case INTERVENTION: {
                WfpCustomMenuInterventionEntity customMenuInterventionSet =
                        this.menuInterventionSetDao.getCustomMenuInterventionSet(wfpCustomMenuActionConfigDTO.getId(), this.user.getTenantKey());
                if (customMenuInterventionSet != null) {
                    List<BrowserEntity> flowNodeData =
                            WfBrowserDataUtil.transformToBrowserData(String.valueOf(customMenuInterventionSet.getTargetNodeId()), WfBrowserTypeEnum.PATH_NODE, this.user);
                    wfpCustomMenuActionConfigDTO.setTargetNodeId(flowNodeData);
                    if (!StringUtils.isEmpty(customMenuInterventionSet.getOperators())) {
                        List<String> strIds = Arrays.asList(customMenuInterventionSet.getOperators().split(","));
                        List<BrowserDataDto> operatorsFormat = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, strIds.stream().map(e -> DataTransUtil.getLongValue(e)).collect(Collectors.toList()), this.user.getTenantKey());
                        wfpCustomMenuActionConfigDTO.setOperators(operatorsFormat);
                    }
                    wfpCustomMenuActionConfigDTO.setSignOrder(String.valueOf(customMenuInterventionSet.getSignOrder().getCode()));
                    wfpCustomMenuActionConfigDTO.setExecuteAction(customMenuInterventionSet.getExecuteAction());
                    wfpCustomMenuActionConfigDTO.setTriggerSubRequest(customMenuInterventionSet.getTriggerSubRequest());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Mobile variant. It applies the same menu rules as the PC path in one compound condition, but
     * leaves the fetched list untouched. It returns only the two menu lists, nodeType and
     * nodeAttr, with raw titles and default signs and no feedback, explain, setting or
     * custom-action data.
     */
    private Map<String, Object> getMenuListForMobile() {
        Map<String, Object> result = new HashMap<>();

        List<WfpNodeMenuEntity> wfpNodeMenuEntityList = nodeMenuUtil.getNodeMenuList(workflowId, nodeId, user);
        List<NodeMenuForListEntity> topNodeMenuEntityList = new ArrayList<>();
        List<NodeMenuForListEntity> moreNodeMenuEntityList = new ArrayList<>();

        result.put("topmenu", topNodeMenuEntityList);
        result.put("moremenu", moreNodeMenuEntityList);

        // Node base info decides the node-type rule and, through getAllowUseAndDiverted, the fork
        // rule below.
        WfpNodeBaseEntity nodeBaseEntity = getNodeBaseInfo(nodeId);

        boolean allUseAndDiverted = nodeMenuUtil.getAllowUseAndDiverted(nodeBaseEntity, workflowId, user);

        boolean allowDing = wfpJudgeNodeMenuHideUtil.judgeShowDingMenu(baseSetInfo);
        boolean isOpenDocCompare = this.docCompareUtil.isOpenDocCompare(this.user.getTenantKey());

        FormManagerBaseCondition condition = new FormManagerBaseCondition();
        condition.setWorkflowId(workflowId);
        List<WfpMenuType> hideMenus = ServiceUtil.getService(WfpExternalConfigServiceImpl.class, user).getHideMenu(condition, user);
        if (null == hideMenus) {
            hideMenus = new ArrayList<>();
        }

        // Unlike the PC path, the hidden-type list is used only for filtering here and is not
        // returned.
        if (!isOpenDocCompare) {
            hideMenus.add(WfpMenuType.DOC_COMPARE);
        }

        // 基础信息
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId);
        WfpNodeType nodeType = nodeBaseEntity.getNodeType();
        result.put("nodeType", nodeType.getType());
        result.put("nodeAttr", nodeBaseEntity.getNodeAttr().getCode());

        Map<String, ModulePurchasedEnum> mPEnumMap = new HashMap<>();

        Map<String, Boolean> filterConditionMap = new HashMap<>();
        filterConditionMap.put("isOpenDocCompare", isOpenDocCompare);

        for (WfpNodeMenuEntity wfpNodeMenuEntity : wfpNodeMenuEntityList) {
            WfpMenuType menuType = wfpNodeMenuEntity.getMenutype();
            if (null == menuType) {
                continue;
            }
            NodeMenuForListEntity nodeMenuForListEntity = new NodeMenuForListEntity();
            nodeMenuForListEntity.setId(wfpNodeMenuEntity.getId());
            nodeMenuForListEntity.setWorkflowId(wfpNodeMenuEntity.getWorkflowId());
            nodeMenuForListEntity.setNodeId(wfpNodeMenuEntity.getNodeId());
            nodeMenuForListEntity.setRequestId(wfpNodeMenuEntity.getRequestId());
            nodeMenuForListEntity.setMenutype(menuType);
            nodeMenuForListEntity.setLogtype(wfpNodeMenuEntity.getLogtype());
            nodeMenuForListEntity.setOrderid(wfpNodeMenuEntity.getOrderid());

            String defaultName = SystemEnv.getHtmlLabelName(menuType.getLabelId(), menuType.getTitle());
            // A TRIGGER_SUBWF menu without a mapping is skipped; with one, the subworkflow's
            // trigger name replaces the label when its setting is found. Unlike the PC path, the
            // subworkflow setting id is not copied onto the entity.
            if (menuType == WfpMenuType.TRIGGER_SUBWF) {
                WfpTriSubMenuEntity triSubMenu = triSubMenuDao.getTriSubMenuByMenuId(nodeId, wfpNodeMenuEntity.getId(), user.getTenantKey());
                logger.info("cmllog======获取关联关系的nodeid:" + nodeId + "menuid:" + wfpNodeMenuEntity.getId());


                if (null == triSubMenu) {
                    continue;
                }
                logger.info("cmllog获取到的关联关系：" + JSON.toJSONString(triSubMenu));
                SubWfSetEntity setById = subWfSetDao.getSetById(DataTransUtil.null2String(triSubMenu.getSubwfsetid()), user.getTenantKey());
                if (null != setById) {
                    defaultName = setById.getTriName();
                }
            }
            nodeMenuForListEntity.setDefaultName(defaultName);
            // Raw stored values are used here, with no translation lookup.
            nodeMenuForListEntity.setDefaultSign(wfpNodeMenuEntity.getDefaultSign());
            nodeMenuForListEntity.setFeedbackControl(wfpNodeMenuEntity.getFeedbackControl());
            nodeMenuForListEntity.setIstop(wfpNodeMenuEntity.getIstop());
            nodeMenuForListEntity.setUseable(wfpNodeMenuEntity.getUseable());
            nodeMenuForListEntity.setTitle(DataTransUtil.null2String(wfpNodeMenuEntity.getTitle()));
            // Any true clause drops the menu. The nested ternary picks the ignore set by node
            // type: SUB_WF, LOOP and unmatched types drop nothing, and robot types drop everything
            // outside subProcessButtonTypes. Unlike the PC path, AGREE and VERIFY keep their
            // stored useable value.
            if (!initMenuUtil.isPurchasedByMenuType(menuType, mPEnumMap, user) || initMenuUtil.filterMenuByCondition(workflowId, menuType, filterConditionMap, user)
                    || !menuType.isOpen() || hideMenus.contains(menuType)
                    || menuType == WfpMenuType.DING && !allowDing
                    || menuType.equals(WfpMenuType.STOP) && !BoolTransUtil.toBool(baseSetInfo.getUseStop())
                    || menuType.equals(WfpMenuType.CANCEL) && !BoolTransUtil.toBool(baseSetInfo.getUseRevoke())
                    || menuType.equals(WfpMenuType.OPEN) && !BoolTransUtil.toBool(baseSetInfo.getUseStop()) && !BoolTransUtil.toBool(baseSetInfo.getUseRevoke())
                    || (nodeType.equals(WfpNodeType.START) ? (WfpButtonStaticVariable.startNodeIgnoreMenu.contains(menuType))
                    : (nodeType.equals(WfpNodeType.APPROVE) ? (WfpButtonStaticVariable.approveNodeIgnoreMenu.contains(menuType))
                    : (nodeType.equals(WfpNodeType.COMMIT) ? (WfpButtonStaticVariable.commitNodeIgnoreMenu.contains(menuType)) :
                    (nodeType.equals(WfpNodeType.END) ? WfpButtonStaticVariable.endNodeIgnoreMenu.contains(menuType) :
                    (nodeType.equals(WfpNodeType.SUB_WF) ? false :
                    (nodeType.equals(WfpNodeType.VOTE) ? (WfpButtonStaticVariable.voteNodeIgnoreMenu.contains(menuType)) :
                    (nodeType.equals(WfpNodeType.LOOP) ? false : (WfpNodeType.isRobotType(nodeType)) ? (!WfpButtonStaticVariable.subProcessButtonTypes.contains(menuType)) : false)))))))
                    || (!allUseAndDiverted && WfpButtonStaticVariable.forkMiddleNodeMenu.contains(menuType))
                    || ((baseInfoEntity.getIsFree() == 1) && (menuType.equals(WfpMenuType.OVERTIME_SET)))
                    || (menuType.equals(WfpMenuType.FIELD_PERMISSION) && !WfFormRangeCacheUtil.isChooseFormRangeByEntity(baseInfoEntity))) {
                continue;
            }

            if (WfpButtonStaticVariable.menuCheckDisable.contains(menuType)) {
                nodeMenuForListEntity.setDisable(true);
            }

            // Same withdraw check as the PC path: the stored useable value is replaced by the
            // computed result.
            if (menuType.equals(WfpMenuType.WITHDRAW)) {
                nodeMenuForListEntity.setUseable(BoolTransUtil.toInt(verifyWithdraw(nodeId)));
            }

            if (BoolTransUtil.toBool(wfpNodeMenuEntity.getIstop())) {
                topNodeMenuEntityList.add(nodeMenuForListEntity);
            } else {
                moreNodeMenuEntityList.add(nodeMenuForListEntity);
            }
        }

        // The same layout-config hiding as the PC path runs on the mobile lists.
        this.filterMenu(topNodeMenuEntityList, moreNodeMenuEntityList);
        return result;
    }

    // 根据 LayoutFormFiterConfig 类中的配置过滤顶部及更多按钮
    private void filterMenu(List<NodeMenuForListEntity> topMenu, List<NodeMenuForListEntity> moreMenu) {
        // The layout config is chosen by the current module type; each card key maps to an array
        // of menu type strings to hide.
        Map<FormCardEnum, String[]> formCardEnumMap = LayoutFormFiterConfig.getCfg(ModuleUtil.getModuleType());
        String[] topMenuHide = formCardEnumMap.get(FormCardEnum.NODESET_TOPMENU_SET);
        String[] moreMenuHide = formCardEnumMap.get(FormCardEnum.NODESET_MOREMENU_SET);
        this.filter(topMenu, topMenuHide);
        this.filter(moreMenu, moreMenuHide);
    }

    // 根据 LayoutFormFiterConfig 类中的配置过滤顶部或更多按钮
    private void filter(List<NodeMenuForListEntity> menuList, String[] hideItem) {
        if (hideItem == null) {
            return;
        }

        List<String> hideItemList = Arrays.asList(hideItem);
        // Iterating a copy lets the original list be changed in the loop without a
        // ConcurrentModificationException.
        List<NodeMenuForListEntity> newList = new ArrayList<>(menuList);
        for (NodeMenuForListEntity menu : newList) {
            // Matching uses menu.getMenutype().getType(), so hideItem must hold type strings
            // rather than labels or ids.
            if (hideItemList.indexOf(menu.getMenutype().getType()) == -1) {
                continue;
            }
            // remove(Object) drops the first equal element; since the copy is walked in full, each
            // matching entry is removed once.
            menuList.remove(menu);
        }
    }

    /**
     * Reads the base info of the given node from the free-node DAO when NodeUtil.isFree reports
     * the id as free, and from the regular node DAO otherwise. Both lookups use the current
     * workflowId and tenant.
     */
    private WfpNodeBaseEntity getNodeBaseInfo(long nodeId) {
        // 节点基础
        WfpNodeBaseEntity nodeBaseEntity;
        if (NodeUtil.isFree(nodeId)) {
            nodeBaseEntity = freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        } else {
            nodeBaseEntity = nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        }

        return nodeBaseEntity;
    }

    /**
     * Decides whether the WITHDRAW menu is usable at this node, using two node scopes from the
     * workflow's withdraw config. Both must pass. With no config the answer is false.
     */
    private boolean verifyWithdraw(long nodeId) {
        // 获取基础设置的数据，判断是否允许撤回
        WfpWithdrawConfigEntity withdrawConfig = withdrawConfigDao.getWithdrawConfig(workflowId, user.getTenantKey());
        if (withdrawConfig == null) {
            return false;
        }
        // The allowed and be-allowed node lists are filled from their multi-data keys before the
        // scope checks below read them.
        withdrawConfig.setAllowNodesData(MultiDataUtilNew.getData(withdrawConfig.getAllowNodesMultiKey(),
                MultiDataSceneEnum.WFP_RECOKE_FLOW_UP_NODES, user));
        withdrawConfig.setBeAllowNodesData(MultiDataUtilNew.getData(withdrawConfig.getBeAllowNodesMultiKey(),
                MultiDataSceneEnum.WFP_BE_ALLOW_RECOKE_NODES, user));
        // 判断是否符合允许撤回条件
        WfpNodeOperatorScopeEnum wfpNodeScopeEnum = withdrawConfig.getAllowType();
        List<Long> allowNodesData = withdrawConfig.getAllowNodesData();
        // INCLUDE scope requires the node to be listed. For example, allowed nodes [5, 7] with
        // nodeId 6 gives false.
        if ((wfpNodeScopeEnum == WfpNodeOperatorScopeEnum.INCLUDE) && !allowNodesData.contains(nodeId)) {
            return false;
        }
        // EXCLUDE scope rejects a listed node. For example, allowed nodes [5, 7] with nodeId 5
        // gives false.
        if ((wfpNodeScopeEnum == WfpNodeOperatorScopeEnum.EXCLUDE) && allowNodesData.contains(nodeId)
                && (allowNodesData.size() > 0)) {
            return false;
        }

        // 判断当前节点是否允许撤回
        List<Long> beAllowNodesData = withdrawConfig.getBeAllowNodesData();
        WfpNodeScopeEnum beWfpNodeScopeEnum = withdrawConfig.getBeAllowType();
        // Be-allowed scope type 1 requires the node to be listed, type 2 rejects a listed node,
        // and any other type passes.
        if ((beWfpNodeScopeEnum.getType() == 1) && !beAllowNodesData.contains(nodeId)) {
            return false;
        }
        if ((beWfpNodeScopeEnum.getType() == 2) && beAllowNodesData.contains(nodeId)) {
            return false;
        }
        // Reached only when neither scope check rejected the node.
        return true;
    }
}
