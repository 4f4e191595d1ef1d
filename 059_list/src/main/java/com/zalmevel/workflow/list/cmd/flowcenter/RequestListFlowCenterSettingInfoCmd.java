package com.zalmevel.workflow.list.cmd.flowcenter;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterCheckedItemDto;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.flowcenter.FormDataDto;
import com.zalmevel.workflow.common.dto.flowcenter.req.UserSettingReq;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.util.CollectionUtils;

/**
 * @description: 流程中心获取当前用户的流程设置
 **/

public class RequestListFlowCenterSettingInfoCmd extends AbstractCommand<WeaForm> {

    private UserSettingReq settingReq;

    /**
     * Remote service, injected by the RPC framework, that returns base info for workflow ids; it
     * is called only when the stored setting lists workflow ids.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Remote service that returns type info for workflow type ids; it is called only when the
     * stored setting lists types.
     */
    @RpcReference(group = "workflow_engine")
    private WfpTypeSetRest wfpTypeSetRest;

    /**
     * The RPC fields are not set here; they depend on framework injection before execute runs.
     */
    public RequestListFlowCenterSettingInfoCmd(UserSettingReq settingReq, WeaUser user) {
        this.settingReq = settingReq;
        this.user = user;
    }

    /**
     * Reads only settingReq, user and the stored setting and keeps no state between calls, so each
     * call builds a completely new form.
     */
    @Override
    public WeaForm execute(CommandContext commandContext) {

        //>>>>>>>>>>>>>>>>>数据准备>>>>>>>>>>>>>>>>>>>>
        // 维度
        RequestListDimensionEnum dimensionEnum = RequestListDimensionEnum.getDimensionByStr(settingReq.getDimension());

        // 获取当前既有的配置，没有的话则返回一个空的setting映射实体
        FlowCenterSettingDbDto userSetting = Optional.ofNullable(RequestListCenterUtil.getUserSetting(dimensionEnum, DataTransUtil.null2String(settingReq.getEbCompId()), user)).orElse(new FlowCenterSettingDbDto());


        //>>>>>>>>>>>>>>>>>组装返回的前端设置布局信息>>>>>>>>>>>>>>>>>>>>
        WeaForm resForm = new WeaForm();
        // A fresh form may have no items map; this makes sure the later puts have a map to write
        // to.
        resForm.setItems(Optional.ofNullable(resForm.getItems()).orElse(new HashMap<>()));

        //-----------------------------------------------------------------------
        // 定义前端模板
        //-----------------------------------------------------------------------
        // dataRange
        if (dimensionEnum == RequestListDimensionEnum.TODO ||
                dimensionEnum == RequestListDimensionEnum.FEED_BACK ||
                dimensionEnum == RequestListDimensionEnum.SUPERVISE) {
            Map<String, WeaFormItem> items = resForm.getItems();
            WeaFormItem displayFieldItem = new WeaFormItem(WeaFormItemType.SELECT);
            displayFieldItem.setVisible(true);
            displayFieldItem.setRequired(false);
            displayFieldItem.setReadOnly(false);
            displayFieldItem.setMultiple(false);

            List<WeaFormOption> scopeOptions = this.getFlowScopeOptions(user);
            displayFieldItem.setOptions(scopeOptions);

            items.put("dataRange", displayFieldItem);
        }

        // workflowid
        if (dimensionEnum == RequestListDimensionEnum.TODO || dimensionEnum == RequestListDimensionEnum.FEED_BACK
                || dimensionEnum == RequestListDimensionEnum.SUPERVISE) {
            Map<String, WeaFormItem> items = resForm.getItems();
            WeaFormItem displayFieldItem = new WeaFormItem(WeaFormItemType.BROWSER);
            displayFieldItem.setVisible(true);
            displayFieldItem.setRequired(false);
            displayFieldItem.setReadOnly(false);
            displayFieldItem.setMultiple(false);

            // Label 53718 is looked up with the same label's lookup as its default text, and that
            // inner lookup falls back to the literal.
            displayFieldItem.setPlaceholder(
                    SystemEnv.getHtmlLabelName(53718L, user.getLanguageId(), user.getTenantKey(),
                            SystemEnv.getHtmlLabelName(53718L, user.getLanguageId(), user.getTenantKey(), "请选择")
                    ));

            displayFieldItem.setBrowserBean(this.getBrowserBean(user, "workflowPathBrowser"));
            // This overrides the setRequired(false) above, so the workflow browser ends up marked
            // required.
            displayFieldItem.setRequired(true);

            items.put("workflowid", displayFieldItem);
        }

        // workflowtype
        if (dimensionEnum == RequestListDimensionEnum.TODO || dimensionEnum == RequestListDimensionEnum.FEED_BACK
                || dimensionEnum == RequestListDimensionEnum.SUPERVISE) {
            Map<String, WeaFormItem> items = resForm.getItems();
            WeaFormItem displayFieldItem = new WeaFormItem(WeaFormItemType.BROWSER);
            displayFieldItem.setVisible(true);
            displayFieldItem.setRequired(false);
            displayFieldItem.setReadOnly(false);
            displayFieldItem.setMultiple(false);
            displayFieldItem.setPlaceholder(SystemEnv.getHtmlLabelName(53718L, user.getLanguageId(), user.getTenantKey(), "请选择"));

            // Same settings as the workflowid browser; only the browser type differs, so it lists
            // workflow types instead of workflows.
            displayFieldItem.setBrowserBean(this.getBrowserBean(user, "workflowPathTypeBrowser"));
            displayFieldItem.setRequired(true);

            items.put("workflowtype", displayFieldItem);
        }

        // displayField
        Map<String, WeaFormItem> items = resForm.getItems();
        // The displayField, orderField and pageSize items are added for every dimension, each with
        // the shared flags from setItemProperties.
        WeaFormItem displayFieldItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        this.setItemProperties(displayFieldItem);
        items.put("displayField", displayFieldItem);

        // emptySuggest
        if (dimensionEnum == RequestListDimensionEnum.FEED_BACK) {
            // The emptySuggest switch item is created only for FEED_BACK; its value is fixed to 0
            // in the data map further down.
            WeaFormItem emptySuggestItem = new WeaFormItem(WeaFormItemType.SWITCH);
            this.setItemProperties(emptySuggestItem);
            items.put("emptySuggest", emptySuggestItem);
        }

        // displayTab
        if (dimensionEnum == RequestListDimensionEnum.TODO) {
            WeaFormItem displayTabItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            this.setItemProperties(displayTabItem);
            items.put("displayTab", displayTabItem);
        }

        // orderField
        WeaFormItem orderFieldItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        this.setItemProperties(orderFieldItem);
        items.put("orderField", orderFieldItem);

        // pageSize
        WeaFormItem pageSizeItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        this.setItemProperties(pageSizeItem);

        // Front-end limits for the page-size number input: integers only (precision 0) from 1 to
        // 100, plus a class name for styling.
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("min", 1);
        otherParams.put("max", 100);
        otherParams.put("precision", 0);
        otherParams.put("className", "pageSize");
        pageSizeItem.setOtherParams(otherParams);
        pageSizeItem.setRequired(true);

        items.put("pageSize", pageSizeItem);

        //------------------------------------------------
        // 定义前端布局
        //------------------------------------------------
        int labelSpan = 4;
        // dataRange
        List<WeaFormLayout> contentSourceLayouts = new ArrayList<>();
        WeaFormLayout contentSourceLayout =
                new WeaFormLayout("dataRange",
                        SystemEnv.getHtmlLabelName(107845L, user.getLanguageId(), user.getTenantKey(), "内容来源"),
                        "common",
                        new String[] {"dataRange"});
        contentSourceLayout.setHide(false);

        // Cascade rules, keyed by the dataRange option value, list which items to show and which
        // to hide. Value 0 (all) hides both browsers, 1 and 2 (choose or exclude workflows) show
        // only workflowid, and 3 and 4 (choose or exclude types) show only workflowtype. For
        // example, switching the select to 3 hides workflowid and shows workflowtype.
        Map<String, Object> dataRangeMap = new HashMap<>();
        Map<String, Object> dataRange = new HashMap<>();
        Map<String, Object> hideBoth = new HashMap<>();
        hideBoth.put("show", Collections.emptyList());
        hideBoth.put("hide", Arrays.asList("workflowid","workflowtype"));
        Map<String, Object> showId = new HashMap<>();
        showId.put("show", Collections.singleton("workflowid"));
        showId.put("hide", Collections.singletonList("workflowtype"));
        Map<String, Object> showType = new HashMap<>();
        showType.put("hide", Collections.singleton("workflowid"));
        showType.put("show", Collections.singletonList("workflowtype"));

        dataRange.put("0", hideBoth);
        dataRange.put("1", showId);
        dataRange.put("2", showId);
        dataRange.put("3", showType);
        dataRange.put("4", showType);

        dataRangeMap.put("dataRange", dataRange);
        contentSourceLayout.setCascadeRulesOuter(dataRangeMap);
        contentSourceLayout.setLabelSpan(labelSpan);
        contentSourceLayouts.add(contentSourceLayout);

        // workflowId
        List<WeaFormLayout> workflowidLayouts = new ArrayList<>();
        WeaFormLayout workflowidLayout =
                new WeaFormLayout("workflowid",
                        SystemEnv.getHtmlLabelName(56199L, user.getLanguageId(), user.getTenantKey(), "审批流"),
                        "common",
                        new String[] {"workflowid"});
        workflowidLayout.setLabelSpan(labelSpan);
        // The initial hide state repeats the cascade rule for the stored dataRange, so the form
        // opens in step with it: a stored 2 shows this group, while 0 or an unset value hides it.
        if (userSetting != null && ("1".equals(userSetting.getDataRange()) || "2".equals(userSetting.getDataRange()))) {
            workflowidLayout.setHide(false);
        } else{
            workflowidLayout.setHide(true);
        }
        workflowidLayouts.add(workflowidLayout);

        // workflowType
        List<WeaFormLayout> workflowTypeLayouts = new ArrayList<>();
        WeaFormLayout workflowTypeLayout =
                new WeaFormLayout("workflowtype",
                        SystemEnv.getHtmlLabelName(53778L, user.getLanguageId(), user.getTenantKey(), "审批流类型"),
                        "common",
                        new String[] {"workflowtype"});
        workflowTypeLayout.setLabelSpan(labelSpan);
        // Mirror of the workflowid case: this group is visible only for a stored dataRange of 3 or
        // 4.
        if (userSetting != null && ("3".equals(userSetting.getDataRange()) || "4".equals(userSetting.getDataRange()))) {
            workflowTypeLayout.setHide(false);
        } else{
            workflowTypeLayout.setHide(true);
        }
        workflowTypeLayouts.add(workflowTypeLayout);

        // emptySuggest
        List<WeaFormLayout> emptySuggestLayouts = new ArrayList<>();
        WeaFormLayout emptySuggestLayout =
                new WeaFormLayout("displayField",
                        SystemEnv.getHtmlLabelName(107093L, user.getLanguageId(), user.getTenantKey(), "显示空意见"),
                        "common",
                        new String[] {"emptySuggest"});
        emptySuggestLayout.setLabelSpan(labelSpan);
        emptySuggestLayouts.add(emptySuggestLayout);

        // displayField
        List<WeaFormLayout> displayFieldLayouts = new ArrayList<>();
        WeaFormLayout displayFieldLayout =
                new WeaFormLayout("displayField",
                        SystemEnv.getHtmlLabelName(59183L, user.getLanguageId(), user.getTenantKey(), "显示字段"),
                        "common",
                        new String[] {"displayField"});
        displayFieldLayout.setLabelSpan(labelSpan);
        displayFieldLayouts.add(displayFieldLayout);

        // displayTab
        List<WeaFormLayout> displayTabLayouts = new ArrayList<>();
        WeaFormLayout displayTabLayout =
                new WeaFormLayout("displayTab",
                        SystemEnv.getHtmlLabelName(107846L, user.getLanguageId(), user.getTenantKey(), "显示维度"),
                        "common",
                        new String[] {"displayTab"});
        displayTabLayout.setLabelSpan(labelSpan);
        displayTabLayouts.add(displayTabLayout);

        // orderField
        List<WeaFormLayout> orderFieldLayouts = new ArrayList<>();
        WeaFormLayout orderFieldLayout =
                new WeaFormLayout("orderField",
                        SystemEnv.getHtmlLabelName(107847L, user.getLanguageId(), user.getTenantKey(), "排序字段"),
                        "common",
                        new String[] {"orderField"});
        orderFieldLayout.setLabelSpan(labelSpan);
        orderFieldLayouts.add(orderFieldLayout);

        // pageSize
        List<WeaFormLayout> pageSizeLayouts = new ArrayList<>();
        WeaFormLayout pageSizeLayout =
                new WeaFormLayout("pageSize",
                        SystemEnv.getHtmlLabelName(107848L, user.getLanguageId(), user.getTenantKey(), "显示条数"),
                        "common",
                        new String[] {"pageSize"});
        pageSizeLayout.setLabelSpan(labelSpan);
        pageSizeLayouts.add(pageSizeLayout);



        // Each add below appends one row group, and the order of the adds is the display order:
        // content source, workflow, workflow type, display field, order field, display tab, page
        // size. Groups left out for a dimension do not appear.
        resForm.setLayout(Optional.ofNullable(resForm.getLayout()).orElse(new ArrayList<>()));

        // dataRange
        if (dimensionEnum == RequestListDimensionEnum.TODO ||
                dimensionEnum == RequestListDimensionEnum.FEED_BACK ||
                dimensionEnum == RequestListDimensionEnum.SUPERVISE) {
            // Only these three dimensions get the content-source group and both browser groups.
            // The browser groups are added even when hidden, so the cascade rules can reveal them.
            resForm.getLayout().add(contentSourceLayouts);

            // workflowId
            resForm.getLayout().add(workflowidLayouts);

            // workflowType
            resForm.getLayout().add(workflowTypeLayouts);
        }

        // emptySuggest
        if (dimensionEnum == RequestListDimensionEnum.FEED_BACK) {
        }

        // displayField
        if (dimensionEnum != RequestListDimensionEnum.FEED_BACK) {
            // FEED_BACK skips the displayField and orderField groups, although their items are
            // still registered above.
            resForm.getLayout().add(displayFieldLayouts);

            // orderField
            resForm.getLayout().add(orderFieldLayouts);
        }

        // displayTab
        if (dimensionEnum == RequestListDimensionEnum.TODO) {
            resForm.getLayout().add(displayTabLayouts);
        }

        // pageSize
        resForm.getLayout().add(pageSizeLayouts);

        //>>>>>>>>>>>>>>>>>组装返回的前端设置值>>>>>>>>>>>>>>>>>>>>
        resForm.setData(Optional.ofNullable(resForm.getData()).orElse(new HashMap<>()));

        // 显示字段和显示维度需要转换
        List<FormDataDto> showColumns = RequestListCenterUtil.getDisplayFieldFormDtos(userSetting.getDisplayField(), user, dimensionEnum);
        List<FormDataDto> displayTab = RequestListCenterUtil.getDisPlayTabFormDtos(userSetting, user, dimensionEnum);
        resForm.getData().put("displayFieldDatas", showColumns);
        // An unset dataRange is sent as "0", the all option, which agrees with both browser groups
        // starting hidden.
        resForm.getData().put("dataRange", Optional.ofNullable(userSetting.getDataRange()).orElse("0"));
        resForm.getData().put("displayTabDatas", displayTab);

        // Sort columns are derived from the whole stored setting, not from a single field, and
        // converted for this dimension.
        List<FormDataDto> orderFieldList = RequestListCenterUtil.getOrderColumn(userSetting, user, dimensionEnum);
        resForm.getData().put("orderFieldDatas", orderFieldList);

        List<FlowCenterCheckedItemDto> wfIdList = new ArrayList<>();
        // Names come from one batch RPC call. Each stored id, in stored order, is matched against
        // the result by id. An id with no match falls back to a new WfpBaseInfoEntity, so its
        // entry keeps the id and takes that blank entity's workflow name. For example, stored ids
        // [12, 40] with only 12 returned give two entries, and the second has no resolved name.
        if (!CollectionUtils.isEmpty(userSetting.getWorkflowId())) {
            List<WfpBaseInfoEntity> baseInfoByIdS = wfpPathRest.getBaseInfoByIdS(userSetting.getWorkflowId(), user.getUserId().longValue());
            for (Long aLong : userSetting.getWorkflowId()) {
                FlowCenterCheckedItemDto item = new FlowCenterCheckedItemDto();
                item.setId(String.valueOf(aLong));
                item.setName(baseInfoByIdS.stream().filter(info -> info.getId() == aLong.longValue()).findAny().orElse(new WfpBaseInfoEntity()).getWorkflowName());
                wfIdList.add(item);
            }
        }
        resForm.getData().put("workflowid", wfIdList);

        List<FlowCenterCheckedItemDto> wfTypeList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(userSetting.getWorkflowType())) {
            // Type names are resolved the same way. addOtherType first appends a synthetic entry
            // with id -1 when any stored type id is zero or negative, so a stored -1 resolves to
            // the "other" label instead of a blank name.
            List<WfpTypeInfoEntity> wfpTypeInfoByIds = wfpTypeSetRest.getWfpTypeInfoByIds(userSetting.getWorkflowType(), user.getUserId());
            this.addOtherType(userSetting, wfpTypeInfoByIds);
            for (Long aLong : userSetting.getWorkflowType()) {
                FlowCenterCheckedItemDto item = new FlowCenterCheckedItemDto();
                item.setId(String.valueOf(aLong));
                item.setName(wfpTypeInfoByIds.stream().filter(type -> type.getId() == aLong.longValue()).findAny().orElse(new WfpTypeInfoEntity()).getTypeName());
                wfTypeList.add(item);
            }
        }
        resForm.getData().put("workflowtype", wfTypeList);
        // emptySuggest is always sent as 0; it is not read from the stored setting.
        resForm.getData().put("emptySuggest", 0);

