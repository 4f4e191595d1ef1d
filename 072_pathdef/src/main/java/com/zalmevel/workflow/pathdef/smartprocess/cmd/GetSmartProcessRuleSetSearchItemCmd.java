/*
 * Builds the search panel definition for the smart-assistant rule list. It has six fields: a
 * single workflow browser, a multi-select node browser, a rule-name text input, and three
 * drop-downs for compliant handling, non-compliant handling and on/off state. getItems, getLayout
 * and getData all use the same six keys (workflowName, nodeIds, ruleName, passedType, noPassType,
 * isOpen). Because of that, each item, its place in the panel and its default value stay linked.
 * execute takes the condition created for the "table_SmartProcessRuleSet" page, removes the group
 * at index 1, and then sets the items, the layout and the defaults in turn.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取智能小助手列表搜索组装
 */
public class GetSmartProcessRuleSetSearchItemCmd extends PubSmartProcessCmd<Object> {

    private WeaUser user;

    public GetSmartProcessRuleSetSearchItemCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public Object execute(CommandContext commandContext) {
        //1、加载搜索项组件
        WeaSearchCondition condition = new WeaSearchCondition("table_SmartProcessRuleSet");
        //2、设置搜索项
        condition.getGroups().remove(1);
        condition.setItems(getItems());
        //3、设置搜索项在查询面板中的布局
        condition.setLayout(getLayout());
        //4、设置默认值
        condition.setData(getData());
        return condition;
    }

