/*
 * Builds the two-level menu for the combined request list. Each dimension returned by
 * getCombListDimensions becomes a top-level item, and the tabs that RequestListDimensionUtil
 * returns for that dimension become its children. execute does this work only when the initList
 * parameter is "true"; otherwise it returns success with an empty map. The selected value defaults
 * to the first tab of the first dimension, and the tabid parameter can override it. configCost
 * records millisecond timings of each phase alongside the menu.
 */
package com.zalmevel.workflow.list.cmd.listconfig;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.component.MenuItem;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.SubordinateAcquireEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.customset.dao.RequestListDimensionDao;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestCombListConfigCmd extends AbstractCommand<WeaResult<Map<String, Object>>> {

    @Autowired
    RequestListDimensionDao requestListDimensionDao;

    public GetRequestCombListConfigCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {

        Map<String, Object> configInfo = new HashMap<>();
        Map<String, Long> configCost = new HashMap<>();
        Menu combMenu = new Menu();
        combMenu.setData(new ArrayList<>());
        List<MenuItem> combMenuDatas = new ArrayList<>();
        long beforeGetConfig = System.currentTimeMillis();
        boolean initList = "true".equals(DataTransUtil.null2String(params.get("initList")));
        long beforeGetDimensionTab = System.currentTimeMillis();
        // Watch authority needs both the purchase check and the module-level check. A null result
        // from the purchase check counts as false, and short-circuiting skips isHaveWatchAuthority
        // unless the purchase check returned true.
        Boolean isPurchaseWatch = RequestListPurchaseModuleUtil.checkPurchaseModule("watch", user);
        boolean haveWatchAuthority = isPurchaseWatch != null && isPurchaseWatch && RequestListPurchaseModuleUtil
                .isHaveWatchAuthority(user, ModuleUtil.getModuleName());
        if (initList) {
            RequestListDimensionEnum[] combListDimensions = getCombListDimensions();
            for (RequestListDimensionEnum dimensionEnum : combListDimensions) {

                // the attention dimension is only shown to users with watch authority
                if (!haveWatchAuthority && RequestListDimensionEnum.ATTENTION == dimensionEnum) {
                    continue;
                }

                // DRAFT gets an empty tab list, so it still appears as a top-level item but has no
                // children. Every other dimension asks for its tabs with an empty tab-id filter
                // and false as the last argument.
                List<RequestListDimensionEntity> dimensionTabList =
                        dimensionEnum == RequestListDimensionEnum.DRAFT ? new ArrayList<>() :
                                RequestListDimensionUtil.getDimensionTabList(dimensionEnum, user, "", false);
                if (RequestListDimensionEnum.ALL == dimensionEnum) {
                    if (!CollectionUtils.isEmpty(dimensionTabList)) {
                        // the combined list drops the "new feedback" and "unread" tabs of the all dimension
                        dimensionTabList.removeIf(tab -> RequestListInitDimensionTabEnum.getTabByTabId(tab.getTabid()) ==
                                RequestListInitDimensionTabEnum.ALL_FLOWNEW ||
                                RequestListInitDimensionTabEnum.getTabByTabId(tab.getTabid()) ==
                                        RequestListInitDimensionTabEnum.ALL_UNREAD);
                    }
                }
                MenuItem dimensionMenuItem = new MenuItem();
                dimensionMenuItem.setChildren(new ArrayList<>());
                // The dimension item's id is the dimension value as a string. Each tab child below
                // uses the same string as its parent id.
                dimensionMenuItem.setId(String.valueOf(dimensionEnum.getDimension()));
                dimensionMenuItem.setContent(SystemEnv
                        .getHtmlLabelName(dimensionEnum.getTitleLabel(), user.getLanguageId(), user.getTenantKey(),
                                dimensionEnum.getDefaultLabel()));
                combMenuDatas.add(dimensionMenuItem);
                long beforeForEachDimensionTab = System.currentTimeMillis();

                for (RequestListDimensionEntity dimensionTab : dimensionTabList) {

                    MenuItem dimensionTabItem = new MenuItem();
                    dimensionTabItem.setId(String.valueOf(dimensionTab.getTabid()));
                    dimensionTabItem.setContent(SystemEnv
                            .getHtmlLabelName(dimensionTab.getTablabel(), user.getLanguageId(), user.getTenantKey(),
                                    dimensionTab.getDefaultLabel()));
                    // This parent id matches the id set on the dimension item, which links each
                    // tab back to the dimension it is nested under.
                    dimensionTabItem.setParentId(String.valueOf(dimensionEnum.getDimension()));

                    // "unread" and "new feedback" tabs are reloaded whenever they are opened
                    if ("\u672a\u8bfb".equals(dimensionTab.getDefaultLabel()) ||
                            "\u65b0\u53cd\u9988".equals(dimensionTab.getDefaultLabel())) {
                        dimensionTabItem.setOpenReload(true);
                    } else {
                        dimensionTabItem.setOpenReload(false);
                    }

                    dimensionMenuItem.getChildren().add(dimensionTabItem);
                }
                // Both entries are overwritten on every pass of the dimension loop, so only the
                // last dimension's figures remain. getDimensionTab is measured from
                // beforeGetDimensionTab, so it covers all dimensions processed up to that point,
                // not just the current one.
                configCost.put("getDimensionTab", beforeForEachDimensionTab - beforeGetDimensionTab);
                configCost.put("getDimensionMenu", System.currentTimeMillis() - beforeForEachDimensionTab);
            }

            combMenu.getData().addAll(combMenuDatas);
            combMenu.setType(MenuType.select);
            if (CollectionUtils.isNotEmpty(combMenu.getData())) {
                if (CollectionUtils.isNotEmpty(combMenu.getData().get(0)
                        .getChildren())) {
                    combMenu.setValue(((com.zalmevel.common.component.menu.MenuItem) (combMenu
                            .getData().get(0)).getChildren().get(0)).getId());
                } else {
                    combMenu.setValue(combMenu.getData().get(0).getId());
                }
            }

            long afterGetDimensionTab = System.currentTimeMillis();
            // A non-empty tabid parameter replaces the default even if it matches no item in the
            // menu. An absent or null parameter becomes an empty string and keeps the default.
            String requestTabid = DataTransUtil.null2String(params.get("tabid"));
            if (!requestTabid.isEmpty()) {
                combMenu.setValue(requestTabid);
            }
            configInfo.put("tabid", combMenu.getValue());
            configInfo.put("dimensionMenu", combMenu);
            configCost.put("initParamsCost", beforeGetDimensionTab - beforeGetConfig);
            configCost.put("initListCost", afterGetDimensionTab - beforeGetDimensionTab);
            configCost.put("allCost", System.currentTimeMillis() - beforeGetConfig);
            // The combined list never reports a global tab, so globalTabid is always the empty
            // string here.
            configInfo.put("globalTabid", "");
            configInfo.put("configCost", configCost);
        }

        return WeaResult.success(configInfo);
    }

    /**
     * Dimensions of the combined list; the subordinate dimension is only included for users with direct subordinates.
     *
     * @return
     */
    private RequestListDimensionEnum[] getCombListDimensions() {
        return WflHrCommonUtil.getUserAllSubordinateIds(user, new SubordinateAcquireEntity(true,
                SubordinateTypeEnum.DIRECT_SUBORDINATES, false, false)).size() > 0 ?
                new RequestListDimensionEnum[]{RequestListDimensionEnum.TODO, RequestListDimensionEnum.DONE,
                        RequestListDimensionEnum.MINE, RequestListDimensionEnum.DRAFT, RequestListDimensionEnum.SHARE,
                        RequestListDimensionEnum.ATTENTION, RequestListDimensionEnum.SUBORDINATE,
                        RequestListDimensionEnum.ALL} :
                new RequestListDimensionEnum[]{RequestListDimensionEnum.TODO, RequestListDimensionEnum.DONE,
                        RequestListDimensionEnum.MINE, RequestListDimensionEnum.DRAFT, RequestListDimensionEnum.SHARE,
                        RequestListDimensionEnum.ATTENTION, RequestListDimensionEnum.ALL};
    }
}
