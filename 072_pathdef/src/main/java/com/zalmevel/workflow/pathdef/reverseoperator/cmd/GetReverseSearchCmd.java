/*
 * Builds the search form definition for the reverse-operator list: a map of form items keyed by
 * field id, a default value for each key, and a layout that puts the fields in one row of the
 * "commonGroup" group. Workflow name, node name and operation group name are text inputs, each
 * paired with an operator item from WeaSearchConditionItemUtil under the same key plus a
 * "Condition" suffix. Node type pairs a multi-select with the item from getBlItem. The item keys,
 * the data keys and the key arrays in the layouts must stay in step, since the layouts and
 * defaults refer to items only by these strings.
 */
package com.zalmevel.workflow.pathdef.reverseoperator.cmd;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GetReverseSearchCmd extends AbstractCommonCommand<WeaSearchCondition> {
    public GetReverseSearchCmd(WeaUser user) {
        // Stores the caller in the user field inherited from AbstractCommonCommand; execute never
        // reads it, so the form built is the same for every user.
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("reverseConditionSearch");
        Map<String, WeaSearchConditionItem> items = new HashMap<>();
        // The operator item goes under "workflowNameCondition" and the input under "workflowName";
        // the workflow name layout below lists both keys in that order.
        items.put("workflowNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        WeaSearchConditionItem workflowNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        // The placeholder is looked up by label id 57465 with the given default text; the same id
        // serves all three text inputs.
        workflowNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        items.put("workflowName", workflowNameItem);

        WeaSearchConditionItem nodeNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        nodeNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        items.put("nodeNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("nodeName", nodeNameItem);

        // 节点类型
        WeaSearchConditionItem nodeTypeConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> nodeTypes = new ArrayList<>();
        // Each option value is the node type's numeric type turned into a string by concatenating
        // "", and its label is looked up by that type's label id with its own label as the
        // default; five types are offered, in start, approve, commit, vote, end order.
        nodeTypes.add(new WeaSearchConditionOption(WfpNodeType.START.getType() + "", SystemEnv.getHtmlLabelName(WfpNodeType.START.getLabelId(), WfpNodeType.START.getLabel())));
        nodeTypes.add(new WeaSearchConditionOption(WfpNodeType.APPROVE.getType() + "", SystemEnv.getHtmlLabelName(WfpNodeType.APPROVE.getLabelId(), WfpNodeType.APPROVE.getLabel())));
        nodeTypes.add(new WeaSearchConditionOption(WfpNodeType.COMMIT.getType() + "", SystemEnv.getHtmlLabelName(WfpNodeType.COMMIT.getLabelId(), WfpNodeType.COMMIT.getLabel())));
        nodeTypes.add(new WeaSearchConditionOption(WfpNodeType.VOTE.getType() + "", SystemEnv.getHtmlLabelName(WfpNodeType.VOTE.getLabelId(), WfpNodeType.VOTE.getLabel())));
        nodeTypes.add(new WeaSearchConditionOption(WfpNodeType.END.getType() + "", SystemEnv.getHtmlLabelName(WfpNodeType.END.getLabelId(), WfpNodeType.END.getLabel())));
        nodeTypeConditionItem.setOptions(nodeTypes);
        // Multiple selection lets one search cover several node types; otherParams carries the
        // extra allowSelectAll flag on this item only.
        nodeTypeConditionItem.setMultiple(true);
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("allowSelectAll", true);
        nodeTypeConditionItem.setOtherParams(otherParams);
        // Unlike the three text fields, the node type operator comes from getBlItem, and its
        // default below is "bl" rather than "in".
        items.put("nodeTypeCondition", WeaSearchConditionItemUtil.getBlItem());
        items.put("nodeType", nodeTypeConditionItem);
        // 工作流状态
        WeaSearchConditionItem workflowStatusConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> workflowStatusList = new ArrayList<>();
        // The status select has no operator item; its first option has an empty value, which
        // matches the empty default set for "workflowStatus" below, and the other two options send
        // "1" or "2".
        workflowStatusList.add(new WeaSearchConditionOption("", SystemEnv.getHtmlLabelName(150759L, "全部")));
        workflowStatusList.add(new WeaSearchConditionOption("1", SystemEnv.getHtmlLabelName(107L, "启用")));
        workflowStatusList.add(new WeaSearchConditionOption("2", SystemEnv.getHtmlLabelName(56121L, "停用")));
        workflowStatusConditionItem.setOptions(workflowStatusList);
        items.put("workflowStatus", workflowStatusConditionItem);
        // 操作组名称
        WeaSearchConditionItem groupNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        groupNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        items.put("groupNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("groupName", groupNameItem);

        // Attaches all nine items: four operator items and five value fields.
        weaSearchCondition.setItems(items);
        // 设置一部分初始值
        weaSearchCondition.getData().put("workflowNameCondition", "in");
        weaSearchCondition.getData().put("workflowName", "");
        weaSearchCondition.getData().put("nodeNameCondition", "in");
        weaSearchCondition.getData().put("nodeName", "");
        weaSearchCondition.getData().put("nodeType", "");
        weaSearchCondition.getData().put("nodeTypeCondition", "bl");
        weaSearchCondition.getData().put("workflowStatus", "");
        weaSearchCondition.getData().put("groupNameCondition", "in");
        weaSearchCondition.getData().put("groupName", "");
        // 设置搜索框的下拉字段
        List<List<WeaSearchConditionLayout>> layout = new ArrayList<>();
        // One inner list is one row of the layout; all five fields sit in it under "commonGroup",
        // and each layout's string array names the item keys it shows, operator key first where
        // there is one.
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        WeaSearchConditionLayout ruleNameLayOut = new WeaSearchConditionLayout("workflowName", SystemEnv.getHtmlLabelName(55572L, "工作流名称"), "commonGroup", new String []{"workflowNameCondition" , "workflowName"});
        // Despite its variable name this layout shows the node name fields, and the next three
        // show node type, workflow status and group name.
        WeaSearchConditionLayout creatorLayOut = new WeaSearchConditionLayout("nodeName", SystemEnv.getHtmlLabelName(178252L, "节点名称"), "commonGroup", new String[]{"nodeNameCondition" , "nodeName"});
        WeaSearchConditionLayout createDateTimeLayOut =  new WeaSearchConditionLayout("nodeType", SystemEnv.getHtmlLabelName(57432L, "节点类型"), "commonGroup", new String[]{"nodeTypeCondition", "nodeType"});
        WeaSearchConditionLayout workflowIdLayOut =  new WeaSearchConditionLayout("workflowStatus", SystemEnv.getHtmlLabelName(56125L, "工作流状态"), "commonGroup", new String[]{"workflowStatus"});
        WeaSearchConditionLayout workflowTypeLayOut =  new WeaSearchConditionLayout("groupName", SystemEnv.getHtmlLabelName(64691L, "操作组名称"), "commonGroup", new String[]{"groupNameCondition" , "groupName"});
        // Only the workflow name field is marked for quick search; the other four are set to false
        // explicitly.
        ruleNameLayOut.setNeedQuickSearch(true);
        creatorLayOut.setNeedQuickSearch(false);
        createDateTimeLayOut.setNeedQuickSearch(false);
        workflowIdLayOut.setNeedQuickSearch(false);
        workflowTypeLayOut.setNeedQuickSearch(false);
        conditon1.add(ruleNameLayOut);
        conditon1.add(creatorLayOut);
        conditon1.add(createDateTimeLayOut);
        conditon1.add(workflowIdLayOut);
        conditon1.add(workflowTypeLayOut);
        layout.add(conditon1);
        weaSearchCondition.setLayout(layout);
        List<WeaSearchConditionGroup> groups = weaSearchCondition.getGroups();
        // Filtering runs only when getGroups returns a non-empty list; a null or empty list is
        // left as it is.
        if (groups != null && groups.size() > 0) {
            // 使得搜索框不出现其他条件
            groups = groups.stream().filter(group->{return !("otherGroup".equals(group.getId()));}).collect(Collectors.toList());
            weaSearchCondition.setGroups(groups);
        }
        return weaSearchCondition;
    }
}
