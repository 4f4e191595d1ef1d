/*
 * Assembles the data for a sign template's settings screen into one result map. It loads the
 * template and its group rows by id, then builds a basic-info form, a display-settings form, a
 * group table with rows, column definitions and per-column component props, and two multilanguage
 * parameters. The execute method drives all of this, and the private helpers return fixed column,
 * component and form-item definitions. An id of zero or below means a new template: nothing is
 * loaded, and the defaults from WfpSigngroup.init() fill the forms. Any exception is only logged,
 * and whatever the map holds at that point is returned.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signgroup;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupCol;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupRelate;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupDao;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupRelateDao;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.pathdef.global.service.ShareOrgRangeService;
import com.zalmevel.workflow.pathdef.global.service.impl.ShareOrgRangeServiceImpl;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 获取sign意见模版定义
 */
public class GetSignDetailSettingCmd extends AbstractCommonCommand<Map<String, Object>> {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    SignGroupDao signGroupDao;
    @Autowired
    SignGroupRelateDao signGroupRelateDao;
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    OperationTypeUtil operationTypeUtil;

    /**
     * Template id from the constructor. execute clamps negative values to 0 and writes this value
     * into the form data and the name language parameter, so it changes during execution.
     */
    private long mouldId;

    public GetSignDetailSettingCmd(long mouldId, WeaUser user) {
        this.mouldId = mouldId;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // This map is returned even if an exception is thrown partway, so a caller may receive
        // only the entries added before the failure.
        Map<String, Object> resultMap = new HashMap<>();
        try {
            String tenantKey = user.getTenantKey();
            Map<String, Object> groupTable = new HashMap<>();
            String mouldName = "";
            WfpSigngroup signgroup = null;
            List<WfpSigngroupRelate> wfpSigngroupRelateList = null;
            // A non-positive id loads nothing. Clamping makes the form id "0" rather than, say,
            // "-5", and the name language parameter then uses "-1".
            if (mouldId <= 0) {
                mouldId = 0;
            } else {
                // For a positive id with no stored row, signgroup stays null and mouldName stays
                // "". The group rows are still queried by the same id below.
                signgroup = signGroupDao.selectById(mouldId);
                if (null != signgroup) {
                    //处理多语言
                    WfpMultilangInputValueEntity multilang = wfpMultiLangUtil.getMutiLangInputValue4Set(signgroup.getMouldName(),
                            WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_mouldName,
                            user, signgroup.getId());
                    // The displayed name is the multilanguage value resolved against the template
                    // id, not the raw stored name.
                    mouldName = multilang.getInputValue();
                }
                wfpSigngroupRelateList = signGroupRelateDao.getSignGroupByGroupId(mouldId, tenantKey);
            }

            // Covers both a new template and a missing row, so the later getters for view type and
            // notShowEmpty never dereference null.
            if (signgroup == null) {
                signgroup = WfpSigngroup.init();
            }

            WeaForm baseInfoForm = new WeaForm();
            // Required free-input name field, prefilled with the resolved name; an empty string
            // for new or missing templates.
            WeaFormItem mouldNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            mouldNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(91562, "请输入"));
            mouldNameItem.setValue(mouldName);
            mouldNameItem.setRequired(true);

            //将模板名称字段放入form中
            baseInfoForm.getItems().put("mouldName", mouldNameItem);
            baseInfoForm.getGroups().add(new WeaFormGroup("t1", SystemEnv.getHtmlLabelName(90, "基本信息")));
            List<WeaFormLayout> mouldNameLayouts = new ArrayList<>();
            mouldNameLayouts.add(new WeaFormLayout("mouldName", SystemEnv.getHtmlLabelName(1219, "名称"), "t1", new String[]{"mouldName"}));
            baseInfoForm.getLayout().add(mouldNameLayouts);
            baseInfoForm.getData().put("mouldName", mouldName);
            // Sent as a string, so a new template yields "0".
            baseInfoForm.getData().put("id", mouldId + "");
            // Holds label text for the column settings area, not a stored value.
            baseInfoForm.getData().put("signColDetail", SystemEnv.getHtmlLabelName(101208, "列属性设置"));
            resultMap.put("signColDetailForm", baseInfoForm);

            /***display setting form start***/
            WeaForm viewTypeForm = new WeaForm();
            // All three items sit in group t1. The first layout row places the select and the
            // browser side by side under one label.
            viewTypeForm.getItems().put("viewTypeSelect", getViewTypeSelectItem());
            viewTypeForm.getItems().put("viewType", getViewTypeItem());
            viewTypeForm.getItems().put("notShowEmpty", getNotShowEmpty());
            viewTypeForm.getGroups().add(new WeaFormGroup("t1", SystemEnv.getHtmlLabelName(114941, "意见显示设置")));
            List<WeaFormLayout> viewTypeLayouts = new ArrayList<>();
            viewTypeLayouts.add(new WeaFormLayout("viewType", SystemEnv.getHtmlLabelName(103549, "显示类型"), "t1", new String[]{"viewTypeSelect", "viewType"}));
            viewTypeForm.getLayout().add(viewTypeLayouts);
            List<WeaFormLayout> notShowEmptyLayouts = new ArrayList<>();
            notShowEmptyLayouts.add(new WeaFormLayout("notShowEmpty", SystemEnv.getHtmlLabelName(103550, "不显示空的意见"), "t1", new String[]{"notShowEmpty"}));
            viewTypeForm.getLayout().add(notShowEmptyLayouts);
            // Sent as a string so it matches the option keys "0", "1" and "2" built in
            // getViewTypeSelectItem.
            viewTypeForm.getData().put("viewTypeSelect", signgroup.getViewTypeSelect() + "");
            // The stored view-type code is turned into browser entities so the multi-select
            // browser item can show the chosen operation types.
            viewTypeForm.getData().put("viewType", operationTypeUtil.transCodeToBrowserEntity(signgroup.getViewType(), user));
            // The stored flag is converted to a boolean for the checkbox item.
            viewTypeForm.getData().put("notShowEmpty", BoolTransUtil.toBool(signgroup.getNotShowEmpty()));
            resultMap.put("viewTypeForm", viewTypeForm);
            /***display setting form end***/
            Set<Long> allId = new HashSet<>();
            // One map per group row, with the keys id, signColid, groupName and signAuth, which
            // match the column dataIndex values from getSignDetailColumns.
            List<Map<String, Object>> datas = new ArrayList<>();
            // Null only when the id was non-positive; for a positive id the list comes from the
            // DAO.
            if (null != wfpSigngroupRelateList) {

                //分组名称
                Map<Long, String> relateGroupNameMap = wfpSigngroupRelateList.stream()
                        .collect(Collectors.toMap(WfpSigngroupRelate::getId, entity -> DataTransUtil.null2String(entity.getGroupName()), (oldValue, newValue) -> oldValue));
                // The map above keeps the first name if two rows share an id. Translations for all
                // row group names are resolved in one batched call, keyed by row id.
                Map<Long, WfpMultilangInputValueEntity> relateGroupNameMultilangMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(relateGroupNameMap,
                        WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_relate_groupName, user);
                // Rows without a linked column template are skipped here. Rows sharing one
                // template collapse to a single key, keeping the first name.
                Map<Long, String> groupNameMap = wfpSigngroupRelateList.stream().map(relate -> relate.getWfpSignGroupCol())
                        .filter(relate -> null != relate)
                        .collect(Collectors.toMap(WfpSigngroupCol::getId, entity -> DataTransUtil.null2String(entity.getGroupName()), (oldValue, newValue) -> oldValue));
                //分组选中的列
                Map<Long, WfpMultilangInputValueEntity> groupNameMultilangMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(groupNameMap,
                        WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_groupName, user);

                // Fetched once before the loop and reused for every row's count query.
                ShareOrgRangeService shareOrgRangeService = ServiceUtil.getService(ShareOrgRangeServiceImpl.class, user);

                // Each group row becomes one table row; its id is also collected into allId.
                wfpSigngroupRelateList.stream().forEach(wfpSigngroupRelate -> {
                    Map<String, Object> data = new HashMap<>();
                    data.put("id", wfpSigngroupRelate.getId() + "");
                    allId.add(wfpSigngroupRelate.getId());
                    Map<String, Object> signColidValue = new HashMap<>();
                    WfpSigngroupCol signgroupCol = wfpSigngroupRelate.getWfpSignGroupCol();
                    // Without a linked template, signColid still holds a one-element list that
                    // contains an empty map.
                    if (null != signgroupCol) {
                        signColidValue.put("id", signgroupCol.getId() + "");
                        WfpMultilangInputValueEntity multilang = groupNameMultilangMap.get(signgroupCol.getId());
                        // Falls back to the stored template group name when no translation entry
                        // exists for that id.
                        signColidValue.put("name", null != multilang ? multilang.getInputValue() : signgroupCol.getGroupName());
                    }
                    data.put("signColid", Collections.singletonList(signColidValue));
                    WfpMultilangInputValueEntity multilang = relateGroupNameMultilangMap.get(wfpSigngroupRelate.getId());
                    data.put("groupName", null != multilang ? multilang.getInputValue() : wfpSigngroupRelate.getGroupName());
                    //设置对当前这条分组设置了对象
                    long shareOrgRangeCount = shareOrgRangeService.getShareOrgRangeCount(wfpSigngroupRelate.getId(), WfpShareOrgRangeTypeEnum.SIGNGROUP_SET);
                    data.put("signAuth", shareOrgRangeCount > 0 ? "true" : "false");
                    datas.add(data);
                });
            }
            // Set into baseInfoForm after it was placed in resultMap; the map holds the same
            // object, so the value still appears. Order follows the HashSet, so ids 12 and 7 may
            // give "7,12". An empty set gives "".
            baseInfoForm.getData().put("allId", StringUtils.join(allId, ","));
            groupTable.put("data", datas);
            // Columns and component props share the keys groupName, signColid and signAuth, which
            // tie each column to its editor.
            groupTable.put("columns", getSignDetailColumns());
            groupTable.put("comProps", getSignDetailComprops());
            resultMap.put("groupTable", groupTable);

            // Ties the name's translations to the template id, or to "-1" when the id is 0.
            WfpMultilangCommonParam mouldNameLang = new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_mouldName,
                    mouldId > 0 ? String.valueOf(mouldId) : "-1");
            resultMap.put("mouldNameLang", mouldNameLang);
            // Always "-1": this parameter is not tied to any existing group row.
            WfpMultilangCommonParam relateGroupNameLang = new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_relate_groupName,
                    "-1");
            resultMap.put("relateGroupNameLang", relateGroupNameLang);
        } catch (Exception e) {
            // Logged without rethrowing, so callers get a partial or empty map instead of an
            // error.
            logger.error("", e);
        }
        return resultMap;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is produced for this read.
        return null;
    }

    /**
     * Builds the three table columns in display order: group name, content template and object
     * settings. Each column is marked as required.
     */
    private List<Map<String, Object>> getSignDetailColumns() {
        List<Map<String, Object>> columns = new ArrayList<>();
        Map<String, Object> column = new HashMap<>();
        Map<String, String> checkAllMap = new HashMap<>();
        checkAllMap.put("itemType", "CHECKBOX");
        column.put("title", SystemEnv.getHtmlLabelName(209436, "分组名称"));
        column.put("dataIndex", "groupName");
        column.put("comKey", "groupName");
        column.put("showRequired", true);
        columns.add(column);
        column = new HashMap<>();
        column.put("title", SystemEnv.getHtmlLabelName(206778, "显示内容模板"));
        column.put("dataIndex", "signColid");
        column.put("comKey", "signColid");
        column.put("showRequired", true);
        columns.add(column);
        column = new HashMap<>();
        column.put("title", SystemEnv.getHtmlLabelName(125997, "对象设置"));
        column.put("dataIndex", "signAuth");
        column.put("comKey", "signAuth");
        column.put("showRequired", true);
        columns.add(column);
        return columns;
    }

    /**
     * Maps each column key to the editor used in the table: a custom input for the name, a
     * template browser for signColid and a button for signAuth.
     */
    private Map<String, Object> getSignDetailComprops() {
        Map<String, Object> comPropsMap = new HashMap<>();
        Map<String, Object> comProp = new HashMap<>();
        comProp.put("itemType", "CUSTOM");
        comProp.put("defaultValue", "");
        comProp.put("required", true);
        comPropsMap.put("groupName", comProp);
        comProp = new HashMap<>();
        comProp.put("itemType", "BROWSER");
        comProp.put("defaultValue", "");
        comProp.put("required", true);
        // The browser picks column templates from the path-definition module. Advanced search is
        // off and adding new entries from the dialog is allowed.
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowSignGroupCol");
        Map<String, String> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title", SystemEnv.getHtmlLabelName(209437, "选择显示内容模板"));
        browserDialogProps.put("icon", "Icon-Approval-process-o");
        browserDialogProps.put("iconBgcolor", "#68a5ff");
        weaBrowserBean.setBrowserDialogProps(browserDialogProps);
        weaBrowserBean.setHasAdvanceSearch(false);
        weaBrowserBean.setEnableAddData(true);
        comProp.put("browserBean", weaBrowserBean);
        comPropsMap.put("signColid", comProp);
        comProp = new HashMap<>();
        // signAuth is edited through a button; its row value only reports whether org ranges
        // exist.
        comProp.put("itemType", "button");
        comProp.put("defaultValue", "");
        comProp.put("required", true);
        comPropsMap.put("signAuth", comProp);
        return comPropsMap;
    }

    /**
     * 创建显示类型下拉框
     */
    private WeaFormItem getViewTypeSelectItem() {
        // The option keys "0", "1" and "2" are the values that the stored viewTypeSelect is
        // compared against on the client. The labels use the user's language id.
        WeaFormItem viewTypeSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> viewTypeSelectOption = new ArrayList<>();
        WeaFormOption viewTypeAllOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(212, user.getLanguageId(), "全部"));
        WeaFormOption viewTypeIncludeOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(28716, user.getLanguageId(), "选择"));
        WeaFormOption viewTypeExcludeOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121, user.getLanguageId(), "排除"));
        viewTypeSelectOption.add(viewTypeAllOption);
        viewTypeSelectOption.add(viewTypeIncludeOption);
        viewTypeSelectOption.add(viewTypeExcludeOption);
        viewTypeSelectItem.setOptions(viewTypeSelectOption);
        Map<String, Object> viewTypeSelectOP = new HashMap<>();
        viewTypeSelectOP.put("className", "view-type-select-item");
        viewTypeSelectItem.setOtherParams(viewTypeSelectOP);
        return viewTypeSelectItem;
    }

    private WeaFormItem getViewTypeItem() {
        WeaFormItem viewTypeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // Browser over operation types. The single params map with src=viewTypeShow is passed to
        // all four parameter setters, so they share one object.
        WeaBrowserBean viewTypeBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowOperateTypeBrowser");
        Map<String, Object> params = new HashMap<>();
        params.put("src", "viewTypeShow");
        viewTypeBrowser.setDataParams(params);
        viewTypeBrowser.setCommonParams(params);
        viewTypeBrowser.setCompleteParams(params);
        viewTypeBrowser.setDestDataParams(params);
        // Several operation types can be chosen; the stored code is converted back to entities in
        // execute.
        viewTypeBrowser.setMultiple(Boolean.TRUE);
        viewTypeBrowser.setHasAdvanceSearch(Boolean.TRUE);
        viewTypeItem.setBrowserBean(viewTypeBrowser);
        return viewTypeItem;
    }

    private WeaFormItem getNotShowEmpty() {
        // A bare checkbox; its checked state comes from the notShowEmpty form data set in execute.
        return new WeaFormItem(WeaFormItemType.CHECKBOX);
    }
}
