/*
 * Builds the search-form description for the opinion-template list: filters on template name,
 * creator, last update time and referencing workflow. Each filter is stored as keyed items in one
 * WeaSearchCondition. Name, creator and workflow pair an include selector preset to "in" with a
 * value item: a text input or a multi-select browser. Update time uses a ranged datetime picker.
 * The layout row then groups these item keys, and the condition is returned under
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

public class GetSignGroupDetailConditionCmd extends AbstractCommonCommand<Map<String, Object>> {
    private HttpServletRequest request;

    public GetSignGroupDetailConditionCmd(HttpServletRequest request, WeaUser user) {
        this.request = request;
        this.user = user;
    }
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String,Object> apidatas = new HashMap<>();
        // 查询条件
        WeaSearchCondition searchCondition = new WeaSearchCondition("signGroupDetailCondition");

        // 模板名称查询
        WeaSearchConditionItem item = WeaSearchConditionItemUtil.getIncludeItem();
        // Its key mouldNameCondition is paired with mouldName in the first layout below, so
        // renaming either key means updating the layout too.
        item.setValue("in");
        searchCondition.getItems().put("mouldNameCondition", item);
        item = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        item.setPlaceholder(SystemEnv.getHtmlLabelName(91562L, "请输入"));
        searchCondition.getItems().put("mouldName", item);

        // 创建人查询
        item = WeaSearchConditionItemUtil.getIncludeItem();
        item.setValue("in");
        searchCondition.getItems().put("creatorCondition", item);
        // Multi-select browser over hrm resource entries, paired with creatorCondition in the
        // creator layout.
        item = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean weaBrowserBeanResource = new WeaBrowserBean("hrm", "resource");
        weaBrowserBeanResource.setMultiple(true);
        item.setBrowserBean(weaBrowserBeanResource);
        searchCondition.getItems().put("creator", item);

        // 更新时间查询
        item = new WeaSearchConditionItem(WeaSearchConditionItemType.DATETIMEPICKER);
        // isRange true makes the picker take a from-to range instead of a single value.
        Map<String, Object> otherParam = new HashMap<>();
        otherParam.put("isRange", true);
        item.setOtherParams(otherParam);
        searchCondition.getItems().put("updateDate", item);

        // 工作流查询
        item = WeaSearchConditionItemUtil.getIncludeItem();
        item.setValue("in");
        searchCondition.getItems().put("workflowIdCondition", item);
        item = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // The browser module comes from ModuleUtil, and its placeholder is passed through
        // associative props instead of setPlaceholder as the text input does.
        weaBrowserBeanResource = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathBrowser");
        weaBrowserBeanResource.setMultiple(true);
        Map<String, String> itemAssociativeProps = new HashMap<>();
        itemAssociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserBeanResource.setBrowserAssociativeProps(itemAssociativeProps);
        item.setBrowserBean(weaBrowserBeanResource);
        searchCondition.getItems().put("workflowId", item);


        // Each layout names the item keys it shows, so these strings must match the keys put into
        // getItems above. All four use "commonGroup" and are added together as a single row.
        List<WeaSearchConditionLayout> layouts = new ArrayList<>();
        WeaSearchConditionLayout layout = new WeaSearchConditionLayout("mouldName", SystemEnv.getHtmlLabelName(53211L, "模板名称"), "commonGroup", new String[]{"mouldNameCondition", "mouldName"});
        layouts.add(layout);
        layout = new WeaSearchConditionLayout("creator", SystemEnv.getHtmlLabelName(56187L, "创建人"), "commonGroup", new String[]{"creatorCondition", "creator"});
        // Only the template-name layout keeps the default quick-search setting; creator, update
        // time and workflow are turned off.
        layout.setNeedQuickSearch(false);
        layouts.add(layout);
        layout = new WeaSearchConditionLayout("updateDate", SystemEnv.getHtmlLabelName(107034L, "最后修改时间"), "commonGroup", new String[]{"updateDate"});
        layout.setNeedQuickSearch(false);
        layouts.add(layout);
        layout = new WeaSearchConditionLayout("workflowId", SystemEnv.getHtmlLabelName(209438L, "引用模板的工作流"), "commonGroup", new String[]{"workflowIdCondition", "workflowId"});
        layout.setNeedQuickSearch(false);
        layouts.add(layout);
        searchCondition.getLayout().add(layouts);

        // Removes group 1 from the condition's groups collection; the layout row built above goes
        // through getLayout, not through that collection.
        searchCondition.getGroups().remove(1);

        // Callers read the condition from the returned map under the key "searchCondition".
        apidatas.put("searchCondition", searchCondition);
        return apidatas;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
