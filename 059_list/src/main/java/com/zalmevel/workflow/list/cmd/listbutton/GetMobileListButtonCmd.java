/*
 * Supplies the mobile request list buttons. The constructor picks the user's batch buttons: none
 * when viewing another user's list as a subordinate, the ids chosen by a flow center entry when
 * one is passed, otherwise the user's configured buttons. It then drops buttons from unpurchased
 * modules, and the attention button when the user lacks watch authority. getBatchMenu lists that
 * filtered set, getQuickButton offers at most one button from the user's saved mobile quick button
 * setting for the current dimension, and the more menu holds the quick button setting entry plus
 * an optional menu setting entry.
 */
package com.zalmevel.workflow.list.cmd.listbutton;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuItem;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.listbutton.RequestListInitButtonEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.component.RequestListQuickButtonEntity;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListButtonEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.customset.util.RequestListButtonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * @description 获取移动端列表按钮
 **/
public class GetMobileListButtonCmd extends AbstractRequestListButtonCmd {
    /**
     * 下属
     */
    private Long tempSubordinateId;

    private static final Logger logger = LoggerFactory.getLogger(GetMobileListButtonCmd.class);

    /**
     * subordinateId may be null; the raw value is kept in tempSubordinateId so getMoreMenu can
     * tell whether any subordinate was passed.
     */
    public GetMobileListButtonCmd(Map<String, Object> params, WeaUser user, Long subordinateId) {
        this.params = params;
        this.user = user;
        this.dimension = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(params.get("dimension")));
        this.tempSubordinateId = subordinateId;

        // A subordinate id different from the current user means someone else's list is shown, so
        // no batch buttons are offered; an id equal to the user's own falls through to the normal
        // lookup.
        if (subordinateId != null && !subordinateId.equals(user.getUserId())) {
            batchButtonConfig = new ArrayList<>();
        } else {
            // 判断如果 通过流程中心的入口，则将流程中心定义的 按钮按钮返回，否则返回系统配置的按钮
            Map<String, Object> flowCenterParams = (Map<String, Object>) params.get("flowCenterParam");
            if (flowCenterParams != null && flowCenterParams.size() > 0) {
                // flowCenterParam must hold a map and optMenusIds a list of id strings; the
                // buttons are looked up by those ids for this dimension, while an empty map is
                // treated like no entry.
                List<String> optMenusIds = (List<String>) flowCenterParams.get("optMenusIds");
                batchButtonConfig = RequestListInitButtonEnum.getButtonsById(optMenusIds,
                    dimension.getDimension(), user);
            } else {
                batchButtonConfig = RequestListButtonUtil.getUserButtonConfig(this.dimension, this.user, params, "");
            }
        }

        // Buttons whose id appears in the unpurchased list are removed in place, so
        // batchButtonConfig must be a modifiable list whichever branch filled it.
        List<Long> unPurchaseBatchBtnList = RequestListPurchaseModuleUtil.getUnPurchaseBatchBtnList(this.user);
        if(!CollectionUtils.isEmpty(unPurchaseBatchBtnList)) {
            batchButtonConfig.removeIf(child -> unPurchaseBatchBtnList.contains(child.getButtonid()));
        }

