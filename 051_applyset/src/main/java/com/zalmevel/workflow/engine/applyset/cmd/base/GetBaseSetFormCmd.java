/*
 * Builds the set of settings forms for the approval base settings page and returns them in a map
 * keyed by store name, one WeaForm per card. execute first loads the tenant's settings entity from
 * the cache, or from the DAO, and falls back to inserted defaults. It keeps that entity in the
 * wfpApplyBaseSetEntity field, which execute and the private helper methods read, so the field has
 * to be set before any helper runs. Each form is built from three parts: items keyed by name,
 * current values under the same keys in data, and layout rows that name those keys. Every form
 * then goes through layoutFiterUtil.fiterExcuter for its FormCardEnum card before it is stored.
 * One card, the scan frequency card, is added only for private deployments.
 */
package com.zalmevel.workflow.engine.applyset.cmd.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.ChartAiTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.ExceptionHandleWayEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.engine.applyset.util.base.WfpApplySetUtil;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListRest;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取基础设置的表单
 */
public class GetBaseSetFormCmd extends AbstractCommonCommand<Map<String, WeaForm>> {
    /**
     * Used only when fetching the list configuration for the feedback card fails; that failure is
     * logged and the form is still built.
     */
    private static final Logger logger = LoggerFactory.getLogger(GetBaseSetFormCmd.class);


    /**
     * 审批流程设置
     */
    private WfpApplyBaseSetEntity wfpApplyBaseSetEntity;

    /**
     * Reads the tenant's stored base settings and inserts defaults when none exist; used only at
     * the start of execute.
     */
    @Autowired
    BaseSetDao baseSetDao;
    /**
     * Label column width of the form's layouts; the wider ones pass 12 directly.
     */
    private static final int LABELSPAN = 6;
    /**
     * Turns the stored exception handler user id into the browser data shown in the exception
     * handling card.
     */
    @Autowired
    private MultiOrgUtil multiOrgUtil;
    /**
     * Holds the settings entity per tenant under the module cache key and the WORKFLOW_APPLYSET
     * name, so a cached entity can be used instead of a DAO read.
     */
    @Autowired
    private BaseCache baseCache;
    /**
     * Every card form, including those built inside helpers, passes through its fiterExcuter with
     * a FormCardEnum value before it is returned or stored in the map.
     */
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    /**
     * Decides private deployment per tenant key. That decision gates the scan frequency card, the
     * visible exception switch row, and whether the stored DING value is shown.
     */
    @Autowired
    private WfDeployUtil wfDeployUtil;
    /**
     * Checks purchased modules. The attend module gates the skip-non-work-time row, and the IM
     * check picks which feedback help text is used.
     */
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    /**
     * Supplies the default entity when none is stored, and the option list for the version sharing
     * select.
     */
    @Autowired
    private WfpApplySetUtil wfpApplySetUtil;
    /**
     * Remote list service, read only for the feedback card's participant threshold; any exception
     * it throws is caught in getFeedBackFormData.
     */
    @RpcReference(group = "workflow_engine")
    WflRequestListRest wflRequestListRest;

