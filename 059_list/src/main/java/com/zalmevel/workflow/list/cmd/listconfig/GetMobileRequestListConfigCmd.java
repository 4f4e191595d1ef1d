/*
 * Builds the mobile request-list dropdown configuration from flow menus. execute chooses the menu
 * source in this order: menus passed in the flowMenu parameter, then the subordinate's menus when
 * a subordinate id was given, then a single supervise menu for the SUPERVISE dimension, and
 * otherwise the user's enabled flow menus. A flow-center portal request instead returns
 * FlowCenterAppUtil's map directly. The menus are normalized and filtered, then turned into
 * entries whose children are tabs fetched in one batch per dimension. A current tab is then chosen
 * from the requested dimension and condition, the selected menu id, or the first non-empty entry.
 * Extra entries, flattening, no-disturb flags and personal settings are applied before the map is
 * returned; the map stays empty unless initList is "true".
 */
package com.zalmevel.workflow.list.cmd.listconfig;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.component.MenuItem;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOutTypeEnum;
import com.zalmevel.workflow.common.dto.QueryLeftMenuCostDto;
import com.zalmevel.workflow.common.entity.list.component.WeaMenuItemEntity;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.list.customset.dao.RequestListDimensionDao;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.menu.entity.builder.FlowMenuBuilder;
import com.zalmevel.workflow.menu.enums.FlowCommonMenuEnum;
import com.zalmevel.workflow.menu.enums.MenuTypeEnum;
import com.zalmevel.workflow.menu.services.MenuService;
import com.zalmevel.workflow.menu.services.impl.MenuServiceImpl;
import com.zalmevel.workflow.sysmenu.service.SysMenuService;
import com.zalmevel.workflow.sysmenu.service.impl.SysMenuServiceImpl;
import com.zalmevel.workflow.sysmenu.util.RequestListMenuUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取移动端列表下拉菜单配置信息
 **/
public class GetMobileRequestListConfigCmd extends AbstractCommand<Map<String,Object>> {
    @Autowired
    private RequestListDimensionDao requestListDimensionDao;

    /**
     * Supplies the no-disturb permission and open-mode flags added for the WORKFLOW module.
     */
    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

    /**
     * Id of the subordinate whose menus are shown; it also provides the sex tag and the name in
     * subordinateTitle.
     */
    private Long subordinateId;

    /**
     * Set once in the constructor from subordinateId being non-null; it selects the subordinate
     * menu source and suppresses the coming and comment entries.
     */
    private boolean isInSubordinateSpace;

    /**
     * Becomes true only on the flow-center portal path, just before execute returns that path's
     * map.
     */
    private boolean isFlowCenter;

    /** 当前选中的conditionId */
    private Long conditionId;

    private SysMenuService getSysMenuService() {
        return ServiceUtil.getService(SysMenuServiceImpl.class, user);
    }

    /**
     * A null subordinateId means the ordinary list; conditionId may be null and is compared as
     * text with each menu's target id.
     */
    public GetMobileRequestListConfigCmd(Map<String, Object> params,Long subordinateId, Long conditionId, WeaUser user) {
        this.params = params;
        this.subordinateId = subordinateId;
        this.isInSubordinateSpace = subordinateId != null;
        this.conditionId = conditionId;
        this.user = user;
    }

