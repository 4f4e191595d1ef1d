/*
 * Defines the ranges for automatic follow-up, each with an int type, a display name and a label
 * id. A lookup maps a stored int back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 自动跟踪范围
 */
public enum WfpFollowUpTypeEnum {
    UNUSE(0,"不启用",56887),
    CREATED(1,"发起过的",64960),
    APPROVED(2,"批准过的",56889),
    SUBMITED(3,"确认过的",64959),
    ;

    private int type;
    private String name;
    private int labelId;

    WfpFollowUpTypeEnum(int type, String name, int labelId) {
        this.type = type;
        this.name = name;
        this.labelId = labelId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getLabelId() {
        return labelId;
    }

    /**
     * Linear search on the int type. For example, 2 gives APPROVED, while 4 or a negative value
     * gives null.
     */
    public static WfpFollowUpTypeEnum getNodeScope(int type){
        for (WfpFollowUpTypeEnum nodeScopeEnum:WfpFollowUpTypeEnum.values()) {
            if(nodeScopeEnum.getType() == type){
                return nodeScopeEnum;
            }
        }
        return null;
    }
}
