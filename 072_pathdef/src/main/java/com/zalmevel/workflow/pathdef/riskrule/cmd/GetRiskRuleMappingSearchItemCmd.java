/*
 * Builds the search form for the risk-rule mapping table: a free-text workflow name field and a
 * single-select workflow type browser, both starting empty. The field keys workflowName and
 * workflowTypeName are the ones GetRiskRuleMappingCmd reads back from quickSearchDatas and
 * formDatas when it filters. Renaming them here would make that filtering stop matching.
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
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetRiskRuleMappingSearchItemCmd extends AbstractCommonCommand<Object> {

    private WeaUser user;

    public GetRiskRuleMappingSearchItemCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Object execute(CommandContext commandContext) {
        WeaSearchCondition condition = new WeaSearchCondition("riskRuleMappingSearchItem");
        condition.getGroups().remove(1);
        condition.setItems(getItems());
        condition.setLayout(getLayout());
        condition.setData(getData());
        return condition;
    }
    
    private Map<String, WeaSearchConditionItem> getItems() {
        Map<String, WeaSearchConditionItem> items = new HashMap<>();
        WeaSearchConditionItem workflowNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        WeaSearchConditionItem workflowTypeNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
		// The browser is single-select (multiple is false), which fits the list filter reading
		// only the first selected type's name.
		workflowTypeNameItem.setOtherParams(new HashMap<>(2));
		workflowTypeNameItem.getOtherParams().put("type", "workflowPathTypeBrowser");
		workflowTypeNameItem.getOtherParams().put("module", ModuleUtil.getWorkflowPathDefModuleUrl());
		workflowTypeNameItem.getOtherParams().put("multiple", false);
        items.put("workflowName", workflowNameItem);
        items.put("workflowTypeName", workflowTypeNameItem);
        return items;
    }

    private List<List<WeaSearchConditionLayout>> getLayout() {
        List<List<WeaSearchConditionLayout>> layouts = new ArrayList<>();
        layouts.add(new ArrayList<>(2));
        // Both fields sit in one layout row of the common group; for each field, the layout key,
        // its field array and the item key are the same string.
        layouts.get(0).add(new WeaSearchConditionLayout("workflowName", SystemEnv.getHtmlLabelName(55572, "审批流名称"), "commonGroup", new String[]{"workflowName"}));
        layouts.get(0).add(new WeaSearchConditionLayout("workflowTypeName", SystemEnv.getHtmlLabelName(53778, "审批流类型"), "commonGroup",  new String[]{"workflowTypeName"}));
        // 第二个搜索条件仅用于高级搜索，不参与快速搜索
		layouts.get(0).get(1).setNeedQuickSearch(false);
        return layouts;
    }

    private Map<String, Object> getData(){
        // Both fields start as empty strings; the list filter skips an empty quick-search name and
        // ignores a type value that is not a list, so the first load applies no filter.
        Map<String, Object> datas = new HashMap<>();
        // 快速搜索数据
        datas.put("workflowName","");
        // 高级搜索数据
        datas.put("workflowTypeName", "");
        return datas;
    }
}