    /**
     * Resolved on each call for the command's user.
     */
    private MenuService getFlowMenuService() {
        return ServiceUtil.getService(MenuServiceImpl.class, user);
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> configInfo = new HashMap<>();
        RequestListDimensionEnum dimension =
                RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(params.get("dimension")));
        if (dimension == null) {
            dimension = RequestListDimensionEnum.TODO;
        }
        // 是否初始化列表
        boolean initList = "true".equals(DataTransUtil.null2String(params.get("initList")));
        //判断关注菜单(type=watch)是否有权限使用
        boolean needWatch = true;
        Boolean isPurchaseWatch = RequestListPurchaseModuleUtil.checkPurchaseModule("watch", user);
        // Watch access requires the purchase check to return true (null counts as not purchased)
        // and the user to hold watch authority for the current module; when it is false, attention
        // tabs and entries are dropped below.
        needWatch = isPurchaseWatch != null && isPurchaseWatch && RequestListPurchaseModuleUtil.isHaveWatchAuthority(user, ModuleUtil.getModuleName());
        // Everything below runs only when initList is "true"; the flowMenu parameter is
        // round-tripped through JSON to turn whatever the caller sent into FlowMenu objects.
        if (initList) {
            // 获取菜单
            List<FlowMenu> paramMenus = JSON.parseArray(JSON.toJSONString(params.get("flowMenu")),FlowMenu.class);
            String currentFlowMenuId = DataTransUtil.null2String(params.get("currentFlowMenuId"));
            List<FlowMenu> flowMenus;
            // Caller-supplied menus take precedence over every server-side source, including the
            // subordinate space.
            if (!CollectionUtils.isEmpty(paramMenus)) {
                flowMenus = paramMenus;
                RequestListOutTypeEnum outType =
                        RequestListOutTypeEnum.getOutType(DataTransUtil.getIntValue(params.get("outType")));
                // The portal path needs a flow-center out type and a first menu whose config view
                // type maps to a portal tab; otherwise the supplied menus go through the ordinary
                // build below.
                if (RequestListOutTypeEnum.FLOWCENTER == outType && flowMenus.get(0).getConfig() != null &&
                        RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(flowMenus.get(0).getConfig().getViewType()))) {
                    isFlowCenter = true;
                    if (StringUtils.isEmpty(currentFlowMenuId)) {
                        // When no menu was chosen, the first supplied menu is treated as current.
                        currentFlowMenuId = flowMenus.get(0).getId();
                    }

                    Map<String, Object> mobileConfigMap = FlowCenterAppUtil.generateMobileTabs(flowMenus, user, currentFlowMenuId);
                    // 零售不需要免打扰
                    if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW) {
                        // The open-mode flag is only looked up when permission is granted, and is
                        // false otherwise.
                        boolean noDisturbPermission = wflNoDisturbCommonUtil.hasNoDisturbPermission(user);
                        mobileConfigMap.put("noDisturbPermission", noDisturbPermission);
                        //免打扰时查看流程详情方式
                        mobileConfigMap.put("noDisturbOpenSummaryFlow", noDisturbPermission && wflNoDisturbCommonUtil.getNoDisturbOpenSummaryFlow(user));
                    }
                    // Returns early, so this map carries none of the dimension, currentTabid,
                    // subordinate or personal-setting keys built below.
                    return mobileConfigMap;
                }
            } else if (isInSubordinateSpace) { // 下级空间流程
                // 性别
                configInfo.put("userSex", RequestListMenuUtil.getSexTag(subordinateId));
                // Loads the subordinate's menus with an empty parameter map.
                flowMenus = getFlowMenuService().querySubordinateFlowMenus(new HashMap<>(), subordinateId, false);
            } else if (dimension == RequestListDimensionEnum.SUPERVISE) { // 督办流程
                FlowCommonMenuEnum menuEnum = FlowCommonMenuEnum.SUPERVISE;
                // Wrapped in an ArrayList so that the removeIf calls below work on a modifiable
                // list.
                flowMenus = new ArrayList<>(Collections.singletonList(
                        FlowMenuBuilder.aFlowMenu().id("supervise")
                                .content(SystemEnv.getHtmlLabelName(menuEnum.getLabelId(), user.getLanguageId(),
                                        user.getTenantKey(), menuEnum.getName()))
                                .order(menuEnum.getOrder()).moduleId(menuEnum.getModuleId())
                                .menuType(MenuTypeEnum.SUPERVISE.getNewType()).pathReg(menuEnum.getPathReg()).path(menuEnum.getPath())
                                .needOpenNewPage(menuEnum.getNeedOpenNewPage())
                                .status(menuEnum.getStatus()).build()));
            } else {
                flowMenus = getFlowMenuService().queryUserFlowMenus(new HashMap<>(),new QueryLeftMenuCostDto(), false);
                // Menus whose status is null or 0 are removed, so only enabled menus from this
                // source reach the dropdown.
                flowMenus.removeIf(flowMenu1 -> 0==Optional.ofNullable(flowMenu1.getMenuStatus()).orElse(0));
            }
            //先归一化为新的key，再开始处理
            flowMenus.forEach(item -> item.setMenuType(MenuTypeEnum.getMenuType(Optional.ofNullable(item.getMenuType()).orElse("")).getNewType()));
            //扫一扫、智能临时隐藏
            flowMenus.removeIf(item->Arrays.asList("scan","smart").contains(item.getMenuType()));
            // 流程中心追加督办菜单
            if (dimension != RequestListDimensionEnum.SUPERVISE) {
                RequestListOutTypeEnum outType =
                        RequestListOutTypeEnum.getOutType(DataTransUtil.getIntValue(params.get("outType")));
                // Only the flow-center out type gets the supervise menu appended at the end; for
                // the SUPERVISE dimension it is already the only menu.
                if (RequestListOutTypeEnum.FLOWCENTER == outType) {
                    FlowCommonMenuEnum menuEnum = FlowCommonMenuEnum.SUPERVISE;
                    flowMenus.add(FlowMenuBuilder.aFlowMenu().id(menuEnum.getId())
                            .content(SystemEnv.getHtmlLabelName(menuEnum.getLabelId(), user.getLanguageId(),
                                    user.getTenantKey(), menuEnum.getName()))
                            .order(menuEnum.getOrder()).moduleId(menuEnum.getModuleId())
                            .menuType(MenuTypeEnum.SUPERVISE.getNewType()).pathReg(menuEnum.getPathReg()).path(menuEnum.getPath())
                            .needOpenNewPage(menuEnum.getNeedOpenNewPage())
                            .status(menuEnum.getStatus()).build());
                }
            }
            // Menu types have already been normalized to new keys and scan and smart menus
            // removed; each remaining menu maps to one dimension, with query menus counted as ALL,
            // so getTabsForMobile can load every needed tab list in one call.
            List<RequestListDimensionEnum> requestListDimensionEnums =
                    flowMenus.stream().map(menu -> {
                        if (MenuTypeEnum.QUERY.getNewType().equals(menu.getMenuType())) {
                            return RequestListDimensionEnum.ALL;
                        } else {
                            return RequestListDimensionEnum.getDimensionByStr(menu.getMenuType());
                        }
                    }).collect(Collectors.toList());
            // 二级tab列表信息
            Map<RequestListDimensionEnum, List<RequestListDimensionEntity>> dimensionTabInfo = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user).getTabsForMobile(requestListDimensionEnums);
            //下拉列表信息
            Menu dimensionTabMenu = new Menu();
            String currentTabid = "";
            RequestListDimensionEnum firstDimension=null;
            dimensionTabMenu.setData(new ArrayList<>());
            // The index is kept so that the first menu's dimension can serve as the fallback
            // dimension.
            for(int i=0;i<flowMenus.size();i++) {
                FlowMenu flowMenu = flowMenus.get(i);
                MenuTypeEnum menuType = MenuTypeEnum.getMenuType(flowMenu.getMenuType());
                RequestListDimensionEnum dimensionTemp;
                // 查询类转全部
                if (MenuTypeEnum.QUERY == menuType) {
                    dimensionTemp = RequestListDimensionEnum.ALL;
                } else {
                    // Uses the same mapping as the batch request above, so the tab lookup below
                    // uses a key that was requested.
                    dimensionTemp = RequestListDimensionEnum.getDimensionByStr(menuType.getNewType());
                }
                if(i==0){
                    firstDimension=dimensionTemp;
                }
                WeaMenuItemEntity dimensionItem = new WeaMenuItemEntity();
                // The parent id joins the dimension key and the menu's target id; a null target id
                // becomes the text "null", for example "d_null" for dimension key d.
                dimensionItem.setId(dimensionTemp.getDimension() + "_" + flowMenu.getTargetId());
                dimensionItem.setContent(flowMenu.getContent());
                dimensionItem.setChildren(new ArrayList<>());
                dimensionItem.setConditionId(DataTransUtil.null2String(flowMenu.getTargetId()));
                for (RequestListDimensionEntity dimensionTab : dimensionTabInfo.get(dimensionTemp)) {
                    // This test does not depend on the tab: a menu whose needSubMenu is explicitly
                    // false and that has no children gets no tabs at all, while a null needSubMenu
                    // counts as true.
                    if (!Optional.ofNullable(flowMenu.getNeedSubMenu()).orElse(true) && CollectionUtils.isEmpty(flowMenu.getChildren())) {
                        continue;
                    }
                    if (!needWatch) {
                        List<String> attentionTabKey = RequestListInitDimensionTabEnum.getAttentionTabKey();
                        if (attentionTabKey.contains(dimensionTab.getTabkey())) {
                            continue;
                        }
                    }
                    //全部
                    if (dimensionTemp == RequestListDimensionEnum.ALL &&
                            (RequestListInitDimensionTabEnum.getTabByTabId(dimensionTab.getTabid()) == RequestListInitDimensionTabEnum.ALL_FLOWNEW
                                    || RequestListInitDimensionTabEnum.getTabByTabId(dimensionTab.getTabid()) == RequestListInitDimensionTabEnum.ALL_UNREAD)) {
                        // Under ALL, the ALL_FLOWNEW and ALL_UNREAD tabs are skipped.
                        continue;
                    }
                    MenuItem dimensionTabItem = new MenuItem();
                    // For example, dimension key d, target id 7 and tab id 3 give "d_7_3" under
                    // parent "d_7".
                    dimensionTabItem.setId(dimensionTemp.getDimension() + "_" + flowMenu.getTargetId() + "_" + dimensionTab.getTabid());
                    dimensionTabItem.setContent(SystemEnv.getHtmlLabelName(dimensionTab.getTablabel(),
                            user.getLanguageId(), user.getTenantKey(), dimensionTab.getDefaultLabel()));
                    // Uses the same rule as the default list: only the default labels 未读 or 新反馈
                    // set openReload.
                    if ("未读".equals(dimensionTab.getDefaultLabel()) || "新反馈".equals(dimensionTab.getDefaultLabel())) {
                        dimensionTabItem.setOpenReload(true);
                    } else {
                        dimensionTabItem.setOpenReload(false);
                    }
                    dimensionTabItem.setParentId(dimensionItem.getId());
                    dimensionItem.getChildren().add(dimensionTabItem);
                }
                //选中当前维度及条件对应菜单的第一个tab
                if(dimension == dimensionTemp&&DataTransUtil.null2String(flowMenu.getTargetId()).equals(DataTransUtil.null2String(conditionId))&&
                        !String.valueOf(RequestListOutTypeEnum.CUSTOM_APP.getCode()).equals(DataTransUtil.null2String(params.get("outType")))){
                    // A match needs the requested dimension and the same target id text as
                    // conditionId, and is skipped for the custom app out type; a later matching
                    // menu overwrites an earlier selection.
                    currentTabid = dimensionItem.getChildren().get(0).getId();
                }
                //自定义应用页面按所选菜单设置选中项
                if (RequestListOutTypeEnum.CUSTOM_APP == RequestListOutTypeEnum.getOutType(DataTransUtil.getIntValue(params.get("outType")))) {
                    // On custom app pages the menu whose id equals currentFlowMenuId decides the
                    // selection; a menu with a null id never matches.
                    if (currentFlowMenuId.equals(flowMenu.getId())) {
                        currentTabid = dimensionItem.getChildren().get(0).getId();
                    }
                }
                dimensionTabMenu.getData().add(dimensionItem);
            }
            // With nothing selected, the returned dimension becomes the first menu's, and the
            // first tab of the first entry that has any tabs is chosen; if no entry has tabs,
            // currentTabid stays "".
            if("".equals(currentTabid)){
                if (firstDimension != null) {
                    dimension=firstDimension;
                }
                Optional<com.zalmevel.common.component.menu.MenuItem> first = dimensionTabMenu.getData().stream().filter(item -> !CollectionUtils.isEmpty(item.getChildren())).findFirst();
                if(first.isPresent()){
                    currentTabid = first.get().getChildren().get(0).getId();
                }
            }
            RequestListOutTypeEnum outType =
                    RequestListOutTypeEnum.getOutType(DataTransUtil.getIntValue(params.get("outType")));
            // 即将到达和流程意见菜单,下级空间不需要此菜单
            if (!isInSubordinateSpace && RequestListOutTypeEnum.CUSTOM_APP != outType && dimension != RequestListDimensionEnum.SUPERVISE) {
                // The check above reads dimension after the fallback, so a fallback to SUPERVISE
                // also leaves out these two entries, which have no children.
                MenuItem futureMenuItem = new MenuItem();
                futureMenuItem.setId("m_coming");
                futureMenuItem.setContent(SystemEnv.getHtmlLabelName(156689, user.getLanguageId(), user.getTenantKey(), "即将到达"));
                dimensionTabMenu.getData().add(futureMenuItem);

                MenuItem commentMenuItem = new MenuItem();
                commentMenuItem.setId("m_comment");
                commentMenuItem.setContent(SystemEnv.getHtmlLabelName(227333, user.getLanguageId(), user.getTenantKey(), "流程意见及评论"));
                dimensionTabMenu.getData().add(commentMenuItem);
            }
            //single时，单个tab并没有意义
            if (dimensionTabMenu.getData() != null && dimensionTabMenu.getData().size() == 1) {
                // With exactly one entry, its tabs are promoted to the top level with parentId and
                // children cleared, for example when the supervise menu is the only menu and the
                // coming and comment entries were skipped.
                List<com.zalmevel.common.component.menu.MenuItem> children = dimensionTabMenu.getData().get(0).getChildren();
                dimensionTabMenu.getData().clear();
                children.forEach(item -> {
                    item.setParentId(null);
                    item.setChildren(null);
                });
                dimensionTabMenu.getData().addAll(children);
            }
            // 零售不需要免打扰
            if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW) {
                // The open-mode flag is only queried when permission is granted.
                boolean noDisturbPermission = wflNoDisturbCommonUtil.hasNoDisturbPermission(user);
                configInfo.put("noDisturbPermission", noDisturbPermission);
                //免打扰时查看流程详情方式
                configInfo.put("noDisturbOpenSummaryFlow", noDisturbPermission && wflNoDisturbCommonUtil.getNoDisturbOpenSummaryFlow(user));
            }

            if(!needWatch){
                // Matches on the ATTENTION dimension key appearing anywhere in the id; after
                // flattening the ids tested are tab ids, which also begin with the dimension key.
                Optional.ofNullable(dimensionTabMenu.getData()).orElse(new ArrayList<>())
                        .removeIf((child) -> !StringUtils.isEmpty(child.getId()) && child.getId().contains(RequestListDimensionEnum.ATTENTION.getDimension()));
            }
            configInfo.put("dimensionTabMenu", dimensionTabMenu);
            configInfo.put("dimension", dimension.getDimension());
            configInfo.put("currentTabid", currentTabid);
            configInfo.put("isInSubordinateSpace", isInSubordinateSpace);
            // Fills label 70252's {0} with the subordinate's user name; outside the subordinate
            // space the title is empty.
            configInfo.put("subordinateTitle", isInSubordinateSpace ? SystemEnv.getHtmlLabelName(70252, user.getLanguageId(), user.getTenantKey(), "{0}的审批",
                    Collections.singletonList(OrgUtil.getUser(subordinateId).getUserName())) : "");
            configInfo.put("dimensionTabType", MenuType.menu.toString());

            // 获取个人设置项
            PersonalSetServiceImpl customSetService = ServiceUtil.getService(PersonalSetServiceImpl.class, OrgUtil.getCurrentUser());
            // Settings are loaded for OrgUtil's current user rather than the command's user, and
            // they are merged last, so a key with the same name overwrites the value set above.
            WeaForm weaForm = customSetService.getPersonalSetItem(new HashMap<>());
            Map<String, Object> data = weaForm.getData();
            configInfo.putAll(data);
        }
        // When initList is not "true", the map is returned empty.
        return configInfo;
    }


}
