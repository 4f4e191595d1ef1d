/*
 * Defines the search form for the path-permission list: an operator selector and a text input for
 * the workflow name, placed together in one layout group. The item keys workflowNameCondition and
 * workflowName are the same keys that GetAuthInfoListCmd's advanced search reads from searchDatas.
 */
package com.zalmevel.workflow.pathdef.path.cmd.auth;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Needs only the user; no request params are read.
 */
public class GetAuthInfoSeacrhCmd extends AbstractCommonCommand<WeaSearchCondition> {

    public GetAuthInfoSeacrhCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {

        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("authInfo_SearchCondition");
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();

        //包含
        items.put("workflowNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());

        // 请输入
        WeaSearchConditionItem workflowNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        workflowNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        items.put("workflowName", workflowNameItem);

        // The defaults "in" plus an empty name add no filter in the list command, which requires
        // both values to be non-empty.
        weaSearchCondition.getData().put("workflowNameCondition", "in");
        weaSearchCondition.getData().put("workflowName", "");

        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 =  new ArrayList<>();
        // Both item keys share one layout row, so the operator and the input render side by side
        // under the workflow-name label.
        conditon1.add(new WeaSearchConditionLayout("0", SystemEnv.getHtmlLabelName(55572, "审批流名称"), "commonGroup", new String[]{"workflowNameCondition", "workflowName"}));
        layout.add(conditon1);


        return weaSearchCondition;
    }
}
