/*
 * Builds the advanced search form for the automatic-approval log. It creates a condition whose id
 * joins a common prefix with the SUPERVISE code's src value, then trims the default groups. It
 * adds six items: request id, title, node, operator, expected next node and operation date. Each
 * item is stored under its field key with a separate custom parameter name, and each gets a layout
 * entry whose label is looked up by label id in the user's language and tenant, with fallback
 * text. All six layouts are added as a single row in the order listed, and only the title is
 * offered for quick search.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestCommonSearchAdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审批日志-自动审批日志-高级搜索
 */
public class GetRequestAutoApproveSearchAdCmd extends AbstractCommand<WeaSearchCondition> {

    /**
     * params is kept on the superclass field; execute reads only the user.
     */
    public GetRequestAutoApproveSearchAdCmd(Map<String, Object> params, WeaUser user) {
        super.params = params;
        this.user = user;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        String conditionId = "wfc-common-searchAdd"+ OperateLogCodeEnum.SUPERVISE.getSrc();
        WeaSearchCondition searchCondition = new WeaSearchCondition(conditionId);
        searchCondition.getGroups().remove(1);

        // One shared option item sets the operator match mode. It is registered as operatorOpt and
        // its first option becomes the default value.
        WeaSearchConditionItem commonSelectOpt = RequestCommonSearchAdUtil.getSimpleSearchAdOptItem(user);

        WeaSearchConditionItem requestId = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        // The custom parameter name is kept separate from the item key requestId that the layout
        // refers to.
        requestId.setCustomParameterName("requestIdDatas");
        searchCondition.getItems().put("requestId", requestId);
        // The string array lists the item keys shown under this label.
        WeaSearchConditionLayout requestIdLayout = new WeaSearchConditionLayout("requestId", SystemEnv.getHtmlLabelName(106094, user.getLanguageId(),user.getTenantKey(), "审批ID"), new String[]{"requestId"});
        requestIdLayout.setNeedQuickSearch(false);


        WeaSearchConditionItem requestName = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        requestName.setCustomParameterName("requestNameDatas");
        searchCondition.getItems().put("requestName", requestName);
        WeaSearchConditionLayout requestNameLayout = new WeaSearchConditionLayout("requestName", SystemEnv.getHtmlLabelName(106095, user.getLanguageId(),user.getTenantKey(), "审批标题"), new String[]{"requestName"});
        // The title is the only field flagged for quick search; the others set false.
        requestNameLayout.setNeedQuickSearch(true);


        WeaSearchConditionItem nodeName = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        nodeName.setCustomParameterName("nodeNameDatas");
        searchCondition.getItems().put("nodeName", nodeName);
        WeaSearchConditionLayout nodeNameLayout = new WeaSearchConditionLayout("nodeName", SystemEnv.getHtmlLabelName(106100, user.getLanguageId(),user.getTenantKey(), "操作节点"), new String[]{"nodeName"});
        nodeNameLayout.setNeedQuickSearch(false);

        //操作者
        WeaSearchConditionItem operator = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        // The operator is picked from a resource browser under workflow/core, with advanced search
        // turned on.
        WeaBrowserBean receiverBrowser = new WeaBrowserBean("workflow/core","resource");
        receiverBrowser.setHasAdvanceSearch(true);
        operator.setBrowserBean(receiverBrowser);
        operator.setCustomParameterName("operatorDatas");
        searchCondition.getItems().put("operator", operator);
        searchCondition.getItems().put("operatorOpt", commonSelectOpt);
        // Presets the match mode to the first option's id, which requires the option list to be
        // non-empty.
        searchCondition.getData().put("operatorOpt", commonSelectOpt.getOptions().get(0).getId());
        // Two keys share one layout, so the match-mode selector and the operator browser appear
        // together under one label.
        WeaSearchConditionLayout operatorLayout = new WeaSearchConditionLayout("operator", SystemEnv.getHtmlLabelName(106101, user.getLanguageId(),user.getTenantKey(), "操作者"), new String[]{"operatorOpt","operator"});
        operatorLayout.setNeedQuickSearch(false);

        WeaSearchConditionItem nextNodeName = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        nextNodeName.setCustomParameterName("nextNodeNameDatas");
        searchCondition.getItems().put("nextNodeName", nextNodeName);
        WeaSearchConditionLayout nextNodeNameLayout = new WeaSearchConditionLayout("nextNodeName", SystemEnv.getHtmlLabelName(106096, user.getLanguageId(),user.getTenantKey(), "期望自动流转节点"), new String[]{"nextNodeName"});
        nextNodeNameLayout.setNeedQuickSearch(false);


        WeaSearchConditionItem operateDate = new WeaSearchConditionItem(WeaSearchConditionItemType.DATEPICKER);
        // otherParams is created here because the puts below write into it. They make the picker a
        // day-granularity range in YYYY-MM-DD format.
        operateDate.setOtherParams(new HashMap<>());
        operateDate.getOtherParams().put("isRange", true);
        operateDate.getOtherParams().put("format", "YYYY-MM-DD");
        operateDate.getOtherParams().put("type", "day");
        operateDate.setCustomParameterName("dateContent");
        searchCondition.getItems().put("operateDate", operateDate);
        WeaSearchConditionLayout operateDateLayout = new WeaSearchConditionLayout("operateDate", SystemEnv.getHtmlLabelName(106102, user.getLanguageId(),user.getTenantKey(), "操作时间"), new String[]{"operateDate"});
        operateDateLayout.setNeedQuickSearch(false);

        // The order of these adds sets the field order; all six go into one row of the layout.
        List<WeaSearchConditionLayout> item = new ArrayList<>();
        item.add(requestIdLayout);
        item.add(requestNameLayout);
        item.add(nodeNameLayout);
        item.add(operatorLayout);
        item.add(nextNodeNameLayout);
        item.add(operateDateLayout);
        searchCondition.getLayout().add(item);
        return searchCondition;
    }
}
