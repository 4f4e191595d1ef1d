/*
 * Builds the advanced-search form for the forward back list. It creates one condition object whose
 * id depends on the client type, with browser fields for the forward node and receiver, a
 * date-range field, and a layout that places them. Each browser field is paired with a shared
 * include/exclude option item whose first option is the default value. The isMobile flag, read
 * once in the constructor, picks the condition id, the date picker type and whether the fields
 * stack or share a row.
 */
package com.zalmevel.workflow.core.cmd.forward;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.OperateElTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonSearchAdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetForwardBackSearchAdCmd extends AbstractCommand<WeaSearchCondition>
{
    private boolean isMobile;

    public GetForwardBackSearchAdCmd(Map<String, Object> params, WeaUser user)
    {
        this.params = params;
        // Only the exact string 1 counts as mobile; a missing or different value gives the desktop
        // form.
        this.isMobile = "1".equals(DataTransUtil.null2String(params.get("isMobile")));
        this.user = user;
    }

    @Override
    public WeaSearchCondition execute(final CommandContext commandContext)
    {
        // The prefix picks the mobile or desktop base form, and the back-list id from
        // OperateElTypeEnum.FORWARD makes the id specific to this list.
        String conditionId = (isMobile ? "mwfc-common-searchAdd" : "wfc-common-searchAdd") +
                OperateElTypeEnum.FORWARD.getBackListId();
        WeaSearchCondition searchCondition = new WeaSearchCondition(conditionId);

        // Drops the group at index 1 of the groups the base form starts with.
        searchCondition.getGroups().remove(1);

        // The same option item object is stored under both forwardNodeOpt and forwardReceiverOpt,
        // so a change to it shows up in both fields.
        WeaSearchConditionItem commonSelectOpt = RequestCommonSearchAdUtil.getSimpleSearchAdOptItem(user);

        WeaSearchConditionItem forwardNode = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean nodeBrowser = new WeaBrowserBean("workflow/pathdef", "workflowPathNodeBrowser");
        nodeBrowser.setHasAdvanceSearch(true);
        String workflowId = DataTransUtil.null2String(this.params.get("workflowId"));
        // One map holding the request's workflowId is shared by the data, complete and destination
        // parameters, so all three node-browser requests carry it.
        Map<String, Object> browParams = new HashMap<>();
        browParams.put("workflowId", workflowId);
        nodeBrowser.setDataParams(browParams);
        nodeBrowser.setCompleteParams(browParams);
        nodeBrowser.setDestDataParams(browParams);
        forwardNode.setBrowserBean(nodeBrowser);
        forwardNode.setCustomParameterName("forwardNodeDatas");
        searchCondition.getItems().put("forwardNode", forwardNode);
        searchCondition.getItems().put("forwardNodeOpt", commonSelectOpt);
        // Defaults the option to the first entry of the option item, so that item must offer at
        // least one option.
        searchCondition.getData().put("forwardNodeOpt",
                commonSelectOpt.getOptions().get(0).getId());
        WeaSearchConditionLayout forwardNodeLayout = new WeaSearchConditionLayout("forwardNode",
                SystemEnv.getHtmlLabelName(84620, user.getLanguageId(), user.getTenantKey(),
                        "转发节点"), new String[] {"forwardNodeOpt", "forwardNode"});
        forwardNodeLayout.setNeedQuickSearch(false);

        WeaSearchConditionItem forwardReceiver = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean receiverBrowser = new WeaBrowserBean("workflow/core", "resource");
        receiverBrowser.setHasAdvanceSearch(true);
        forwardReceiver.setBrowserBean(receiverBrowser);
        forwardReceiver.setCustomParameterName("forwardReceiverDatas");
        searchCondition.getItems().put("forwardReceiver", forwardReceiver);
        searchCondition.getItems().put("forwardReceiverOpt", commonSelectOpt);
        searchCondition.getData().put("forwardReceiverOpt",
                commonSelectOpt.getOptions().get(0).getId());
        WeaSearchConditionLayout forwardReceiverLayout = new WeaSearchConditionLayout("forwardReceiver",
                SystemEnv.getHtmlLabelName(65848, user.getLanguageId(), user.getTenantKey(), "接收人"),
                new String[] {"forwardReceiverOpt", "forwardReceiver"});
        // Only the receiver field is marked for quick search; the node and date fields are not.
        forwardReceiverLayout.setNeedQuickSearch(true);

        WeaSearchConditionItem forwardDate = new WeaSearchConditionItem(isMobile
                ? WeaSearchConditionItemType.DATETIMEPICKER : WeaSearchConditionItemType.DATEPICKER);
        forwardDate.setOtherParams(new HashMap<>());
        // Day-level range picker whose value is sent as dateContent, the same key the date filter
        // in GetForwardBackListTotalCmd reads.
        forwardDate.getOtherParams().put("isRange", true);
        forwardDate.getOtherParams().put("format", "YYYY-MM-DD");
        forwardDate.getOtherParams().put("type", "day");
        forwardDate.setCustomParameterName("dateContent");
        searchCondition.getItems().put("forwardDate", forwardDate);
        WeaSearchConditionLayout forwardDateLayout = new WeaSearchConditionLayout("forwardDate",
                SystemEnv.getHtmlLabelName(84623, user.getLanguageId(), user.getTenantKey(), "转发时间"),
                new String[] {"forwardDate"});
        forwardDateLayout.setNeedQuickSearch(false);

        // Mobile puts each field in its own row; desktop places all three in one row, in the order
        // node, receiver, date.
        if (isMobile)
        {
            searchCondition.getLayout().add(Collections.singletonList(forwardNodeLayout));
            searchCondition.getLayout().add(Collections.singletonList(forwardReceiverLayout));
            searchCondition.getLayout().add(Collections.singletonList(forwardDateLayout));
        }
        else
        {
            List<WeaSearchConditionLayout> item = new ArrayList<>();
            item.add(forwardNodeLayout);
            item.add(forwardReceiverLayout);
            item.add(forwardDateLayout);
            searchCondition.getLayout().add(item);
        }

        return searchCondition;
    }
}
