/*
 * Builds the advanced-search form definition for the workflow list, returned as a
 * WeaSearchCondition. Its items map holds each field's widget, its data map holds default values,
 * and its layout holds rows of grouped fields. execute sends a src of "mobile" to getMobile and
 * anything else to getPC, where a src of "template" changes the name label, drops the status field
 * and moves the organization field. Both builders call appendSubCompanyLayout to register the
 * organization field's item and defaults only when the tenant is detachable and belongType is the
 * COMPANY code, and then add its layout entry themselves. The constructor's belongType, src and
 * user are read by every builder.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程列表-高级搜索条件-baseInfo_SearchCondition
 */
public class GetBaseInfoSearchCmd extends AbstractCommonCommand<WeaSearchCondition> {

    /**
     * 分权
     */
    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    /**
     * 所属类型
     */
    private int belongType = -1;

    /**
     * 来源：mobile、template 等
     */
    private String src;

    /**
     * Every builder reads user for its tenant key, so a null user makes execute throw; belongType
     * and src are only stored here and read later.
     */
    public GetBaseInfoSearchCmd(int belongType, String src,WeaUser weaUser) {
        this.belongType = belongType;
        this.src = src;
        this.user = weaUser;
    }

    /**
     * Returns null, so this command supplies no BizLogContext.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        // The constant is the receiver, so a null src does not throw and, like "template" or any
        // other value, falls through to the PC builder.
        if ("mobile".equals(src)) {
            return getMobile();
        } else {
            return getPC();
        }
    }

    /**
     * 获取PC端实体
     * @return
     */
    private WeaSearchCondition getPC() {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("baseInfo_SearchCondition");
        // Template mode only affects the PC form: it picks the template name label, leaves out the
        // status select and places the organization entry on the second row.
        boolean isTemplate = "template".equals(src);
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // Each field is a pair: an operator item stored under the field key plus "Condition", and
        // the value item under the bare key; each layout entry later names both keys, operator
        // first.
        items.put("workflowNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        WeaSearchConditionItem workflowNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        workflowNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        items.put("workflowName", workflowNameItem);

        items.put("workflowTypeCondition", WeaSearchConditionItemUtil.getIncludeItem());
        //流程/模板类型
        WeaSearchConditionItem workflowTypeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean workflowTypeBrowser = new WeaBrowserBean();
        workflowTypeBrowser.setType("workflowPathTypeBrowser");
        workflowTypeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, Object> workflowTypeCommonParams = new HashMap<>();
        // The raw belongType is forwarded to the type browser as a common parameter, unlike the
        // form browser below, which only receives a derived formType.
        workflowTypeCommonParams.put("belongType", belongType);
        workflowTypeBrowser.setCommonParams(workflowTypeCommonParams);
        workflowTypeBrowser.setHasAdvanceSearch(true);
        workflowTypeBrowser.setMultiple(true);
        workflowTypeItem.setBrowserBean(workflowTypeBrowser);
        items.put("workflowType", workflowTypeItem);

        items.put("formCondition", WeaSearchConditionItemUtil.getIncludeItem());
        //对应表单
        WeaSearchConditionItem formItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean formBrowser = new WeaBrowserBean();
        formBrowser.setType("formBrowser");
        formBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, Object> formCommonParams = new HashMap<>();
        formCommonParams.put("isDelete", 0);
        // Every belongType other than the COMPANY code adds formType "personal"; for COMPANY the
        // form browser only gets isDelete 0.
        if (belongType != WfpBelongType.COMPANY.getCode()) {
            formCommonParams.put("formType", "personal");
        }
        formBrowser.setCommonParams(formCommonParams);
        formBrowser.setQuickSearchName("formName");
        formBrowser.setHasAdvanceSearch(false);
        formBrowser.setMultiple(true);
        formItem.setBrowserBean(formBrowser);
        items.put("form", formItem);

        // Outside template mode a status select is added with options "0", "1" and "2", and its
        // default data is "0", the first option.
        if (!isTemplate) {
            WeaSearchConditionItem statusItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
            List<WeaSearchConditionOption> statusOptions = new ArrayList<>();
            statusOptions.add(new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(213L, "全部")));
            statusOptions.add(new WeaSearchConditionOption("1", SystemEnv.getHtmlLabelName(107L, "启用")));
            statusOptions.add(new WeaSearchConditionOption("2", SystemEnv.getHtmlLabelName(56121L, "停用")));
            statusItem.setOptions(statusOptions);
            weaSearchCondition.getItems().put("status", statusItem);
            weaSearchCondition.getData().put("status", "0");
        }


        // Defaults: every operator starts at "in", the name text starts empty and the two
        // multi-select browsers start as empty lists rather than null.
        weaSearchCondition.getData().put("workflowNameCondition", "in");
        weaSearchCondition.getData().put("workflowName", "");
        weaSearchCondition.getData().put("workflowTypeCondition", "in");
        weaSearchCondition.getData().put("workflowType",new ArrayList<>());
        weaSearchCondition.getData().put("formCondition", "in");
        weaSearchCondition.getData().put("form",new ArrayList<>());
        weaSearchCondition.getData().put("statusCondition", "bl");
        // The layout is a list of rows, each a list of entries; an entry carries an id, a label,
        // the group name and the item keys it shows, and ids run "0" to "4" across both builders.
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        String workflowNameLable = isTemplate ? SystemEnv.getHtmlLabelName(65496L, "模板名称") : SystemEnv.getHtmlLabelName(55572L, "审批流名称");
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        conditon1.add(new WeaSearchConditionLayout("0",  workflowNameLable, "commonGroup", new String[]{"workflowNameCondition", "workflowName"}));
        WeaSearchConditionLayout workflowTypeLayout = new WeaSearchConditionLayout("1", SystemEnv.getHtmlLabelName(53778L, "审批流类型"), "commonGroup", new String[]{"workflowTypeCondition", "workflowType"});
        // Quick search is switched off on every entry this command creates except the name entry,
        // which keeps the layout's own setting.
        workflowTypeLayout.setNeedQuickSearch(false);
        conditon1.add(workflowTypeLayout);
        layout.add(conditon1);
        // Row two holds the form entry and, outside template mode, the status entry after it.
        List<WeaSearchConditionLayout> conditon2 = new ArrayList<>();
        WeaSearchConditionLayout formLayout = new WeaSearchConditionLayout("2", SystemEnv.getHtmlLabelName(53779L, "对应表单"), "commonGroup", new String[]{"formCondition","form"});
        formLayout.setNeedQuickSearch(false);
        conditon2.add(formLayout);
        if (!isTemplate) {
            WeaSearchConditionLayout statusLayout = new WeaSearchConditionLayout("3", SystemEnv.getHtmlLabelName(56180L, "状态"), "commonGroup", new String[]{"status"});
            statusLayout.setNeedQuickSearch(false);
            conditon2.add(statusLayout);
        }
        layout.add(conditon2);

        //非模板 全局搜索条件出现所属机构；模板出现-所属机构，而且在第二行 所属机构后跟着所属机构一起
        boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
        if (detachable && belongType == WfpBelongType.COMPANY.getCode()) {
            // appendSubCompanyLayout fills items and data only, so the layout entry must still be
            // added in one of the branches below or the field would be registered but not placed.
            appendSubCompanyLayout(weaSearchCondition);
            // A template form has no status entry, so its row two becomes form then organization;
            // a non-template form already has form and status there, so organization gets a third
            // row of its own.
            if (isTemplate) {
                WeaSearchConditionLayout subCompanyIdLayout = new WeaSearchConditionLayout("4", SystemEnv.getHtmlLabelName(56122L, "所属机构"), "commonGroup", new String[]{"subCompanyIdCondition", "subCompanyId"});
                subCompanyIdLayout.setNeedQuickSearch(false);
                conditon2.add(subCompanyIdLayout);
            } else {
                List<WeaSearchConditionLayout> conditon3 = new ArrayList<>();
                WeaSearchConditionLayout subCompanyIdLayout = new WeaSearchConditionLayout("4", SystemEnv.getHtmlLabelName(56122L, "所属机构"), "commonGroup", new String[]{"subCompanyIdCondition", "subCompanyId"});
                subCompanyIdLayout.setNeedQuickSearch(false);
                conditon3.add(subCompanyIdLayout);
                layout.add(conditon3);
            }
        }
        return weaSearchCondition;
    }

