/*
 * Describes the search form for the batch-delete rule list: a text input for rule name, a select
 * for status, and a user browser for creator. The values and group ids set here are the ones
 * GetBatchDeleteListCmd reads back. The status option values "0" and "1" are compared directly
 * with the status column. The layout ids "0", "1" and "2" are the keys under which the list
 * command looks up the name, status and creator form data.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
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
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetBatchDeleteSearchCmd extends AbstractCommonCommand<WeaSearchCondition> {

    public GetBatchDeleteSearchCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("123");//构建条件
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();//设置formItem

        //规则名称
        items.put("name", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        //状态
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        List<WeaSearchConditionOption> weaSearchConditionOptionList = new ArrayList<>();
        // Option values are the stored status codes, 0 for disabled and 1 for enabled, so the list
        // command can filter with an equality check.
        WeaSearchConditionOption stopOption = new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(56121, "停用"));
        weaSearchConditionOptionList.add(stopOption);
        WeaSearchConditionOption startOption = new WeaSearchConditionOption("1", SystemEnv.getHtmlLabelName(107, "启用"));
        weaSearchConditionOptionList.add(startOption);
        weaSearchConditionItem.setOptions(weaSearchConditionOptionList);
        weaSearchConditionItem.setSelectWidth("100px");
        weaSearchCondition.getItems().put("status", weaSearchConditionItem);

        //创建人
        WeaSearchConditionItem creatorItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // The browser supplies the selected users; the list command reads each selection's "id"
        // from the "creator" field.
        WeaBrowserBean agentUserBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "resource");
        creatorItem.setBrowserBean(agentUserBrowserBean);
        weaSearchCondition.getItems().put("creator", creatorItem);

        //设置默认的最近搜索条件
        weaSearchCondition.getData().put("name", "");
        weaSearchCondition.getData().put("des", "");
        weaSearchCondition.getData().put("creator", "");

        //构建整体布局
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();

        //第一组数据[]内有多个WeaSearchConditionLayout对象
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<>();

        //规则名称
        WeaSearchConditionLayout ruleNameLayOut = new WeaSearchConditionLayout("0", SystemEnv.getHtmlLabelName(58942, "规则名称"), "commonGroup", new String[]{"name"});
        conditon1.add(ruleNameLayOut);

        //状态
        WeaSearchConditionLayout statusLayOut = new WeaSearchConditionLayout("1", SystemEnv.getHtmlLabelName(65295, "是否启用"), "commonGroup", new String[]{"status"});
        // Quick search is turned off for status and creator, and the same is done for the creator
        // group below, so only the rule name group keeps it.
        statusLayOut.setNeedQuickSearch(false);
        conditon1.add(statusLayOut);

        //创建人
        WeaSearchConditionLayout creatorLayOut = new WeaSearchConditionLayout("2", SystemEnv.getHtmlLabelName(56187, "创建人"), "commonGroup", new String[]{"creator"});
        creatorLayOut.setNeedQuickSearch(false);
        conditon1.add(creatorLayOut);

        // All three groups go into a single layout row.
        layout.add(conditon1);
        return weaSearchCondition;
    }
}