        // The page size defaults to 10 when none is stored, which lies inside the 1 to 100 range
        // set on the input.
        resForm.getData().put("pageSize", Optional.ofNullable(userSetting.getPageSize()).orElse(10));

        return resForm;
    }

    /**
     *
     * @param userSetting
     * @param wfpTypeInfoByIds
     * @description: 添加其它审批流类型
     */
    private void addOtherType(FlowCenterSettingDbDto userSetting, List<WfpTypeInfoEntity> wfpTypeInfoByIds) {
        // This fires when any stored type id is 0 or below, and a null list counts as empty and
        // adds nothing. The appended entry always has id -1, and the caller matches by exact id,
        // so a stored -1 picks up this label.
        if (Optional.ofNullable(userSetting.getWorkflowType()).orElse(new ArrayList<>()).stream().anyMatch(item -> item <= 0L)) {
            WfpTypeInfoEntity otherType = new WfpTypeInfoEntity();
            otherType.setId(-1L);
            otherType.setTypeName(SystemEnv.getHtmlLabelName(55634L, user.getLanguageId(), "其它"));
            wfpTypeInfoByIds.add(otherType);
        }
    }

    /**
     *
     * @param user
     * @param browserType
     * @return
     * @description: 获取浏览按钮实体信息
     */
    private WeaBrowserBean getBrowserBean(WeaUser user, String browserType) {
        WeaBrowserBean browserBean = new WeaBrowserBean();
        // 是否支持高级搜索
        browserBean.setHasAdvanceSearch(true);
        // 是否显示树
        browserBean.setHasLeftData(false);
        // 是否禁用缓存,为false时会使用缓存
        browserBean.setDisabledTabCache(false);
        // 是否级联选择
        browserBean.setShowCheckStrictly(true);
        // 人员弹窗+addArrow是否允许选择所有用户
        browserBean.setCanSelectAllUser(false);
        // 默认级联选择
        browserBean.setDefaultCheckStrictly(true);
        // 默认账号
        browserBean.setDefaultAccount(false);
        // 是否允许新增数据
        browserBean.setEnableAddData(false);
        // 默认关闭外拓
        browserBean.setEnableExtendButton(false);
        // 默认全部选中停用的部门
        browserBean.setDefaultStopDept(false);

        // The module URL points the browser at the path-definition module, and browserType picks
        // the data source: workflowPathBrowser for workflows, workflowPathTypeBrowser for types.
        browserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        browserBean.setType(browserType);
        // Multiple selection on the bean fits the lists of ids that the stored setting holds.
        browserBean.setMultiple(true);

        // 是否支持多选
        browserBean.setMultiple(true);
        // 默认是否高级搜索弹窗
        browserBean.setDefaultOpen(false);
        // 列表区域是否支持多选
        browserBean.setMultCheckbox(false);
        // 人员弹窗多集团中分部门维度是多维判断还是单多集团
        browserBean.setMultType(false);

        return browserBean;
    }

    private List<WeaFormOption> getFlowScopeOptions(WeaUser user) {
        // The option values 0 to 4 are the keys used by the cascade rules and by the initial hide
        // checks in execute, so they must stay in step with them.
        WeaFormOption all = new WeaFormOption("0", SystemEnv.getHtmlLabelName(102833L, user.getLanguageId(), user.getTenantKey(), "全部"));
        WeaFormOption chooseId = new WeaFormOption("1", SystemEnv.getHtmlLabelName(61940L, user.getLanguageId(), user.getTenantKey(), "选择审批流"));
        WeaFormOption excludeId = new WeaFormOption("2", SystemEnv.getHtmlLabelName(107860L, user.getLanguageId(), user.getTenantKey(), "排除审批流"));
        WeaFormOption chooseType = new WeaFormOption("3", SystemEnv.getHtmlLabelName(66039L, user.getLanguageId(), user.getTenantKey(), "选择审批流类型"));
        WeaFormOption excludeType = new WeaFormOption("4", SystemEnv.getHtmlLabelName(107861L, user.getLanguageId(), user.getTenantKey(), "排除审批流类型"));

        return Arrays.asList(all, chooseId, excludeId, chooseType, excludeType);
    }

    /**
     * Shared flags for the custom, switch and number items: visible, enabled, optional, editable,
     * single-valued and not common. Callers may override them afterwards, as pageSize does with
     * setRequired(true).
     */
    private void setItemProperties(WeaFormItem item) {
        item.setVisible(true);
        item.setDisable(false);
        item.setRequired(false);
        item.setReadOnly(false);
        item.setMultiple(false);
        item.setCommon(false);
    }
}
