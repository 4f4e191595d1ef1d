/*
 * Builds the search form definition for the smart-approval count-set list without reading any
 * stored data. execute creates a condition for "table_SmartProcessCountSet" and drops one of its
 * default groups. It then attaches the field items, the layout rows and the initial data built by
 * the three private helpers. The helpers must agree on the keys "workflowName" and "updateTime":
 * the layout refers to items by those keys, and the data map gives each key its starting value.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetSmartProcessCountSetSearchItemCmd extends PubConformanceCmd<Object> {

    private WeaUser user;


    public GetSmartProcessCountSetSearchItemCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public Object execute(CommandContext commandContext) {

        WeaSearchCondition condition = new WeaSearchCondition("table_SmartProcessCountSet");
        // Removes entry 1 from the groups the constructor set up, before items and layout are
        // attached.
        condition.getGroups().remove(1);
        condition.setItems(getItems());
        condition.setLayout(getLayout());
        condition.setData(getData());
        return condition;
    }


    /**
     * Workflow name is a single-select browser backed by the workflow path module, with a
     * localized placeholder. Update time is a date-time picker.
     */
    private Map<String, WeaSearchConditionItem> getItems() {
        Map<String, WeaSearchConditionItem> items = new HashMap<>();
        WeaSearchConditionItem workflowNameItem = new WeaSearchConditionItem(
                WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setType("workflowPathBrowser");
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, String> missProps = new HashMap<>();
        missProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(missProps);
        workflowNameItem.setBrowserBean(weaBrowserBean);

        WeaSearchConditionItem updateTimeItem = new WeaSearchConditionItem(
                WeaSearchConditionItemType.DATETIMEPICKER);
        Map<String, Object> otherParams = new HashMap<>();
        // isRange asks the picker for a from-to range instead of one moment, and showFormat shows
        // values down to the minute.
        otherParams.put("isRange", true);
        otherParams.put("showFormat", "YYYY-MM-DD HH:mm");
        updateTimeItem.setOtherParams(otherParams);

        items.put("workflowName", workflowNameItem);
        items.put("updateTime", updateTimeItem);
        return items;
    }

    /**
     * One row holds both fields under "commonGroup". The string array in each entry names its item
     * key, which must match a key built in getItems.
     */
    private List<List<WeaSearchConditionLayout>> getLayout() {
        List<List<WeaSearchConditionLayout>> layouts = new ArrayList<>();
        layouts.add(new ArrayList<>(2));
        layouts.get(0).add(new WeaSearchConditionLayout(
                "workflowName", SystemEnv.getHtmlLabelName(55572L, "审批流名称"), "commonGroup", new String[]{"workflowName"}));
        layouts.get(0).add(new WeaSearchConditionLayout(
                "updateTime", SystemEnv.getHtmlLabelName(107034L, "最后修改时间"), "commonGroup", new String[]{"updateTime"}));
        // Index 1 is the updateTime entry because it was added second, so quick search stays
        // enabled only for workflowName.
        layouts.get(0).get(1).setNeedQuickSearch(false);
        return layouts;
    }

    /**
     * Empty strings make both fields start blank when the form first renders.
     */
    private Map<String, Object> getData() {
        Map<String, Object> datas = new HashMap<>();
        datas.put("workflowName", "");
        datas.put("updateTime", "");
        return datas;
    }

}