        // “关注待办/已办” 菜单权限控制
        List<RequestListButtonEntity> attenBtns = batchButtonConfig.stream().filter(child -> RequestListInitButtonEnum.BATCH_ATTENTION_TODO.getButtonKey().equals(child.getButtonKey())).collect(Collectors.toList());
        // The authority check runs only when an attention button is still present; without one the
        // flag stays false and the removal below finds nothing to remove.
        boolean haveWatchAuthority = !CollectionUtils.isEmpty(attenBtns) && RequestListPurchaseModuleUtil.isHaveWatchAuthority(this.user, ModuleUtil.getModuleName());
        if(!haveWatchAuthority) {
            batchButtonConfig.removeIf(child -> RequestListInitButtonEnum.BATCH_ATTENTION_TODO.getButtonKey().equals(child.getButtonKey()));
        }
    }

    @Override
    public List<RequestListQuickButtonEntity> getQuickButton() {
        // Reads the user's saved mobile quick button setting, stored under the OTHER dimension
        // with no page id, and keeps only entries of that set code; a null service result is
        // treated as an empty list.
        String mobileQuickBtnSetJsonStr = "";
        Map<String, Long> mobileQuickBtnSetMap = new HashMap<>();
        List<RequestListQuickButtonEntity> result = new ArrayList<>();
        List<CustomSetSaveParamEntity> userCustomSetValueOrgin = Optional.ofNullable((ServiceUtil.
            getService(RequestCustomSetServiceImpl.class, user)).getUserCustomSetValueOrgin(new GetCustomSetParamsEntity(new ArrayList<>(Arrays.asList(CustomSetTypeEnum.MOBILE_QUICK_BATCH_BUTTON.getCode())),
            RequestListDimensionEnum.OTHER.getDimension(), ""))).orElse(new ArrayList<>());
        List<CustomSetSaveParamEntity> mobileQuickBatchButtonSet = userCustomSetValueOrgin.stream()
            .filter(child -> CustomSetTypeEnum.MOBILE_QUICK_BATCH_BUTTON.getCode() == child.getSetCode())
            .collect(Collectors.toList());
        // Without a saved setting no quick button is returned; the default set is used only when a
        // saved value fails to parse.
        if (!CollectionUtils.isEmpty(mobileQuickBatchButtonSet) && mobileQuickBatchButtonSet.get(0) != null) {
            mobileQuickBtnSetJsonStr = DataTransUtil.null2String(mobileQuickBatchButtonSet.get(0).getSetValue());
            try {
                // The saved value is a JSON object mapping dimension names to button ids; if
                // parsing throws, the map is still empty and the catch fills it with the defaults.
                mobileQuickBtnSetMap.putAll(JSONObject.parseObject(mobileQuickBtnSetJsonStr, new TypeReference<Map<String, Long>>() {},
                    new Feature[0]));
            } catch (Exception e) {
                // 解析出错，默认附加移动端默认按钮
                logger.error("移动端快捷按钮设置解析异常", e);
                mobileQuickBtnSetMap.putAll(CustomSetTypeEnum.getMobileQuickButtonDefSet());
            }

            // Only the entry for the current dimension matters, so the result holds at most one
            // button; when no enum matches that id, the list stays empty.
            RequestListInitButtonEnum buttonEnum = RequestListInitButtonEnum
                .getBtnEnumByBtnId(DataTransUtil.getLongValue(mobileQuickBtnSetMap.get(dimension.getDimension())));
            if (buttonEnum != null) {
                // Unlike the batch list commands, no button type is set on this quick button.
                RequestListQuickButtonEntity quickButtonEntity = new RequestListQuickButtonEntity();
                quickButtonEntity.setId(buttonEnum.getButtonKey());
                quickButtonEntity.setContent(SystemEnv.getHtmlLabelName(buttonEnum.getLabelid(), user.getLanguageId(),
                    user.getTenantKey(), buttonEnum.getDefaultLabel()));
                quickButtonEntity.setIcon(buttonEnum.getIcon());
                result.add(quickButtonEntity);
            }
        }
        return result;
    }

    @Override
    public Menu getBatchMenu() {
        // One menu item per remaining batch button, in order; after the subordinate branch or the
        // filters the list, and so the menu, may be empty.
        Menu batchMenu = new Menu();
        batchMenu.setData(new ArrayList<>());
        for (RequestListButtonEntity listButtonEntity : batchButtonConfig) {
            MenuItem batchMenuItem = new MenuItem();
            batchMenuItem.setId(listButtonEntity.getButtonKey());
            batchMenuItem.setContent(SystemEnv.getHtmlLabelName(listButtonEntity.getLabelid(), user.getLanguageId(),
                user.getTenantKey(), listButtonEntity.getDefaultLabel()));
            batchMenuItem.setTitle(batchMenuItem.getContent());
            batchMenuItem.setIcon(listButtonEntity.getIcon());
            batchMenu.getData().add(batchMenuItem);
        }
        return batchMenu;
    }

    @Override
    public Menu getMoreMenu() {
        Menu moreMenu = new Menu();
        List<MenuItem> moreMenuItems = new ArrayList<>();

        // 排序
        MenuItem orderMenuItem = new MenuItem();
        orderMenuItem.setId("order");
        orderMenuItem.setContent(SystemEnv.getHtmlLabelName(58002L, user.getLanguageId(),
            user.getTenantKey(), "排序"));
        orderMenuItem.setTitle(orderMenuItem.getContent());
        orderMenuItem.setIcon("Icon-sort03");

        // 视图
        MenuItem tableTypeMenuItem = new MenuItem();
        tableTypeMenuItem.setId("viewType");
        tableTypeMenuItem.setContent(SystemEnv.getHtmlLabelName(58003L, user.getLanguageId(),
            user.getTenantKey(), "视图"));
        tableTypeMenuItem.setTitle(tableTypeMenuItem.getContent());
        tableTypeMenuItem.setIcon("Icon-view");

        // 显示列定制
        MenuItem showColMenuItem = new MenuItem();
        showColMenuItem.setId("showColSetting");
        showColMenuItem.setContent(SystemEnv.getHtmlLabelName(58004L, user.getLanguageId(),
            user.getTenantKey(), "显示列定制"));
        showColMenuItem.setTitle(showColMenuItem.getContent());
        showColMenuItem.setIcon("Icon-Custom-columns");

        // 个性化设置
        MenuItem customSettingMenuItem = new MenuItem();
        customSettingMenuItem.setId("customSetting");
        customSettingMenuItem.setContent(SystemEnv.getHtmlLabelName(57839L, user.getLanguageId(),
            user.getTenantKey(), "个性化设置"));
        customSettingMenuItem.setTitle(customSettingMenuItem.getContent());
        customSettingMenuItem.setIcon("Icon-set-up-o");

        // 快捷按钮设置
        MenuItem quickBtnMenuItem = new MenuItem();
        quickBtnMenuItem.setId("quickBtnSetting");
        quickBtnMenuItem.setContent(SystemEnv.getHtmlLabelName(241145L, user.getLanguageId(),
            user.getTenantKey(), "快捷按钮设置"));
        quickBtnMenuItem.setTitle(quickBtnMenuItem.getContent());
        quickBtnMenuItem.setIcon("Icon-N-Button-settings");
        // This is the first item added, so the menu's value is always quickBtnSetting.
        moreMenuItems.add(quickBtnMenuItem);

        // 自定义菜单设置
        if ("true".equals(DataTransUtil.null2String(params.get("canSettingMenu"))) && tempSubordinateId == null) {
            // Menu setting is offered only when canSettingMenu is the string true and no
            // subordinate id was passed at all; a subordinate id equal to the user's own still
            // hides it, unlike the button lookup in the constructor.
            MenuItem menuSettingMenuItem = new MenuItem();
            menuSettingMenuItem.setId("menuSetting");
            menuSettingMenuItem.setContent(SystemEnv.getHtmlLabelName(65438L, user.getLanguageId(),
                user.getTenantKey(), "自定义菜单设置"));
            menuSettingMenuItem.setTitle(menuSettingMenuItem.getContent());
            menuSettingMenuItem.setIcon("Icon-set-up-o");
            moreMenuItems.add(menuSettingMenuItem);
        }

        moreMenu.setData(moreMenuItems);
        moreMenu.setValue(moreMenuItems.isEmpty() ? "" : moreMenuItems.get(0).getId());
        return moreMenu;
    }
}