    /**
     * 获取Mobile端实体
     * @return
     */
    private WeaSearchCondition getMobile() {
        // The mobile form always uses the non-template name label and has no type, form or status
        // fields, whatever src or belongType is.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("baseInfo_SearchCondition");
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        items.put("workflowNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        WeaSearchConditionItem workflowNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        workflowNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        items.put("workflowName", workflowNameItem);

        weaSearchCondition.getData().put("workflowNameCondition", "in");
        weaSearchCondition.getData().put("workflowName", "");

        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        conditon1.add(new WeaSearchConditionLayout("0",  SystemEnv.getHtmlLabelName(55572L, "审批流名称"), "commonGroup", new String[]{"workflowNameCondition", "workflowName"}));
        layout.add(conditon1);
        //分权时单独一行显示所属机构
        boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
        // Same condition as the PC builder; here the organization entry always takes a separate
        // second row.
        if (detachable && belongType == WfpBelongType.COMPANY.getCode()) {
            appendSubCompanyLayout(weaSearchCondition);
            List<WeaSearchConditionLayout> conditon3 = new ArrayList<>();
            WeaSearchConditionLayout subCompanyIdLayout = new WeaSearchConditionLayout("4", SystemEnv.getHtmlLabelName(56122L, "所属机构"), "commonGroup", new String[]{"subCompanyIdCondition", "subCompanyId"});
            subCompanyIdLayout.setNeedQuickSearch(false);
            conditon3.add(subCompanyIdLayout);
            layout.add(conditon3);
        }
        return weaSearchCondition;
    }

    /**
     *  分权 所属机构items、data处理
     * @param weaSearchCondition
     */
    private void appendSubCompanyLayout(WeaSearchCondition weaSearchCondition) {
        // Registers the multi-select organization browser under "subCompanyId" and its operator
        // under "subCompanyIdCondition", with defaults "in" and an empty list, mirroring the other
        // browser fields; callers add the layout entry.
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        weaSearchCondition.getLayout();
        WeaSearchConditionItem subcompanyItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean subcompanyIdBrowser = new WeaBrowserBean();
        subcompanyIdBrowser.setType("organization");
        subcompanyIdBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        subcompanyIdBrowser.setMultiple(true);
        Map<String, Object> commonParams = new HashMap<>();
        // The browser is given the module type plus the PATH_MANAGE menu code and sub code as
        // common parameters.
        commonParams.put("moduleType", ModuleUtil.getModuleType());
        commonParams.put("menuCode", WorkflowPermissionCode.PATH_MANAGE.getCode());
        commonParams.put("permissionSetCode", WorkflowPermissionCode.PATH_MANAGE.getSubCode());
        subcompanyIdBrowser.setCommonParams(commonParams);
        subcompanyItem.setBrowserBean(subcompanyIdBrowser);
        items.put("subCompanyId", subcompanyItem);

        items.put("subCompanyIdCondition", WeaSearchConditionItemUtil.getIncludeItem());

        weaSearchCondition.getData().put("subCompanyIdCondition", "in");
        weaSearchCondition.getData().put("subCompanyId",new ArrayList<>());
    }
}
