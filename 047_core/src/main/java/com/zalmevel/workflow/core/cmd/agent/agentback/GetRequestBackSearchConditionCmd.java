/*
 * Builds the search form for the delegation take-back list in one of two shapes, chosen by the
 * isFrom parameter. For pc it returns parallel items, layout and label lists. For mobile it
 * returns a WeaSearchCondition with one group, a keyed item map and layout rows. Both shapes offer
 * an agent-user browser and a multi-select workflow browser. A delegator browser is added only
 * when the user holds the workflow_allAgentSet permission, the same permission the list command
 * checks before it accepts a chosen delegator. The field keys beAgentUser, agentUser, workflowPath
 * and requestName are the parameter names the list query reads.
 */
package com.zalmevel.workflow.core.cmd.agent.agentback;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取收回委托查询条件
 */
public class GetRequestBackSearchConditionCmd extends AbstractCommand<WeaResult<Object>> {
    /**
     * Checks the permission that decides whether the delegator field is offered.
     */
    @Autowired
    private AuthorityService authorityService;
    /**
     * Tenant and language for label lookups; the constructor always replaces both starting values.
     */
    private String tenantKey = "";
    private int languageid = 7;

    public GetRequestBackSearchConditionCmd(Map<String, Object> params, WeaUser weaUser) {
        this.params = params;
        this.user = weaUser;
        tenantKey = user.getTenantKey();
        languageid = I18nLanguageUtil.getLangId(user.getUserId());
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

        Map<String, Object> apiResult = new HashMap<>();

        //判断pc还是mobile，然后赋值搜索条件
        String isForm = DataTransUtil.null2String(params.get("isFrom"));
        // Any other isFrom value, including a missing one, returns success with an empty map.
        if ("pc".equals(isForm)) {
            getPcSearch(apiResult);
        }
        if ("mobile".equals(isForm)) {
            getMobileSearch(apiResult);
        }

        return WeaResult.success(apiResult);
    }


    private void getMobileSearch(Map<String, Object> apiResult) {
        // The permission is checked on every call, so the form follows the user's current rights.
        boolean hasRight = authorityService.checkPermissionSet("workflow_agent", "workflow_allAgentSet", user.getUserId());

        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("mobile_agentlog-search");

        List<WeaSearchConditionGroup> groups = new ArrayList<>();

        // The only group; every layout row below refers to it by the id g1.
        WeaSearchConditionGroup weaSearchConditionGroup = new WeaSearchConditionGroup("g1", SystemEnv.getHtmlLabelName(207601L, languageid, tenantKey, "流程收回搜索条件"));
        groups.add(weaSearchConditionGroup);

        weaSearchCondition.setGroups(groups);

        // 组建Items

        Map<String, WeaSearchConditionItem> weaSearchConditionItemMap = new HashMap<>();
        // The delegator item exists only with the permission, and so does the delegator layout row
        // below.
        if (hasRight) {
            // A person browser over the resource list, with part-time staff included through
            // showPartTime.
            WeaSearchConditionItem beAgentUserItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
            WeaBrowserBean beAgentUserBrowserBean = new WeaBrowserBean("workflow/core", "resource");
            beAgentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime", true));  // 是否需要加上兼职人员
            beAgentUserItem.setBrowserBean(beAgentUserBrowserBean);
            weaSearchConditionItemMap.put("beAgentUser", beAgentUserItem);
        }

        WeaSearchConditionItem agentUserItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);

        WeaBrowserBean agentUserBrowserBean = new WeaBrowserBean("workflow/core", "resource");
        agentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime", true));
        agentUserItem.setBrowserBean(agentUserBrowserBean);
        weaSearchConditionItemMap.put("agentUser", agentUserItem);

