/*
 * Builds the advanced-search condition for data rules inside one "otherGroup" group. It starts
 * with a person-scope selector that defaults to "targetUser", then adds one field item for each
 * entry of the data-rule item list. Each field can be paired with an operator item whose first
 * option becomes its default value. Per-item tweaks set up date ranges, pickers and flow-status
 * options, and every item gets its own layout row. All state lives in the condition object that
 * execute builds and returns.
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
 * 获取数据规则高级搜索条件
 **/
public class GetDataRuleSearchAd extends AbstractCommand<WeaSearchCondition> {

    /**
     * The user supplies the language id and tenant key used by every localized label and by the
     * item and layout helpers in execute.
     */
    public GetDataRuleSearchAd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        WeaSearchCondition dataRuleCondition = new WeaSearchCondition("wfc_datarule_conditionid");
        // The group key "otherGroup" must match the group name passed to getSearchLayout in the
        // loop, or the rows would not land in this group. Label 57940 falls back to the given text
        // when no translation is found.
        dataRuleCondition.setGroups(Collections.singletonList(new WeaSearchConditionGroup("otherGroup",
                SystemEnv.getHtmlLabelName(57940, user.getLanguageId(), user.getTenantKey(), "其他条件"), true, 0, true)));

        WeaSearchConditionItem hrmOptItem = RequestListSearchAdUtil.getHrmOptSearchAdItem(user);
        dataRuleCondition.getItems().put("hrmOpt", hrmOptItem);
        // The data map holds default values keyed by item id, so the person-scope selector starts
        // on "targetUser".
        dataRuleCondition.getData().put("hrmOpt", "targetUser");

        List<RequestListSearchAdItemEnum> searchAdItemList = RequestListSearchAdUtil.getDataRuleSearchItemEnumList();
        for (RequestListSearchAdItemEnum searchAdItemEnum : searchAdItemList) {
            WeaSearchConditionItem searchConditionItem = RequestListSearchAdUtil.getSearchAdItem(searchAdItemEnum, false, user);
            // The operator item is built from the operator type the enum entry declares, so each
            // field gets the matching kind of operator control.
            WeaSearchConditionItem optItem = RequestListSearchAdUtil.getSearchAdOptItem(searchAdItemEnum.getSearchAdOptItemType(), searchAdItemEnum, user);

            dataRuleCondition.getItems().put(searchAdItemEnum.getItemid(), searchConditionItem);
            // An operator item is stored only when the entry declares a non-empty operator id. The
            // stored item may still be null.
            if (StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid())) {
                dataRuleCondition.getItems().put(searchAdItemEnum.getOptItemid(), optItem);
            }
            // The first option's id becomes the operator default. The null and empty checks keep
            // an entry without options from throwing.
            if (StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid()) && optItem != null && !optItem.getOptions().isEmpty()) {
                dataRuleCondition.getData().put(searchAdItemEnum.getOptItemid(), optItem.getOptions().get(0).getId());
            }

            // 特殊处理
            switch (searchAdItemEnum) {
                // 创建时间/完成时间
                case CREATE_DATETIME:
                // Both date items become day-granularity range pickers. setOtherParams replaces
                // any map the helper may already have set.
                case FINISH_DATETIME:
                    searchConditionItem.setOtherParams(new HashMap<>());
                    searchConditionItem.getOtherParams().put("type", "day");
                    searchConditionItem.getOtherParams().put("isRange", true);
                    break;
                case CREATOR:
                    // The creator picker allows several people and advanced search.
                    WeaBrowserBean creatorBrowser = new WeaBrowserBean("workflow/core", "resource");
                    creatorBrowser.setMultiple(true);
                    creatorBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(creatorBrowser);
                    break;
                case CREATOR_DEPT:
                    // The department picker is left single-select, because setMultiple is not
                    // called here.
                    WeaBrowserBean creatordeptBrowser = new WeaBrowserBean("hrm", "department");
                    creatordeptBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(creatordeptBrowser);
                    break;
                case PERSONAL_TAG:
                    // The personal-tag and public-tag pickers differ only in their second
                    // constructor argument.
                    WeaBrowserBean personaltagBrowser = new WeaBrowserBean("my", "my");
                    personaltagBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(personaltagBrowser);
                    break;
                case PUBLIC_TAG:
                    WeaBrowserBean publictagBrowser = new WeaBrowserBean("my", "common");
                    publictagBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(publictagBrowser);
                    break;
                case FLOW_STATUS:
                    // The options are rebuilt from scratch. A blank "" option comes first, then
                    // one option per flow-status enum value in declaration order, with the status
                    // code turned into a string id. For example, three status values give four
                    // options.
                    searchConditionItem.setOptions(new ArrayList<>());
                    searchConditionItem.setMultiple(true);
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption("", ""));
                    for (RequestListFlowStatusSearchAdItemEnum flowStatusItem : RequestListFlowStatusSearchAdItemEnum.values()) {
                        searchConditionItem.getOptions().add(new WeaSearchConditionOption(String.valueOf(flowStatusItem.getStatusCode()),
                                SystemEnv.getHtmlLabelName(flowStatusItem.getLabelid(), user.getLanguageId(), user.getTenantKey(), flowStatusItem.getDesc())));
                    }
                    break;

                default:
                    break;
            }

            // Each item is wrapped in its own one-element list, so every field sits on a separate
            // layout row of "otherGroup".
            dataRuleCondition.getLayout().add(Collections.singletonList(RequestListSearchAdUtil.getSearchLayout(searchAdItemEnum, "otherGroup", 6, user)));

        }

        return dataRuleCondition;
    }
}
