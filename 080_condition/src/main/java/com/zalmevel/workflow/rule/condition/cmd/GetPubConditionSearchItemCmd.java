/*
 * Builds the search form description for the public condition list. execute creates a
 * WeaSearchCondition keyed "pubConditionSearchItem" and sets the items, layout and initial data
 * produced by three private builders. The builders must stay in step on five keys: conditionName,
 * conditionCn, conditionDesc, updateTime and operator. getItems maps each key to a widget,
 * getLayout places them in one row under "commonGroup", and getData starts each one as an empty
 * string. No group is removed from the condition here.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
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

public class GetPubConditionSearchItemCmd extends AbstractCommonCommand<Object>{

    private WeaUser user;

    public GetPubConditionSearchItemCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Object execute(CommandContext commandContext) {
        WeaSearchCondition condition = new WeaSearchCondition("pubConditionSearchItem");
        condition.setItems(getItems());
        condition.setLayout(getLayout());
        condition.setData(getData());
        return condition;
    }

    private Map<String,Object> getData(){
        Map<String,Object> datas = new HashMap<>();
        datas.put("conditionName","");
        datas.put("conditionCn","");
        datas.put("conditionDesc","");
        datas.put("updateTime","");
        datas.put("operator","");
        return datas;
    }

    private List<List<WeaSearchConditionLayout>> getLayout(){
        List<List<WeaSearchConditionLayout>> layouts = new ArrayList<>();

        // The row is created with initial capacity 4 and receives five entries below. ArrayList
        // grows as needed, so the capacity only affects the first allocation.
        layouts.add(new ArrayList<>(4));

        // Entries are appended in display order, and the setNeedQuickSearch calls below address
        // them by position. Reordering these lines changes which field gets quick search.
        layouts.get(0).add(new WeaSearchConditionLayout("conditionName", SystemEnv.getHtmlLabelName(58942L, "规则名称"),"commonGroup", new String[]{"conditionName"}));
        layouts.get(0).add(new WeaSearchConditionLayout("conditionCn", SystemEnv.getHtmlLabelName(94484L, "规则内容"),"commonGroup", new String[]{"conditionCn"}));
        layouts.get(0).add(new WeaSearchConditionLayout("conditionDesc", SystemEnv.getHtmlLabelName(58828L, "描述"),"commonGroup", new String[]{"conditionDesc"}));
        layouts.get(0).add(new WeaSearchConditionLayout("updateTime", SystemEnv.getHtmlLabelName(58944L, "更新时间"),"commonGroup", new String[]{"updateTime"}));
        layouts.get(0).add(new WeaSearchConditionLayout("operator", SystemEnv.getHtmlLabelName(56187L, "创建人"),"commonGroup", new String[]{"operator"}));

        // Only the condition name at index 0 is marked for quick search. The other four fields are
        // explicitly set to false.
        layouts.get(0).get(0).setNeedQuickSearch(true);
        layouts.get(0).get(1).setNeedQuickSearch(false);
        layouts.get(0).get(2).setNeedQuickSearch(false);
        layouts.get(0).get(3).setNeedQuickSearch(false);
        layouts.get(0).get(4).setNeedQuickSearch(false);

        return layouts;
    }

    private Map<String,WeaSearchConditionItem> getItems(){
        Map<String,WeaSearchConditionItem> items = new HashMap<>();
        WeaSearchConditionItem conditionNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        WeaSearchConditionItem conditionCnItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        WeaSearchConditionItem conditionDescItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        // The update time filter is a date picker at day granularity with isRange true, so it is
        // configured to select a span of days rather than one date.
        WeaSearchConditionItem updateTimeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATEPICKER);
        updateTimeItem.setOtherParams(new HashMap<>(2));
        updateTimeItem.getOtherParams().put("type", "day");
        updateTimeItem.getOtherParams().put("isRange", true);

        // The operator filter is a resource browser that allows several selections and uses the
        // workflow path definition module URL.
        WeaSearchConditionItem operatorItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        operatorItem.setOtherParams(new HashMap<>(3));
        operatorItem.getOtherParams().put("type", "resource");
        operatorItem.getOtherParams().put("module", ModuleUtil.getWorkflowPathDefModuleUrl());
        operatorItem.getOtherParams().put("multiple", true);

        // These map keys must match the layout's item key arrays and the data keys, because those
        // strings are the only link between the three structures.
        items.put("conditionName",conditionNameItem);
        items.put("conditionCn",conditionCnItem);
        items.put("conditionDesc",conditionDescItem);
        items.put("updateTime",updateTimeItem);
        items.put("operator",operatorItem);
        return items;
    }
}
