package com.zalmevel.workflow.rule.common.constant;


/**
 * What a condition belongs to.
 */
public enum ConditionSource {

    // No part states the stored codes, so they are numbered here in this order.
    LINK(1),
    OPERATOR(2),
    PUBLIC(3),
    PUBLIC_OPERATOR(4),
    CONFORM(5),
    PUBLIC_CONFORM(6),
    SUBWF(7),
    OVERTIME(8),
    TRIGGER(9),
    ENTRUST(10),
    CHECKOPERATE(11),
    SUPERVISE_OPERATOR(12),
    SMART_PROCESS(13),
    FREE_WORKFLOW_RULE(14),
    WORKFLOW_VALIDATION_APPROVAL_RULE(15),
    MAXRIX(16);

    private final int type;

    ConditionSource(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The source with the given code, or null when none has it.
     */
    public static ConditionSource getRuleSource(int type) {
        for (ConditionSource source : values()) {
            if (source.type == type) {
                return source;
            }
        }
        return null;
    }

    /**
     * Conditions of the public (shared) settings: public conditions, public operators and public
     * conform rules.
     */
    public boolean isPublicSource() {
        return this == PUBLIC || this == PUBLIC_OPERATOR || this == PUBLIC_CONFORM;
    }

    /**
     * Sources whose condition is checked against its source object before it is used (the cases
     * WfpConditionCheckCmd handles: link, public operator, trigger).
     */
    public boolean isNeedCheck() {
        return this == LINK || this == PUBLIC_OPERATOR || this == TRIGGER;
    }

    /**
     * Whether the condition editor and comparison offer functions. Functions read the request's
     * workflow, so only sources tied to one workflow offer them, not the public ones.
     */
    public boolean isSupportFunction() {
        return !isPublicSource();
    }
}
