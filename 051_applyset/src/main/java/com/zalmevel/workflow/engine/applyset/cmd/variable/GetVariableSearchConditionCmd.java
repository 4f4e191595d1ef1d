/*
 * Builds the static search form for the variable list. The form has three parts: a name filter
 * with a match-mode selector, a type filter with two dropdowns fed from the level 1 and level 2
 * variable types, and an enable dropdown. Items, default values and layout rows all refer to the
 * same string keys, so renaming an item means changing it in all three places. Labels come from
 * SystemEnv, with the Chinese text as the fallback.
 */
package com.zalmevel.workflow.engine.applyset.cmd.variable;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.entity.variable.VariableTypeEntity;
import com.zalmevel.workflow.engine.applyset.util.variable.VariableTypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GetVariableSearchConditionCmd extends AbstractCommonCommand<WeaSearchCondition> {

    /**
     * Label column width, applied to every layout entry below.
     */
    private final int LABELSPAN = 6;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("variable_SearchCondition");
        // 变量名称条件
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // Match-mode selector paired with the name input; its default value "in" is set in the
        // data map further down.
        items.put("variableNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        WeaSearchConditionItem variableNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        variableNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        items.put("variableName", variableNameItem);
        // 变量类型条件
        items.put("variableTypeCondition", WeaSearchConditionItemUtil.getEqItem());
        // First-level types fill this dropdown and second-level types fill the next one, both
        // through getVarTypeConditionOptionList.
        WeaSearchConditionItem variableFirstTypeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        variableFirstTypeItem.setOptions(getVarTypeConditionOptionList(1));
        items.put("variableFirstType", variableFirstTypeItem);
        WeaSearchConditionItem variableSecondTypeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        variableSecondTypeItem.setOptions(getVarTypeConditionOptionList(2));
        items.put("variableSecondType", variableSecondTypeItem);
        // 启用条件
        WeaSearchConditionItem lockItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        // Offers all, open and close; the default set below is "all".
        lockItem.setOptions(getEnableItemOptions());
        items.put("enable", lockItem);

        //条件默认值
        weaSearchCondition.getData().put("variableNameCondition","in");//默认包含变量名称条件
        // Empty strings make the text field and both type dropdowns start blank.
        weaSearchCondition.getData().put("variableName","");
        weaSearchCondition.getData().put("variableTypeCondition","eq");//默认等于（包括）变量类型条件
        weaSearchCondition.getData().put("variableFirstType","");
        weaSearchCondition.getData().put("variableSecondType","");
        weaSearchCondition.getData().put("enable","all");//默认启用状态全部条件

        //分组
        weaSearchCondition.setGroups(new ArrayList<>());
        //条件布局
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        // Each inner list is one layout row: name and type share the first row, and enable sits
        // alone on the second.
        List<WeaSearchConditionLayout> variableNameAndTypeCondition = new ArrayList<>();
        WeaSearchConditionLayout variableNameLayout = new WeaSearchConditionLayout("variableNameLayout",
                SystemEnv.getHtmlLabelName(184178L, "变量名称"), new String[]{"variableNameCondition", "variableName"});
        WeaSearchConditionLayout variableTypeLayout = new WeaSearchConditionLayout("variableTypeLayout",
                SystemEnv.getHtmlLabelName(194052L, "变量类型"), new String[]{"variableTypeCondition", "variableFirstType", "variableSecondType"});
        variableNameAndTypeCondition.add(variableNameLayout);
        variableNameAndTypeCondition.add(variableTypeLayout);
        // Label span is set after the layouts were added to the row; the row holds the same
        // objects, so the change still shows.
        variableNameLayout.setLabelSpan(LABELSPAN);
        variableTypeLayout.setLabelSpan(LABELSPAN);
        layout.add(variableNameAndTypeCondition);
        List<WeaSearchConditionLayout> lockCondition = new ArrayList<>();
        WeaSearchConditionLayout enableLayout = new WeaSearchConditionLayout("enableLayout",
                SystemEnv.getHtmlLabelName(107L, "启用"), new String[]{"enable"});
        lockCondition.add(enableLayout);
        enableLayout.setLabelSpan(LABELSPAN);
        layout.add(lockCondition);

        return weaSearchCondition;
    }

    /**
     * Keeps the types whose level equals the argument, in the order VariableTypeUtil returns them.
     * Each becomes an option valued by its type code and labelled by the translated name, with the
     * stored name as fallback. A level that no type has yields an empty list.
     */
    private List<WeaSearchConditionOption> getVarTypeConditionOptionList(int level) {
        List<WeaSearchConditionOption> optionList = new ArrayList<>();
        List<VariableTypeEntity> varTypeList = VariableTypeUtil.getVariableTypes().stream()
                .filter(type -> type.getLevel() == level)
                .collect(Collectors.toList());
        if (varTypeList.size() > 0) {
            for (VariableTypeEntity typeEntity : varTypeList) {
                optionList.add(new WeaSearchConditionOption(typeEntity.getVarTypeCode(),
                        SystemEnv.getHtmlLabelName(typeEntity.getLabelId().longValue(), typeEntity.getVarTypeName())));
            }
        }
        return optionList;
    }

    /**
     * The values "all", "open" and "close" are what the form sends back for the enable field, with
     * "all" as the default.
     */
    private List<WeaSearchConditionOption> getEnableItemOptions() {
        List<WeaSearchConditionOption> optionList = new ArrayList<>();
        optionList.add(new WeaSearchConditionOption("all", SystemEnv.getHtmlLabelName(212L, "全部")));
        optionList.add(new WeaSearchConditionOption("open", SystemEnv.getHtmlLabelName(72878L, "开启")));
        optionList.add(new WeaSearchConditionOption("close", SystemEnv.getHtmlLabelName(59779L, "关闭")));
        return optionList;
    }
}
