/*
 * Builds the search panel for the external-form batch delete page. execute creates one "common
 * conditions" group with two text inputs, form name and description, each paired with a match-mode
 * item that defaults to "in". It fills the default values for all four item keys and places both
 * fields in a single layout row. The keys used in items, data and layout must match, because the
 * layout finds its items by these names.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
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
 * 初始化外部表单 批量删除 页面的搜索区内容
 */
public class GetBatchDeleteSearchCmd extends AbstractCommonCommand<WeaSearchCondition> {

    /**
     * No business log context is supplied, since the command only builds page metadata.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Only the user is stored; the search panel needs no request parameters.
     */
    public GetBatchDeleteSearchCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        // The condition id names this search panel for the front end.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("external_form_delete_SearchCondition");
        // 构建搜索条件的group信息
        List<WeaSearchConditionGroup> groups = new ArrayList<>();
        // The layout entries below point to the "commonGroup" key given to this group.
        groups.add(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(29157, "常用条件"), true, -1));
        weaSearchCondition.setGroups(groups);
        // 构建搜索条件项
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // 外部表单名称
        items.put("formNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        // A plain text input for the form name, with a localized "please enter" placeholder.
        WeaSearchConditionItem formNameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        formNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        items.put("formName", formNameItem);
        // 描述
        items.put("formDescCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        // The description input is built the same way as the name input.
        WeaSearchConditionItem formDescItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        formDescItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        items.put("formDesc", formDescItem);

        // 给每一个搜索项加上动态匹配方式默认值、动态值默认值
        weaSearchCondition.getData().put("formNameCondition", "in");
        // Both inputs start empty and both match modes start as "in", so an untouched panel adds
        // no filter text.
        weaSearchCondition.getData().put("formName", "");
        weaSearchCondition.getData().put("formDescCondition", "in");
        weaSearchCondition.getData().put("formDesc", "");

        // 构建搜索区内元素的布局
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        // The string array lists the item keys shown in this cell, match mode first and then the
        // input, so it must use the same keys as the items map.
        conditon1.add(new WeaSearchConditionLayout("formName", SystemEnv.getHtmlLabelName(64756, "表单名称"), "commonGroup", new String[]{"formNameCondition", "formName"}));
        WeaSearchConditionLayout descLayout = new WeaSearchConditionLayout("formDesc", SystemEnv.getHtmlLabelName(58828, "描述"), "commonGroup", new String[]{"formDescCondition", "formDesc"});
        descLayout.setNeedQuickSearch(false); // 描述不需要加入quickSearch
        conditon1.add(descLayout);
        // Both fields go into one layout row.
        layout.add(conditon1);
        return weaSearchCondition;
    }

}
