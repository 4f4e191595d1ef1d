/*
 * Builds the search-form definition for querying request logs and returns it wrapped in a success
 * result. The constructor captures the caller's "isFrom" flag and the user's language. execute
 * creates a condition named "RequestLogCondition", drops its "otherGroup" group, then fills three
 * parts in turn: items (the widget for each field), data (initial values) and layout (labelled
 * entries placed in "commonGroup"). The three parts are tied together only by field keys such as
 * "requestid" or "nodeid", so renaming a key means changing it in every method that uses it.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetRequestLogSearchCmd extends AbstractCommand<WeaResult<Object>> {
    private String isFrom;
    /**
     * The initial value is replaced in the constructor by the language looked up from the user id,
     * and every label lookup in this class reads it.
     */
    private int languageid = 7;

    public GetRequestLogSearchCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        // isFrom is used only in setItems, where the value "mobile" switches the date field to a
        // date-time picker.
        isFrom = DataTransUtil.null2String(params.get("isFrom"));
        languageid = I18nLanguageUtil.getLangId(user.getUserId());
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("RequestLogCondition");
        // The removal drops every group whose id is "otherGroup", so only the remaining groups,
        // including the "commonGroup" the layout entries point to, are returned.
        weaSearchCondition.getGroups().removeIf(item -> item.getId().equals("otherGroup"));
        setItems(weaSearchCondition);
        setData(weaSearchCondition);
        setLayout(weaSearchCondition);
        return WeaResult.success(weaSearchCondition);
    }

    /**
     * Text fields start as empty strings and browser fields start as empty lists to hold their
     * selections. "result" starts as "", which matches the blank first option of its select, so
     * the form opens with no result filter chosen.
     */
    private void setData(WeaSearchCondition weaSearchCondition) {
        weaSearchCondition.getData().put("requestid", "");
        weaSearchCondition.getData().put("requestname", "");
        weaSearchCondition.getData().put("workflowid", new ArrayList<>());
        weaSearchCondition.getData().put("nodeid", new ArrayList<>());
        weaSearchCondition.getData().put("operator", new ArrayList<>());
        weaSearchCondition.getData().put("result","");
    }

    private void setLayout(WeaSearchCondition weaSearchCondition) {

        // The layout is a list of rows. This method appends one row of seven entries, in display
        // order from requestid to result. The string array in each entry names the item key that
        // the entry shows.
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        //表单1-非查询区域1-输入框1-从左到右
        List<WeaSearchConditionLayout> conditon = new ArrayList<>();
        //请求ID
        WeaSearchConditionLayout requestIdLaypout = new WeaSearchConditionLayout("requestIdLaypout", SystemEnv.getHtmlLabelName(106094, languageid, user.getTenantKey(), "审批ID"), "commonGroup", new String[]{"requestid"});
        requestIdLaypout.setNeedQuickSearch(false);
        conditon.add(requestIdLaypout);
        //已办请求标题
        WeaSearchConditionLayout requestNameLaypout = new WeaSearchConditionLayout("requestNameLaypout", SystemEnv.getHtmlLabelName(106095, languageid, user.getTenantKey(), "审批标题"), "commonGroup", new String[]{"requestname"});
        // The request title is the only field marked for quick search. Every other entry sets this
        // flag to false.
        requestNameLaypout.setNeedQuickSearch(true);
        conditon.add(requestNameLaypout);
        //所属流程
        WeaSearchConditionLayout workflowIdLaypout = new WeaSearchConditionLayout("workflowIdLaypout", SystemEnv.getHtmlLabelName(53771, languageid, user.getTenantKey(), "所属审批流"), "commonGroup", new String[]{"workflowid"});
        workflowIdLaypout.setNeedQuickSearch(false);
        conditon.add(workflowIdLaypout);
        //操作节点
        WeaSearchConditionLayout nodeIdLaypout = new WeaSearchConditionLayout("nodeIdLaypout", SystemEnv.getHtmlLabelName(106100, languageid, user.getTenantKey(), "操作节点"), "commonGroup", new String[]{"nodeid"});
        nodeIdLaypout.setNeedQuickSearch(false);
        conditon.add(nodeIdLaypout);
        //操作者
        WeaSearchConditionLayout operatorLaypout = new WeaSearchConditionLayout("operatorLaypout", SystemEnv.getHtmlLabelName(106101, languageid, user.getTenantKey(), "操作者"), "commonGroup", new String[]{"operator"});
        operatorLaypout.setNeedQuickSearch(false);
        conditon.add(operatorLaypout);
        //操作时间
        WeaSearchConditionLayout dateLaypout = new WeaSearchConditionLayout("dateLaypout", SystemEnv.getHtmlLabelName(106102, languageid, user.getTenantKey(), "操作时间"), "commonGroup", new String[]{"date"});
        dateLaypout.setNeedQuickSearch(false);
        conditon.add(dateLaypout);
        //执行结果
        WeaSearchConditionLayout resultLaypout = new WeaSearchConditionLayout("resultLaypout", SystemEnv.getHtmlLabelName(106167, languageid, user.getTenantKey(), "执行结果"), "commonGroup", new String[]{"result"});
        resultLaypout.setNeedQuickSearch(false);
        conditon.add(resultLaypout);

        layout.add(conditon);
    }


    private void setItems(WeaSearchCondition weaSearchCondition) {

        // Items are keyed by the same names that setData fills and setLayout references.
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        //申请ID
        items.put("requestid", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        //请求标题
        items.put("requestname", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        //所属流程
        WeaSearchConditionItem workflowIdItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean workflowIdBrowserBean = new WeaBrowserBean("workflow/pathdef", "workflowPathBrowser");
        // Only one workflow can be picked. The node and operator browsers below accept multiple
        // selections.
        workflowIdBrowserBean.setMultiple(false);
        workflowIdItem.setBrowserBean(workflowIdBrowserBean);
        items.put("workflowid", workflowIdItem);
        //操作节点
        WeaSearchConditionItem nodeIdItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean nodeIdBrowserBean = new WeaBrowserBean("workflow/pathdef", "workflowPathNodeBrowser");
        nodeIdBrowserBean.setMultiple(true);
        nodeIdItem.setBrowserBean(nodeIdBrowserBean);
        // For nodes, the multiple flag is set on the item as well as on its browser bean. For
        // operators, it is set only on the bean.
        nodeIdItem.setMultiple(true);
        items.put("nodeid", nodeIdItem);
        //操作者
        WeaSearchConditionItem operator = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean operatorBrowserBean = new WeaBrowserBean("workflow/core", "resource");
        operatorBrowserBean.setMultiple(true);
        operator.setBrowserBean(operatorBrowserBean);
        items.put("operator", operator);
        //操作时间
        WeaSearchConditionItem date = new WeaSearchConditionItem("mobile".equals(isFrom) ? WeaSearchConditionItemType.DATETIMEPICKER : WeaSearchConditionItemType.DATEPICKER);
        // A fresh map is installed before the puts, so getOtherParams returns a map to write into.
        // The settings ask for a day-granularity range formatted YYYY-MM-DD.
        date.setOtherParams(new HashMap<>());
        date.getOtherParams().put("isRange", true);
        date.getOtherParams().put("format", "YYYY-MM-DD");
        date.getOtherParams().put("type", "day");
        date.setCustomParameterName("date");
        items.put("date", date);
        //执行结果
        WeaSearchConditionItem result = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> agentStatusOperation = new ArrayList<>();
        // The option values are "" for no filter, "1" for the success label and "0" for the
        // failure label. These are the values a submitted "result" can take.
        agentStatusOperation.add(new WeaSearchConditionOption("", ""));
        agentStatusOperation.add(new WeaSearchConditionOption("1", SystemEnv.getHtmlLabelName(59843, languageid, user.getTenantKey(), "成功")));
        agentStatusOperation.add(new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(59842, languageid, user.getTenantKey(), "失败")));
        result.setOptions(agentStatusOperation);
        items.put("result", result);
    }
}
