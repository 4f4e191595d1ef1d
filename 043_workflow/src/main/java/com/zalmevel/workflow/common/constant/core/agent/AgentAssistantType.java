package com.zalmevel.workflow.common.constant.core.agent;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 委托规则 - 助理审批方式:
 * code:1 : 助理审批;
 * code:2 : 委托人/助理任一人审批通过即可;
 * code:3 : 助理审批通过后再由委托人审批；
 */
public enum  AgentAssistantType {

    ASSISTANT(1,"助理审批", 207596L),
    ASSISTANT_NO_SIGN(2,"委托人/助理任一人审批通过即可", 207597L),
    ASSISTANT_IN_TURN(3,"助理审批通过后再由委托人审批", 207598L);

    int type;
    String desc;
    private long labelid;

    AgentAssistantType(int type, String desc, long labelid) {
        this.type = type;
        this.desc = desc;
        this.labelid = labelid;
    }

    /**
     * Returns null for any code outside 1 to 3, so callers must check the result before use.
     */
    public static AgentAssistantType getAgentAssistantType(int type) {
        for (AgentAssistantType assistantType : values()) {
            if (assistantType.getType() == type) {
                return assistantType;
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public long getLabelid() {
        return labelid;
    }

    public String getDesc(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid,languageid,tenantKey,desc);
    }

    public static List<WeaFormOption> getAssistantTypeOperation(int languageId, String tenantKey) {
        List<WeaFormOption> result = new ArrayList<WeaFormOption>();
        // Options come out in the order 2, 1, 3 rather than declaration order, so
        // ASSISTANT_NO_SIGN is listed first; each value is the code as a string, e.g. "2".
        result.add(new WeaFormOption(ASSISTANT_NO_SIGN.getType() + "", SystemEnv.getHtmlLabelName(ASSISTANT_NO_SIGN.labelid,languageId,tenantKey,ASSISTANT_NO_SIGN.desc)));
        result.add(new WeaFormOption(ASSISTANT.getType() + "", SystemEnv.getHtmlLabelName(ASSISTANT.labelid,languageId,tenantKey,ASSISTANT.desc)));
        result.add(new WeaFormOption(ASSISTANT_IN_TURN.getType() + "", SystemEnv.getHtmlLabelName(ASSISTANT_IN_TURN.labelid,languageId,tenantKey,ASSISTANT_IN_TURN.desc)));
        return result;
    }

    /**
     * @Description
     * 获取需要出现在委托人待办列表的助理类型
     * @return java.util.List<java.lang.Integer>
     */
    public static List<Integer> getAgentInTodoAssTypes(){
        // Yields [0, 2, 3] in a new mutable list; ASSISTANT (1) is left out, and 0 matches no
        // constant here.
        return new ArrayList<>(Arrays.asList(0,ASSISTANT_NO_SIGN.getType(),ASSISTANT_IN_TURN.getType()));
    }
}
