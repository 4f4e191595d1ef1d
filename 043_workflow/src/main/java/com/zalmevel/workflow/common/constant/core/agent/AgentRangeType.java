/*
 * Sets how wide a delegation rule reaches, all, by workflow type, by single workflow or by node,
 * codes 1 to 4, each with a scope weight and a label id for localized dropdown text.
 */
package com.zalmevel.workflow.common.constant.core.agent;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托规则 - 委托范围类型:
 * code:1 : 全部;
 * code:2 : 流程类型;
 * code:3 : 单个流程;
 * code:4 : 节点;
 */
public enum  AgentRangeType {


    /**
     * Scope falls as the range narrows, 30, 20, 10, 5, so ALL carries the most and NODE_ID the
     * least; ALL shares label 213 with AgentOperateType.ALL.
     */
    ALL(1,"全部", 30, 213L),
    WORKFLOW_TYPE(2,"选择审批流类型", 20, 66039L),
    WORKFLOW_ID(3,"选择审批流", 10, 61940L),
    NODE_ID(4,"选择节点", 5, 56348L);



    int rangeType;
    String desc;
    int scope;
    private long labelid;

    AgentRangeType(int rangeType, String desc, int scope, long labelid) {
        this.rangeType = rangeType;
        this.desc = desc;
        this.scope = scope;
        this.labelid = labelid;
    }

    public int getRangeType() {
        return rangeType;
    }

    public String getDesc() {
        return desc;
    }

    public int getScope() {
        return scope;
    }


    /**
     * Returns null for any code outside 1 to 4, such as 0.
     */
    public static AgentRangeType getRangeTypeEnum(int rangeType) {
        for (AgentRangeType agentRangeType : values()) {
            if (agentRangeType.getRangeType() == rangeType) {
                return agentRangeType;
            }
        }
        return null;
    }

    /**
     * @Description 委托范围选项
     * @return java.util.List<com.zalmevel.common.component.form.item.WeaFormOption>
     */
    public static List<WeaFormOption> getAgentRangeOperation(int languageId, String tenantKey) {
        List<WeaFormOption> result = new ArrayList<WeaFormOption>();
        // One option per constant in declaration order, with values "1" to "4".
        for (AgentRangeType agentRangeType : values()) {
            result.add(new WeaFormOption(agentRangeType.rangeType + "", SystemEnv.getHtmlLabelName(agentRangeType.labelid,languageId,tenantKey,agentRangeType.desc)));
        }
        return result;
    }
}
