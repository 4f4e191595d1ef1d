/*
 * Builds the definition of a search form with five fields: a name text input, a creator browser, a
 * day-range date picker, and browsers for workflow and workflow type. The same five keys appear in
 * three places, the item map, the initial data map and the layout, so a field that is added or
 * renamed must change in all three. All fields sit in one layout group, and only the name field is
 * marked for quick search. It reads no request input; the user given to the constructor is only
 * stored on the command.
 */
package com.zalmevel.workflow.core.cmd.workflowtest;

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

public class GetWorkflowTestListSearchCmd extends AbstractCommonCommand<WeaSearchCondition> {

    public GetWorkflowTestListSearchCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("workflowTestInfoSearch");
        Map<String, WeaSearchConditionItem> items = new HashMap<String, WeaSearchConditionItem>();

        items.put("name", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        WeaSearchConditionItem creatorItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // A browser's settings live in its otherParams map; this one is set to type "resource",
        // allows several picks and turns on needQuickSearch, which the other two browsers do not
        // set.
        creatorItem.setOtherParams(new HashMap<String, Object>(3));
        creatorItem.getOtherParams().put("type", "resource");
        // All three browsers pass the same module URL from ModuleUtil.
        creatorItem.getOtherParams().put("module", ModuleUtil.getWorkflowPathDefModuleUrl());
        creatorItem.getOtherParams().put("multiple", true);
        creatorItem.getOtherParams().put("needQuickSearch", true);
        items.put("creator", creatorItem);

        WeaSearchConditionItem createDateTime = new WeaSearchConditionItem(WeaSearchConditionItemType.DATEPICKER);
        createDateTime.setOtherParams(new HashMap<String, Object>(2));
        createDateTime.getOtherParams().put("type", "day");
        createDateTime.getOtherParams().put("isRange", true);
        items.put("createDateTime", createDateTime);

        WeaSearchConditionItem pathdef = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        pathdef.setOtherParams(new HashMap<String, Object>(3));
        pathdef.getOtherParams().put("type", "workflowPathBrowser");
        pathdef.getOtherParams().put("module", ModuleUtil.getWorkflowPathDefModuleUrl());
        pathdef.getOtherParams().put("multiple", true);
        // The workflow browser is stored under "workflowId" and the type browser below under
        // "workflowType"; both allow several picks.
        items.put("workflowId", pathdef);

        WeaSearchConditionItem workflowtype = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        workflowtype.setOtherParams(new HashMap<String, Object>(3));
        workflowtype.getOtherParams().put("type", "workflowPathTypeBrowser");
        workflowtype.getOtherParams().put("module", ModuleUtil.getWorkflowPathDefModuleUrl());
        workflowtype.getOtherParams().put("multiple", true);
        items.put("workflowType", workflowtype);

        weaSearchCondition.setItems(items);

        // Every field starts with an empty string as its value, so the form opens with nothing
        // filled in.
        weaSearchCondition.getData().put("name", "");
        weaSearchCondition.getData().put("creator", "");
        weaSearchCondition.getData().put("createDateTime", "");
        weaSearchCondition.getData().put("workflowId", "");
        weaSearchCondition.getData().put("workflowType", "");

        List<List<WeaSearchConditionLayout>> layout = new ArrayList<>();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();

        // Each layout entry takes the field key, a label looked up by id with fallback text, the
        // group name "commonGroup", and the array of item keys it shows.
        WeaSearchConditionLayout ruleNameLayOut = new WeaSearchConditionLayout("name", SystemEnv.getHtmlLabelName(19591L,"审批名称"), "commonGroup", new String[]{"name"});
        WeaSearchConditionLayout creatorLayOut = new WeaSearchConditionLayout("creator", SystemEnv.getHtmlLabelName(1914L,"发起人"), "commonGroup", new String[]{"creator"});
        WeaSearchConditionLayout createDateTimeLayOut = new WeaSearchConditionLayout("createDateTime", SystemEnv.getHtmlLabelName(1915L,"发起时间"), "commonGroup", new String[]{"createDateTime"});
        WeaSearchConditionLayout workflowIdLayOut = new WeaSearchConditionLayout("workflowId", SystemEnv.getHtmlLabelName(56199L,"审批流"), "commonGroup", new String[]{"workflowId"});
        WeaSearchConditionLayout workflowTypeLayOut = new WeaSearchConditionLayout("workflowType", SystemEnv.getHtmlLabelName(53778L,"审批流类型"), "commonGroup", new String[]{"workflowType"});

        // Only the name entry is marked for quick search; the other four are set to false
        // explicitly.
        ruleNameLayOut.setNeedQuickSearch(true);
        creatorLayOut.setNeedQuickSearch(false);
        createDateTimeLayOut.setNeedQuickSearch(false);
        workflowIdLayOut.setNeedQuickSearch(false);
        workflowTypeLayOut.setNeedQuickSearch(false);

        // The add order here is the order in which the fields are listed inside the group.
        conditon1.add(ruleNameLayOut);
        conditon1.add(creatorLayOut);
        conditon1.add(createDateTimeLayOut);
        conditon1.add(workflowIdLayOut);
        conditon1.add(workflowTypeLayOut);
        // The layout is a list of groups; this one holds a single group, conditon1, with all five
        // entries.
        layout.add(conditon1);
        weaSearchCondition.setLayout(layout);
        return weaSearchCondition;
    }
}
