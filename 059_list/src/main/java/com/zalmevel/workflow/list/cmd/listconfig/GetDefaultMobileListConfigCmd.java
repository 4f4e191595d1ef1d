/*
 * Builds the default mobile request-list dropdown when the initList parameter is "true". It
 * gathers the system tabs of every request-list dimension except MONITOR and RECYCLE, and groups
 * them into a two-level menu: one entry per dimension, with that dimension's tabs as children. It
 * then picks the tab to show first. execute reads the dimension and initList parameters, and
 * getList supplies the flat tab list. The result map holds the menu, the resolved dimension key,
 * the selected tab id and the menu type; any other initList value gives an empty map.
 */
package com.zalmevel.workflow.list.cmd.listconfig;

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
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetDefaultMobileListConfigCmd extends AbstractCommand<Map<String, Object>> {

    /**
     * Params and user go into inherited fields that execute and getList read later; nothing is
     * fetched until execute runs.
     */
    public GetDefaultMobileListConfigCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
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
        if (initList) {
            // 所有系统维度
            List<RequestListDimensionEnum> dimensions = new ArrayList<>();
            // Dimensions are collected in enum declaration order, and that order becomes the order
            // of the top-level menu entries.
            for (RequestListDimensionEnum dimensionEnum : RequestListDimensionEnum.values()) {
                // 不要监控和回收站
                if (RequestListDimensionEnum.MONITOR != dimensionEnum && RequestListDimensionEnum.RECYCLE != dimensionEnum) {
                    dimensions.add(dimensionEnum);
                }
            }
            // 获取下拉列表
            List<RequestListDimensionEntity> dimensionTabList = getList(dimensions);
            // 头部下拉列表信息
            Menu dimensionTabMenu = new Menu();
            // Keyed by dimension so that tabs of the same dimension share one parent entry; the
            // LinkedHashMap keeps parents in the order their first tab appeared.
            Map<RequestListDimensionEnum, MenuItem> menuItemMap = new LinkedHashMap<>();
            for (RequestListDimensionEntity dimensionEntity : dimensionTabList) {
                RequestListDimensionEnum dimensionTemp = dimensionEntity.getDimension();
                MenuItem dimensionItem =
                        menuItemMap.get(dimensionTemp);
                if (dimensionItem == null) {
                    dimensionItem = new MenuItem();
                    // The literal "_null" suffix gives the same id shape
                    // GetMobileRequestListConfigCmd builds from a dimension key and a null target
                    // id.
                    dimensionItem.setId(dimensionTemp.getDimension() + "_null");
                    dimensionItem.setContent(SystemEnv.getHtmlLabelName(dimensionTemp.getTitleLabel(),
                            user.getLanguageId(), user.getTenantKey(), dimensionTemp.getDefaultLabel()));
                    dimensionItem.setChildren(new ArrayList<>());

                    menuItemMap.put(dimensionTemp, dimensionItem);
                }

                MenuItem dimensionTabItem = new MenuItem();
                // The child id appends the tab id to the parent id, so dimension key d with tab id
                // 5 gives "d_null_5" under parent "d_null".
                dimensionTabItem.setId(dimensionTemp.getDimension() + "_null" + "_" + dimensionEntity.getTabid());
                dimensionTabItem.setContent(SystemEnv.getHtmlLabelName(dimensionEntity.getTablabel(),
                        user.getLanguageId(), user.getTenantKey(), dimensionEntity.getDefaultLabel()));
                // Only tabs whose default label is exactly 未读 or 新反馈 reload when opened; every
                // other tab is explicitly set to false.
                if ("未读".equals(dimensionEntity.getDefaultLabel()) || "新反馈".equals(dimensionEntity.getDefaultLabel())) {
                    dimensionTabItem.setOpenReload(true);
                } else {
                    dimensionTabItem.setOpenReload(false);
                }
                dimensionTabItem.setParentId(dimensionTemp.getDimension() + "_null");
                dimensionItem.getChildren().add(dimensionTabItem);
            }
            // The first parent becomes the default selection below, and that default is a parent
            // id rather than a tab id.
            dimensionTabMenu.setData(new ArrayList<>(menuItemMap.values()));
            configInfo.put("dimensionTabMenu", dimensionTabMenu);
            // 当前选中的tab页
            String currentTabid = dimensionTabMenu.getData().get(0).getId();
            // For SUBORDINATE, the selection is the composed menu id of the SUBORDINATE_DIRECT tab.
            if (dimension == RequestListDimensionEnum.SUBORDINATE) {
                //下级流程
                currentTabid = dimension.getDimension() + "_null" + "_"
                        + RequestListInitDimensionTabEnum.SUBORDINATE_DIRECT.getTabid();
            } else {
                //默认选中当前维度的第一个
                for (com.zalmevel.common.component.menu.MenuItem menuItem : dimensionTabMenu.getData()) {
                    // Only the parent whose id is "<dimension>_null" matches, and its first child
                    // replaces the default; a dimension that produced no tabs has no parent, so
                    // the first parent's id stays selected.
                    currentTabid =
                            menuItem.getId().equals(dimension.getDimension() + "_null") ? menuItem.getChildren().get(0).getId() : currentTabid;
                }
            }
            configInfo.put("dimension", dimension.getDimension());
            configInfo.put("currentTabid", currentTabid);
            configInfo.put("dimensionTabType", MenuType.menu.toString());
        }
        return configInfo;
    }


    /**
     * Concatenates each dimension's system tab list in the order given; the same false and ""
     * arguments are passed for every dimension.
     */
    private List<RequestListDimensionEntity> getList(List<RequestListDimensionEnum> dimensions) {
        List<RequestListDimensionEntity> allTabs = new ArrayList<>();
        for (RequestListDimensionEnum dimension : dimensions) {
            List<RequestListDimensionEntity> mobileTab =
                    RequestListDimensionUtil.getSystemDimensionTabList(dimension, user, false, "");
            allTabs.addAll(mobileTab);
        }

        return allTabs;

    }

}
