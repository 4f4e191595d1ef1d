/*
 * Builds the search form description for the public condition mapping list. execute creates a
 * WeaSearchCondition keyed "pubConditionMappingSearchItem" and fills it from three private
 * builders that share the keys workflowName and workflowTypeName. getItems defines the widgets,
 * getLayout places them in one row under "commonGroup", and getData supplies an empty initial
 * value for each key. A key added to one builder has to be added to the other two.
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

public class GetPubConditionMappingSearchItemCmd extends AbstractCommonCommand<Object>{

    private WeaUser user;

    public GetPubConditionMappingSearchItemCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Object execute(CommandContext commandContext) {
        WeaSearchCondition condition = new WeaSearchCondition("pubConditionMappingSearchItem");
        // Drops the group at index 1 of the newly built condition before items are attached, so
        // the mapping form keeps only the other groups.
        condition.getGroups().remove(1);
        condition.setItems(getItems());
        condition.setLayout(getLayout());
        condition.setData(getData());
        return condition;
    }

    private Map<String,WeaSearchConditionItem> getItems(){
        Map<String,WeaSearchConditionItem> items = new HashMap<>();
        WeaSearchConditionItem workflowNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        WeaSearchConditionItem workflowTypeNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // The browser item carries its options in otherParams: it selects workflow path types,
        // uses the workflow path definition module URL, and allows a single selection only.
        workflowTypeNameItem.setOtherParams(new HashMap<>(2));
        workflowTypeNameItem.getOtherParams().put("type", "workflowPathTypeBrowser");
        workflowTypeNameItem.getOtherParams().put("module", ModuleUtil.getWorkflowPathDefModuleUrl());
        workflowTypeNameItem.getOtherParams().put("multiple", false);
        items.put("workflowName",workflowNameItem);
        items.put("workflowTypeName",workflowTypeNameItem);
        return items;
    }

    private List<List<WeaSearchConditionLayout>> getLayout(){
        List<List<WeaSearchConditionLayout>> layouts = new ArrayList<>();

        layouts.add(new ArrayList<>(2));
        // Each layout entry pairs a key with a localized label (a label id plus fallback text),
        // the shared group name and the item keys it shows. The row's order is the display order.
        layouts.get(0).add(new WeaSearchConditionLayout("workflowName", SystemEnv.getHtmlLabelName(55572L, "审批流名称"),"commonGroup", new String[]{"workflowName"}));
        layouts.get(0).add(new WeaSearchConditionLayout("workflowTypeName", SystemEnv.getHtmlLabelName(53778L, "审批流类型"),"commonGroup", new String[]{"workflowTypeName"}));

        // Quick search is enabled only for the workflow name field. Indexes 0 and 1 follow the
        // insertion order above.
        layouts.get(0).get(0).setNeedQuickSearch(true);
        layouts.get(0).get(1).setNeedQuickSearch(false);

        return layouts;
    }

    private Map<String,Object> getData(){
        Map<String,Object> datas = new HashMap<>();
        datas.put("workflowName","");
        datas.put("workflowTypeName","");

        return datas;
    }
}
