/*
 * Describes the search form for the public rule recycle list. It holds two text inputs, one layout
 * row that places them, and empty starting values. All three parts use the keys "conditionName"
 * and "conditionCn", the same keys GetPubConditionDelListCmd reads from its quickSearchDatas and
 * formDatas params.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPubConditionDelSearchItemCmd extends AbstractCommonCommand<Object> {

    private WeaUser user;

    public BizLogContext getLogContext() {
        return null;
    }

    public GetPubConditionDelSearchItemCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public Object execute(CommandContext commandContext) {
        // The form id "pubConditionDelSearchItem" is passed to the WeaSearchCondition constructor,
        // and items, layout and data are set on that object.
        WeaSearchCondition condition = new WeaSearchCondition("pubConditionDelSearchItem");
        condition.setItems(this.getItems());
        condition.setLayout(this.getLayout());
        condition.setData(this.getData());
        return condition;
    }

    private Map<String, Object> getData() {
        Map<String, Object> datas = new HashMap<>();
        // Both fields start empty. The keys match the item and layout keys.
        datas.put("conditionName", "");
        datas.put("conditionCn", "");
        return datas;
    }

    private List<List<WeaSearchConditionLayout>> getLayout() {
        List<List<WeaSearchConditionLayout>> layouts = new ArrayList<>();
        // A single layout row, sized for its two entries.
        layouts.add(new ArrayList(2));
        // Each layout entry names its field key, a label, the group "commonGroup" and the item
        // keys it shows. Here that is the matching INPUT item from getItems.
        layouts.get(0).add(new WeaSearchConditionLayout("conditionName", SystemEnv.getHtmlLabelName(58942L, "规则名称"), "commonGroup", new String[]{"conditionName"}));
        layouts.get(0).add(new WeaSearchConditionLayout("conditionCn", SystemEnv.getHtmlLabelName(94484L, "规则内容"), "commonGroup", new String[]{"conditionCn"}));

        //仅规则名称用于简单搜索
        layouts.get(0).get(0).setNeedQuickSearch(true);
        layouts.get(0).get(1).setNeedQuickSearch(false);
        return layouts;
    }

    private Map<String, WeaSearchConditionItem> getItems() {
        Map<String, WeaSearchConditionItem> items = new HashMap<>();
        //规则名称
        WeaSearchConditionItem conditionNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        //规则内容
        WeaSearchConditionItem conditionCnItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        // The map keys here are the ones the layout entries list in their item arrays.
        items.put("conditionName", conditionNameItem);
        items.put("conditionCn", conditionCnItem);
        return items;
    }

}
