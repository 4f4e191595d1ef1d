/*
 * Builds the advanced-search definition for the list of sign group column templates. It creates
 * condition items for group name, creator, last modified time and referencing sign templates. The
 * name, creator and template items each pair with an include/exclude selector preset to "in". One
 * layout row is added per condition in group commonGroup, and the result is returned under
 * "searchCondition".
 */
package com.zalmevel.workflow.engine.applyset.cmd.signgroup;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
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
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 获取列表页的高级搜索
 */
public class GetSignGroupColDetailConditionCmd extends AbstractCommonCommand<Map<String, Object>> {


    private HttpServletRequest request;

    public GetSignGroupColDetailConditionCmd(HttpServletRequest request, WeaUser user) {
        this.request = request;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apidatas = new HashMap<>();


        // The condition id names this search panel; every item below is registered in its item map
        // under the key its layout references.
        WeaSearchCondition searchCondition = new WeaSearchCondition("signGroupDetailCondition");

        //意见分组名称
        WeaSearchConditionItem item = WeaSearchConditionItemUtil.getIncludeItem();
        // Operator selector preset to "in"; the layout pairs it with the groupName input that
        // follows.
        item.setValue("in");
        searchCondition.getItems().put("groupNameCondition", item);
        item = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        item.setPlaceholder(SystemEnv.getHtmlLabelName(91562, "请输入"));
        searchCondition.getItems().put("groupName", item);

        //创建人条件
        item = WeaSearchConditionItemUtil.getIncludeItem();
        item.setValue("in");
        searchCondition.getItems().put("creatorCondition", item);
        //创建人
        item = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // Creators are picked from the HR resource browser, and several may be selected.
        WeaBrowserBean weaBrowserBeanResource = new WeaBrowserBean("hrm", "resource");
        weaBrowserBeanResource.setMultiple(Boolean.TRUE);
        item.setBrowserBean(weaBrowserBeanResource);
        searchCondition.getItems().put("creator", item);

        //最后修改时间
        item = new WeaSearchConditionItem(WeaSearchConditionItemType.DATETIMEPICKER);
        Map<String, Object> otherParam = new HashMap<>();
        // isRange makes the picker produce a start and end time instead of a single value.
        otherParam.put("isRange", true);
        item.setOtherParams(otherParam);
        searchCondition.getItems().put("updateDate", item);
        //引用模板的意见模板条件
        item = WeaSearchConditionItemUtil.getIncludeItem();
        item.setValue("in");
        searchCondition.getItems().put("mouldIdCondition", item);

        //引用模板的意见模板
        item = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // Browser over sign templates in the path-definition module, so results can be filtered by
        // the templates that reference a column template.
        weaBrowserBeanResource = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowSignGroupMould");
        weaBrowserBeanResource.setMultiple(Boolean.TRUE);
        weaBrowserBeanResource.setMultiple(Boolean.TRUE);
        Map<String, String> itemAssociativeProps = new HashMap<>();
        itemAssociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        weaBrowserBeanResource.setBrowserAssociativeProps(itemAssociativeProps);
        item.setBrowserBean(weaBrowserBeanResource);
        searchCondition.getItems().put("mouldId", item);

        List<WeaSearchConditionLayout> layouts = new ArrayList<>();

        // Each layout lists its item keys in display order, with the operator selector before the
        // value field.
        WeaSearchConditionLayout layout = new WeaSearchConditionLayout("groupName", SystemEnv.getHtmlLabelName(53211, "模板名称"), "commonGroup", new String[]{"groupNameCondition", "groupName"});
        layouts.add(layout);

        layout = new WeaSearchConditionLayout("creator", SystemEnv.getHtmlLabelName(56187, "创建人"), "commonGroup", new String[]{"creatorCondition", "creator"});
        // The creator, time and template layouts are marked as not needing quick search; the
        // group-name layout leaves that setting at its default.
        layout.setNeedQuickSearch(false);
        layouts.add(layout);

        layout = new WeaSearchConditionLayout("updateDate", SystemEnv.getHtmlLabelName(107034, "最后修改时间"), "commonGroup", new String[]{"updateDate"});
        layout.setNeedQuickSearch(false);
        layouts.add(layout);

        layout = new WeaSearchConditionLayout("mouldId", SystemEnv.getHtmlLabelName(208579, "引用模板的意见模板"), "commonGroup", new String[]{"mouldIdCondition", "mouldId"});
        layout.setNeedQuickSearch(false);
        layouts.add(layout);
        searchCondition.getLayout().add(layouts);
        // Removes the group at index 1 after the layouts are added; this needs the groups list to
        // hold at least two entries.
        searchCondition.getGroups().remove(1);

        apidatas.put("searchCondition", searchCondition);

        return apidatas;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is produced for this read-only request.
        return null;
    }
}
