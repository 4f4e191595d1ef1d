/*
 * Describes whether a delegation grants all operations (0) or a chosen subset (1), with a scope
 * weight per kind and label ids for localized dropdown text.
 */
package com.zalmevel.workflow.common.constant.core.agent;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托规则 - 操作权限:
 * code:0 : 全部操作;
 * code:1 : 选择部分操作;
 */
public enum  AgentOperateType {
    ALL(0,"全部", 50, 213L),
    SELECT(1,"选择", 25, 56327L);

    int operateType;
    String desc;
    /**
     * Weight read through getScope(); ALL carries 50 and SELECT 25.
     */
    int scope;
    private long labelid;

    AgentOperateType(int operateType, String desc, int scope, long labelid) {
        this.operateType = operateType;
        this.desc = desc;
        this.scope = scope;
        this.labelid = labelid;
    }

    public int getOperateType() {
        return operateType;
    }

    public String getDesc() {
        return desc;
    }

    public long getLabelid() {
        return labelid;
    }

    public int getScope() {
        return scope;
    }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static AgentOperateType getOperateTypeEnum(int operateType) {
        for (AgentOperateType agentOperateType : values()) {
            if (agentOperateType.getOperateType() == operateType) {
                return agentOperateType;
            }
        }
        return null;
    }

    /**
     * @Description 操作权限选项
     * @return java.util.List<com.zalmevel.common.component.form.item.WeaFormOption>
     */
    public static List<WeaFormOption> getAgentOperateOperation(int languageId, String tenantKey) {
        List<WeaFormOption> result = new ArrayList<WeaFormOption>();
        // Follows declaration order, so the options are "0" (ALL) then "1" (SELECT), each label
        // resolved through SystemEnv for the given language and tenant; a new constant becomes a
        // new option without further change.
        for (AgentOperateType agentOperateType : values()) {
            result.add(new WeaFormOption(agentOperateType.operateType + "", SystemEnv.getHtmlLabelName(agentOperateType.labelid,languageId,tenantKey,agentOperateType.desc)));
        }
        return result;
    }
}
