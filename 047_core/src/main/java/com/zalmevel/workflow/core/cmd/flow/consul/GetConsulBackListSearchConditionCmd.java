/*
 * Builds the search form for the recall dialog. It starts from a named search condition and drops
 * its second group, then registers the items, their default values and a one-row layout. The keys
 * targetUserCondition, targetUser and operateDateRange are the same ones that
 * GetConsulBackListConditionCmd reads from searchParams when it builds the list query.
 */
package com.zalmevel.workflow.core.cmd.flow.consul;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收回按钮查询条件（点击流程左上角的收回按钮显示弹出框里面显示的效果）
 */
public class GetConsulBackListSearchConditionCmd extends AbstractCommand<WeaResult<Object>> {
    private ConsulParamEntity        consulParamEntity;// 传参
    private int                          languageid;
    private String                       tenantKey = "";

    public GetConsulBackListSearchConditionCmd(ConsulParamEntity consulParamEntity, WeaUser user) {
        this.consulParamEntity = consulParamEntity;
        this.languageid = user.getLanguageId();
        this.tenantKey = user.getTenantKey();
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("consulBackListCondition");
        // 去除第二个条件分组
        weaSearchCondition.getGroups().remove(1);
        // 设置item
        setItmes(weaSearchCondition);
        // 设置data
        setData(weaSearchCondition);
        // 设置layout
        setLayout(weaSearchCondition);

        return WeaResult.success(weaSearchCondition);
    }

    /**
     * 设置查询条件默认值
     */
    private void setData(WeaSearchCondition weaSearchCondition) {
        // The default "in" means the chosen receivers are included; the list query turns only
        // "nin" into NOT IN.
        weaSearchCondition.getData().put("targetUserCondition", new String[] { "in" });
        weaSearchCondition.getData().put("operateDateTimeCondition", new String[] { "in" });
    }

    /**
     * 设置查询条件布局
     */
    private void setLayout(WeaSearchCondition weaSearchCondition) {
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();
        // 接收人
        conditon1.add(new WeaSearchConditionLayout("1", SystemEnv.getHtmlLabelName(65848, languageid, tenantKey, "接收人"), "commonGroup", new String[] { "targetUserCondition", "targetUser" }));
        // 征询时间
        WeaSearchConditionLayout timeLayout = new WeaSearchConditionLayout("2", SystemEnv.getHtmlLabelName(86095, languageid, tenantKey, "征询时间"), "commonGroup",
                new String[] { "operateDateRange" });
        // The time range is kept out of quick search; quick search feeds the receiver-name match
        // in the list query instead.
        timeLayout.setNeedQuickSearch(false);
        conditon1.add(timeLayout);
        layout.add(conditon1);
    }

    /**
     * 设置查询条件的显示内容，例如，下面这些属于高级查询的条件系列
     */
    private void setItmes(WeaSearchCondition weaSearchCondition) {
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // 接收人
        items.put("targetUserCondition", WeaSearchConditionItemUtil.getIncludeItem());

        WeaSearchConditionItem targetUserItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // The users picked in this browser arrive as the targetUser list, which the list query
        // matches against woc.targetuserid.
        WeaBrowserBean targetUserBrowserBean = new WeaBrowserBean("workflow/core", "resource");
        targetUserItem.setBrowserBean(targetUserBrowserBean);
        items.put("targetUser", targetUserItem);

        // 征询时间
        WeaSearchConditionItem dateRangeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATEPICKER);
        dateRangeItem.setOtherParams(new HashMap<>());
        // A day-level range picker yields two dates, and the list query applies a time filter only
        // when it receives at least two entries.
        dateRangeItem.getOtherParams().put("isRange", true);
        dateRangeItem.getOtherParams().put("format", "YYYY-MM-DD");
        dateRangeItem.getOtherParams().put("type", "day");
        items.put("operateDateRange", dateRangeItem);
    }

}
