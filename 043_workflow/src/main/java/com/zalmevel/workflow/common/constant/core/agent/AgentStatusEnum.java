/*
 * Record statuses of a delegation, valid (1), taken back (2) and expired (3), with label ids for
 * localized text, plus a fixed set of search filter options.
 */
package com.zalmevel.workflow.common.constant.core.agent;

import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

public enum AgentStatusEnum {
    AGENT_VALID(1, "有效", 61086L),
    TAKE_BACK_AGENT(2, "收回", 66592L),
    TAKE_OVER_AGENT(3, "过期", 61085L),
    ;
    private int status;
    private String desc;
    private long labelid;

    AgentStatusEnum(int status, String desc, long labelid) {
        this.status = status;
        this.desc = desc;
        this.labelid = labelid;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid,languageid,tenantKey,desc);
    }


    /**
     * The options are plain Chinese strings with no label lookup, and their values 0 to 4 are a
     * separate code set from status: option "2" means not started, while status 2 is
     * TAKE_BACK_AGENT.
     */
    public static List<WeaSearchConditionOption> getWeaSearchConditionOption() {
        List<WeaSearchConditionOption> searchConditionOptions = new ArrayList<>();
        searchConditionOptions.add(new WeaSearchConditionOption("0","全部"));
        searchConditionOptions.add(new WeaSearchConditionOption("1","未结束"));
        searchConditionOptions.add(new WeaSearchConditionOption("2","未开始"));
        searchConditionOptions.add(new WeaSearchConditionOption("3","委托中"));
        searchConditionOptions.add(new WeaSearchConditionOption("4","已结束"));
        return searchConditionOptions;
    }
}
