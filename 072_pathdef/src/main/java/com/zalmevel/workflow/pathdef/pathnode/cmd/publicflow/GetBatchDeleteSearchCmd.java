/*
 * Builds the search form for a batch-delete screen of public flow items, switching every key,
 * label and default between a node form and a segment form according to the type given at
 * construction. execute fills three parts of one WeaSearchCondition in order: the condition items,
 * their starting values in the data map, and a layout row that groups each operator item with its
 * input item. The key names must match across all three parts, because the layout refers to items
 * only by key.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow;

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
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpPublicFlowTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetBatchDeleteSearchCmd extends AbstractCommonCommand<WeaSearchCondition> {
    /**
     * Selects the node or segment variant; any value other than PUBLIC_NODE produces the segment
     * form.
     */
    private WfpPublicFlowTypeEnum typeEnum;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The user goes into the inherited field for the command framework; a null typeEnum is
     * accepted here and makes execute return null.
     */
    public GetBatchDeleteSearchCmd(WfpPublicFlowTypeEnum typeEnum,WeaUser user) {
        this.typeEnum = typeEnum;
        this.user = user;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        // With no type there is no form to build, so callers get null rather than an empty
        // condition.
        if(typeEnum == null){
            return null;
        }

        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("public_flow_delete_SearchCondition");

        //条件项
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // Each field is a pair: an include-or-equals operator item under the ...Condition key and
        // a text input under the bare key, whose placeholder is resolved through the label lookup
        // with a fallback text.
        if(typeEnum == WfpPublicFlowTypeEnum.PUBLIC_NODE){
            items.put("nodeNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
            WeaSearchConditionItem nodeNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
            nodeNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
            items.put("nodeName", nodeNameItem);

            items.put("nodeDescCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
            WeaSearchConditionItem nodeDescItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
            nodeDescItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
            items.put("nodeDesc", nodeDescItem);
        } else{
            // Same pair structure as the node branch but keyed by segment names; the variable
            // nodeNameItem here holds the segment name input.
            items.put("segmentNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
            WeaSearchConditionItem nodeNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
            nodeNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
            items.put("segmentName", nodeNameItem);

            items.put("segmentDescCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
            WeaSearchConditionItem segmentDescItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
            segmentDescItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
            items.put("segmentDesc", segmentDescItem);
        }

        //条件值
        if(typeEnum == WfpPublicFlowTypeEnum.PUBLIC_NODE){
            // Starting values: each operator defaults to "in" and each input starts with no text,
            // one entry per item key put above.
            weaSearchCondition.getData().put("nodeNameCondition","in");
            weaSearchCondition.getData().put("nodeName","");
            weaSearchCondition.getData().put("nodeDescCondition","in");
            weaSearchCondition.getData().put("nodeDesc","");
        } else{
            weaSearchCondition.getData().put("segmentNameCondition","in");
            weaSearchCondition.getData().put("segmentName","");
            weaSearchCondition.getData().put("segmentDescCondition","in");
            weaSearchCondition.getData().put("segmentDesc","");
        }

        //布局
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();

        // A single row holds both the name and the description layout, both placed in commonGroup.
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();

        // Title, item keys and id all follow the same type test, so for PUBLIC_NODE the row entry
        // is nodeName with items nodeNameCondition and nodeName, and otherwise segmentName with
        // segmentNameCondition and segmentName.
        String layoutName1 = typeEnum == WfpPublicFlowTypeEnum.PUBLIC_NODE ? SystemEnv.getHtmlLabelName(178252, "节点名称") : SystemEnv.getHtmlLabelName(200935, "片段名称");
        String[] layoutItems1 = typeEnum == WfpPublicFlowTypeEnum.PUBLIC_NODE ? new String[]{"nodeNameCondition","nodeName"} : new String[]{"segmentNameCondition","segmentName"};
        String layoutId1 = typeEnum == WfpPublicFlowTypeEnum.PUBLIC_NODE ? "nodeName" : "segmentName";
        conditon1.add(new WeaSearchConditionLayout(layoutId1, layoutName1,
                "commonGroup", layoutItems1));

        String[] layoutItems2 = typeEnum == WfpPublicFlowTypeEnum.PUBLIC_NODE ? new String[]{"nodeDescCondition","nodeDesc"} : new String[]{"segmentDescCondition","segmentDesc"};
        String layoutId2 = typeEnum == WfpPublicFlowTypeEnum.PUBLIC_NODE ? "nodeDesc" : "segmentDesc";
        WeaSearchConditionLayout descLayout = new WeaSearchConditionLayout(layoutId2,
                SystemEnv.getHtmlLabelName(58828, "描述"),
                "commonGroup", layoutItems2);
        // Only the description field is switched off for quick search; the name layout keeps
        // whatever default the layout class has.
        descLayout.setNeedQuickSearch(false);
        conditon1.add(descLayout);

        layout.add(conditon1);

        return weaSearchCondition;
    }
}
