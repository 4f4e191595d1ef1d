/*
 * Builds the configuration map for the new-request page. It holds a card menu for choosing team or
 * personal approval flows, a top tab menu, the user's display settings, a path-manager flag with
 * its timing, SDK display config and optional plugin config. The personal approval item appears
 * only when the request does not ask for team-only and the apply settings allow it. After the map
 * is filled, an SDK hook is given a copy of the belong-type menu and may replace that entry. The
 * manager-rights lookup, the plugin lookup and the hook each catch their own exceptions, so a
 * failure there leaves the rest of the map intact.
 */
package com.zalmevel.workflow.list.cmd.newflow;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuItem;
import com.zalmevel.common.component.menu.MenuType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.newflow.NewFlowTabItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.list.hook.WflNewFlowHookParamsDto;
import com.zalmevel.workflow.common.dto.list.hook.WflNewFlowHookResultDto;
import com.zalmevel.workflow.common.dto.list.plugin.RequestListPluginParamsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取新建页面配置
 *
 */
public class GetNewFlowListConfigCmd extends AbstractCommand<Map<String, Object>> {

    /**
     * Supplies the apply base settings that checkPersonalApprovalPermission reads the
     * personal-approve switch from.
     */
    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;
    /**
     * Decides canManagerWf; if the call throws, the map gets false instead and the command carries
     * on.
     */
    @Autowired
    RequestListAuthService requestListAuthService;
    /**
     * Dispatches both the plugin config query and the SDK hook to the bridge service resolved at
     * run time.
     */
    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    /**
     * Only stores params and user; execute reads onlyShowTeamsMenu from params and uses user for
     * every label and permission lookup.
     */
    public GetNewFlowListConfigCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    private final Logger LOGGER = LoggerFactory.getLogger(GetNewFlowListConfigCmd.class);

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> newflowListConfig = new HashMap<>();
        //是否仅展示团队菜单
        boolean onlyShowTeamsMenu = "true".equals(DataTransUtil.null2String(params.get("onlyShowTeamsMenu")));

        //团队审批流、我的审批流选项
        Menu belongTypeMenu = new Menu();
        // The team item is always added first, so index 0 always exists and becomes the menu's
        // default value further down.
        List<MenuItem> belongTypeMenuItems = new ArrayList<>();

        MenuItem teamsItem = new MenuItem();
        // Item ids are belong-type codes turned into strings, so a selected value can be matched
        // back to WfpBelongType.
        teamsItem.setId(String.valueOf(WfpBelongType.COMPANY.getCode()));
        teamsItem.setContent(SystemEnv.getHtmlLabelName(56897L, user.getLanguageId(),
                user.getTenantKey(), "团队审批流"));

        belongTypeMenuItems.add(teamsItem);

        // The && short-circuits, so when onlyShowTeamsMenu is true the apply settings are never
        // read; the permission check itself turns any failure into false.
        boolean openPersonalApprove = !onlyShowTeamsMenu && this.checkPersonalApprovalPermission();
        try {
            if (openPersonalApprove) {
                MenuItem personalItem = new MenuItem();
                personalItem.setId(String.valueOf(WfpBelongType.PERSONAL.getCode()));
                personalItem.setContent(SystemEnv.getHtmlLabelName(56898L, user.getLanguageId(),
                        user.getTenantKey(), "我的审批流"));
                belongTypeMenuItems.add(personalItem);
            }
        } catch (Exception e) {
            LOGGER.error("err", e);
        }

        belongTypeMenu.setData(belongTypeMenuItems);
        belongTypeMenu.setType(MenuType.card);
        // The default selection is the team item, even when the personal item is present.
        belongTypeMenu.setValue(belongTypeMenuItems.get(0).getId());

        //新建页面顶部的菜单
        Menu newFlowTopMenu = new Menu();

        // The All and Collected tabs are always present; a third tab for frequently used flows is
        // appended only under the personal settings checked below.
        List<MenuItem> menuItemList = new ArrayList<>();
        MenuItem allMenuItem = new MenuItem();
        allMenuItem.setId(NewFlowTabItemEnum.ALL.getTabName());
        allMenuItem.setContent(SystemEnv.getHtmlLabelName(NewFlowTabItemEnum.ALL.getLabelid(), user.getLanguageId(),
                user.getTenantKey(), NewFlowTabItemEnum.ALL.getTabChName()));

        MenuItem collectedMenuItem = new MenuItem();
        collectedMenuItem.setId(NewFlowTabItemEnum.COLLECTED.getTabName());
        collectedMenuItem.setContent(SystemEnv.getHtmlLabelName(NewFlowTabItemEnum.COLLECTED.getLabelid(), user.getLanguageId(),
                user.getTenantKey(), NewFlowTabItemEnum.COLLECTED.getTabChName()));

        menuItemList.add(allMenuItem);
        menuItemList.add(collectedMenuItem);

