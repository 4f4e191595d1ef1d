/*
 * Builds the search panel for the timer-task list: one condition group, the items that make up the
 * search, their default values and the rows that lay them out. Items are keyed by name in the
 * condition's item map, and defaults go under the same keys in its data map. Each layout cell
 * refers back to those keys, so all three must stay in step when a field is renamed or added. The
 * only input from the caller is belongType, which is forwarded to the workflow type browser as a
 * parameter.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定时任务查询条件
 */
public class GetTaskSearchCmd extends AbstractCommonCommand<WeaSearchCondition> {
    /**
     * Forwarded unchanged to the type browser; the -1 default is always overwritten, since the
     * only constructor sets it.
     */
    private int belongType = -1;

    public GetTaskSearchCmd(int belongType, WeaUser user) {
        this.belongType = belongType;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("timerTask_SearchCondition");
        List<WeaSearchConditionGroup> groups = new ArrayList<>();
        // Every layout cell below names "commonGroup", so this group id must match them.
        groups.add(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(29157L, "常用条件"), Boolean.TRUE.booleanValue(), -1));
        weaSearchCondition.setGroups(groups);
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // Name, type and time each pair an operator item ("...Condition") with a value item, and
        // the layout shows each pair in one cell.
        items.put("workflowNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        WeaSearchConditionItem workflowNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        workflowNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        items.put("workflowName", workflowNameItem);
        items.put("workflowTypeCondition", WeaSearchConditionItemUtil.getIncludeItem());
        WeaSearchConditionItem workflowTypeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean workflowTypeBrowser = new WeaBrowserBean();
        workflowTypeBrowser.setType("workflowPathTypeBrowser");
        workflowTypeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, Object> params = new HashMap<>();
        // belongType is the only value taken from the command, and it reaches the picker only
        // through these common params.
        params.put("belongType", this.belongType);
        workflowTypeBrowser.setCommonParams(params);
        workflowTypeBrowser.setHasAdvanceSearch(true);
        // Several workflow types can be chosen, which is why the default data for workflowType is
        // an empty list rather than a string.
        workflowTypeBrowser.setMultiple(true);
        workflowTypeItem.setBrowserBean(workflowTypeBrowser);
        items.put("workflowType", workflowTypeItem);
        // This select is the operator for the task-time filter, stored under taskTimeCondition;
        // its options gt and lt are labelled greater than and less than.
        WeaSearchConditionItem createTimeCondition = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        createTimeCondition.setCondition(Boolean.TRUE.booleanValue());
        List<WeaSearchConditionOption> option = new ArrayList<>(6);
        option.add(new WeaSearchConditionOption("gt", SystemEnv.getHtmlLabelName(12132L, "大于")));
        option.add(new WeaSearchConditionOption("lt", SystemEnv.getHtmlLabelName(20009L, "小于")));
        createTimeCondition.setOptions(option);
        items.put("taskTimeCondition", createTimeCondition);
        WeaSearchConditionItem taskTimeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATETIMEPICKER);
        items.put("taskTime", taskTimeItem);
        WeaSearchConditionItem taskStatusItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> taskStatusOptions = new ArrayList<>();
        // Option "99" is labelled 全部 (all), beside 0 (pending) and 1 (changed). The data default
        // of "0" set just below makes a fresh panel show the pending option selected.
        taskStatusOptions.add(new WeaSearchConditionOption("99", SystemEnv.getHtmlLabelName(213L, "全部")));
        taskStatusOptions.add(new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(234924L, "待变更")));
        taskStatusOptions.add(new WeaSearchConditionOption("1", SystemEnv.getHtmlLabelName(234925L, "已变更")));
        taskStatusItem.setOptions(taskStatusOptions);
        weaSearchCondition.getItems().put("taskStatus", taskStatusItem);
        weaSearchCondition.getData().put("taskStatus", "0");

        WeaSearchConditionItem taskTypeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> taskTypeOptions = new ArrayList<>();
        // Keys 0, 1 and 2 match the radio options of the edit form built in GetEditTaskFormCmd,
        // with "99" added as the all option; the default is "99".
        taskTypeOptions.add(new WeaSearchConditionOption("99", SystemEnv.getHtmlLabelName(213L, "全部")));
        taskTypeOptions.add(new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(234912L, "启用工作流")));
        taskTypeOptions.add(new WeaSearchConditionOption("1", SystemEnv.getHtmlLabelName(234913L, "停用工作流")));
        taskTypeOptions.add(new WeaSearchConditionOption("2", SystemEnv.getHtmlLabelName(234920L, "切换活动版本")));
        taskTypeItem.setOptions(taskTypeOptions);
        weaSearchCondition.getItems().put("taskType", taskTypeItem);
        weaSearchCondition.getData().put("taskType", "99");

        // Operator defaults are "in" for name and type and "gt" for time, while the value defaults
        // are blank strings or an empty list.
        weaSearchCondition.getData().put("workflowNameCondition", "in");
        weaSearchCondition.getData().put("workflowName", "");
        weaSearchCondition.getData().put("workflowTypeCondition", "in");
        weaSearchCondition.getData().put("workflowType", new ArrayList<>());
        weaSearchCondition.getData().put("taskTimeCondition", "gt");
        weaSearchCondition.getData().put("taskTime", "");
        // Status and type have no operator item of their own; their operator exists only as this
        // data value, "bl".
        weaSearchCondition.getData().put("taskStatusCondition", "bl");
        weaSearchCondition.getData().put("taskTypeCondition", "bl");

        // The layout is a list of rows, each a list of cells. Three rows are filled: name and
        // type, then status and time, then change type alone.
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();

        List<WeaSearchConditionLayout> nameAndTypeRow = new ArrayList<>();
        nameAndTypeRow.add(new WeaSearchConditionLayout("workflowName", SystemEnv.getHtmlLabelName(55572L, "审批流名称"), "commonGroup", new String[]{"workflowNameCondition", "workflowName"}));
        WeaSearchConditionLayout workflowTypeLayout = new WeaSearchConditionLayout("workflowType", SystemEnv.getHtmlLabelName(53778L, "审批流类型"), "commonGroup", new String[]{"workflowTypeCondition", "workflowType"});
        // Quick search is switched off for the type, status, time and change-type cells; only the
        // name cell keeps the default.
        workflowTypeLayout.setNeedQuickSearch(Boolean.FALSE);
        nameAndTypeRow.add(workflowTypeLayout);
        layout.add(nameAndTypeRow);
        List<WeaSearchConditionLayout> statusAndTimeRow = new ArrayList<>();

        WeaSearchConditionLayout taskStatusLayout = new WeaSearchConditionLayout("taskStatus", SystemEnv.getHtmlLabelName(234923L, "变更状态"), "commonGroup", new String[]{"taskStatus"});
        taskStatusLayout.setNeedQuickSearch(Boolean.FALSE);
        statusAndTimeRow.add(taskStatusLayout);

        WeaSearchConditionLayout taskTimeLayout = new WeaSearchConditionLayout("taskTime", SystemEnv.getHtmlLabelName(234922L, "变更时间"), "commonGroup", new String[]{"taskTimeCondition", "taskTime"});
        taskTimeLayout.setNeedQuickSearch(Boolean.FALSE);
        statusAndTimeRow.add(taskTimeLayout);
        layout.add(statusAndTimeRow);
        List<WeaSearchConditionLayout> taskTypeRow = new ArrayList<>();

        WeaSearchConditionLayout taskTypeLayout = new WeaSearchConditionLayout("taskType", SystemEnv.getHtmlLabelName(234911L, "变更类型"), "commonGroup", new String[]{"taskType"});
        taskTypeLayout.setNeedQuickSearch(Boolean.FALSE);
        taskTypeRow.add(taskTypeLayout);
        layout.add(taskTypeRow);
        return weaSearchCondition;
    }
}