        WeaSearchConditionItem workflowPathItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);

        // Workflow picker from the path-definition module; several workflows may be selected.
        WeaBrowserBean workflowPathBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathBrowser");
        workflowPathBrowserBean.setMultiple(true);
        workflowPathItem.setBrowserBean(workflowPathBrowserBean);
        weaSearchConditionItemMap.put("workflowPath", workflowPathItem);
        // Items are stored by key, and each layout row's field array names one of these keys.
        weaSearchCondition.setItems(weaSearchConditionItemMap);
        // 组建layout
        List<WeaSearchConditionLayout> dateRangeLayout = new ArrayList<>();

        // This row is always built but is added to the layout only when the permission check
        // passes.
        dateRangeLayout.add(new WeaSearchConditionLayout("1", SystemEnv.getHtmlLabelName(19419L, languageid, tenantKey, "委托人"), "g1", new String[]{"beAgentUser"}));

        List<WeaSearchConditionLayout> agentUserLayout = new ArrayList<>();

        agentUserLayout.add(new WeaSearchConditionLayout("1", SystemEnv.getHtmlLabelName(61083L, languageid, tenantKey, "被委托人"), "g1", new String[]{"agentUser"}));

        List<WeaSearchConditionLayout> workflowPathLayout = new ArrayList<>();

        workflowPathLayout.add(new WeaSearchConditionLayout("1", SystemEnv.getHtmlLabelName(53771L, languageid, tenantKey, "所属工作流"), "g1", new String[]{"workflowPath"}));

        // Layout rows are appended in display order: delegator (with permission only), then agent,
        // then workflow.
        if (hasRight) {
            weaSearchCondition.getLayout().add(dateRangeLayout);
        }

        weaSearchCondition.getLayout().add(agentUserLayout);
        weaSearchCondition.getLayout().add(workflowPathLayout);

        // 搜索条件的默认值

        Map<String, Object> defaultData = new HashMap<>();

        // Default values start as empty strings for the keys put here.
        defaultData.put("dateRange", "");
        defaultData.put("agentUser", "");;
        defaultData.put("workflowPath", "");

        weaSearchCondition.setData(defaultData);


        apiResult.put("conditions", weaSearchCondition);

    }

    /**
     * Builds three parallel lists in which entry i of items, layout and label describe the same
     * field. Without the permission there are three entries: requestName, agentUser and
     * workflowPath. With it there are four, with beAgentUser at index 1, so each add must stay in
     * step across all three lists.
     */
    private void getPcSearch(Map<String, Object> apiResult) {
        boolean hasRight = authorityService.checkPermissionSet("workflow_agent", "workflow_allAgentSet", user.getUserId());
        //表单项列表
        List<Map<String, WeaFormItem>> formItemList = new ArrayList<>();
        //form的layout
        List<List<String>> formLayoutList = new ArrayList<>();
        // Labels line up by index with formItemList and formLayoutList.
        List<String> labelList = new ArrayList<>();

        Map<String, WeaFormItem> requestNameItemMap = new HashMap<>();

        // The request name text input appears only in the pc form; the mobile form has no such
        // item.
        WeaFormItem requestNameItem = new WeaFormItem(WeaFormItemType.INPUT);
        requestNameItemMap.put("requestName", requestNameItem);
        formItemList.add(requestNameItemMap);
        List<String> requestNameLayout = new ArrayList<>();
        requestNameLayout.add("requestName");
        formLayoutList.add(requestNameLayout);
        labelList.add(SystemEnv.getHtmlLabelName(91347L, languageid, tenantKey, "流程名称"));

        // Inserted right after requestName so the delegator field sits second in all three lists.
        if (hasRight) {
            Map<String, WeaFormItem> beAgentUserMap = new HashMap<>();

            WeaFormItem beAgentUserItem = new WeaFormItem(WeaFormItemType.BROWSER);

            WeaBrowserBean beAgentUserBrowserBean = new WeaBrowserBean("workflow/core", "resource");
            beAgentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime", true));  // 是否需要加上兼职人员
            beAgentUserItem.setBrowserBean(beAgentUserBrowserBean);

            beAgentUserMap.put("beAgentUser", beAgentUserItem);
            formItemList.add(beAgentUserMap);

            List<String> beAgentUserLayout = new ArrayList<>();
            beAgentUserLayout.add("beAgentUser");
            formLayoutList.add(beAgentUserLayout);
            labelList.add(SystemEnv.getHtmlLabelName(19419L, languageid, tenantKey, "委托人"));
        }

        Map<String, WeaFormItem> agentUserMap = new HashMap<>();

        WeaFormItem agentUserItem = new WeaFormItem(WeaFormItemType.BROWSER);

        WeaBrowserBean agentUserBrowserBean = new WeaBrowserBean("workflow/core", "resource");
        agentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime", true));  // 是否需要加上兼职人员
        agentUserItem.setBrowserBean(agentUserBrowserBean);

        agentUserMap.put("agentUser", agentUserItem);
        formItemList.add(agentUserMap);

        List<String> agentUserLayout = new ArrayList<>();
        agentUserLayout.add("agentUser");
        formLayoutList.add(agentUserLayout);

        labelList.add(SystemEnv.getHtmlLabelName(61083L, languageid, tenantKey, "被委托人"));

        Map<String, WeaFormItem> workflowPathMap = new HashMap<>();

        WeaFormItem workflowPathItem = new WeaFormItem(WeaFormItemType.BROWSER);

        // Multi-select workflow picker, matching the mobile form's workflow item.
        WeaBrowserBean workflowPathBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathBrowser");
        workflowPathBrowserBean.setMultiple(true);
        workflowPathItem.setBrowserBean(workflowPathBrowserBean);

        workflowPathMap.put("workflowPath", workflowPathItem);
        formItemList.add(workflowPathMap);

        List<String> workflowPathLayout = new ArrayList<>();
        workflowPathLayout.add("workflowPath");
        formLayoutList.add(workflowPathLayout);

        labelList.add(SystemEnv.getHtmlLabelName(53771L, languageid, tenantKey, "所属工作流"));

        // The three lists are returned under separate keys and are tied together only by their
        // order.
        apiResult.put("items", formItemList);
        apiResult.put("layout", formLayoutList);
        apiResult.put("label", labelList);
    }

}
