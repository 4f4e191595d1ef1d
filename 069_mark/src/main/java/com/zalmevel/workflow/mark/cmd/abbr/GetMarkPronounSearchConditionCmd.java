/*
 * Builds the advanced search form for the department abbreviation table and returns a map holding
 * the tenant's subcompany flag and a search condition. execute always returns both entries, but
 * fills the condition only when the tenant supports subcompanies; otherwise the condition stays as
 * newly built. setPronounCondition writes into the item map, group list and layout list taken from
 * that condition. It adds two text inputs keyed showName and showSubComName, a single group, and
 * one layout row that places both inputs in that group.
 */
package com.zalmevel.workflow.mark.cmd.abbr;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  部门简称高级搜索条件
 */
public class GetMarkPronounSearchConditionCmd extends AbstractCommonCommand<Map<String, Object>> {


    /**
     * 构造函数
     *
     * @param params
     * @param user
     */
    public GetMarkPronounSearchConditionCmd(final Map<String, Object> params, final WeaUser user) {
        // Keeps the parameters and user; execute uses only the user's tenant key.
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(final CommandContext commandContext) {

        // This local map hides the command's params field, so request values are not read here and
        // the result starts empty.
        Map<String, Object> params = new HashMap<>();
        // 高级搜索范围
        // 根据当前租户是否开启分部来判断
        boolean isSubCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey());

        WeaSearchCondition weaSearchCondition = new WeaSearchCondition();
        // Without subcompany support, no condition id, items, groups or layout are set, and the
        // caller gets the flag false with a bare condition.
        if (isSubCompanySupport) {
            weaSearchCondition.setConditionId("markPronoun");
            Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
            List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
            List<WeaSearchConditionGroup> groups = weaSearchCondition.getGroups();
            // Hands over the condition's own item map, layout list and group list for
            // setPronounCondition to fill.
            setPronounCondition(items, groups, layout);
        }

        params.put("isSubCompanySupport", isSubCompanySupport);
        params.put("weaSearchCondition", weaSearchCondition);

        return params;
    }

    private void setPronounCondition(final Map<String, WeaSearchConditionItem> items,
                                     final List<WeaSearchConditionGroup> groups,
                                     final List<List<WeaSearchConditionLayout>> layout) {


        // 部门名称、分部名称输入框(高级搜索选项)
        WeaSearchConditionItem reservedMarkInput = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        reservedMarkInput.setPlaceholder(SystemEnv.getHtmlLabelName(57465,"请输入"));
        // Each input gets an empty extra-parameter map.
        Map<String, Object> otherParams = new HashMap<>(1);

        reservedMarkInput.setOtherParams(otherParams);
        // The key showName matches the request parameter GetMarkDeptAbbrEditTableCmd reads for the
        // department name search.
        items.put("showName", reservedMarkInput);

        WeaSearchConditionItem reservedDescInput = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        reservedDescInput.setPlaceholder(SystemEnv.getHtmlLabelName(57465,"请输入"));
        Map<String, Object> otherParamsDesc = new HashMap<>(1);

        reservedDescInput.setOtherParams(otherParamsDesc);
        // The key showSubComName matches the parameter that table uses to keep only departments
        // whose subcompany name contains the text.
        items.put("showSubComName", reservedDescInput);

        // Clearing first leaves commonGroup as the only group, whatever the list held before.
        groups.clear();

        WeaSearchConditionGroup weaSearchConditionGroup =
            new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(83581,"高级搜索"), true);
        weaSearchConditionGroup.setCustom(false);
        groups.add(weaSearchConditionGroup);

        List<WeaSearchConditionLayout> pronounLayout = new ArrayList<>();
        // Refers to the group above by its id "commonGroup" and to the showName input by its item
        // key.
        WeaSearchConditionLayout markPronounWeaFormLayout =
            new WeaSearchConditionLayout("showName", SystemEnv.getHtmlLabelName(84679,"部门名称"), "commonGroup",
                new String[] {"showName"});
        // Both layouts use a label span of 8 and are shown, not hidden.
        markPronounWeaFormLayout.setLabelSpan(8);
        markPronounWeaFormLayout.setHide(false);

        pronounLayout.add(markPronounWeaFormLayout);
        WeaSearchConditionLayout markSubNameWeaFormLayout =
            new WeaSearchConditionLayout("showSubComName", SystemEnv.getHtmlLabelName(102020,"分部名称"), "commonGroup",
                new String[] {"showSubComName"});
        markSubNameWeaFormLayout.setLabelSpan(8);
        markSubNameWeaFormLayout.setHide(false);
        // Only the subcompany input turns off quick search; the department input keeps its
        // default.
        markSubNameWeaFormLayout.setNeedQuickSearch(false);
        pronounLayout.add(markSubNameWeaFormLayout);
        // Both inputs go into a single layout row.
        layout.add(pronounLayout);
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
