/*
 * Builds the search-form definition for external forms: one common group, the input items, their
 * default values and a three-row layout. Each searchable field is a pair of items, an operator
 * item keyed "<field>Condition" and a value item keyed "<field>". The same keys are reused in the
 * defaults map and in each layout entry's key array, so the three sections must stay in step. The
 * external-system browser is built from the user passed to the constructor.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取搜索项
 */
public class GetExternalFormSeacrhCmd extends AbstractCommonCommand<WeaSearchCondition> {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @Autowired
    private WfpExternalFormUtil wfpExternalFormUtil;

    /**
     * Stores the user that execute later passes to the external-system browser, so it must be set
     * before execute runs.
     */
    public GetExternalFormSeacrhCmd(WeaUser user){
        this.user = user;
    }

    /**
     * Supplies no business log context: it always returns null.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        // The string is the identifier of the returned search condition.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("externalForm_SearchCondition");
        List<WeaSearchConditionGroup> groups = new ArrayList<WeaSearchConditionGroup>();
        // "commonGroup" is the group key that every layout entry below refers to; each label call
        // passes a label id and a fallback text.
        groups.add(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(29157,"常用条件"), Boolean.TRUE, -1));
        weaSearchCondition.setGroups(groups);
        // The map belongs to the condition, so each put below fills the condition directly.
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();

        //表单名称
        items.put("formNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        WeaSearchConditionItem formName = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        formName.setPlaceholder(SystemEnv.getHtmlLabelName(57465,"请输入"));
        items.put("formName", formName);

        //描述
        items.put("formDescCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        WeaSearchConditionItem formDesc = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        formDesc.setPlaceholder(SystemEnv.getHtmlLabelName(57465,"请输入"));
        items.put("formDesc", formDesc);

        //创建人
        items.put("creatorCondition", WeaSearchConditionItemUtil.getIncludeItem());
        WeaSearchConditionItem creator = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean _creator = new WeaBrowserBean("hrm","resource");
        _creator.setMultiple(true);
        creator.setBrowserBean(_creator);
        items.put("creator", creator);

        //创建时间
        WeaSearchConditionItem createTimeCondition = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        // Unlike the other operator items, this one is built here with its own options instead of
        // coming from WeaSearchConditionItemUtil.
        createTimeCondition.setCondition(Boolean.TRUE);
        List<WeaSearchConditionOption> option = new ArrayList<WeaSearchConditionOption>(6);
        option.add(new WeaSearchConditionOption("gt", SystemEnv.getHtmlLabelName(12132,"大于")));
        option.add(new WeaSearchConditionOption("lt", SystemEnv.getHtmlLabelName(20009,"小于")));
        createTimeCondition.setOptions(option);
        items.put("createTimeCondition", createTimeCondition);
        WeaSearchConditionItem createTime = new WeaSearchConditionItem(WeaSearchConditionItemType.DATETIMEPICKER);
        items.put("createTime", createTime);

        //所属外部系统
        items.put("typeIdCondition", WeaSearchConditionItemUtil.getIncludeItem());
        WeaSearchConditionItem typeId = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // The browser bean for the owning external system comes from the injected util and depends
        // on the current user.
        typeId.setBrowserBean(wfpExternalFormUtil.getExternalSystemBrowser(user));
        items.put("typeId", typeId);

        //默认值
        weaSearchCondition.getData().put("formNameCondition","in");
        weaSearchCondition.getData().put("formName","");
        weaSearchCondition.getData().put("formDescCondition","in");
        weaSearchCondition.getData().put("formDesc","");
        weaSearchCondition.getData().put("creatorCondition","in");
        weaSearchCondition.getData().put("creator",new ArrayList<>());
        weaSearchCondition.getData().put("createTimeCondition","gt");
        weaSearchCondition.getData().put("createTime","");
        weaSearchCondition.getData().put("typeIdCondition","in");
        weaSearchCondition.getData().put("typeId",new ArrayList<>());



        // The layout is a list of rows; each entry gives its key, a label, its group and the
        // operator and value item keys it displays, in that order.
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<WeaSearchConditionLayout>();
        // formName is the only layout entry that does not call setNeedQuickSearch(false).
        conditon1.add(new WeaSearchConditionLayout("formName", SystemEnv.getHtmlLabelName(64756,"表单名称"), "commonGroup", new String[]{"formNameCondition", "formName"}));
        WeaSearchConditionLayout formDescLayout = new WeaSearchConditionLayout("formDesc", SystemEnv.getHtmlLabelName(58828,"描述"), "commonGroup", new String[]{"formDescCondition", "formDesc"});
        formDescLayout.setNeedQuickSearch(false);
        conditon1.add(formDescLayout);
        layout.add(conditon1);

        // Second row: the owning external system, then the creator.
        List<WeaSearchConditionLayout> conditon2 = new ArrayList<WeaSearchConditionLayout>();
        WeaSearchConditionLayout typeIdLayout = new WeaSearchConditionLayout("typeId",
                SystemEnv.getHtmlLabelName(262219,"所属外部系统"), "commonGroup", new String[]{"typeIdCondition", "typeId"});
        typeIdLayout.setNeedQuickSearch(false);
        conditon2.add(typeIdLayout);
        WeaSearchConditionLayout creatorLayout = new WeaSearchConditionLayout("creator", SystemEnv.getHtmlLabelName(56187, "创建人"), "commonGroup", new String[]{"creatorCondition", "creator"});
        creatorLayout.setNeedQuickSearch(false);
        conditon2.add(creatorLayout);
        layout.add(conditon2);

        // Third row holds only the creation time, shown with its gt/lt operator.
        List<WeaSearchConditionLayout> conditon3 = new ArrayList<WeaSearchConditionLayout>();
        WeaSearchConditionLayout createTimeLayout = new WeaSearchConditionLayout("createTime",
                SystemEnv.getHtmlLabelName(114274,"创建时间"), "commonGroup", new String[]{"createTimeCondition", "createTime"});
        createTimeLayout.setNeedQuickSearch(false);
        conditon3.add(createTimeLayout);
        layout.add(conditon3);

        // Returns the condition with its groups, items, default data and layout filled in.
        return weaSearchCondition;
    }
}