    /**
     * 搜索项目
     *
     * @return
     */
    private Map<String, WeaSearchConditionItem> getItems() {
        // Keys here must match the domkey arrays in getLayout and the keys in getData. A field
        // whose key is missing from one of them would be left out of the panel or have no default.
        Map<String, WeaSearchConditionItem> items = new HashMap<String, WeaSearchConditionItem>();

        //1、流程名称-流程浏览按钮
        WeaSearchConditionItem workflowNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean pathBrowser = new WeaBrowserBean();
        pathBrowser.setType("workflowPathBrowser");
        pathBrowser.setMultiple(false);
        pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        // The same placeholder map is given to both browser beans below, so both show the same
        // "please select" hint.
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        pathBrowser.setBrowserAssociativeProps(associativeProps);
        workflowNameItem.setBrowserBean(pathBrowser);

        //2、审批节点-流程节点浏览按钮
        WeaSearchConditionItem nodeNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setType("workflowPathNodeBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        // The node browser disables its tab cache; it is the only one of the two browsers that
        // sets this option.
        weaBrowserBean.setDisabledTabCache(true);
        nodeNameItem.setBrowserBean(weaBrowserBean);
        //设置参数
        Map<String, Object> params = new HashMap<String, Object>();
        // 排除的节点类型   NOT IN
        params.put("nodeTypes", WfpNodeType.START.getType() + "," + WfpNodeType.END.getType() + "," + WfpNodeType.ROBOT.getType() + "," + WfpNodeType.WAIT.getType());
        params.put("nodeTypesConditionType", WfBrowserQueryConditionTypeEnum.NIN.getType());
        // 排除的节点属性  NOT IN
        params.put("nodeAttrs", WfpNodeAttr.FORK_START.getCode() + "," + WfpNodeAttr.FORK_END.getCode());
        params.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());

        // The same params map is used for the data, completion and destination queries. That way
        // list search, type-ahead and selected-value display all apply the same exclusions.
        nodeNameItem.getBrowserBean().setDataParams(params);
        nodeNameItem.getBrowserBean().setCompleteParams(params);
        nodeNameItem.getBrowserBean().setDestDataParams(params);

        //3、规则名称  输入框
        WeaSearchConditionItem ruleNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        ruleNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));

        //4、通过类型
        WeaSearchConditionItem passedTypeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        //5、不通过类型
        WeaSearchConditionItem noPassTypeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        //6、状态
        WeaSearchConditionItem isOpenItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        //合规处理方式
        List<WeaSearchConditionOption> typeConditionOptionList = new ArrayList<>();
        // The leading option with an empty value stands for "no filter". Values 0 to 3 are the
        // four handling choices.
        typeConditionOptionList.add(new WeaSearchConditionOption("", SystemEnv.getHtmlLabelName(126959, "请选择")));
        typeConditionOptionList.add(new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(134098, "自动提交/批准")));
        typeConditionOptionList.add(new WeaSearchConditionOption("1", SystemEnv.getHtmlLabelName(134095, "人工确认处理")));
        typeConditionOptionList.add(new WeaSearchConditionOption("2", SystemEnv.getHtmlLabelName(134096, "自动退回")));
        typeConditionOptionList.add(new WeaSearchConditionOption("3", SystemEnv.getHtmlLabelName(134097, "执行下一条规则")));
        passedTypeItem.setOptions(typeConditionOptionList);
        passedTypeItem.setPlaceholder(SystemEnv.getHtmlLabelName(126959, "请选择"));
        // Both handling drop-downs start on the empty "no filter" option, taken from index 0 of
        // the shared list.
        passedTypeItem.setValue(typeConditionOptionList.get(0));

        noPassTypeItem.setPlaceholder(SystemEnv.getHtmlLabelName(126959, "请选择"));
        // The non-compliant drop-down reuses the same option list object as the compliant one, so
        // both always offer the same four choices.
        noPassTypeItem.setOptions(typeConditionOptionList);
        noPassTypeItem.setValue(typeConditionOptionList.get(0));
        //状态
        List<WeaSearchConditionOption> isOpenConditionOptionList = new ArrayList<>();
        // As with the handling lists, the empty value means no state filter, while 1 and 0 select
        // enabled and closed rules.
        isOpenConditionOptionList.add(new WeaSearchConditionOption("", SystemEnv.getHtmlLabelName(126959, "请选择")));
        isOpenConditionOptionList.add(new WeaSearchConditionOption("1", SystemEnv.getHtmlLabelName(107, "启用")));
        isOpenConditionOptionList.add(new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(126970, "关闭")));
        isOpenItem.setOptions(isOpenConditionOptionList);
        isOpenItem.setValue(isOpenConditionOptionList.get(0));
        items.put("workflowName", workflowNameItem);
        items.put("nodeIds", nodeNameItem);
        items.put("ruleName", ruleNameItem);
        items.put("passedType", passedTypeItem);
        items.put("noPassType", noPassTypeItem);
        items.put("isOpen", isOpenItem);
        return items;
    }

    /**
     * 搜索项目在查询面板中的布局
     *
     * @return
     */
    private List<List<WeaSearchConditionLayout>> getLayout() {
        // Three rows of two fields each. The second field of every row has quick search turned
        // off, so only the first field in each row can be used for quick search.
        List<List<WeaSearchConditionLayout>> layouts = new ArrayList<>();
        layouts.add(new ArrayList<>(2));
        layouts.get(0).add(new WeaSearchConditionLayout("workflowName", SystemEnv.getHtmlLabelName(55572, "审批流名称"), "commonGroup", new String[]{"workflowName"}));
        layouts.get(0).add(new WeaSearchConditionLayout("nodeIds", SystemEnv.getHtmlLabelName(31251, "审批节点"), "commonGroup", new String[]{"nodeIds"}));
        // Index 1 of row 0 is the node browser.
        layouts.get(0).get(1).setNeedQuickSearch(false);
        layouts.add(new ArrayList<>(2));
        layouts.get(1).add(new WeaSearchConditionLayout("ruleName", SystemEnv.getHtmlLabelName(58942, "规则名称"), "commonGroup", new String[]{"ruleName"}));
        layouts.get(1).add(new WeaSearchConditionLayout("passedType", SystemEnv.getHtmlLabelName(133750, "合规处理方式"), "commonGroup", new String[]{"passedType"}));
        // Index 1 of row 1 is the compliant-handling drop-down.
        layouts.get(1).get(1).setNeedQuickSearch(false);
        layouts.add(new ArrayList<>(2));
        layouts.get(2).add(new WeaSearchConditionLayout("noPassType", SystemEnv.getHtmlLabelName(90557, "不合规处理方式"), "commonGroup", new String[]{"noPassType"}));
        layouts.get(2).add(new WeaSearchConditionLayout("isOpen", SystemEnv.getHtmlLabelName(56180, "状态"), "commonGroup", new String[]{"isOpen"}));
        // Index 1 of row 2 is the state drop-down.
        layouts.get(2).get(1).setNeedQuickSearch(false);
        return layouts;
    }

    /**
     * 搜索项目的默认值
     *
     * @return
     */
    private Map<String, Object> getData() {
        // Every field defaults to an empty string, which matches the empty "no filter" option of
        // the drop-downs and leaves the browsers and input blank.
        Map<String, Object> datas = new HashMap<>();
        //1、名称
        datas.put("workflowName", "");
        //2、审批节点
        datas.put("nodeIds", "");
        //3、规则名称
        datas.put("ruleName", "");
        //4、通过类型
        datas.put("passedType", "");
        //5、不通过类型
        datas.put("noPassType", "");
        //6、状态
        datas.put("isOpen", "");
        return datas;
    }

}