    /**
     * The user is stored in the inherited field before execute runs. Its lower-cased tenant key
     * selects the cache entry and DAO row, and it is passed to every browser data lookup and to
     * the label calls that take a language id.
     */
    public GetBaseSetFormCmd(WeaUser user) {
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 构建基础设置的各个表单
     */
    @Override
    public Map<String, WeaForm> execute(CommandContext commandContext) {
        // The check and the read both use the same triple: module cache key, the WORKFLOW_APPLYSET
        // name and the lower-cased tenant key. The write-back after a DAO read uses that triple
        // too.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower())) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower());
            // The cached object is cast straight to the entity type. This assignment sets the
            // shared field that every helper below reads.
            wfpApplyBaseSetEntity = (WfpApplyBaseSetEntity) obj;
        } else {
            //获取设置基本信息
            wfpApplyBaseSetEntity = baseSetDao.getBaseSetInfo(ModuleUtil.getModule(), user.getTenantKeyLower());
            // The DAO result is cached together with the table name from WfpCacheKey, and this
            // write happens whether or not the DAO returned an entity.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower(), wfpApplyBaseSetEntity, WfpCacheKey.getTableName("WORKFLOW_APPLYSET"));
        }
        // A null entity, from either the DAO or the cache, is replaced by defaults from
        // wfpApplySetUtil and inserted through the DAO, so every form below reads a non-null
        // entity. The cache entry written just above still holds what the DAO returned.
        if (null == wfpApplyBaseSetEntity) {
            wfpApplyBaseSetEntity = wfpApplySetUtil.getDefaultValue(user);
            baseSetDao.addBaseSetInfo(wfpApplyBaseSetEntity);
        }


        //初始值构造策略结构
        Map<String, WeaForm> formMap = new HashMap<>(16);
        //个人审批流程
        WeaForm personalApproveForm = new WeaForm();
        // Each card repeats one pattern: an item put into getItems under a key, the current value
        // put into getData under the same key, and a layout row naming the keys it shows.
        WeaFormItem personalApproveItem = new WeaFormItem(WeaFormItemType.SWITCH);
        personalApproveForm.getItems().put("personalApprove", personalApproveItem);
        // The personal approval value is stored exactly as the getter returns it, unlike the async
        // and switch-layout flags below, which go through BoolTransUtil.toBool.
        personalApproveForm.getData().put("personalApprove", wfpApplyBaseSetEntity.getPersonalApprove());
        // Rows built with four arguments carry an extra string such as g1 between the label and
        // the item keys; the three-argument rows used elsewhere leave it out.
        WeaFormLayout personalApproveLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(61480, "开启个人审批流"), "g1", new String[]{"personalApprove"});
        personalApproveLayout.setLabelSpan(LABELSPAN);
        // getLayout is a list of rows, so Arrays.asList with one layout adds a row holding just
        // that layout.
        personalApproveForm.getLayout().add(Arrays.asList(personalApproveLayout));
        // The form is filtered for the APPLY_SET_PERSONAL card and stored under approveStore.
        // Callers read the map key, which differs from the card name.
        formMap.put("approveStore", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_PERSONAL, personalApproveForm));

        //关联事项权限传递
        WeaForm authorityTransferForm = new WeaForm();
        WeaFormItem authorityTransferItem = new WeaFormItem(WeaFormItemType.SWITCH);
        authorityTransferForm.getItems().put("authorityTransfer", authorityTransferItem);
        authorityTransferForm.getData().put("authorityTransfer", wfpApplyBaseSetEntity.getAuthorityTransfer());
        WeaFormLayout authorityTransferLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(61481, "开启关联事项权限传递"), "g2", new String[]{"authorityTransfer"});
        authorityTransferLayout.setLabelSpan(LABELSPAN);
        authorityTransferForm.getLayout().add(Arrays.asList(authorityTransferLayout));
        formMap.put("authorityTransferStore", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_RELATE, authorityTransferForm));

        //列表显示标题默认设置
        WeaForm listCustomContentForm = new WeaForm();
        // No data entry is put for listCustomContent, flowPageTitle or pageTitle; these CUSTOM
        // items carry only their items and layout rows.
        WeaFormItem listTitleItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        listCustomContentForm.getItems().put("listCustomContent", listTitleItem);
        WeaFormLayout listCustomContentLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(85567, "列表显示标题默认设置"), "g3", new String[]{"listCustomContent"});
        listCustomContentLayout.setLabelSpan(LABELSPAN);
        listCustomContentForm.getLayout().add(Arrays.asList(listCustomContentLayout));

        //flow页签标题（定制化设置）
        WeaFormItem flowPageTitleItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // flowPageTitle and pageTitle go into the same form and the same g3 string as the list
        // title, so all three rows are filtered together under APPLY_SET_TITLE.
        listCustomContentForm.getItems().put("flowPageTitle", flowPageTitleItem);
        // setLabelSpan is not called for this row or for the page title row, so both keep the
        // layout's own label span while the list title row uses LABELSPAN.
        WeaFormLayout flowPageTitleLayout = new WeaFormLayout("46", SystemEnv.getHtmlLabelName(139159, "PC端审批详情顶部标题默认设置"), "g3", new String[]{"flowPageTitle"});

        //浏览器页签标题
        WeaFormItem pageTitleItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        listCustomContentForm.getItems().put("pageTitle", pageTitleItem);
        WeaFormLayout pageTitleLayout = new WeaFormLayout("pageTitleLayout", SystemEnv.getHtmlLabelName(177688, "浏览器窗口标题默认设置"), "g3", new String[]{"pageTitle"});


        // Rows are appended in order: list title, then flow page title, then browser window title.
        listCustomContentForm.getLayout().add(Arrays.asList(flowPageTitleLayout));
        listCustomContentForm.getLayout().add(Arrays.asList(pageTitleLayout));

        formMap.put("listCustomContent", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_TITLE, listCustomContentForm));

        //流程异常处理设置
        WeaForm exceptionHandleForm = new WeaForm();
        // getExcHandlerData fills this empty form in place, reading the shared entity and the
        // deployment mode.
        getExcHandlerData(exceptionHandleForm);
        formMap.put("exceptionHandleStore", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_EXCEPTION, exceptionHandleForm));

        //启用审批自动处理
        WeaForm autoProcForm = new WeaForm();
        WeaFormItem autoProcIsOpenItem = new WeaFormItem(WeaFormItemType.SWITCH);
        autoProcForm.getItems().put("autoProcIsOpen", autoProcIsOpenItem);
        // Stored as the getter returns it; this switch's row gets label span 12 further down.
        autoProcForm.getData().put("autoProcIsOpen", wfpApplyBaseSetEntity.getAutoProcIsOpen());
        WeaFormLayout autoProcIsOpenLayout = new WeaFormLayout("27", SystemEnv.getHtmlLabelName(204039, "退回/干预/撤回操作后节点仍遵循自动处理规则"), new String[]{"autoProcIsOpen"});
        //流程范围
        WeaFormItem autoApprovalSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
        //流程范围选项
        List<WeaFormOption> pathRangeOptions = new ArrayList<>();
        //全部
        pathRangeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(213, "全部")));//全部
        // Option values are the strings 0, 1 and 2 (all, select, exclude). The forecast and share
        // range selects reuse this same list instance, so changing it here changes all three
        // selects.
        pathRangeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(56327, "选择")));//选择
        pathRangeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121, "排除")));//排除
        // The select item keeps a reference to pathRangeOptions rather than its own list.
        autoApprovalSelectItem.setOptions(pathRangeOptions);
        autoProcForm.getItems().put("autoApprovalValue", autoApprovalSelectItem);
        // Appending an empty string turns the stored value into text so it has the same form as
        // the option values; for example, 1 becomes "1".
        autoProcForm.getData().put("autoApprovalValue", wfpApplyBaseSetEntity.getAutoApprovalValue() + "");

        //自动审批选择范围
        Long rangeOfApprovalFlowBrowserFk = wfpApplyBaseSetEntity.getRangeOfAutoApprovalSelectBrowser();
        // Starts empty, so the browser shows no paths when the entity holds no key.
        List<BrowserEntity> rangeOfApprovalFlowBrowserValue = new ArrayList<>();
        if (null != rangeOfApprovalFlowBrowserFk) {
            // The stored Long is passed with this scene to MultiDataUtilNew.getData, which returns
            // a list of Long values; WfBrowserDataUtil turns those into PATH browser entities for
            // display. Here only null is skipped, whereas getBrowserEntitiesByMultiKey also skips
            // keys that are not above 0.
            List<Long> list = MultiDataUtilNew.getData(rangeOfApprovalFlowBrowserFk, MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_SELECT, user);
            rangeOfApprovalFlowBrowserValue = WfBrowserDataUtil.transformToBrowserData(list, new HashMap<>(), WfBrowserTypeEnum.PATH, user);
        }
        WeaFormItem rangeOfAutoApprovalSelectItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean pathBrowser4AutoApprovalSelect = new WeaBrowserBean();
        // Same bean setup that getPathBrowserItem builds: type workflowPathBrowser, the path
        // definition module URL and multiple selection. Each item gets its own bean instance.
        pathBrowser4AutoApprovalSelect.setType("workflowPathBrowser");
        pathBrowser4AutoApprovalSelect.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        pathBrowser4AutoApprovalSelect.setMultiple(true);
        rangeOfAutoApprovalSelectItem.setBrowserBean(pathBrowser4AutoApprovalSelect);
        autoProcForm.getItems().put("autoApprovalSelectPathRange", rangeOfAutoApprovalSelectItem);
        // The browser's current value is the converted entity list, which is empty when no key is
        // stored.
        autoProcForm.getData().put("autoApprovalSelectPathRange", rangeOfApprovalFlowBrowserValue);

        //自动审批排除范围
        Long rangeOfAutoApprovalExcludeBrowser = wfpApplyBaseSetEntity.getRangeOfAutoApprovalExcludeBrowser();
        List<BrowserEntity> rangeOfAutoApprovalExcludeBrowserList = new ArrayList<>();
        if (null != rangeOfAutoApprovalExcludeBrowser) {
            // The exclude range uses its own scene, WFP_APPLYSET_APPROVAL_CONFIG_EXCLUDE, so the
            // select and exclude lists are resolved separately from their own keys.
            List<Long> list = MultiDataUtilNew.getData(rangeOfAutoApprovalExcludeBrowser, MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_EXCLUDE, user);
            rangeOfAutoApprovalExcludeBrowserList = WfBrowserDataUtil.transformToBrowserData(list, new HashMap<>(), WfBrowserTypeEnum.PATH, user);
        }
        WeaFormItem rangeOfAutoApprovalExcludeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean pathBrowser4AutoApprovalExclude = new WeaBrowserBean();
        pathBrowser4AutoApprovalExclude.setType("workflowPathBrowser");
        pathBrowser4AutoApprovalExclude.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        pathBrowser4AutoApprovalExclude.setMultiple(true);
        rangeOfAutoApprovalExcludeItem.setBrowserBean(pathBrowser4AutoApprovalExclude);
        autoProcForm.getItems().put("autoApprovalExcludePathRange", rangeOfAutoApprovalExcludeItem);
        // Both browsers are always sent with their data, whichever of all, select or exclude is
        // chosen.
        autoProcForm.getData().put("autoApprovalExcludePathRange", rangeOfAutoApprovalExcludeBrowserList);

        //流程范围
        WeaFormLayout autoApprovalRangeLayout = new WeaFormLayout("272", SystemEnv.getHtmlLabelName(91472, "审批流范围"), new String[]{"autoApprovalValue", "autoApprovalSelectPathRange", "autoApprovalExcludePathRange"});
        // The range row holds three items: the mode select and both path browsers.
        autoApprovalRangeLayout.setLabelSpan(LABELSPAN);//设置为平分
        // The switch uses span 12 and the range row uses LABELSPAN. Both go into the same row list
        // below, so they sit in one row.
        autoProcIsOpenLayout.setLabelSpan(12);

        // Row order inside this one row is switch first, then range.
        autoProcForm.getLayout().add(Arrays.asList(autoProcIsOpenLayout, autoApprovalRangeLayout));
        formMap.put("autoProcStore", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_AUTO_APPROVAL, autoProcForm));

        //启用流程图智能预测功能
        WeaForm chartAiForm = new WeaForm();
        // 默认展开图例
        WeaFormItem chartLengndIsOpenItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // The key keeps the spelling chartLengndIsOpen in items, data and layout, so a rename must
        // change all three.
        chartAiForm.getItems().put("chartLengndIsOpen", chartLengndIsOpenItem);
        chartAiForm.getData().put("chartLengndIsOpen", wfpApplyBaseSetEntity.getChartLengndIsOpen());

        // Each chart setting below is added as its own row, and all of them use the g10 string.
        WeaFormLayout chartLengndIsOpenLayout = new WeaFormLayout("chartLengndIsOpen", SystemEnv.getHtmlLabelName(243891, "PC端默认展开图例"), "g10", new String[]{"chartLengndIsOpen"});
        chartAiForm.getLayout().add(Arrays.asList(chartLengndIsOpenLayout));

        WeaFormItem chartAiIsOpenItem = new WeaFormItem(WeaFormItemType.SWITCH);
        chartAiForm.getItems().put("chartAiIsOpen", chartAiIsOpenItem);
        // Stored as the getter returns it, like the other chart switches.
        chartAiForm.getData().put("chartAiIsOpen", wfpApplyBaseSetEntity.getChartAiIsOpen());
        WeaFormLayout chartAiIsOpenLayout = new WeaFormLayout("13", SystemEnv.getHtmlLabelName(84440, "启用流程图智能预测功能"), "g10", new String[]{"chartAiIsOpen"});
        chartAiForm.getLayout().add(Arrays.asList(chartAiIsOpenLayout));

        //启用范围
        WeaFormItem chartAllIsOpenItem = new WeaFormItem(WeaFormItemType.SWITCH);
        chartAiForm.getItems().put("chartAllIsOpen", chartAllIsOpenItem);
        // The value for the full-chart switch comes straight from the entity.
        chartAiForm.getData().put("chartAllIsOpen", wfpApplyBaseSetEntity.getChartAllIsOpen());
        //启用范围-白名单
        chartAllIsOpenItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // Reassigning chartAllIsOpenItem does not affect the SWITCH already stored under
        // chartAllIsOpen. The map keeps that earlier object, and whitelist gets the new CUSTOM
        // item.
        chartAiForm.getItems().put("whitelist", chartAllIsOpenItem);
        // sourceId and id both hold the entity id as text, next to the whitelist and blacklist
        // items. getAllowAllPersonForm puts the same pair into its own form.
        chartAiForm.getData().put("sourceId", wfpApplyBaseSetEntity.getId() + "");
        chartAiForm.getData().put("id", wfpApplyBaseSetEntity.getId() + "");

        //启用范围-黑名单
        chartAllIsOpenItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // The blacklist item is another fresh CUSTOM object, put in after reusing the variable
        // once more.
        chartAiForm.getItems().put("blacklist", chartAllIsOpenItem);


        // One row shows the switch together with the whitelist and blacklist items.
        WeaFormLayout chartAllIsOpenLayout = new WeaFormLayout("15", SystemEnv.getHtmlLabelName(179142, "可查看完整流程图"), "g10", new String[]{"chartAllIsOpen", "whitelist", "blacklist"});
        chartAllIsOpenLayout.setLabelSpan(LABELSPAN);//设置为平分
        chartAiForm.getLayout().add(Arrays.asList(chartAllIsOpenLayout));

        WeaFormItem chartAiTypesItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        //显示端选项
        List<WeaFormOption> chartAiTypesOptions = new ArrayList<>();
        //pc
        chartAiTypesOptions.add(new WeaFormOption(Integer.toString(ChartAiTypeEnum.PC.getType()), SystemEnv.getHtmlLabelName(90514, "PC端")));//pc
        //移动
        chartAiTypesOptions.add(new WeaFormOption(Integer.toString(ChartAiTypeEnum.Mobile.getType()), SystemEnv.getHtmlLabelName(90515, "移动端")));//Mobile
        // Option values are the integer type codes of ChartAiTypeEnum turned into strings, so the
        // data list below must use the same conversion.
        chartAiTypesItem.setOptions(chartAiTypesOptions);
        chartAiForm.getItems().put("chartAiTypes", chartAiTypesItem);
        //默认
        List<String> chartAiTypesData = new ArrayList<String>(16);

        // The checked values come from two flags. Each flag that BoolTransUtil.toBool treats as
        // true adds its type's string. With only the mobile flag on, the list holds just the
        // Mobile type string; with neither flag on, it stays empty.
        if (BoolTransUtil.toBool(wfpApplyBaseSetEntity.getChartAiPC())) {
            chartAiTypesData.add(Integer.toString(ChartAiTypeEnum.PC.getType()));
        }
        if (BoolTransUtil.toBool(wfpApplyBaseSetEntity.getChartAiMobile())) {
            chartAiTypesData.add(Integer.toString(ChartAiTypeEnum.Mobile.getType()));
        }
        // The checkbox value is a list of strings, not a single value.
        chartAiForm.getData().put("chartAiTypes", chartAiTypesData);
        WeaFormLayout chartAiTypesLayout = new WeaFormLayout("14", SystemEnv.getHtmlLabelName(90513, "查看流程图时默认显示智能预测结果"), "g10", new String[]{"chartAiTypes"});
        chartAiForm.getLayout().add(Arrays.asList(chartAiTypesLayout));

        //流程范围
        WeaFormItem forecastSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Reuses the shared all/select/exclude list from the auto approval card.
        forecastSelectItem.setOptions(pathRangeOptions);
        chartAiForm.getItems().put("forecastSelectValue", forecastSelectItem);
        // The range mode is turned into text so it compares equal to option values such as "2".
        chartAiForm.getData().put("forecastSelectValue", wfpApplyBaseSetEntity.getForecastSelectValue() + "");

        //智能预测选择范围
        Long forecastSelectBrowserFk = wfpApplyBaseSetEntity.getForecastSelectBrowser();
        List<BrowserEntity> forecastSelectBrowserValue = new ArrayList<>();
        if (null != forecastSelectBrowserFk) {
            // The forecast select and exclude ranges use their own scenes, so they are resolved
            // separately from the approval ranges.
            List<Long> list = MultiDataUtilNew.getData(forecastSelectBrowserFk, MultiDataSceneEnum.WFP_APPLYSET_FORECAST_SELECT, user);
            forecastSelectBrowserValue = WfBrowserDataUtil.transformToBrowserData(list, new HashMap<>(), WfBrowserTypeEnum.PATH, user);
        }
        WeaFormItem forecastSelectBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean pathBrowserForecastSelect = new WeaBrowserBean();
        pathBrowserForecastSelect.setType("workflowPathBrowser");
        pathBrowserForecastSelect.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        pathBrowserForecastSelect.setMultiple(true);
        forecastSelectBrowserItem.setBrowserBean(pathBrowserForecastSelect);
        chartAiForm.getItems().put("forecastSelectPathRange", forecastSelectBrowserItem);
        // The browser shows the converted forecast paths, or nothing when no key is stored.
        chartAiForm.getData().put("forecastSelectPathRange", forecastSelectBrowserValue);
        //智能预测排除范围
        Long forecastExcludeBrowserFk = wfpApplyBaseSetEntity.getForecastExcludeBrowser();
        List<BrowserEntity> forecastExcludeBrowserValue = new ArrayList<>();
        if (null != forecastExcludeBrowserFk) {
            List<Long> list = MultiDataUtilNew.getData(forecastExcludeBrowserFk, MultiDataSceneEnum.WFP_APPLYSET_FORECAST_EXCLUDE, user);
            forecastExcludeBrowserValue = WfBrowserDataUtil.transformToBrowserData(list, new HashMap<>(), WfBrowserTypeEnum.PATH, user);
        }
        WeaFormItem forecastExcludeBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean pathBrowserForecastExclude = new WeaBrowserBean();
        pathBrowserForecastExclude.setType("workflowPathBrowser");
        pathBrowserForecastExclude.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        pathBrowserForecastExclude.setMultiple(true);
        forecastExcludeBrowserItem.setBrowserBean(pathBrowserForecastExclude);
        chartAiForm.getItems().put("forecastExcludePathRange", forecastExcludeBrowserItem);
        chartAiForm.getData().put("forecastExcludePathRange", forecastExcludeBrowserValue);

        // Same label id as the other range rows, but a separate layout id.
        WeaFormLayout forecastRangeLayout = new WeaFormLayout("273", SystemEnv.getHtmlLabelName(91472, "审批流范围"), new String[]{"forecastSelectValue", "forecastSelectPathRange", "forecastExcludePathRange"});
        forecastRangeLayout.setLabelSpan(LABELSPAN);//设置为平分
        chartAiForm.getLayout().add(Arrays.asList(forecastRangeLayout));

        // All chart rows and the forecast range row are filtered together under APPLY_SET_PREDICT.
        formMap.put("chartAiStore", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_PREDICT, chartAiForm));

        //共享设置
        WeaForm shareSetForm = new WeaForm();
        WeaFormItem createAllowShareItem = new WeaFormItem(WeaFormItemType.SWITCH);
        shareSetForm.getItems().put("createAllowAddShare", createAllowShareItem);
        // Stored as the getter returns it.
        shareSetForm.getData().put("createAllowAddShare", wfpApplyBaseSetEntity.getCreateAllowAddShare());
        WeaFormLayout createAllowShareWeaFormLayout = new WeaFormLayout("28", SystemEnv.getHtmlLabelName(85442, "新建审批时可添加共享"), new String[]{"createAllowAddShare"});
        createAllowShareWeaFormLayout.setLabelSpan(LABELSPAN);
        // The help tip joins two translated lines with CRLF, whereas the multi-line tips further
        // down use a plain newline.
        createAllowShareWeaFormLayout.setHelpTip(SystemEnv.getHtmlLabelName(102312, "1、关闭则新建审批页面不出现共享tab") + "\r\n" + SystemEnv.getHtmlLabelName(102313, "2、开启则出现共享tab,并可以添加共享人，系统开启密级后此设置不生效；若审批详情页页签设置中未勾选“共享”在页签中显示，则开启也无效。"));
        shareSetForm.getLayout().add(Arrays.asList(createAllowShareWeaFormLayout));


        WeaFormItem shareCanBeSelectItem = new WeaFormItem(WeaFormItemType.SWITCH);
        shareSetForm.getItems().put("shareApprovalCanBeSelect", shareCanBeSelectItem);
        // This switch appears in the share form's second row, whose label span is 12.
        shareSetForm.getData().put("shareApprovalCanBeSelect", wfpApplyBaseSetEntity.getShareApprovalCanBeSelect());


        //流程范围
        WeaFormItem shareSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Third select that shares the same pathRangeOptions instance.
        shareSelectItem.setOptions(pathRangeOptions);
        shareSetForm.getItems().put("shareSelectValue", shareSelectItem);
        shareSetForm.getData().put("shareSelectValue", wfpApplyBaseSetEntity.getShareSelectValue() + "");

        //共享选择范围
        Long shareSelectBrowser = wfpApplyBaseSetEntity.getCreateAllowAddShareSelectBrowser();
        List<BrowserEntity> shareSelectBrowserValue = new ArrayList<>();
        if (null != shareSelectBrowser) {
            // The share ranges read the entity's createAllowAddShare select and exclude keys, each
            // under its own share scene.
            List<Long> list = MultiDataUtilNew.getData(shareSelectBrowser, MultiDataSceneEnum.WFP_APPLYSET_SHARE_SELECT, user);
            shareSelectBrowserValue = WfBrowserDataUtil.transformToBrowserData(list, new HashMap<>(), WfBrowserTypeEnum.PATH, user);
        }
        WeaFormItem shareSelectBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean pathBrowser4ShareSelect = new WeaBrowserBean();
        pathBrowser4ShareSelect.setType("workflowPathBrowser");
        pathBrowser4ShareSelect.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        pathBrowser4ShareSelect.setMultiple(true);
        shareSelectBrowserItem.setBrowserBean(pathBrowser4ShareSelect);
        shareSetForm.getItems().put("createAllowAddShareSelectPathRange", shareSelectBrowserItem);
        // Shown beside the select as the included paths.
        shareSetForm.getData().put("createAllowAddShareSelectPathRange", shareSelectBrowserValue);

        //共享排除范围
        Long shareExcludeBrowser = wfpApplyBaseSetEntity.getCreateAllowAddShareExcludeBrowser();
        List<BrowserEntity> shareExcludeBrowserList = new ArrayList<>();
        if (null != shareExcludeBrowser) {
            List<Long> list = MultiDataUtilNew.getData(shareExcludeBrowser, MultiDataSceneEnum.WFP_APPLYSET_SHARE_EXCLUDE, user);
            shareExcludeBrowserList = WfBrowserDataUtil.transformToBrowserData(list, new HashMap<>(), WfBrowserTypeEnum.PATH, user);
        }
        WeaFormItem rangeOfShareExcludeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean pathBrowser4ShareExclude = new WeaBrowserBean();
        pathBrowser4ShareExclude.setType("workflowPathBrowser");
        pathBrowser4ShareExclude.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        pathBrowser4ShareExclude.setMultiple(true);
        rangeOfShareExcludeItem.setBrowserBean(pathBrowser4ShareExclude);
        shareSetForm.getItems().put("createAllowAddShareExcludePathRange", rangeOfShareExcludeItem);
        // Shown beside the select as the excluded paths.
        shareSetForm.getData().put("createAllowAddShareExcludePathRange", shareExcludeBrowserList);

        //共享身份
        WeaFormItem shareIdentityItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> shareIdentityOptions = new ArrayList<>();
        shareIdentityOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(124101, "读取当前最新节点")));
        shareIdentityOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(124102, "读取共享添加人所在节点")));
        shareIdentityItem.setOptions(shareIdentityOptions);
        // Row two pairs the related-approval switch with the share range. createAllowAddShare was
        // added earlier as row one.
        WeaFormLayout shareCanBeSelectLayout = new WeaFormLayout("281", SystemEnv.getHtmlLabelName(100732, "关联审批可选择共享数据"), new String[]{"shareApprovalCanBeSelect"});
        WeaFormLayout shareSeletLayout = new WeaFormLayout("282", SystemEnv.getHtmlLabelName(91472, "审批流范围"), new String[]{"shareSelectValue", "createAllowAddShareSelectPathRange", "createAllowAddShareExcludePathRange"});
        WeaFormLayout shareIdentityLayout = new WeaFormLayout("283", SystemEnv.getHtmlLabelName(124103, "共享身份"), new String[]{"shareIdentity"});
        shareIdentityLayout.setHelpTip(SystemEnv.getHtmlLabelName(124104, "按照审批最新节点的表单布局查看，布局上的字段显示需要按照【审批流设置-共享人字段权限设置】进行过滤。"));
        Map<String, Object> shareIdentityHelpTipProps = new HashMap<String, Object>();
        shareIdentityHelpTipProps.put("placement", "bottomLeft");
        shareIdentityLayout.setHelpTipProps(shareIdentityHelpTipProps);

        // Span 12 for the switch and LABELSPAN for the range, matching the switch-and-range
        // pattern of the auto approval and async cards.
        shareCanBeSelectLayout.setLabelSpan(12);
        shareSeletLayout.setLabelSpan(LABELSPAN);
        shareIdentityLayout.setLabelSpan(LABELSPAN);
        // Both layouts go into one row, switch first.
        shareSetForm.getLayout().add(Arrays.asList(shareCanBeSelectLayout, shareSeletLayout));

        formMap.put("shareSetStore", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_SHARE, shareSetForm));

        //审批异步提交设置
        WeaForm approvalAsynSetForm = new WeaForm();
        // Local references to the form's items, data and layout; putting or adding through them
        // changes the form directly.
        Map<String, WeaFormItem> items = approvalAsynSetForm.getItems();
        Map<String, Object> data = approvalAsynSetForm.getData();
        List<List<WeaFormLayout>> layout = approvalAsynSetForm.getLayout();

        //设置项的定义
        WeaFormItem enableSingleSubmitAsynItem = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem enableBatchSubmitAsynItem = new WeaFormItem(WeaFormItemType.SWITCH);

        WeaFormItem rangeOfApprovalFlowSelect = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> rangeOfApprovalFlowSelectOption = new ArrayList<>();
        // Unlike pathRangeOptions, these labels are looked up with the user's language id, and the
        // all and select options use different label ids. The option values 0, 1 and 2 are the
        // same.
        WeaFormOption allOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(212, user.getLanguageId(), "全部"));//全部
        WeaFormOption includeOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(28716, user.getLanguageId(), "选择"));//选择
        WeaFormOption excludeOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121, user.getLanguageId(), "排除"));//排除
        rangeOfApprovalFlowSelectOption.add(allOption);
        rangeOfApprovalFlowSelectOption.add(includeOption);
        rangeOfApprovalFlowSelectOption.add(excludeOption);
        rangeOfApprovalFlowSelect.setOptions(rangeOfApprovalFlowSelectOption);

        WeaFormItem rangeOfApprovalFlowBrowser = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean pathBrowser = new WeaBrowserBean();
        pathBrowser.setType("workflowPathBrowser");
        // The bean is the same kind of multiple workflow path browser as the other range browsers.
        pathBrowser.setMultiple(true);
        pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());

        rangeOfApprovalFlowBrowser.setBrowserBean(pathBrowser);

        items.put("enableSingleSubmitAsyn", enableSingleSubmitAsynItem);
        items.put("enableBatchSubmitAsyn", enableBatchSubmitAsynItem);
        items.put("rangeOfApprovalFlowSelect", rangeOfApprovalFlowSelect);
        items.put("rangeOfApprovalFlowBrowser", rangeOfApprovalFlowBrowser);

        //数据构建
        data.put("enableSingleSubmitAsyn", BoolTransUtil.toBool(wfpApplyBaseSetEntity.getEnableSingleSubmitAsyn()));
        // Both async flags pass through BoolTransUtil.toBool, so these switches receive booleans
        // rather than the stored value.
        data.put("enableBatchSubmitAsyn", BoolTransUtil.toBool(wfpApplyBaseSetEntity.getEnableBatchSubmitAsyn()));
        // String.valueOf turns the stored mode into text to match option values such as "1".
        data.put("rangeOfApprovalFlowSelect", String.valueOf(wfpApplyBaseSetEntity.getRangeOfApprovalFlowSelect()));

        List<BrowserEntity> browserEntities = new ArrayList<>();
        // Uses scene WFP_RANGE_OF_APPROVAL. The getter is called twice, once for the null check
        // and once for the lookup.
        if (null != wfpApplyBaseSetEntity.getRangeOfApprovalFlowBrowserfk()) {
            List<Long> list = MultiDataUtilNew.getData(wfpApplyBaseSetEntity.getRangeOfApprovalFlowBrowserfk(), MultiDataSceneEnum.WFP_RANGE_OF_APPROVAL, user);
            browserEntities = WfBrowserDataUtil.transformToBrowserData(list, new HashMap<>(), WfBrowserTypeEnum.PATH, user);
        }

        // Empty when no key is stored.
        data.put("rangeOfApprovalFlowBrowser", browserEntities);

        WeaFormLayout singleSubmitAsynLayout = new WeaFormLayout("29", SystemEnv.getHtmlLabelName(86329, "启用审批单条提交异步处理"), new String[]{"enableSingleSubmitAsyn"});
        WeaFormLayout approvalFlowRangeLayout = new WeaFormLayout("40", SystemEnv.getHtmlLabelName(91472, "审批流范围"), new String[]{"rangeOfApprovalFlowSelect", "rangeOfApprovalFlowBrowser"});
        WeaFormLayout batchSubmitAsynLayout = new WeaFormLayout("30", SystemEnv.getHtmlLabelName(86330, "启用审批批量提交异步处理"), new String[]{"enableBatchSubmitAsyn"});
        // Span 12 on the single submit switch and LABELSPAN on its range, as in the other
        // switch-and-range rows.
        singleSubmitAsynLayout.setLabelSpan(12);
        batchSubmitAsynLayout.setLabelSpan(LABELSPAN);
        approvalFlowRangeLayout.setLabelSpan(LABELSPAN);
        // Row one pairs the single submit switch with the range. Batch submit gets its own row
        // after it, so the range sits beside the single submit switch only.
        layout.add(Arrays.asList(singleSubmitAsynLayout, approvalFlowRangeLayout));
        layout.add(Arrays.asList(batchSubmitAsynLayout));

        formMap.put("approvalAsynSet", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_ASYNC, approvalAsynSetForm));

        //审批暂停与撤销开关
        WeaForm stopAndRevokeForm = new WeaForm();
        WeaFormItem stopItem = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem revokeItem = new WeaFormItem(WeaFormItemType.SWITCH);
        Map<String, WeaFormItem> stopAndRevokeFormItems = stopAndRevokeForm.getItems();
        Map<String, Object> stopAndRevokeFormDatas = stopAndRevokeForm.getData();

        stopAndRevokeFormItems.put("useStop", stopItem);
        stopAndRevokeFormItems.put("useRevoke", revokeItem);

        // Both values are stored as the getters return them, without boolean conversion.
        stopAndRevokeFormDatas.put("useStop", wfpApplyBaseSetEntity.getUseStop());
        stopAndRevokeFormDatas.put("useRevoke", wfpApplyBaseSetEntity.getUseRevoke());

        // Both rows use the string syopAndRevoke as spelled, and each is added as its own row.
        WeaFormLayout useStopLayout = new WeaFormLayout("38", SystemEnv.getHtmlLabelName(101117, "启用审批暂停功能"), "syopAndRevoke", new String[]{"useStop"});
        stopAndRevokeForm.getLayout().add(Arrays.asList(useStopLayout));
        WeaFormLayout useRevokeLayout = new WeaFormLayout("39", SystemEnv.getHtmlLabelName(101791, "启用审批撤销功能"), "syopAndRevoke", new String[]{"useRevoke"});
        stopAndRevokeForm.getLayout().add(Arrays.asList(useRevokeLayout));

        // Filtered under APPLY_SET_STOP_REVOKE and stored as stopAndRevokeFormStore.
        formMap.put("stopAndRevokeFormStore", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_STOP_REVOKE, stopAndRevokeForm));


        //督办重构权限时间范围
        WeaForm supervisingSetForm = new WeaForm();
        //重构时间范围设置
        WeaFormItem refactorTimeRangeItem = new WeaFormItem(WeaFormItemType.SELECT);

        List<WeaFormOption> refactorTimeRangeOptions = new ArrayList<>();

        //全部
        refactorTimeRangeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(102833, "全部")));//全部
        // Option values run from 0 to 5, covering all time and then widening ranges from one month
        // up to two years.
        refactorTimeRangeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(96338, "近一个月")));//近一个月
        refactorTimeRangeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(96339, "近三个月")));//近三个月
        refactorTimeRangeOptions.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(105981, "近半年")));//近半年
        refactorTimeRangeOptions.add(new WeaFormOption("4", SystemEnv.getHtmlLabelName(96341, "近一年")));//近一年
        refactorTimeRangeOptions.add(new WeaFormOption("5", SystemEnv.getHtmlLabelName(105982, "近两年")));//近两年
        refactorTimeRangeItem.setOptions(refactorTimeRangeOptions);


        supervisingSetForm.getItems().put("refactorTimeRange", refactorTimeRangeItem);
        // The stored range passes through DataTransUtil.null2String before it is sent, so the data
        // entry is a string like the option values.
        supervisingSetForm.getData().put("refactorTimeRange", DataTransUtil.null2String(wfpApplyBaseSetEntity.getRefactorTimeRange()));
        WeaFormLayout supervisingSetLayout = new WeaFormLayout("41", SystemEnv.getHtmlLabelName(105983, "督办权限重构时间范围"), new String[]{"refactorTimeRange"});
        supervisingSetLayout.setHelpTip(SystemEnv.getHtmlLabelName(105984, "按照审批发起时间计算需要进行权限重构的审批数量，时间范围设置越大，权限重构时对系统性能的影响越大，请谨慎设置"));
        Map<String, Object> supervisingSetLayoutHelpTipProps = new HashMap<String, Object>();
        supervisingSetLayoutHelpTipProps.put("placement", "bottomLeft");
        // The help tip opens toward the bottom left, the same placement props used for the share
        // identity tip.
        supervisingSetLayout.setHelpTipProps(supervisingSetLayoutHelpTipProps);
        supervisingSetLayout.setLabelSpan(LABELSPAN);
        supervisingSetForm.getLayout().add(Arrays.asList(supervisingSetLayout));

        formMap.put("supervisingSetForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_OVERSEE, supervisingSetForm));

        //审批超时配置项
        WeaForm overtimeForm = new WeaForm();
        // getOverTimeData fills the form in place; the attend purchase check inside it decides
        // whether a second row appears.
        getOverTimeData(overtimeForm);
        formMap.put("overTimeFormStore", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_OVERTIME, overtimeForm));

        //仅私有化部署提供扫描频率设置
        if (wfDeployUtil.isPrivateDeploy(user.getTenantKey())) {
            // Only private deployments get this card, so planFrequencyFormStore is absent from the
            // map otherwise.
            WeaForm planForm = new WeaForm();
            getPlanFormData(planForm);
            formMap.put("planFrequencyFormStore", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_PLAN_SCAN_FREQUENCY, planForm));
        }

        WeaForm deedBackForm = new WeaForm();
        // getFeedBackFormData may call the remote list service, and it still returns a form when
        // that call fails.
        getFeedBackFormData(deedBackForm);
        formMap.put("feedBackFormStore", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_ENABLE_FEEDBACK, deedBackForm));

        //允许使用“所有人”设置
        WeaForm allPersonForm = new WeaForm();
        // Same switch, whitelist and blacklist pattern as the full chart row.
        getAllowAllPersonForm(allPersonForm);
        formMap.put("allPersonFormStore", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_ALLOW_ALL_PERSON, allPersonForm));

        //显示系统字段区域
        WeaForm showSysFieldForm = new WeaForm();
        // Builds three switch-and-range row pairs: PC, print and mobile.
        getShowSysFieldForm(showSysFieldForm);
        formMap.put("showSysFieldFormStore", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SHOW_SYS_FIELD, showSysFieldForm));

        //允许流程在钉钉中打开时显示DING 按钮
        WeaForm dingForm = new WeaForm();
        // The shown value depends on the deployment mode.
        getDingForm(dingForm);
        formMap.put("dingForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_DING, dingForm));

        //允许查看下属待办流程
        WeaForm viewUnderTodoForm = new WeaForm();
        // Two keys share one row: the switch and a single-option checkbox.
        getViewUnderTodoForm(viewUnderTodoForm);
        formMap.put("viewUnderTodoForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_VIEWUNDERTODO, viewUnderTodoForm));

        //启用微搜
        WeaForm associateProcessForm = new WeaForm();
        Map<String, WeaFormItem> weaFormItems = associateProcessForm.getItems();
        Map<String, Object> weaFormData = associateProcessForm.getData();
        List<List<WeaFormLayout>> weaFormLayout = associateProcessForm.getLayout();
        //是否启用微搜
        WeaFormItem enableWeChatSearchItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // enableEsearch and tips are the only items in this form; isFirstEnable is put into data
        // without a matching item.
        weaFormItems.put("enableEsearch", enableWeChatSearchItem);
        //提示
        WeaFormItem enableCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaFormItems.put("tips", enableCustom);

        //特殊处理 首次获取的值为-1设置成0 否则为原值
        if (wfpApplyBaseSetEntity.getEnableEsearch() == -1) {
            // A stored -1 is treated as never configured: the switch shows 0 and isFirstEnable is
            // true. Any other value, for example 1, is sent as is with isFirstEnable false.
            weaFormData.put("enableEsearch", 0);
            weaFormData.put("isFirstEnable", true);
        } else {
            weaFormData.put("enableEsearch", wfpApplyBaseSetEntity.getEnableEsearch());
            weaFormData.put("isFirstEnable", false);
        }

        List<WeaFormLayout> enableEsearchLayouts = new ArrayList<>();
        //创建布局
        WeaFormLayout enableEsearchLayout = new WeaFormLayout("enableEsearchLayout", SystemEnv.getHtmlLabelName(221244, "启用微搜"), "enableEsearch", new String[]{"enableEsearch", "tips"});

        // The one row shows the switch and the tips custom item together.
        enableEsearchLayouts.add(enableEsearchLayout);
        weaFormLayout.add(enableEsearchLayouts);

        // Filtered with ModuleUtil.getModuleType() rather than ModuleType.WORKFLOW, as are the
        // switch layout and version sharing forms.
        formMap.put("associateProcessForm", layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.APPLY_SET_ASSOCIATEPROCESS, associateProcessForm));

        // 默认切换布局设置
        WeaForm switchLayoutForm = getSwitchLayoutForm();
        // getSwitchLayoutForm has already filtered its form, so the result is stored directly.
        formMap.put("switchLayoutForm", switchLayoutForm);

        //版本间的共享设置
        formMap.put("versionPublicConfigForm", getVersionPublicConfigForm());

        // One entry per card. planFrequencyFormStore is the only key that depends on the
        // deployment mode.
        return formMap;
    }


    /**
     * 获取允许使用“所有人”设置的form
     *
     * @param weaForm
     */
    private void getAllowAllPersonForm(WeaForm weaForm) {

        // The allowAllPerson switch, stored as the getter returns it, opens a row that follows the
        // chart card's switch, whitelist and blacklist layout, under the aap_group string.
        WeaFormItem item = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("allowAllPerson", item);
        weaForm.getData().put("allowAllPerson", wfpApplyBaseSetEntity.getAllowAllPerson());

        //启用范围-白名单
        item = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("whitelist", item);
        // sourceId and id both hold the entity id as text, exactly as in the chart card's data.
        weaForm.getData().put("sourceId", wfpApplyBaseSetEntity.getId() + "");
        weaForm.getData().put("id", wfpApplyBaseSetEntity.getId() + "");

        //启用范围-黑名单
        item = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("blacklist", item);

        // One row holds the switch and both list items, using layout id aap_layout.
        WeaFormLayout layout = new WeaFormLayout("aap_layout", SystemEnv.getHtmlLabelName(154700, "允许使用“所有人”类型"), "aap_group", new String[]{"allowAllPerson", "whitelist", "blacklist"});
        layout.setLabelSpan(LABELSPAN);//设置为平分
        weaForm.getLayout().add(Arrays.asList(layout));

    }


    /**
     * 显示系统字段区域
     *
     * @param weaForm
     */
    private void getShowSysFieldForm(WeaForm weaForm) {

        // layout first holds the PC switch row and later the mobile switch row. Each row list is
        // built before the variable is reassigned, so the earlier row keeps its own object.
        WeaFormLayout layout;

        //显示系统字段区域 PC端
        WeaFormItem item = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("showSysFieldPc", item);
        // Each target (PC, mobile, print) gets a switch, an all/select/exclude select and a path
        // browser. The select and the browser are built fresh by the helpers for each target.
        weaForm.getData().put("showSysFieldPc", wfpApplyBaseSetEntity.getShowSysFieldPc());

        //流程范围 选择 全部 排除

        WeaFormItem pcSysFieldOptionItem = getAllSelectExcludeOptionItem();
        weaForm.getItems().put("pcSysFieldOption", pcSysFieldOptionItem);
        // Option mode as a string via null2String, to compare with option values 0, 1 and 2.
        weaForm.getData().put("pcSysFieldOption", DataTransUtil.null2String(wfpApplyBaseSetEntity.getPcSysFieldOption()));

        //路径 pc端
        WeaFormItem pcSysFieldPathBrowserItem = getPathBrowserItem();
        weaForm.getItems().put("pcSysFieldPathBrowser", pcSysFieldPathBrowserItem);
        // getBrowserEntitiesByMultiKey returns an empty list when the key is null or not above 0.
        weaForm.getData().put("pcSysFieldPathBrowser", getBrowserEntitiesByMultiKey(wfpApplyBaseSetEntity.getPcSysFieldWf(), MultiDataSceneEnum.WFP_APPLYSET_PCSYSFIELDWORKFLOW, user));

        //显示移动端区域
        item = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("showSysFieldMobile", item);
        weaForm.getData().put("showSysFieldMobile", wfpApplyBaseSetEntity.getShowSysFieldMobile());

        //流程范围 mobile
        WeaFormItem mobileSysFieldOptionItem = getAllSelectExcludeOptionItem();
        weaForm.getItems().put("mobileSysFieldOption", mobileSysFieldOptionItem);
        weaForm.getData().put("mobileSysFieldOption", DataTransUtil.null2String(wfpApplyBaseSetEntity.getMobileSysFieldOption()));

        //mobile端 工作流范围路径 mobileSysFieldPathBrowser

        WeaFormItem mobileSysFieldPathBrowserItem = getPathBrowserItem();
        weaForm.getItems().put("mobileSysFieldPathBrowser", mobileSysFieldPathBrowserItem);
        // The mobile paths use the MOBILESYSFIELDWORKFLOW scene, separate from the PC and print
        // scenes.
        weaForm.getData().put("mobileSysFieldPathBrowser", getBrowserEntitiesByMultiKey(wfpApplyBaseSetEntity.getMobileSysFieldWf(), MultiDataSceneEnum.WFP_APPLYSET_MOBILESYSFIELDWORKFLOW, user));


        //显示打印区域
        WeaFormItem showSysFieldPrintItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("showSysFieldPrint", showSysFieldPrintItem);
        weaForm.getData().put("showSysFieldPrint", wfpApplyBaseSetEntity.getShowSysFieldPrint());

        WeaFormItem printSysFieldOptionItem = getAllSelectExcludeOptionItem();
        weaForm.getItems().put("printSysFieldOption", printSysFieldOptionItem);
        weaForm.getData().put("printSysFieldOption", DataTransUtil.null2String(wfpApplyBaseSetEntity.getPrintSysFieldOption()));

        //打印区域 区域范围
        WeaFormItem printSysFieldPathBrowserItem = getPathBrowserItem();
        weaForm.getItems().put("printSysFieldPathBrowser", printSysFieldPathBrowserItem);
        // The print paths use their own scene and key.
        weaForm.getData().put("printSysFieldPathBrowser", getBrowserEntitiesByMultiKey(wfpApplyBaseSetEntity.getPrintSysFieldWf(), MultiDataSceneEnum.WFP_APPLYSET_PRINTSYSFIELDWORKFLOW, user));


        //布局 pc
        layout = new WeaFormLayout("ssfp_layout1", SystemEnv.getHtmlLabelName(149503, "PC端显示顶部系统字段区域"), new String[]{"showSysFieldPc"});
        // Row order in the form is PC, then print, then mobile, even though the items were added
        // as PC, mobile, print.
        layout.setLabelSpan(12);
        // The mobile switch row below reuses this same help tip label.
        layout.setHelpTip(SystemEnv.getHtmlLabelName(151745, "开启后，前台流程表单顶部出现系统字段区域，显示流程提交人、提交人部门等信息"));
        WeaFormLayout pcSysFieldRangeLayout = new WeaFormLayout("pcSysFieldRangeLayout", SystemEnv.getHtmlLabelName(91472, "工作流范围"), new String[]{"pcSysFieldOption", "pcSysFieldPathBrowser"});

        pcSysFieldRangeLayout.setLabelSpan(LABELSPAN);
        weaForm.getLayout().add(Arrays.asList(layout, pcSysFieldRangeLayout));


        //打印
        WeaFormLayout showSysFieldPrintLayout = new WeaFormLayout("showSysFieldPrintLayout", SystemEnv.getHtmlLabelName(204037, "网页版打印显示顶部系统字段区域"), new String[]{"showSysFieldPrint"});

        showSysFieldPrintLayout.setHelpTip(SystemEnv.getHtmlLabelName(206916, "开启后，前台网页版打印流程时顶部出现系统字段区域，显示流程提交人、提交人部门等信息。"));
        showSysFieldPrintLayout.setLabelSpan(12);
        WeaFormLayout printSysFieldRangeLayout = new WeaFormLayout("printSysFieldRangeLayout", SystemEnv.getHtmlLabelName(91472, "工作流范围"), new String[]{"printSysFieldOption", "printSysFieldPathBrowser"});
        printSysFieldRangeLayout.setLabelSpan(LABELSPAN);
        // The print switch and its range share one row.
        weaForm.getLayout().add(Arrays.asList(showSysFieldPrintLayout, printSysFieldRangeLayout));

        //移动端显示
        layout = new WeaFormLayout("ssfp_layout2", SystemEnv.getHtmlLabelName(149504, "移动端显示顶部系统字段区域"), new String[]{"showSysFieldMobile"});
        layout.setLabelSpan(12);
        layout.setHelpTip(SystemEnv.getHtmlLabelName(151745, "开启后，前台流程表单顶部出现系统字段区域，显示流程提交人、提交人部门等信息"));
        WeaFormLayout mobileSysFieldRangeLayout = new WeaFormLayout("mobileSysFieldRangeLayout", SystemEnv.getHtmlLabelName(91472, "工作流范围"), new String[]{"mobileSysFieldOption", "mobileSysFieldPathBrowser"});
        mobileSysFieldRangeLayout.setLabelSpan(LABELSPAN);
        // The mobile switch and its range form the last row.
        weaForm.getLayout().add(Arrays.asList(layout, mobileSysFieldRangeLayout));


    }

    /**
     * 获取异常处理设置form
     */
    private void getExcHandlerData(WeaForm weaForm) {

        //启用异常处理设置项
        WeaFormItem useExceptionHandlerItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // The switch item is always registered; whether its row is shown depends on private
        // deployment.
        weaForm.getItems().put("exceptionHandleIsOpen", useExceptionHandlerItem);

        //私有化环境
        if (wfDeployUtil.isPrivateDeploy(user.getTenantKey())) {
            // Private deployments show the stored value and get a visible switch row with layout
            // id 17_0.
            weaForm.getData().put("exceptionHandleIsOpen", wfpApplyBaseSetEntity.getExceptionHandleIsOpen());
            WeaFormLayout exceptionHandleIsOpenLayout = new WeaFormLayout("17_0", SystemEnv.getHtmlLabelName(103374, "启用审批异常处理"), "g12", new String[]{"exceptionHandleIsOpen"});
            exceptionHandleIsOpenLayout.setLabelSpan(LABELSPAN);//设置为平分
            weaForm.getLayout().add(Arrays.asList(exceptionHandleIsOpenLayout));
        } else {
            // Outside private deployments no switch row is added, and the data is fixed at 1
            // whatever is stored.
            weaForm.getData().put("exceptionHandleIsOpen", 1);
        }

        //异常处理方式下拉选择数据
        WeaFormItem handleWayItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        List<WeaFormOption> exceptionHandleWayOptions = new ArrayList<>();
        // One option per ExceptionHandleWayEnum value, in declaration order; each option value is
        // the type number as text.
        for (ExceptionHandleWayEnum item : ExceptionHandleWayEnum.values()) {
            // Default label id, kept for any type outside 0 to 3. The switch below picks a label
            // id per type, always passing the enum's own description as the second argument.
            String desc = SystemEnv.getHtmlLabelName(58051, item.getDesc());
            switch (item.getType()) {
                case 0:
                    desc = SystemEnv.getHtmlLabelName(58051, item.getDesc());
                    break;
                case 1:
                    desc = SystemEnv.getHtmlLabelName(58053, item.getDesc());
                    break;
                case 2:
                    desc = SystemEnv.getHtmlLabelName(58054, item.getDesc());
                    break;
                case 3:
                    desc = SystemEnv.getHtmlLabelName(58052, item.getDesc());
                    break;
                default:
                    break;
            }
            // For example, the enum entry with type 2 yields the option value "2".
            exceptionHandleWayOptions.add(new WeaFormOption(Integer.toString(item.getType()), desc));
        }
        handleWayItem.setOptions(exceptionHandleWayOptions);

        //异常处理人浏览框数据
        WeaFormItem exceptionHandleUserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        exceptionHandleUserItem.setRequired(true);
        // This hrm resource bean with multiple selection is attached to handleWayItem, so that one
        // CUSTOM item carries both the way options and the user picker settings.
        WeaBrowserBean exceptionUserBean = new WeaBrowserBean();

        exceptionUserBean.setMultiple(true);
        exceptionUserBean.setType("resource");
        exceptionUserBean.setModule("hrm");
        Map<String, String> associativeProps = new HashMap<>();
        // The placeholder text is set through the bean's associative props map.
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        exceptionUserBean.setBrowserAssociativeProps(associativeProps);

        handleWayItem.setBrowserBean(exceptionUserBean);
        handleWayItem.setOptions(exceptionHandleWayOptions);

        handleWayItem.setRequired(true);

        //异常处理方式
        weaForm.getItems().put("exceptionHandleWayData", handleWayItem);
        Map<String, Object> exceptionHandleWay = new HashMap<>();
        List<BrowserDataDto> userInfo = new ArrayList<>();
        // Stays -1 and is passed to multiOrgUtil.getData when no handler user is stored.
        long handlerUser = -1;

        // A missing or empty stored user keeps -1. Otherwise the text is parsed, so "1001" gives
        // 1001. A non-numeric value makes Long.parseLong throw NumberFormatException, which is not
        // caught here or in execute.
        if (!"".equals(DataTransUtil.null2String(wfpApplyBaseSetEntity.getExceptionHandleUser()))) {
            handlerUser = Long.parseLong(DataTransUtil.null2String(wfpApplyBaseSetEntity.getExceptionHandleUser()));
        }
        // The result replaces the empty list created above.
        userInfo = multiOrgUtil.getData(handlerUser, user);
        exceptionHandleWay.put("exceptionHandleUserBrowser", userInfo);
        // With no stored way, the APPLICANT type is used as the selected value.
        if (wfpApplyBaseSetEntity.getExceptionHandleWay() != null) {
            exceptionHandleWay.put("exceptionHandleWay", Integer.toString(wfpApplyBaseSetEntity.getExceptionHandleWay().getType()));
        } else {
            exceptionHandleWay.put("exceptionHandleWay", Integer.toString(ExceptionHandleWayEnum.APPLICANT.getType()));
        }
        // The data entry is a map holding both the user browser data and the selected way, under
        // the same key as the item.
        weaForm.getData().put("exceptionHandleWayData", exceptionHandleWay);
        // The option list is also put into form data under handleWayOption, besides being set on
        // the item.
        weaForm.getData().put("handleWayOption", exceptionHandleWayOptions);
        WeaFormLayout exceptionHandleWayLayout = new WeaFormLayout("17", SystemEnv.getHtmlLabelName(58057, "处理方式"), "g12", new String[]{"exceptionHandleWayData"});
        exceptionHandleWayLayout.setLabelSpan(LABELSPAN);//设置为平分
        weaForm.getLayout().add(Arrays.asList(exceptionHandleWayLayout));
    }

    /**
     * Builds the overtime card as three rows in order: the enable switch, an optional
     * skip-non-work-time row, and the mark display rule row, all under the overTime string.
     */
    private void getOverTimeData(WeaForm weaForm) {
        WeaFormItem useOverTimeItem = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem skipNonWorkItem = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem overtimeMarkViewRuleItem = new WeaFormItem(WeaFormItemType.CUSTOM);

        Map<String, WeaFormItem> overtimeFormItems = weaForm.getItems();
        Map<String, Object> overtimeFormDatas = weaForm.getData();
        overtimeFormItems.put("useOverTime", useOverTimeItem);
        overtimeFormItems.put("skipNonWork", skipNonWorkItem);
        overtimeFormDatas.put("useOverTime", wfpApplyBaseSetEntity.getUseOverTime());
        // skipNonWork data is always set, even though its row is added only when attend is
        // purchased.
        overtimeFormDatas.put("skipNonWork", wfpApplyBaseSetEntity.getSkipNonWork());
        WeaFormLayout useOverTimeLayout = new WeaFormLayout("42", SystemEnv.getHtmlLabelName(107454, "启用审批超时功能"), "overTime", new String[]{"useOverTime"});
        weaForm.getLayout().add(Arrays.asList(useOverTimeLayout));
        // Fetches this user's purchased module list and checks it for the module name attend.
        boolean attendPurchased = modulePurchasedUtil.isPurchasedModule(modulePurchasedUtil.listPurchasedModules(this.user), "attend");
        if (attendPurchased) {
            //签到项：跳过非工作时间
            WeaFormLayout skipNonWorkLayout = new WeaFormLayout("43", SystemEnv.getHtmlLabelName(116378, "超时跳过非工作时间"), "overTime", new String[]{"skipNonWork"});
            // The two help tip lines use the overload with language id and tenant key, joined by a
            // newline.
            StringBuilder tip = new StringBuilder(SystemEnv.getHtmlLabelName(269288, user.getLanguageId(), user.getTenantKey(), "1、如使用，必须设置考勤时间；"));
            tip.append("\n").append(SystemEnv.getHtmlLabelName(269289, user.getLanguageId(), user.getTenantKey(), "2、若未设置考勤时间，则按照自然日计算。"));
            skipNonWorkLayout.setHelpTip(tip.toString());
            weaForm.getLayout().add(Arrays.asList(skipNonWorkLayout));
        }
        WeaFormLayout overtimeMarkViewRuleLayout = new WeaFormLayout("45", SystemEnv.getHtmlLabelName(124105, "超时标记显示规则"), "overTime", new String[]{"overtimeMarkViewRule"});
        overtimeFormItems.put("overtimeMarkViewRule", overtimeMarkViewRuleItem);
        // The display rule is sent as a string through null2String, and its item is registered
        // just before.
        overtimeFormDatas.put("overtimeMarkViewRule", DataTransUtil.null2String(wfpApplyBaseSetEntity.getOvertimeMarkViewRule()));
        weaForm.getLayout().add(Arrays.asList(overtimeMarkViewRuleLayout));
    }


    /**
     * 流程扫描频率设置
     */
    private void getPlanFormData(WeaForm weaForm) {
        // Number input whose otherParams carry a minimum of 5. The stored frequency is sent as
        // text, and the row reuses layout id 43.
        WeaFormItem planScanItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        Map<String, WeaFormItem> formItems = weaForm.getItems();
        Map<String, Object> formDatas = weaForm.getData();
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("min", 5);
        planScanItem.setOtherParams(otherParams);
        formItems.put("planScanFrequency", planScanItem);
        formDatas.put("planScanFrequency", wfpApplyBaseSetEntity.getPlanScanFrequency() + "");
        WeaFormLayout formlayout = new WeaFormLayout("43", SystemEnv.getHtmlLabelName(115383, "扫描频率分钟"), "planScanFrequency", new String[]{"planScanFrequency"});
        weaForm.getLayout().add(Arrays.asList(formlayout));
    }

    /**
     * Builds the feedback switch row. Its help tip is picked first by IM purchase, then possibly
     * replaced using the list service's participant threshold.
     */
    private void getFeedBackFormData(WeaForm weaForm) {
        ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedIM(this.user);
        boolean imPurchased = ModulePurchasedEnum.isPurchased(mPEnum);
        WeaFormItem enableFeedBackItem = new WeaFormItem(WeaFormItemType.SWITCH);
        Map<String, WeaFormItem> formItems = weaForm.getItems();
        Map<String, Object> formDatas = weaForm.getData();
        formItems.put("enableFeedBack", enableFeedBackItem);
        // Stored as the getter returns it.
        formDatas.put("enableFeedBack", wfpApplyBaseSetEntity.getEnableFeedBack());
        WeaFormLayout enableFeedBackLayout = new WeaFormLayout("44", SystemEnv.getHtmlLabelName(115384, "启用流程反馈功能"), "enableFeedBack", new String[]{"enableFeedBack"});
        // With IM purchased, the tip also mentions reminders; without it, only the list marker is
        // mentioned.
        if (imPurchased) {
            enableFeedBackLayout.setHelpTip(SystemEnv.getHtmlLabelName(122007, "关闭后，审批列表中不会显示新反馈标记以及不会接收到反馈提醒；[@我的反馈]、[回复我的反馈]消息提醒不影响。"));
        } else {
            enableFeedBackLayout.setHelpTip(SystemEnv.getHtmlLabelName(149225, "关闭后，审批列表中不会显示新反馈标记。"));
        }
        //根据列表配置中的参与人数阈值动态显示说明信息
        try {
            // If the config holds numForDelayOfUptFeedBack, the tip becomes a two-line version
            // with {0} filled from that value, so 200 puts 200 in its place. A null map, a missing
            // key or an exception leaves the tip chosen above.
            Map<String, Object> listConfigInfo = wflRequestListRest.getListConfigInfo();
            if (Objects.nonNull(listConfigInfo)) {
                if (listConfigInfo.containsKey("numForDelayOfUptFeedBack")) {
                    List<String> placeholders = new ArrayList<>();
                    placeholders.add(String.valueOf(listConfigInfo.get("numForDelayOfUptFeedBack")));
                    if (imPurchased) {
                        enableFeedBackLayout.setHelpTip(SystemEnv.getHtmlLabelName(254704, "1.关闭后，流程列表中不会显示新反馈标记以及不会接收到反馈提醒；[@我的反馈]、[回复我的反馈]消息提醒不影响。") + "\r\n" + SystemEnv.getHtmlLabelName(254705, "2.流程参与人超过{0}人时，流程列表中的新反馈标记将在每日凌晨统一刷新。", placeholders));
                    } else {
                        enableFeedBackLayout.setHelpTip(SystemEnv.getHtmlLabelName(254709, "1.关闭后，审批列表中不会显示新反馈标记。") + "\r\n" + SystemEnv.getHtmlLabelName(254710, "2.流程参与人超过{0}人时，流程列表中的新反馈标记将在每日凌晨统一刷新。", placeholders));
                    }
                }
            }
        } catch (Exception e) {
            // The error is logged and not rethrown, so the feedback row is still added below.
            logger.error("wflRequestListRest.getListConfigInfo Has Error:", e);
        }
        weaForm.getLayout().add(Arrays.asList(enableFeedBackLayout));
    }


    /**
     * Builds the single-row DING switch card with LABELSPAN.
     */
    private void getDingForm(WeaForm weaForm) {

        //DING按钮设置项
        WeaFormItem allowDingItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("allowDing", allowDingItem);
        // Outside private deployments the switch always shows 0, whatever is stored.
        weaForm.getData().put("allowDing", wfDeployUtil.isPrivateDeploy(user.getTenantKey()) ? wfpApplyBaseSetEntity.getAllowDing() : 0);
        WeaFormLayout allowDingLayout = new WeaFormLayout("allowDingLayout", SystemEnv.getHtmlLabelName(160924, "允许流程在钉钉中打开时显示DING按钮"), new String[]{"allowDing"});
        allowDingLayout.setLabelSpan(LABELSPAN);//设置为平分
        weaForm.getLayout().add(Arrays.asList(allowDingLayout));

    }

    private void getViewUnderTodoForm(WeaForm weaForm) {

        WeaFormItem viewUnderTodoItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("viewUnderTodo", viewUnderTodoItem);
        // Converted by BoolTransUtil.toBool, so the switch receives a boolean.
        weaForm.getData().put("viewUnderTodo", BoolTransUtil.toBool(wfpApplyBaseSetEntity.getViewUnderTodo()));
        WeaFormItem viewDirectUnderTodoItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> optionList = new ArrayList<>();
        optionList.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(177726, "仅查看直接下属待办流程")));
        viewDirectUnderTodoItem.setOptions(optionList);
        weaForm.getItems().put("viewDirectUnderTodo", viewDirectUnderTodoItem);
        // 0 gives an empty array, so the box is unchecked. Any other value gives {"1"}, which
        // matches the single option value.
        weaForm.getData().put("viewDirectUnderTodo", wfpApplyBaseSetEntity.getViewDirectUnderTodo() == 0 ? new String[]{} : new String[]{"1"});
        WeaFormLayout viewUnderTodoLayout = new WeaFormLayout("viewUnderTodoLayout", SystemEnv.getHtmlLabelName(177725, "允许查看下属待办流程"), new String[]{"viewUnderTodo", "viewDirectUnderTodo"});
        viewUnderTodoLayout.setLabelSpan(LABELSPAN);//设置为平分
        weaForm.getLayout().add(Arrays.asList(viewUnderTodoLayout));

    }

    /**
     * Builds a fresh multiple-select workflow path browser item on each call, so callers never
     * share a bean.
     */
    private WeaFormItem getPathBrowserItem() {
        WeaFormItem pathBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean pathBrowser = new WeaBrowserBean();
        pathBrowser.setType("workflowPathBrowser");
        pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        pathBrowser.setMultiple(true);
        pathBrowserItem.setBrowserBean(pathBrowser);
        return pathBrowserItem;
    }

    /**
     * Builds a fresh select on each call with options 0, 1 and 2. It uses the same label ids and
     * values as pathRangeOptions in execute, but in a separate list.
     */
    private WeaFormItem getAllSelectExcludeOptionItem() {
        WeaFormItem selectItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> optionList = new ArrayList<>();
        //全部
        optionList.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(213, "全部")));//全部
        optionList.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(56327, "选择")));//选择
        optionList.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121, "排除")));//排除
        selectItem.setOptions(optionList);
        return selectItem;
    }

    /**
     * Returns an empty list for a null key or one not above 0. Otherwise it resolves the key for
     * the given scene and converts the Long values to PATH browser entities. The user parameter
     * shadows the inherited field.
     */
    private List<BrowserEntity> getBrowserEntitiesByMultiKey(Long pathMultiKey, MultiDataSceneEnum dataSceneEnum, WeaUser user) {
        List<BrowserEntity> BrowserEntities = new ArrayList<>();
        if (null != pathMultiKey && pathMultiKey > 0) {
            List<Long> list = MultiDataUtilNew.getData(pathMultiKey, dataSceneEnum, user);
            BrowserEntities = WfBrowserDataUtil.transformToBrowserData(list, new HashMap<>(), WfBrowserTypeEnum.PATH, user);
        }
        return BrowserEntities;
    }

    /**
     * Builds and filters the default layout switching card. Its path browser carries a belongType
     * parameter set to the COMPANY code and is marked required.
     */
    private WeaForm getSwitchLayoutForm() {
        WeaForm weaForm = new WeaForm();
        WeaFormItem switchLayoutItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("switchLayoutEnable", switchLayoutItem);
        WeaFormItem switchLayoutRangeItem = getAllSelectExcludeOptionItem();
        weaForm.getItems().put("switchLayoutType", switchLayoutRangeItem);
        WeaFormItem switchLayoutPathBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean switchLayoutPathBrowser = new WeaBrowserBean();
        switchLayoutPathBrowser.setType("workflowPathBrowser");
        switchLayoutPathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, Object> commonParams = new HashMap<>();
        // The browser's commonParams map carries only this belongType entry.
        commonParams.put("belongType", WfpBelongType.COMPANY.getCode());
        switchLayoutPathBrowser.setCommonParams(commonParams);
        switchLayoutPathBrowser.setMultiple(true);
        switchLayoutPathBrowserItem.setBrowserBean(switchLayoutPathBrowser);
        switchLayoutPathBrowserItem.setRequired(true);
        weaForm.getItems().put("switchLayoutPathBrowser", switchLayoutPathBrowserItem);

        // Converted by BoolTransUtil.toBool, so the switch receives a boolean.
        weaForm.getData().put("switchLayoutEnable", BoolTransUtil.toBool(wfpApplyBaseSetEntity.getSwitchLayoutEnable()));
        // The range type is turned into text to match option values such as "1".
        weaForm.getData().put("switchLayoutType", wfpApplyBaseSetEntity.getSwitchLayoutType() + "");
        // Uses the APPLY_SET_SWITCH_LAYOUT_SET scene; a null key or one not above 0 gives an empty
        // browser.
        weaForm.getData().put("switchLayoutPathBrowser", getBrowserEntitiesByMultiKey(wfpApplyBaseSetEntity.getSwitchLayoutMultiKey(), MultiDataSceneEnum.APPLY_SET_SWITCH_LAYOUT_SET, user));
        List<WeaFormLayout> switchLayouts = new ArrayList<>();
        //启用
        WeaFormLayout enableChangeLayout = new WeaFormLayout("switchLayoutEnable", SystemEnv.getHtmlLabelName(257388, "允许用户切换查看PC布局"), new String[]{"switchLayoutEnable"});
        // The three help tip lines are joined with plain newlines.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(257391, "1、开启后，在移动端查看流程表单时，支持切换至PC布局查看；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(257392, "2、若移动端布局设置的是读取PC布局，则无此切换功能；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(257393, "3、针对挂载卡片，外部表单，此功能不生效。"));
        enableChangeLayout.setHelpTip(stringBuilder.toString());
        // Span 12 on the switch; the range row keeps the layout's default span.
        enableChangeLayout.setLabelSpan(12);
        switchLayouts.add(enableChangeLayout);
        //流程范围
        WeaFormLayout rangeLayout = new WeaFormLayout("switchLayoutType", SystemEnv.getHtmlLabelName(91472, "工作流范围"), new String[]{"switchLayoutType", "switchLayoutPathBrowser"});
        // Both layouts go into one row list, switch first.
        switchLayouts.add(rangeLayout);
        weaForm.getLayout().add(switchLayouts);
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.APPLY_SET_SWITCH_LAYOUT, weaForm);
    }

    /**
     * Builds and filters the version sharing card: a multi-select whose options come from
     * wfpApplySetUtil, with allowSelectAll set.
     */
    private WeaForm getVersionPublicConfigForm() {
        WeaForm weaForm = new WeaForm();
        //版本共享设置
        WeaFormItem versionPublicSetItem = new WeaFormItem(WeaFormItemType.SELECT);
        versionPublicSetItem.setOptions(wfpApplySetUtil.getVersionPublicSetOption());
        // Puts into the map returned by getOtherParams, so that call has to return a map that
        // accepts puts.
        versionPublicSetItem.getOtherParams().put("allowSelectAll", true);
        versionPublicSetItem.setMultiple(true);
        weaForm.getItems().put("versionPublicConfig", versionPublicSetItem);

        List<String> versionPublicSetVallues = new ArrayList<>();
        String versionPublicConfig = DataTransUtil.null2String(wfpApplyBaseSetEntity.getVersionPublicConfig());
        // The stored config is a comma-separated list, so "1,3" becomes ["1", "3"]; a missing or
        // empty value stays an empty list. Arrays.asList returns a fixed-size list, so it can't be
        // added to later.
        if (!versionPublicConfig.isEmpty()) {
            versionPublicSetVallues = Arrays.asList(versionPublicConfig.split(","));
        }
        weaForm.getData().put("versionPublicConfig", versionPublicSetVallues);

        WeaFormLayout versionPublicSetLayout = new WeaFormLayout("versionPublicConfig", SystemEnv.getHtmlLabelName(283069, "允许工作流多版本共用的设置"), new String[]{"versionPublicConfig"});

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(283072, "1、指哪些设置支持被多工作流/多版本使用，例如某个显示属性联动设置，支持对同个表单的多个工作流/版本生效；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(283073, "2、手动存新版时（操作入口：工作流设置-更多-存为新版），可基于此处的范围内自行选择哪些设置和来源版本共用；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(283074, "3、其余存新版的入口（例如流程删除节点、切换流转模式），哪些设置和来源版本共用将直接读取此处的范围，无法自行选择。"));
        versionPublicSetLayout.setHelpTip(stringBuilder.toString());
        weaForm.getLayout().add(Arrays.asList(versionPublicSetLayout));
        // Filtered under APPLY_SET_VERSION_PUBLIC_CONFIG with the module type from ModuleUtil.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.APPLY_SET_VERSION_PUBLIC_CONFIG, weaForm);
    }
}
