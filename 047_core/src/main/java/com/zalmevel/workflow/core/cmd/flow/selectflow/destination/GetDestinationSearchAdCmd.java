/*
 * Builds the advanced-search definition for the destination list: a single text input keyed
 * destinationName, shown with a label in the user's language and offered as a quick search. The
 * item key destinationName and its parameter name destinationNameDatas are the same names that
 * GetDestinationListDataCmd reads from formDatas and quickSearchDatas.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow.destination;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设置去向搜索条件
 */
public class GetDestinationSearchAdCmd extends AbstractCommand<WeaSearchCondition> {

    public GetDestinationSearchAdCmd(Map<String, Object> params,WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        // The condition id is built from the class's simple name, so renaming the class changes
        // the id.
        String conditionId = "wfc-common-searchAdd-" + this.getClass().getSimpleName();
        WeaSearchCondition searchCondition = new WeaSearchCondition(conditionId);
        searchCondition.getGroups().remove(1);

        //去向名称搜索
        WeaSearchConditionItem destinationName = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        // Values for this item are sent under destinationNameDatas, which is the key the list
        // query reads inside formDatas.
        destinationName.setCustomParameterName("destinationNameDatas");
        searchCondition.getItems().put("destinationName", destinationName);
        // 布局
        WeaSearchConditionLayout destinationNameLayout = new WeaSearchConditionLayout("destinationName", SystemEnv.getHtmlLabelName(153323L, user.getLanguageId(),"去向名称"), new String[]{"destinationName"});
        // 设置快捷
        destinationNameLayout.setNeedQuickSearch(true);

        // This single-item list becomes one layout row that holds only the name field.
        List<WeaSearchConditionLayout> item = new ArrayList<>();
        item.add(destinationNameLayout);
        searchCondition.getLayout().add(item);

        return searchCondition;
    }
}
