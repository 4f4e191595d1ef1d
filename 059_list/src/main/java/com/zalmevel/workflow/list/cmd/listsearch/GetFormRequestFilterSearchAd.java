/*
 * Builds the advanced-search condition for filtering form requests inside one "otherGroup" group.
 * It starts with a person-scope selector defaulted to "targetUser", then adds one field item, plus
 * an optional operator item defaulted to its first option, for each entry of the
 * form-request-filter item list. Date items become day ranges that also carry realDateValue. The
 * creator field gets a multi-select picker, and flow status offers only a prompt, unfinished and
 * finished. Each item is placed on its own layout row, and the finished condition is returned.
 */
package com.zalmevel.workflow.list.cmd.listsearch;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListFlowStatusSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取表单请求过滤高级搜索条件
 **/
public class GetFormRequestFilterSearchAd extends AbstractCommand<WeaSearchCondition> {

    /**
     * The user supplies the language id and tenant key for labels and for the item and layout
     * helpers.
     */
    public GetFormRequestFilterSearchAd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        WeaSearchCondition dataRuleCondition = new WeaSearchCondition("wfc_formrequestfilter_conditionid");
        // The group key "otherGroup" must match the group name used for every layout row at the
        // end of the loop.
        dataRuleCondition.setGroups(Collections.singletonList(new WeaSearchConditionGroup("otherGroup",
                SystemEnv.getHtmlLabelName(57940, user.getLanguageId(), user.getTenantKey(), "其他条件"), true, 0, true)));

        WeaSearchConditionItem hrmOptItem = RequestListSearchAdUtil.getHrmOptSearchAdItem(user);
        dataRuleCondition.getItems().put("hrmOpt", hrmOptItem);
        dataRuleCondition.getData().put("hrmOpt", "targetUser");

        // The entries come from the form-request-filter list, so only those fields appear in this
        // condition.
        List<RequestListSearchAdItemEnum> searchAdItemList = RequestListSearchAdUtil.getFormRequestFilterSearchItemEnumList();
        for (RequestListSearchAdItemEnum searchAdItemEnum : searchAdItemList) {
            WeaSearchConditionItem searchConditionItem = RequestListSearchAdUtil.getSearchAdItem(searchAdItemEnum, false, user);
            WeaSearchConditionItem optItem = RequestListSearchAdUtil.getSearchAdOptItem(searchAdItemEnum.getSearchAdOptItemType(), searchAdItemEnum, user);

            dataRuleCondition.getItems().put(searchAdItemEnum.getItemid(), searchConditionItem);
            // An operator item is stored only when the entry declares a non-empty operator id,
            // even if the helper returned null for it.
            if (StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid())) {
                dataRuleCondition.getItems().put(searchAdItemEnum.getOptItemid(), optItem);
            }
            // Defaults the operator to its first option's id. The null and empty checks avoid
            // failing on entries without options.
            if (StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid()) && optItem != null && !optItem.getOptions().isEmpty()) {
                dataRuleCondition.getData().put(searchAdItemEnum.getOptItemid(), optItem.getOptions().get(0).getId());
            }

            // 特殊处理
            switch (searchAdItemEnum) {
                case CREATE_DATETIME:
                case FINISH_DATETIME:
                    // Dates are day-granularity ranges. The extra realDateValue flag is passed
                    // through to the item's other params, which replace any existing map.
                    searchConditionItem.setOtherParams(new HashMap<>());
                    searchConditionItem.getOtherParams().put("type", "day");
                    searchConditionItem.getOtherParams().put("isRange", true);
                    searchConditionItem.getOtherParams().put("realDateValue", true);
                    break;

                case CREATOR:
                    // The creator picker allows several people and advanced search. The other
                    // entries keep whatever the helper built.
                    WeaBrowserBean creatorBrowser = new WeaBrowserBean("workflow/core", "resource");
                    creatorBrowser.setMultiple(true);
                    creatorBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(creatorBrowser);
                    break;

                case FLOW_STATUS:
                    // The status options are rebuilt as a multi-select list.
                    searchConditionItem.setOptions(new ArrayList<>());
                    searchConditionItem.setMultiple(true);
                    // The first option has an empty id and a localized prompt label (53718), so
                    // choosing it sets no status.
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption("", SystemEnv.getHtmlLabelName(53718, user.getLanguageId(), user.getTenantKey(), "请选择")));
                    // Only the unfinished and finished statuses are offered, in that order, giving
                    // three options in total with the prompt.
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption(RequestListFlowStatusSearchAdItemEnum.NOTFINISH.getStatusCode(),
                            SystemEnv.getHtmlLabelName(RequestListFlowStatusSearchAdItemEnum.NOTFINISH.getLabelid(),
                                    user.getLanguageId(), user.getTenantKey(), RequestListFlowStatusSearchAdItemEnum.NOTFINISH.getDesc())));
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption(RequestListFlowStatusSearchAdItemEnum.FINISH.getStatusCode(),
                            SystemEnv.getHtmlLabelName(RequestListFlowStatusSearchAdItemEnum.FINISH.getLabelid(),
                                    user.getLanguageId(), user.getTenantKey(), RequestListFlowStatusSearchAdItemEnum.FINISH.getDesc())));
                    break;

                default:
                    break;
            }

            // Each item gets its own one-element row in "otherGroup", built with the same helper
            // and width argument for every entry.
            dataRuleCondition.getLayout().add(Collections.singletonList(RequestListSearchAdUtil.getSearchLayout(searchAdItemEnum, "otherGroup", 6, user)));
        }

        return dataRuleCondition;
    }
}
