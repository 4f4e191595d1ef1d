/*
 * Builds a search form for risk rules with a single free-text rule-name field keyed conditionName,
 * empty by default. execute assembles the condition from three helpers: items, layout and initial
 * data. All three use that same key, so the field, its label and its starting value line up.
 */
package com.zalmevel.workflow.pathdef.riskrule.cmd;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetRiskRuleSearchItemCmd extends AbstractCommonCommand<Object> {
    private WeaUser user;
    public GetRiskRuleSearchItemCmd(WeaUser user) {
        this.user = user;
    }

    /**
     * No business log context is supplied for building this form.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Object execute(CommandContext commandContext) {
        // The condition is identified as riskRuleDelSearchItem, which is distinct from the
        // identifier of the mapping search form.
        WeaSearchCondition condition = new WeaSearchCondition("riskRuleDelSearchItem");
        condition.setItems(getItems());
        condition.setLayout(getLayout());
        condition.setData(getData());

        return condition;
    }

    private Map<String, Object> getData(){
        Map<String, Object> datas = new HashMap<>();
        datas.put("conditionName","");
        return datas;
    }

    private List<List<WeaSearchConditionLayout>> getLayout() {
        List<List<WeaSearchConditionLayout>> layouts = new ArrayList<>();
        // The row is sized for two fields, but only the rule-name field is placed in it.
        layouts.add(new ArrayList<>(2));
        layouts.get(0).add(new WeaSearchConditionLayout("conditionName", SystemEnv.getHtmlLabelName(58942, "规则名称"), "commonGroup", new String[]{"conditionName"}));
        return layouts;
    }

    private Map<String, WeaSearchConditionItem> getItems() {
        Map<String, WeaSearchConditionItem> items = new HashMap<>();
        // A plain text input; unlike the browser field in the mapping search form, no extra
        // parameters are set.
        WeaSearchConditionItem conditionNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        items.put("conditionName", conditionNameItem);

        return items;
    }
}
