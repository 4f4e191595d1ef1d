/*
 * Builds the toolbar for a workflow request list: a quick-button row, a batch-operation select
 * menu and a "more" select menu. The constructor settles the batch button set and the flow-center
 * flag, and getBatchMenu and getMoreMenu read that state afterwards. The batch set comes from
 * portal buttons named by the flow center or from the user's saved button configuration. It is
 * then pruned by purchased modules, watch authority and the no-disturb rules. Each menu then
 * chooses its items from the list dimension, the subordinate id, the combined-list flag and the
 * flow-center flag.
 */
package com.zalmevel.workflow.list.cmd.listbutton;

import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuItem;
import com.zalmevel.common.component.menu.MenuType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.component.ButtonTypeEnum;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.listbutton.RequestListInitButtonEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.UserSettingTypeEnum;
import com.zalmevel.workflow.common.entity.list.component.RequestListQuickButtonEntity;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListButtonEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListMenuItemEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.customset.util.RequestListButtonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public class GetRequestListButtonCmd extends AbstractRequestListButtonCmd{
    /**
     * Set only when the request carries flow-center parameters whose view type maps to a portal
     * tab. getMoreMenu then hides the default-order and personal-setting entries.
     */
    private boolean isFromFlowCenter;


    public GetRequestListButtonCmd(Map<String, Object> params, WeaUser user, Long subordinateId){
        this.params = params;
        this.user = user;
        // A null subordinate id becomes 0, so the later "subordinateId <= 0" checks treat it as
        // "not viewing a subordinate's list".
        this.subordinateId = subordinateId == null ? 0L : subordinateId;
        this.dimension = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(this.params.get("dimension")));

        // When the user is the subordinate's superior, the batch set stays empty, so getBatchMenu
        // returns a menu with no items and value "".
        if (OrgUtil.isSuperior(user.getUserId(), subordinateId, user.getTenantKey())) {
            this.batchButtonConfig = new ArrayList<>();
        } else {
            this.batchButtonConfig = new ArrayList<>();
            //从流程中心来的需读portal的按钮
            Map<String, Object> flowCenterParams = (Map<String, Object>) params.get("flowCenterParam");
            // The flow center's viewType is read as an int and mapped to a tab; only portal tabs
            // switch the button source to the ids the flow center lists.
            if (flowCenterParams != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(flowCenterParams.get("viewType"))))) {
                List<String> optMenusIds = (List<String>) flowCenterParams.get("optMenusIds");
                isFromFlowCenter = true;
                batchButtonConfig.addAll(RequestListInitButtonEnum.getButtonsById(optMenusIds, dimension.getDimension(), user));
            } else {
                // Otherwise the user's own button configuration for this dimension and page uid is
                // used.
                batchButtonConfig = RequestListButtonUtil.getUserButtonConfig(dimension, this.user, params, DataTransUtil.null2String(params.get("pageUid")));
            }
        }

        // 过滤未购买模块的按钮
        List<Long> unPurchaseBatchBtnList = RequestListPurchaseModuleUtil.getUnPurchaseBatchBtnList(user);
        // Drops every batch button whose id belongs to a module the user has not purchased.
        if (!CollectionUtils.isEmpty(unPurchaseBatchBtnList)) {
            batchButtonConfig.removeIf(child -> unPurchaseBatchBtnList.contains(child.getButtonid()));
        }
        // The watch-authority lookup runs only when an attention button is present; without one
        // the removal below matches nothing.
        List<RequestListButtonEntity> attenBtns = batchButtonConfig.stream().filter(child -> RequestListInitButtonEnum.BATCH_ATTENTION_TODO.getButtonKey().equals(child.getButtonKey())).collect(Collectors.toList());
        boolean haveWatchAuthority = !CollectionUtils.isEmpty(attenBtns) && RequestListPurchaseModuleUtil.isHaveWatchAuthority(user, ModuleUtil.getModuleName());
        if (!haveWatchAuthority) {
            batchButtonConfig.removeIf(child -> RequestListInitButtonEnum.BATCH_ATTENTION_TODO.getButtonKey().equals(child.getButtonKey()));
        }
        boolean isCombList = "1".equals(DataTransUtil.null2String(params.get("combList")));
        if (isCombList || dimension != RequestListDimensionEnum.TODO
                || !WflNoDisturbCommonUtil.hasNoDisturbPermission(this.user)) {
            batchButtonConfig.removeIf(child -> RequestListInitButtonEnum.BATCH_INTO_NO_DISTURB_TODO.getButtonKey().equals(child.getButtonKey()));
        }
    }

    /**
     * 获取列表按钮
     * @return
     */
    @Override
    public List<RequestListQuickButtonEntity> getQuickButton() {
        // Non-supervise dimensions return just the new-flow button; the supervise dimension
        // returns batch supervise plus an optional batch-attention button.
        List<RequestListQuickButtonEntity> quickButton = new ArrayList<>();

        //left 新建流程
        RequestListQuickButtonEntity newFlowItem = new RequestListQuickButtonEntity();
        newFlowItem.setId("newFlow");
        String content = SystemEnv.getHtmlLabelName(57814L, user.getLanguageId(), user.getTenantKey(), "提交申请");
        String customFlowName = DataTransUtil.null2String(params.get("customFlowName"));
        // A custom flow name replaces the default text with the "submit" label followed directly
        // by the name, with no separator in between.
        if (StringUtils.isNotEmpty(customFlowName)) {
            content = SystemEnv.getHtmlLabelName(63087L, user.getLanguageId(), user.getTenantKey(),"提交") + customFlowName;
        }
        newFlowItem.setContent(content);
        newFlowItem.setButtonType(ButtonTypeEnum.PRIMARY.getType());
        if (dimension != RequestListDimensionEnum.SUPERVISE) {
            quickButton.add(newFlowItem);
        } else {
            ///btn 批量督办
            RequestListQuickButtonEntity superviseButton = new RequestListQuickButtonEntity();
            superviseButton.setId(RequestListInitButtonEnum.SUPERVISE_SUPERVISE.getButtonKey());
            superviseButton.setButtonType(ButtonTypeEnum.PRIMARY.getType());
            superviseButton.setContent(SystemEnv.getHtmlLabelName(101160L, user.getLanguageId(), user.getTenantKey(),"批量督办"));
            quickButton.add(superviseButton);

            ///btn 批量关注，先判断是否有此按钮并且模块是否有权限
            List<Long> unPurchaseBatchBtnList = RequestListPurchaseModuleUtil.getUnPurchaseBatchBtnList(user);
            // Batch attention is offered only when its button id is not among the unpurchased ones
            // and the user has watch authority for the module.
            if (!unPurchaseBatchBtnList.contains(RequestListInitButtonEnum.ATTENTION_SUPERVISE.getButtonid()) && RequestListPurchaseModuleUtil.isHaveWatchAuthority(user, ModuleUtil.getModuleName())) {
                RequestListQuickButtonEntity attButton = new RequestListQuickButtonEntity();
                attButton.setId(RequestListInitButtonEnum.ATTENTION_SUPERVISE.getButtonKey());
                attButton.setButtonType(ButtonTypeEnum.DEFAULT.getType());
                attButton.setContent(SystemEnv.getHtmlLabelName(57662L, user.getLanguageId(), user.getTenantKey(),"批量关注"));
                quickButton.add(attButton);
            }

        }

        return quickButton;
    }

    /**
     * 获取批量操作中的子项
     * @return
     */
    @Override
    public Menu getBatchMenu() {
        // Each remaining batch button becomes one select item, in configuration order.
        Menu batchMenu = new Menu();
        List<MenuItem> selectMenuItems = new ArrayList<>();

        for(RequestListButtonEntity listButtonEntity : this.batchButtonConfig){
            RequestListMenuItemEntity selectMenuItem = new RequestListMenuItemEntity();
            // The id is the button key; every item shares the "batchBtn" click handler, so the id
            // is what tells the client which action was picked.
            selectMenuItem.setId(String.valueOf(listButtonEntity.getButtonKey()));
            selectMenuItem.setContent(SystemEnv.getHtmlLabelName(listButtonEntity.getLabelid(), user.getLanguageId(), user.getTenantKey(), listButtonEntity.getDefaultLabel()));
            selectMenuItem.setTitle(selectMenuItem.getContent());
            selectMenuItem.setOnClick("batchBtn");
            selectMenuItem.setIcon(listButtonEntity.getIcon());
            // Only a quickShow value of exactly 1 marks the item for quick display; any other
            // value hides it.
            selectMenuItem.setQuickShow(listButtonEntity.getQuickShow() == 1);
            selectMenuItems.add(selectMenuItem);
        }

        batchMenu.setData(selectMenuItems);
        // The first item is preselected; an empty batch set gives value "".
        batchMenu.setValue(selectMenuItems.isEmpty() ? "" : selectMenuItems.get(0).getId());
        batchMenu.setType(MenuType.select);

        return batchMenu;
    }

    /**
     * 获取“更多”中的子项
     * @return
     */
    @Override
    public Menu getMoreMenu() {
        Menu moreMenu = new Menu();
        List<MenuItem> moreMenuItems = new ArrayList<>();

        // The view-switch entry holds three children: waterfall, list and table. Each child's
        // parentId "tableType" matches the parent id set below.
        MenuItem tableTypeMenuItem = new MenuItem();
        List<MenuItem> tableTypeMenuItemChildren = new ArrayList<>();

        MenuItem waterfallView = new MenuItem();
        waterfallView.setId("waterfall");
        waterfallView.setContent(SystemEnv.getHtmlLabelName(87528L, user.getLanguageId(), user.getTenantKey(), "瀑布式视图"));
        waterfallView.setTitle(waterfallView.getContent());
        waterfallView.setIcon("Icon-Disordered-arrangement-o");
        waterfallView.setParentId("tableType");
        tableTypeMenuItemChildren.add(waterfallView);

        MenuItem listView = new MenuItem();
        listView.setId("list");
        listView.setContent(SystemEnv.getHtmlLabelName(58007L, user.getLanguageId(), user.getTenantKey(), "列表式视图"));
        listView.setTitle(listView.getContent());
        listView.setIcon("Icon-List-view02");
        listView.setParentId("tableType");
        tableTypeMenuItemChildren.add(listView);

        MenuItem tableView = new MenuItem();
        tableView.setId("table");
        tableView.setContent(SystemEnv.getHtmlLabelName(58008L, user.getLanguageId(), user.getTenantKey(), "表格式视图"));
        tableView.setTitle(tableView.getContent());
        tableView.setIcon("Icon-Table-layout");
        tableView.setParentId("tableType");
        tableTypeMenuItemChildren.add(tableView);

        tableTypeMenuItem.setChildren(tableTypeMenuItemChildren);
        tableTypeMenuItem.setId("tableType");
        tableTypeMenuItem.setContent(SystemEnv.getHtmlLabelName(57905L, user.getLanguageId(),user.getTenantKey(), "视图切换"));
        tableTypeMenuItem.setTitle(tableTypeMenuItem.getContent());
        tableTypeMenuItem.setIcon("Icon-view");
        tableTypeMenuItem.setGroupId("group1");
        // View switching is hidden for the COMING dimension and whenever a subordinate's list is
        // being viewed.
        if(dimension != RequestListDimensionEnum.COMING && subordinateId <= 0){
            moreMenuItems.add(tableTypeMenuItem);
        }

        MenuItem quickOrderMenuItem = new MenuItem();
        List<MenuItem> quickOrderMenuItemChildren = new ArrayList<>();

        List<RequestListSystemColumnEnum> orderColumn;
        // The supervise dimension uses its own sortable-column list as is, because nothing is
        // removed from it.
        if (dimension == RequestListDimensionEnum.SUPERVISE) {
            // 批量督办可排序字段有所差别
            orderColumn = RequestListSystemColumnEnum.superviseOrderColumn;
        } else {
            // Other dimensions work on a deep copy, so removing STATUS for drafts leaves the
            // shared static column list intact.
            orderColumn = RequestListUtil
                    .deepCopyList(RequestListSystemColumnEnum.requestListOrderColumn);
            if (RequestListDimensionEnum.DRAFT == dimension) {
                orderColumn.remove(RequestListSystemColumnEnum.STATUS);
            }
        }
        for (RequestListSystemColumnEnum systemColumn : orderColumn) {
            // The key is turned into a string by concatenating it with ""; columns whose key
            // yields an empty string get no sort item.
            if (!StringUtils.isEmpty(systemColumn.getKey() + "")) {
                RequestListMenuItemEntity quickOrderColumnItem = new RequestListMenuItemEntity();
                quickOrderColumnItem.setId(systemColumn.getKey() + "");
                quickOrderColumnItem.setContent(
                        SystemEnv.getHtmlLabelName(systemColumn.getLabelid(), user.getLanguageId(), user.getTenantKey(),
                                systemColumn.getDefaultLabel()));
                quickOrderColumnItem.setTitle(quickOrderColumnItem.getContent());
                // The DEFAULT column shows a check icon; every other column shows the sort icon on
                // both sides.
                if(RequestListSystemColumnEnum.DEFAULT == systemColumn){
                    quickOrderColumnItem.setIcon("Icon-correct01");
                }else{
                    quickOrderColumnItem.setIcon("ordertest");
                    quickOrderColumnItem.setRightIcon("ordertest");
                }
                quickOrderColumnItem.setOnClick("quickOrder");
                quickOrderColumnItem.setParentId("quickOrder");
                quickOrderMenuItemChildren.add(quickOrderColumnItem);
            }
        }

        quickOrderMenuItem.setChildren(quickOrderMenuItemChildren);
        quickOrderMenuItem.setId("quickOrder");
        quickOrderMenuItem.setContent(SystemEnv.getHtmlLabelName(58009L, user.getLanguageId(),user.getTenantKey(), "快速排序"));
        quickOrderMenuItem.setTitle(quickOrderMenuItem.getContent());
        quickOrderMenuItem.setIcon("Icon-sort03");
        quickOrderMenuItem.setGroupId("group1");

        // Quick ordering, like view switching, is left out for the COMING dimension.
        if(dimension != RequestListDimensionEnum.COMING){
            moreMenuItems.add(quickOrderMenuItem);
        }

        List<RequestListDimensionEnum> dimensions = new ArrayList<>(
                Arrays.asList(RequestListDimensionEnum.SUPERVISE, RequestListDimensionEnum.COMING));
        // Default-order settings appear only outside the supervise and COMING dimensions. They are
        // also left out for flow-center lists, combined lists and subordinate views.
        if (!dimensions.contains(dimension) && !isFromFlowCenter && !"1".equals(DataTransUtil.null2String(params.get("combList"))) && subordinateId <= 0) {
            MenuItem defaultOrderMenuItem = new MenuItem();
            defaultOrderMenuItem.setId("defaultOrderSetting");
            defaultOrderMenuItem
                    .setContent(SystemEnv.getHtmlLabelName(58010L, user.getLanguageId(), user.getTenantKey(), "默认排序设置"));
            defaultOrderMenuItem.setTitle(defaultOrderMenuItem.getContent());
            defaultOrderMenuItem.setIcon("Icon-Quick-sort-settings");
            defaultOrderMenuItem.setGroupId("group2");
            moreMenuItems.add(defaultOrderMenuItem);
        }

        MenuItem showColMenuItem = new MenuItem();
        showColMenuItem.setId("showColSetting");
        showColMenuItem.setContent(SystemEnv.getHtmlLabelName(58827L, user.getLanguageId(),user.getTenantKey(), "自定义列"));
        showColMenuItem.setTitle(showColMenuItem.getContent());
        showColMenuItem.setIcon("Icon-Custom-columns");
        showColMenuItem.setGroupId("group2");
        // COMING always offers custom columns. Other dimensions offer them only when the user has
        // a saved list-view setting whose first value is not the waterfall view. With no saved
        // setting, the entry is hidden.
        if(RequestListDimensionEnum.COMING == dimension){
            moreMenuItems.add(showColMenuItem);
        }else {
            List<UserSettingTypeEnum> settingTypes = new ArrayList<>();
            settingTypes.add(UserSettingTypeEnum.SET_LISTVIEW);
            GetCustomSetParamsEntity paramsEntity = new GetCustomSetParamsEntity(Collections.singletonList(CustomSetTypeEnum.LISTVIEW.getCode()), dimension.getDimension(), DataTransUtil.null2String(params.get("pageUid")));
            List<CustomSetSaveParamEntity> userTabSets = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user).getUserCustomSetValueOrgin(paramsEntity);
            if (!CollectionUtils.isEmpty(userTabSets) && !ListViewEnum.LISTVIEW_WATERFALL.getName().equals(userTabSets.get(0).getSetValue())) {
                moreMenuItems.add(showColMenuItem);
            }
        }

        // Personal settings follow the same exclusions as default-order settings, except that the
        // dimension is not checked.
        if (!"1".equals(DataTransUtil.null2String(params.get("combList"))) && !isFromFlowCenter && subordinateId <= 0) {
            MenuItem customSettingMenuItem = new MenuItem();
            customSettingMenuItem.setId("customSetting");
            customSettingMenuItem
                    .setContent(SystemEnv.getHtmlLabelName(57839L, user.getLanguageId(), user.getTenantKey(), "个性化设置"));
            customSettingMenuItem.setTitle(customSettingMenuItem.getContent());
            customSettingMenuItem.setIcon("Icon-set-up-o");
            customSettingMenuItem.setGroupId("group1");
            moreMenuItems.add(customSettingMenuItem);
        }

        if(dimension != RequestListDimensionEnum.DRAFT && dimension != RequestListDimensionEnum.DONE){
        }

        moreMenu.setData(moreMenuItems);
        // The first entry is preselected, or "" when no entry qualified.
        moreMenu.setValue(moreMenuItems.isEmpty() ? "" : moreMenuItems.get(0).getId());
        moreMenu.setType(MenuType.select);

        // With one to three entries, group ids are cleared so the entries are not split into
        // groups. For example, the COMING dimension in a plain list yields only custom columns and
        // personal settings, two entries, so both lose their group.
        if (!CollectionUtils.isEmpty(moreMenuItems) && moreMenuItems.size() < 4) {
            for (MenuItem menuItem : moreMenuItems) {
                menuItem.setGroupId("");
            }
        }

        return moreMenu;
    }
}
