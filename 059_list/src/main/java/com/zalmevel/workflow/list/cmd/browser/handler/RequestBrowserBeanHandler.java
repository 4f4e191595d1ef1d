/*
 * Builds the configuration bean for a request browser dialog from the request params and the
 * current user: its tabs, delete-mode parameters, dialog title and icon, an optional "new" button
 * and a sharding-time header dropdown. initBrowserBean does all of this in order. It first builds
 * the tabs, then decides whether an add button is offered and for which workflow ids, then passes
 * those ids to the static selectAssociate, which returns the button and dialog description. The
 * only state is the injected services and config.
 */
package com.zalmevel.workflow.list.cmd.browser.handler;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.filter.FilterFormDataService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBrowserEnum;
import com.zalmevel.workflow.common.dto.sharding.RequestShardingTableInfoDto;
import com.zalmevel.workflow.common.entity.list.browser.WflReqBrowserSuggestMatchDto;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.cmd.browser.RequestBrowserServiceAssist;
import com.zalmevel.workflow.list.services.RequestShardingTableService;
import com.zalmevel.workflow.list.services.impl.RequestListBrowserServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestShardingTableServiceImpl;
import com.zalmevel.workflow.list.util.browser.RequestBrowserUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestBrowserBeanHandler {
    @Autowired
    private FilterFormDataService filterFormDataService;
    @Autowired
    private RequestBrowserServiceAssist browserServiceAssist;
    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;
    @Autowired
    private WflCommonConfig wflCommonConfig;
    private final Logger logger = LoggerFactory.getLogger(RequestBrowserBeanHandler.class);
    /**
     * The sharding service is looked up through ServiceUtil for the given user on every call
     * rather than injected.
     */
    private RequestShardingTableService getRequestShardingTableService(WeaUser user) {
        return (RequestShardingTableService) ServiceUtil.getService(RequestShardingTableServiceImpl.class, user);
    }
    /**
     * Precondition: params must hold a Boolean under "isMobile", because it is cast and unboxed
     * without a presence check. The "isFromEs", "importWf", "needAddMenu" and "addWfList" keys are
     * optional.
     */
    public WeaBrowserBean initBrowserBean(RequestListBrowserEnum browserEnum, Map<String, Object> params, WeaUser user){
        WeaBrowserBean weaBrowserBean =  new WeaBrowserBean();
        weaBrowserBean.setHasAdvanceSearch(true);
        long workflowId = RequestBrowserUtil.getWorkflowIdByParam(params, user);
        // Tabs are built only when the browser type asks for them and the "watch" purchase-module
        // check passes; otherwise the returned bean carries no tab list at all.
        if (browserEnum.getNeedTab() && RequestListPurchaseModuleUtil.checkPurchaseModule("watch",user)) {
            List<WeaBrowserTabBean> tabs = new ArrayList<>();
            boolean isFromEs = false;
            // isFromEs stays false when the key is absent; it gates the smart recommendation tab
            // below.
            if (params.containsKey("isFromEs")) {
                 isFromEs = WflCommonUtil.parseBoolean(params.get("isFromEs"));
            }
            WeaBrowserTabBean tabAll = new WeaBrowserTabBean("all",
                    SystemEnv.getHtmlLabelName(213, user.getLanguageId(), user.getTenantKey(), "全部"));
            WeaBrowserBaseBean tabAllBrowserBean = new WeaBrowserBaseBean();
            tabAllBrowserBean.setHasAdvanceSearch(true);
            tabAll.setHasTabCondition(false);
            // Each tab's data params carry currentTab equal to the tab's own key ("all", "atten"
            // or "smartRec").
            tabAllBrowserBean.setDataParams(Collections.singletonMap("currentTab", "all"));
            tabAll.setBrowserProps(tabAllBrowserBean);
            tabs.add(tabAll);

            // 显示关注
            if (browserEnum.getNeedAttentionTab()) {
                WeaBrowserTabBean tabAttention = new WeaBrowserTabBean("atten",
                        SystemEnv.getHtmlLabelName(99964, user.getLanguageId(), user.getTenantKey(), "我的关注"));
                WeaBrowserBaseBean tabCollectionBaseBean = new WeaBrowserBaseBean();
                tabCollectionBaseBean.setHasAdvanceSearch(true);
                tabAttention.setHasTabCondition(false);

                tabCollectionBaseBean.setDataParams(Collections.singletonMap("currentTab", "atten"));
                tabAttention.setBrowserProps(tabCollectionBaseBean);
                tabs.add(tabAttention);
            }

            //判断是否开启智能推荐
            List<Long> userRoles = OrgConfig.getUserService().getUserRoles(user.getUserId(), user.getTenantKey()).stream().map(WeaRole::getRoleId).collect(Collectors.toList());
            // A null config value becomes an empty string, and splitting that still yields one
            // element, so these two lists are never empty. Each element is converted with
            // DataTransUtil.getLongValue.
            List<Long> showBrowserSmartRecTabRoles = Stream.of(DataTransUtil.null2String(wflCommonConfig.getShowBrowserSmartRecTabRoles()).split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
            List<Long> showBrowserSmartRecTabWorkflowIds = Stream.of(DataTransUtil.null2String(wflCommonConfig.getShowBrowserSmartRecTabWorkflowIds()).split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
            if(isFromEs && !CollectionUtils.isEmpty(showBrowserSmartRecTabRoles) && !CollectionUtils.isEmpty(userRoles)){
                // This intersects the user's roles with the configured roles. Example: user roles
                // [3, 7] and config "7,9" leave [7], so the check below passes if workflowId is in
                // the configured workflow list.
                userRoles.retainAll(showBrowserSmartRecTabRoles);
                if(!CollectionUtils.isEmpty(userRoles) && showBrowserSmartRecTabWorkflowIds.contains(workflowId)){
                    // 智能推荐，推荐数据，放进智能推荐Tab页中
                    WeaBrowserTabBean tabSmartRec = new WeaBrowserTabBean("smartRec",
                            SystemEnv.getHtmlLabelName(231178, user.getLanguageId(), user.getTenantKey(), "为您推荐"));
                    WeaBrowserBaseBean tabCollectionBaseBean = new WeaBrowserBaseBean();
                    tabCollectionBaseBean.setHasAdvanceSearch(true);
                    // The recommendation tab is set to search at the "all" tab.
                    tabCollectionBaseBean.setSearchAtTab("all");
                    tabSmartRec.setHasTabCondition(false);

                    tabCollectionBaseBean.setDataParams(Collections.singletonMap("currentTab","smartRec"));
                    tabSmartRec.setBrowserProps(tabCollectionBaseBean);
                    // The recommendation tab is placed first, ahead of "all" and the optional
                    // attention tab.
                    List<WeaBrowserTabBean> originTabs = new ArrayList<>();
                    originTabs.add(tabSmartRec);
                    originTabs.addAll(tabs);

                    List<WflReqBrowserSuggestMatchDto> browserSuggestData = ServiceUtil.getService(RequestListBrowserServiceImpl.class, user).getBrowserSuggestData(params);
                    // The recommendation tab is kept only when the suggestion service returns
                    // data. Otherwise tabs keeps only the tabs built above, and nothing is written
                    // to Redis.
                    if(!CollectionUtils.isEmpty(browserSuggestData)){
                        RequestBrowserUtil.saveBrowserSuggestToRedis(params, user, browserSuggestData);

                        // 深复制一份，覆盖原来的值
                        tabs = ObjectUtil.clone(originTabs);
                    }
                }
            }
            weaBrowserBean.setTabs(tabs);
        }
        if (browserEnum == RequestListBrowserEnum.WFL_DEL) {
            // The delete browser uses one map with deleteType "1". The same map object is handed
            // to all four setters below, so a change through any one of them shows in the others.
            Map<String, Object> delBrowserParams = new HashMap<>();
            delBrowserParams.put("deleteType", "1");
            weaBrowserBean.setDataParams(delBrowserParams);
            // 选中详情、预览使用相同参数
            weaBrowserBean.setDestDataParams(delBrowserParams);
            weaBrowserBean.setCompleteParams(delBrowserParams);
            weaBrowserBean.setPropParams(delBrowserParams);

        }
        HashMap<String, Object> browserDialogPropMap = new HashMap<>();

        // importWf must be the string "1". It selects the import title here and makes
        // selectAssociate return null, so no add button is shown.
        boolean isImportWf = "1".equals(params.get("importWf"));
        browserDialogPropMap.put("title",  isImportWf ?SystemEnv.getHtmlLabelName(100098, user.getLanguageId(), user.getTenantKey(), "选择导入审批"):SystemEnv.getHtmlLabelName(browserEnum.getTitleLabel(), user.getLanguageId(), user.getTenantKey(), browserEnum.getDefaultLabel()));
        browserDialogPropMap.put("icon", "Icon-Approval-process-o");
        browserDialogPropMap.put("iconBgcolor", "#68a5ff");
        weaBrowserBean.setBrowserDialogProps(browserDialogPropMap);
        // 新建
        boolean needAddMenu = true;
        boolean isMobile = (boolean) params.get("isMobile");
        // The add menu defaults to on. Passing needAddMenu turns it off unless the value's string
        // form is exactly "true", and the delete browser always turns it off.
        if (params.containsKey("needAddMenu")) {
            needAddMenu = "true".equals(DataTransUtil.null2String(params.get("needAddMenu")));
        }
        if (browserEnum == RequestListBrowserEnum.WFL_DEL) {
            needAddMenu = false;
        }
        String addWfList = DataTransUtil.null2String(params.get("addWfList"));
        List<Long> workflowIdList = new ArrayList<>();
        // Any exception while resolving workflow ids is logged and swallowed. The method then
        // continues with whatever needAddMenu and workflowIdList held at that point.
        try {
            if (needAddMenu) {
                if (!StringUtils.isEmpty(addWfList)) {
                    // An explicit comma-separated addWfList takes priority and is converted
                    // element by element to Long. For example, "5,8" becomes [5, 8].
                    Long[] convertAddWfList = (Long[]) ConvertUtils.convert(addWfList.split(","), Long.class);
                    workflowIdList = Arrays.asList(convertAddWfList);
                } else {
                    // Without addWfList, the ids come from the form filter parameters. If no
                    // search param is found, the add menu stays on with an empty id list.
                    FilterFormDataSearchParam formDataSearchParam = filterFormDataService.findSimpleFilterFormDataSearchParam(params, browserServiceAssist.getCurrentEmployee(user));
                    logger.info("requestBrowserBaseHandler--formDataSearchParam:{}", formDataSearchParam);
                    if (formDataSearchParam != null) {
                        Long formId = formDataSearchParam.getFormId();
                        boolean allAddMenu = formDataSearchParam.isAddForRelation();
                        // A form that does not allow adding for relations switches the add menu
                        // off.
                        if (!allAddMenu) {
                            needAddMenu = false;
                        }
                        if (formId != null && allAddMenu) {
                            // The workflows related to the form become the candidates for the add
                            // dialog. The call uses the tenant-checked current user rather than
                            // the user parameter.
                            workflowIdList = wfcRelateFormUtil.getWorkflowIdsByRelateKey(formId, WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUserAndCheckTenant());
                        }
                        logger.info("requestBrowserBaseHandler--formId:{}--addForRelation:{}--workflowIdSize:{}", formId, formDataSearchParam.isAddForRelation(), workflowIdList == null ? 0 : workflowIdList.size());
                    }
                }
            }
        } catch (Exception e) {
            logger.error("error", e);
        }
        if (needAddMenu)  {
            Map<String, Object> extendButton = selectAssociate(user, isMobile, workflowIdList, params);
            // extendButton is null only for the import case; then neither extra buttons nor
            // associative props are set.
            if (extendButton != null) {
                List<Map<String, Object>> extendButtons = new ArrayList<>();
                extendButtons.add(extendButton);
                weaBrowserBean.setExtraButtons(extendButtons);
                Map<String, Object> browserAssociativeProps = new HashMap<>();
                // When the extra "new" button is present, associative props set enableAddData to
                // false.
                browserAssociativeProps.put("enableAddData", false);
                weaBrowserBean.setBrowserAssociativeProps(browserAssociativeProps);
            }
        }
        RequestShardingTableInfoDto shardingTableInfo = getRequestShardingTableService(user).getShardingTableInfo();
        // The sharding-time dropdown appears only when getEnableShardingTable() returns 2 and the
        // request is not from ES. It defaults to the service's current option value.
        if (shardingTableInfo.getEnableShardingTable()==2 && !(params.containsKey("isFromEs") && WflCommonUtil.parseBoolean(params.get("isFromEs")))) {
            Map<String, Object> headerDropDown = new HashMap<>();
            headerDropDown.put("key", "SHARDING_TABLE_TIME_VARIABLE");
            headerDropDown.put("defaultValue", shardingTableInfo.getShardingOptionValue());
            headerDropDown.put("data", shardingTableInfo.getShardingTimeOptions());
            weaBrowserBean.setHeaderDropdowns(Collections.singletonList(headerDropDown));
        }

        return weaBrowserBean;
    }

    /**
     * Chooses the dialog by how many workflow ids there are: exactly one, more than one, or none
     * or null, and by desktop versus mobile. Example: desktop with [5] opens WffpCreateDialog with
     * data {isCreate: 1, workflowId: "5", callerHeaders}. Mobile with [5, 8] opens
     * MWfCLNewFlowListDialog with callerParams workflowids "5,8".
     */
    public static Map<String, Object>  selectAssociate(WeaUser user, boolean isMobile, List<Long> workflowIdList, Map<String, Object> params) {
        boolean isImportWf = "1".equals(params.get("importWf"));
        if (isImportWf){
            return null;
        }
        Map<String, Object> buttonParam = new HashMap<>(16);
        Map<String, Object> dialogParam = new HashMap<>(16);
        buttonParam.put("position", "inContent");
        buttonParam.put("content", SystemEnv.getHtmlLabelName(57799, user.getLanguageId(), user.getTenantKey(), "新建"));
        buttonParam.put("icon", "Icon-add-to01");
        Map<String, Object> callerHeaders = new HashMap<>(16);
        Map<String, Object> dataParam = new HashMap<>(16);
        // callerHeaders carries the user id as a string, and the Workflowbridgeservice key is
        // present with a null value.
        callerHeaders.put("secondEmpId", user.getUserId().toString());
        callerHeaders.put("Workflowbridgeservice", null);
        dataParam.put("callerHeaders", callerHeaders);
        if (workflowIdList != null && workflowIdList.size() == 1) {
            Map<String, Object> dataMap = new HashMap<>(16);
            dialogParam.put("app", "@weapp/workflow");
            if (isMobile) {
                dialogParam.put("compName", "MWfCLNewFlowListDialog");
                dataMap.put("workflowids", String.valueOf(workflowIdList.get(0)));
                dialogParam.put("callerParams", dataMap);
                dialogParam.put("data", dataParam);
            } else {
                dataMap.put("isCreate", 1);
                dialogParam.put("compName", "WffpCreateDialog");
                dataMap.put("workflowId", String.valueOf(workflowIdList.get(0)));
                // In the single desktop case, callerHeaders goes straight into the data map
                // instead of being wrapped in dataParam as in the other branches.
                dataMap.put("callerHeaders", callerHeaders);
                dialogParam.put("data", dataMap);
            }
        } else if (workflowIdList != null && workflowIdList.size() > 1) {
            dialogParam.put("app", "@weapp/workflow");
            if (isMobile) {
                dialogParam.put("compName", "MWfCLNewFlowListDialog");
                dialogParam.put("callerParams", Collections.singletonMap("workflowids", StringUtils.join(workflowIdList, ",")));
                dialogParam.put("data", dataParam);
            } else {
                dialogParam.put("compName", "WfCLNewFlowVisibleDialog");
                // In the multiple desktop case, the ids are joined into dataParam next to
                // callerHeaders.
                dataParam.put("workflowids", StringUtils.join(workflowIdList, ","));
                dialogParam.put("data", dataParam);
            }
        } else {
            // With no ids, the dialog receives only callerHeaders and no workflow ids.
            dialogParam.put("app", "@weapp/workflow");
            if (isMobile) {
                dialogParam.put("compName", "MWfCLNewFlowListDialog");
            } else {
                dialogParam.put("compName", "WfCLNewFlowVisibleDialog");
            }
            dialogParam.put("data", dataParam);
        }
        buttonParam.put("dialog", dialogParam);
        // The key is sent spelled exactly as "destoryDialogOnClose".
        buttonParam.put("destoryDialogOnClose", true);
        return buttonParam;
    }
}