        // Personal settings come from a service bound to this user; the form's data map supplies
        // showCommonWorkFlow, commonWorkFlowTab and flowPageOpenType by key, and the casts below
        // assume a Boolean and a String array.
        PersonalSetServiceImpl personalSetService = ServiceUtil.getService(PersonalSetServiceImpl.class, user);
        WeaForm personalSetItem = personalSetService.getPersonalSetItem(new HashMap<>());
        Map<String, Object> personalSetData = personalSetItem.getData();
        Boolean showCommonWorkFlow = (Boolean) personalSetData.get("showCommonWorkFlow");
        String[] commonWorkFlowTab = (String[]) personalSetData.get("commonWorkFlowTab");
        String flowPageOpenType = DataTransUtil.null2String(personalSetData.get("flowPageOpenType"));
        //常用流程是否以单独标签页展示
        Boolean isSelfTabDisplay = "tab".equals(commonWorkFlowTab[0]);
        // Example: showCommonWorkFlow true and commonWorkFlowTab starting with "tab" gives three
        // tabs; if either condition fails, the menu keeps two.
        if (showCommonWorkFlow && isSelfTabDisplay) {
            MenuItem usedTodoMenuItem = new MenuItem();
            usedTodoMenuItem.setId(NewFlowTabItemEnum.USEDTODO.getTabName());
            usedTodoMenuItem.setContent(SystemEnv.getHtmlLabelName(NewFlowTabItemEnum.USEDTODO.getLabelid(), user.getLanguageId(),
                    user.getTenantKey(), NewFlowTabItemEnum.USEDTODO.getTabChName()));
            menuItemList.add(usedTodoMenuItem);
        }
        newFlowTopMenu.setData(menuItemList);

        // The client receives the separate-tab decision as a boolean, not the raw settings array.
        newflowListConfig.put("commonWorkFlowTab", isSelfTabDisplay);
        newflowListConfig.put("belongTypeMenu", belongTypeMenu);
        newflowListConfig.put("newFlowTopMenu", newFlowTopMenu);
        newflowListConfig.put("flowPageOpenType", flowPageOpenType);
        // wfpRpcCost measures only the path-manager authority call, including a failed one, in
        // milliseconds.
        long wfpRpcStart = System.currentTimeMillis();
        try {
            newflowListConfig.put("canManagerWf", requestListAuthService.judgePathManagerAuth(user));
        } catch (Exception e) {
            newflowListConfig.put("canManagerWf", false);
            LOGGER.error("err", e);
        }
        newflowListConfig.put("wfpRpcCost", System.currentTimeMillis() - wfpRpcStart);
        newflowListConfig.put("sdkConfigDto", OfsDataUtil.getSdkListDisplayConfig(user));

        // When no bridge service is resolved, both the plugin query and the SDK hook are skipped
        // and requestListPluginConfig is absent from the map.
        BridgeServiceEnum bridgeServiceEnum = BridgeServiceUtil.getBridgeServiceEnum();
        try {
            if (bridgeServiceEnum != null) {
                // The plugin query is keyed by the entity type name of the module matching the
                // bridge type, under the NEWFLOW dimension.
                RequestListPluginParamsDto requestListPluginParamsDto = new RequestListPluginParamsDto(ModuleType.getModuleType(bridgeServiceEnum.getType()).getEntityType().name(),
                        RequestListDimensionEnum.NEWFLOW);
                newflowListConfig.put("requestListPluginConfig", bridgeWfEngineServiceDispatchUtil.getRequestListPluginConfig(BridgeServiceUtil.getBridgeServiceEnum(), requestListPluginParamsDto));
            }
        } catch (Exception e) {
            LOGGER.error("获取流程列表插件信息异常", e);
        }
        // 这里是sdk的钩子类，只用返回belongTypeMenu
        try {
            WflNewFlowHookParamsDto paramsDto = new WflNewFlowHookParamsDto();
            // The hook receives a deep copy made through serialization, so changes it makes to
            // that copy do not reach the menu already in the map; only a non-null menu in its
            // result replaces the entry.
            paramsDto.setBelongTypeMenu(SerializationUtils.clone(belongTypeMenu));
            if (bridgeServiceEnum != null) {
                WflNewFlowHookResultDto resultDto = bridgeWfEngineServiceDispatchUtil.handleSdkNewFlowListConfig(bridgeServiceEnum, paramsDto);
                if (resultDto != null) {
                    if (resultDto.getBelongTypeMenu() != null) {
                        newflowListConfig.put("belongTypeMenu", resultDto.getBelongTypeMenu());
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("getNewFlowListConfig,sdk钩子处理异常", e);
        }
        return newflowListConfig;
    }

    /**
     * Reads the personal-approve switch from the user's apply base settings and converts it with
     * BoolTransUtil; any exception, including one from a null settings object, is logged and
     * yields false.
     */
    private boolean checkPersonalApprovalPermission() {
        boolean applySetPermission = Boolean.FALSE;
        try {
            WfpApplyBaseSetEntity baseSetSimpleConfig = wflPathDefCommonUtil.getBaseSetSimpleConfig(this.user);
            applySetPermission = BoolTransUtil.toBool(baseSetSimpleConfig.getPersonalApprove());
        } catch (Exception e) {
            LOGGER.error("获取应用设置维护权限失败：{}", e.getMessage());
            applySetPermission = false;
            LOGGER.error("err", e);
        }
        return applySetPermission;
    }

}
