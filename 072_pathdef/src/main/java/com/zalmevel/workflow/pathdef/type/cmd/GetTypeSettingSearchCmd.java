/*
 * Builds the search form for type settings. It has two condition/value pairs, one for the type
 * name and one for the description, with "in" as the default condition, laid out as two groups in
 * a single row. The item keys (typeNameCondition, typeName, typeDescCondition, typeDesc) and the
 * option codes in/nin/eq/neq are the request parameters that the list and tree commands read, so
 * renaming one side breaks the other. Labels come from SystemEnv in the user's language.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetTypeSettingSearchCmd extends AbstractCommonCommand<WeaSearchCondition> {

    /**
     * Label span for the type-name group only; the description group uses the literal 5.
     */
    private static final int LABELSPAN = 7;

    /**
     * Only the user is needed, for label language.
     */
    public GetTypeSettingSearchCmd (WeaUser user){
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        // The string passed here is the identifier of the search condition.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("typeInfo_SearchCondition");
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();

        //类型名称条件
        items.put("typeNameCondition", this.getIncludeAndEqualsItem());
        // Free-text value field paired with the typeNameCondition select.
        WeaSearchConditionItem typeNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        typeNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L,user.getLanguageId(), "请输入"));
        items.put("typeName", typeNameItem);

        //描述条件
        weaSearchCondition.getItems().put("typeDescCondition", this.getIncludeAndEqualsItem());
        // Same pairing for the description: a select at typeDescCondition plus this text input.
        WeaSearchConditionItem typeDescItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        typeDescItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L,user.getLanguageId(), "请输入"));
        weaSearchCondition.getItems().put("typeDesc", typeDescItem);

        //默认值
        weaSearchCondition.getData().put("typeNameCondition", new String[]{"in"});
        weaSearchCondition.getData().put("typeName", "");
        weaSearchCondition.getData().put("typeDescCondition", new String[]{"in"});
        weaSearchCondition.getData().put("typeDesc","");

        //布局
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        // The group lists its item keys, so the select and the input render together under one
        // label.
        WeaSearchConditionLayout layouName = new WeaSearchConditionLayout("0",SystemEnv.getHtmlLabelName(64684L, "类型名称"),
                "commonGroup", new String[]{ "typeNameCondition", "typeName" });

        layouName.setLabelSpan(LABELSPAN);
        conditon1.add(layouName);
        WeaSearchConditionLayout layouDesc = new WeaSearchConditionLayout("1",SystemEnv.getHtmlLabelName(58828L, "描述"),
                "commonGroup", new String[]{ "typeDescCondition", "typeDesc" });
        // Quick search is switched off only for the description group.
        layouDesc.setNeedQuickSearch(false);
        layouDesc.setLabelSpan(5);
        conditon1.add(layouDesc);
        layout.add(conditon1);

        return weaSearchCondition;
    }

    /**
     * 包含/不包含/等于/不等于
     */
    public WeaSearchConditionItem getIncludeAndEqualsItem() {
        // Options are created here but shown in list order below: in, nin, eq, neq.
        WeaSearchConditionOption eq = new WeaSearchConditionOption("eq", SystemEnv.getHtmlLabelName(58770L,user.getLanguageId(), "等于"));
        WeaSearchConditionOption neq = new WeaSearchConditionOption("neq", SystemEnv.getHtmlLabelName(58771L,user.getLanguageId(), "不等于"));
        WeaSearchConditionOption in = new WeaSearchConditionOption("in", SystemEnv.getHtmlLabelName(58774L,user.getLanguageId(), "包含"));
        WeaSearchConditionOption nin = new WeaSearchConditionOption("nin", SystemEnv.getHtmlLabelName(58775L,user.getLanguageId(), "不包含"));
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        weaSearchConditionItem.setCondition(Boolean.TRUE);
        // The capacity matches the four options added.
        List<WeaSearchConditionOption> option = new ArrayList<>(4);
        option.add(in);
        option.add(nin);
        option.add(eq);
        option.add(neq);
        weaSearchConditionItem.setOptions(option);
        return weaSearchConditionItem;
    }
}
