/*
 * Builds the tab menu and configuration for the single request-list dimension named by the
 * dimension parameter, again only when initList is "true". The recycle dimension gets two fixed
 * items. Every other dimension first resolves its tab list from explicit tab ids, falling back to
 * the dimension's configured tabs. That list is then adjusted for the ALL sub-dimensions and an
 * automatic global tab, and each tab is turned into a menu item. The result map carries the
 * selected tab, the menu, a localized title, the global tab id, phase timings and, for recycle, a
 * manager-right flag.
 */
package com.zalmevel.workflow.list.cmd.listconfig;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.component.MenuItem;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.customset.dao.RequestListDimensionDao;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestListConfigCmd extends AbstractCommand<WeaResult<Map<String, Object>>> {

    @Autowired
    RequestListDimensionDao requestListDimensionDao;

    public GetRequestListConfigCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    private static Logger logger = LoggerFactory.getLogger(GetRequestListConfigCmd.class);
    @Autowired
    RequestListAuthService requestListAuthService;
    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {

        Map<String, Object> configInfo = new HashMap<>();
        Map<String, Long> configCost = new HashMap<>();

        // Raw list holding the MenuItem objects that are handed to dimensionMenu.setData in both
        // branches.
        List dimensionTabItems = new ArrayList<>();
        Menu dimensionMenu = new Menu();
        // Stays empty in the recycle branch, which later makes the global-tab check find nothing
        // there.
        List<RequestListDimensionEntity> dimensionTabList = new ArrayList<>();
        long beforeGetConfig = System.currentTimeMillis();
        RequestListDimensionEnum dimension = RequestListDimensionEnum
                .getDimensionByStr(DataTransUtil.null2String(params.get("dimension")));

        boolean initList = "true".equals(DataTransUtil.null2String(params.get("initList")));
        String tabids = DataTransUtil.null2String(params.get("tabids"));
        boolean needGlobalTab = "true".equals(DataTransUtil.null2String(params.get("needGlobalTab")));
        long beforeGetDimensionTab = System.currentTimeMillis();
        if (initList) {
            // Recycle items use fixed string ids with localized labels, and the default selection
            // is requestRecycle. This branch does not set the menu type or record the
            // getDimensionTab and getDimensionMenu timings.
            if (RequestListDimensionEnum.RECYCLE == dimension) {
                MenuItem approveMenuItem = new MenuItem();
                approveMenuItem.setId("requestRecycle");
                approveMenuItem.setContent(
                        SystemEnv.getHtmlLabelName(260218L, user.getLanguageId(), user.getTenantKey(),
                                "\u6d41\u7a0b"));
                MenuItem workflowMenuItem = new MenuItem();
                workflowMenuItem.setId("workflowRecycle");
                workflowMenuItem.setContent(
                        SystemEnv.getHtmlLabelName(260104L, user.getLanguageId(), user.getTenantKey(),
                                "\u5de5\u4f5c\u6d41"));
                dimensionTabItems.add(approveMenuItem);
                dimensionTabItems.add(workflowMenuItem);
                dimensionMenu.setData(dimensionTabItems);
                dimensionMenu.setValue("requestRecycle");
            } else {
                // explicitly requested tab ids take precedence over the dimension's configured tabs
                String[] tabIds = tabids.trim().split(",");
                if (StringUtils.isNotEmpty(tabids.trim()) && tabIds.length > 0) {
                    dimensionTabList = RequestListInitDimensionTabEnum
                            .getTabListByTabIds(new ArrayList<String>(Arrays.asList(tabIds)), dimension, user);
                }

                // Falls back to the configured tabs when no tab ids were passed or none of them
                // resolved to a tab. tabids, needGlobalTab and pageUid are passed through to that
                // lookup.
                if (CollectionUtils.isEmpty(dimensionTabList)) {
                    dimensionTabList = RequestListDimensionUtil.getDimensionTabList(dimension, user, tabids, needGlobalTab,
                            DataTransUtil.null2String(params.get("pageUid")));
                }

                if (RequestListDimensionEnum.ALL == dimension) {
                    String subDimensionId = DataTransUtil.null2String(params.get("subDimensionId"));
                    // Only the ALL dimension reads subDimensionId. "share" and "watch" replace the
                    // whole list with the SHARE or ATTENTION tabs, and any other value keeps the
                    // list as built above. The removeIf here and the add(0, ...) below both need a
                    // modifiable list.
                    if ("all".equals(subDimensionId)) {
                        // the "all" sub dimension drops the "new feedback" and "unread" tabs
                        dimensionTabList.removeIf(tab ->
                                RequestListInitDimensionTabEnum.getTabByTabId(tab.getTabid())
                                        == RequestListInitDimensionTabEnum.ALL_FLOWNEW ||
                                RequestListInitDimensionTabEnum.getTabByTabId(tab.getTabid())
                                        == RequestListInitDimensionTabEnum.ALL_UNREAD);
                    } else if ("share".equals(subDimensionId)) {
                        dimensionTabList = RequestListDimensionUtil.getDimensionTabList(RequestListDimensionEnum.SHARE, user, tabids,
                                needGlobalTab, DataTransUtil.null2String(params.get("pageUid")));
                    } else if ("watch".equals(subDimensionId)) {
                        dimensionTabList = RequestListDimensionUtil.getDimensionTabList(RequestListDimensionEnum.ATTENTION, user, tabids,
                                needGlobalTab, DataTransUtil.null2String(params.get("pageUid")));
                    }
                }
                // The automatic global tab goes to index 0, so in the default case below it
                // becomes the selected value.
                boolean needAutoGlobalTab = RequestListDimensionUtil.needAutoGlobalTab(dimension, user, needGlobalTab, dimensionTabList);
                if (needAutoGlobalTab) {
                    dimensionTabList.add(0,RequestListDimensionUtil.getAutoGlobalTab(dimension, user));
                }
                long beforeForEachDimensionTab = System.currentTimeMillis();

                for (RequestListDimensionEntity dimensionTab : dimensionTabList) {

                    MenuItem menuItem = new MenuItem();
                    menuItem.setId(String.valueOf(dimensionTab.getTabid()));
                    menuItem.setContent(SystemEnv
                            .getHtmlLabelName(dimensionTab.getTablabel(), user.getLanguageId(), user.getTenantKey(),
                                    dimensionTab.getDefaultLabel()));
                    // "unread" and "new feedback" tabs are reloaded whenever they are opened
                    if ("\u672a\u8bfb".equals(dimensionTab.getDefaultLabel()) ||
                            "\u65b0\u53cd\u9988".equals(dimensionTab.getDefaultLabel())) {
                        menuItem.setOpenReload(true);
                    } else {
                        menuItem.setOpenReload(false);
                    }
                    dimensionTabItems.add(menuItem);
                }

                dimensionMenu.setData(dimensionTabItems);
                dimensionMenu.setType(MenuType.select);
                configCost.put("getDimensionTab", beforeForEachDimensionTab - beforeGetDimensionTab);
                configCost.put("getDimensionMenu", System.currentTimeMillis() - beforeForEachDimensionTab);

                // Default selection follows three rules. MONITOR always selects
                // MONITOR_CURRENTYEAR, even if that tab is not in the list. SUBORDINATE selects
                // SUBORDINATE_DIRECT only when the menu has exactly three items. Otherwise the
                // value is the first item's id, or an empty string when there are no items.
                if (RequestListDimensionEnum.MONITOR == dimension) {
                    dimensionMenu.setValue(String.valueOf(RequestListInitDimensionTabEnum.MONITOR_CURRENTYEAR.getTabid()));
                } else if (RequestListDimensionEnum.SUBORDINATE == dimension && dimensionMenu.getData().size() == 3) {
                    dimensionMenu.setValue(String.valueOf(RequestListInitDimensionTabEnum.SUBORDINATE_DIRECT.getTabid()));
                } else {
                    dimensionMenu.setValue(String.valueOf(CollectionUtils.isEmpty(dimensionTabItems) ? "" :
                            ((MenuItem) dimensionTabItems.get(0)).getId()));
                }
            }

            long afterGetDimensionTab = System.currentTimeMillis();
            configInfo.put("tabid", dimensionMenu.getValue());
            configInfo.put("dimensionMenu", dimensionMenu);
            configInfo.put("title", SystemEnv
                    .getHtmlLabelName(dimension.getTitleLabel(), user.getLanguageId(), user.getTenantKey(),
                            dimension.getDefaultLabel()));
            // when the dimension's global tab is present, it becomes the global tab id
            String globalTabid = dimensionMenu.getValue();
            String dimensionGlobalTabid =
                    String.valueOf(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension()));
            // The check runs on dimensionTabList, not on the menu items, so in the recycle branch
            // it is always false and globalTabid stays requestRecycle. If the dimension's global
            // tab id is in the list, globalTabid is that id even when a different tab is selected.
            boolean hasGlobalTab = dimensionTabList.stream()
                    .filter(tab -> dimensionGlobalTabid.equals(String.valueOf(tab.getTabid())))
                    .collect(Collectors.toList()).size() > 0;
            globalTabid = hasGlobalTab ? dimensionGlobalTabid : globalTabid;
            // initParamsCost covers parameter parsing before the tab work. allCost is measured up
            // to this point, so the manager-right check below is not included in it.
            configCost.put("initParamsCost", beforeGetDimensionTab - beforeGetConfig);
            configCost.put("initListCost", afterGetDimensionTab - beforeGetDimensionTab);
            configCost.put("allCost", System.currentTimeMillis() - beforeGetConfig);
            configInfo.put("globalTabid", globalTabid);
            configInfo.put("configCost", configCost);

            try {
                // judgePathManagerAuth is called only for the recycle dimension; every other
                // dimension stores false without calling it. If the call throws, the error is
                // logged and hasWfManagerRight is left out of the map, while the command still
                // returns success.
                configInfo.put("hasWfManagerRight", dimension == RequestListDimensionEnum.RECYCLE && requestListAuthService.judgePathManagerAuth(user));
            } catch (Exception e) {
                logger.error("\u83b7\u53d6\u5f53\u524d\u7528\u6237\u662f\u5426\u6709\u5ba1\u6279\u6d41\u7ba1\u7406\u6743\u9650\u5f02\u5e38\uff1a",e);
            }
        }

        return WeaResult.success(configInfo);
    }
}
