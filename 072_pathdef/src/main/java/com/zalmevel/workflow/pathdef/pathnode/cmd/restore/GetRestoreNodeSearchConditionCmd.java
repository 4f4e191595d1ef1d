/*
 * Builds the search form for the list of deleted nodes that can be restored. It registers input
 * items by key, sets default values, then arranges the items into three layout rows inside one
 * group. Each filter is a pair of keys: an operator item ending in "Condition" and a value item.
 * The data defaults and the layout refer to items only by these string keys, so renaming a key
 * means renaming it in all three places. The node type options come from the injected engine
 * utility, and everything else is built here. Execute reads nothing from params or user, and each
 * call returns a new condition.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.restore;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询条件 cmd
 */
public class GetRestoreNodeSearchConditionCmd extends AbstractCommonCommand<WeaSearchCondition> {

    /**
     * Execute dereferences this utility to build the node type options, so it must be injected
     * before execute runs.
     */
    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;


    /**
     * Params and user are stored for the base command only; execute here builds the same form
     * whatever they hold.
     */
    public GetRestoreNodeSearchConditionCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;

    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("nodeRestore_SearchCondition");
        //*数据准备 start**/
        List<WeaSearchConditionGroup> groups = weaSearchCondition.getGroups();
        // Clears whatever groups the new condition starts with, so that only "commonGroup" is
        // left; every layout entry below names that group id.
        groups.clear();
        groups.add(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(29157, "常用条件"), Boolean.TRUE, -1));
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // 节点名称：包含 & =
        items.put("nodeNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        WeaSearchConditionItem nodeNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        nodeNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        items.put("nodeName", nodeNameItem);
        // 节点类型
        items.put("nodeTypeCondition", WeaSearchConditionItemUtil.getBlItem());
        WeaSearchConditionItem nodeTypeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        // 可选的流程节点类型
        WfpNodeType[] nodeTypes = {WfpNodeType.START, WfpNodeType.APPROVE, WfpNodeType.COMMIT, WfpNodeType.VOTE,
                WfpNodeType.ROBOT, WfpNodeType.WAIT, WfpNodeType.END};
        nodeTypeItem.setOptions(wfpEngineNodeUtil.getConditionByNodeTypes(nodeTypes));
        // Multiple selection is on, which is why the default value for "nodeType" is an empty list
        // rather than a string.
        nodeTypeItem.setMultiple(true);
        items.put("nodeType", nodeTypeItem);
        // 节点属性
        items.put("nodeAttrCondition", WeaSearchConditionItemUtil.getBlItem());
        WeaSearchConditionItem nodeAttrItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> nodeAttrOptions = new ArrayList<>();
        // Each option value is the attribute code turned into a string by null2String, and the
        // text comes from getHtmlLabelName with the enum's label id and label; the four attributes
        // appear in this fixed order.
        nodeAttrOptions.add(new WeaSearchConditionOption(DataTransUtil.null2String(WfpNodeAttr.COMMON.getCode()),
                SystemEnv.getHtmlLabelName(WfpNodeAttr.COMMON.getLabelId(), WfpNodeAttr.COMMON.getLabel())));
        nodeAttrOptions.add(new WeaSearchConditionOption(DataTransUtil.null2String(WfpNodeAttr.FORK_START.getCode()),
                SystemEnv.getHtmlLabelName(WfpNodeAttr.FORK_START.getLabelId(), WfpNodeAttr.FORK_START.getLabel())));
        nodeAttrOptions.add(new WeaSearchConditionOption(DataTransUtil.null2String(WfpNodeAttr.FORK_MIDDLE.getCode()),
                SystemEnv.getHtmlLabelName(WfpNodeAttr.FORK_MIDDLE.getLabelId(), WfpNodeAttr.FORK_MIDDLE.getLabel())));
        nodeAttrOptions.add(new WeaSearchConditionOption(DataTransUtil.null2String(WfpNodeAttr.FORK_END.getCode()),
                SystemEnv.getHtmlLabelName(WfpNodeAttr.FORK_END.getLabelId(), WfpNodeAttr.FORK_END.getLabel())));
        nodeAttrItem.setOptions(nodeAttrOptions);
        nodeAttrItem.setMultiple(true);
        items.put("nodeAttr", nodeAttrItem);
        // 删除日期范围
        WeaSearchConditionItem dateScopeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATEPICKER);
        // The raw map passes flags straight to the date picker: range selection, shown in advanced
        // search, and day granularity. This filter has no operator item.
        Map dateScopeOtherParams = new HashMap();
        dateScopeOtherParams.put("isRange", true); // 是否范围
        dateScopeOtherParams.put("inSearchAdvanced", true);
        dateScopeOtherParams.put("type", "day");
        dateScopeItem.setOtherParams(dateScopeOtherParams);
        items.put("dateScope", dateScopeItem);
        // 操作人
        items.put("operatorCondition", WeaSearchConditionItemUtil.getBlItem());
        // The operator value is a browser item built with the "hrm"/"resource" pair, so the user
        // picks a record instead of typing text.
        WeaSearchConditionItem hrm = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean hrmBrowser = new WeaBrowserBean("hrm", "resource");
        hrm.setBrowserBean(hrmBrowser);
        items.put("operator", hrm);

        // 默认值
        weaSearchCondition.getData().put("nodeNameCondition", "in");
        weaSearchCondition.getData().put("nodeName", "");
        weaSearchCondition.getData().put("nodeTypeCondition", "bl");
        weaSearchCondition.getData().put("nodeType", new ArrayList<>());
        weaSearchCondition.getData().put("nodeAttrCondition", "bl");
        weaSearchCondition.getData().put("nodeAttr", new ArrayList<>());
        weaSearchCondition.getData().put("operatorCondition", "bl");

        /**数据准备 end*/


        //组装页面返回的值
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();

        //第一行
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        // Layout ids run "0" to "4" across all rows, and each entry lists its operator key before
        // its value key; every label uses span 6.
        WeaSearchConditionLayout nodeNameSearch = new WeaSearchConditionLayout("0",
                SystemEnv.getHtmlLabelName(57431, "节点名称"), "commonGroup", new String[]{"nodeNameCondition", "nodeName"});
        nodeNameSearch.setLabelSpan(6);
        conditon1.add(nodeNameSearch);
        WeaSearchConditionLayout nodeTypeSearch = new WeaSearchConditionLayout("1",
                SystemEnv.getHtmlLabelName(57432, "节点类型"), "commonGroup", new String[]{"nodeTypeCondition", "nodeType"});
        nodeTypeSearch.setLabelSpan(6);
        conditon1.add(nodeTypeSearch);
        layout.add(conditon1);

        // 第二行
        List<WeaSearchConditionLayout> conditon3 = new ArrayList<>();
        WeaSearchConditionLayout nodeAttrSearch = new WeaSearchConditionLayout("2",
                SystemEnv.getHtmlLabelName(57433, "节点属性"), "commonGroup", new String[]{"nodeAttrCondition", "nodeAttr"});
        nodeAttrSearch.setLabelSpan(6);
        conditon3.add(nodeAttrSearch);

        // This entry lists only "dateScope", because the date range has no operator item.
        WeaSearchConditionLayout dataScopeSearch = new WeaSearchConditionLayout("3",
                SystemEnv.getHtmlLabelName(57642, "删除日期"), "commonGroup", new String[]{"dateScope"});
        dataScopeSearch.setLabelSpan(6);
        conditon3.add(dataScopeSearch);
        layout.add(conditon3);

        // 第三行
        List<WeaSearchConditionLayout> conditon5 = new ArrayList<>();
        // The third row holds only the operator filter.
        WeaSearchConditionLayout operatorSearch = new WeaSearchConditionLayout("4",
                SystemEnv.getHtmlLabelName(61412, "操作人"), "commonGroup", new String[]{"operatorCondition", "operator"});
        operatorSearch.setLabelSpan(6);
        conditon5.add(operatorSearch);
        layout.add(conditon5);

        return weaSearchCondition;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied, because this command only builds a form and changes
        // nothing.
        return null;
    }
}
