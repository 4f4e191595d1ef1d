/*
 * Maps the three workflow scope modes to codes 0 to 2, with descriptions and labelIds; getByCode
 * reverses the mapping.
 */
package com.zalmevel.workflow.common.constant.pathdef.sco;

public enum WorkflowScopeType {

    /**
     * ALL takes code 0, so an int left at its default value of 0 reads as ALL through getByCode.
     */
    ALL(0, "全部", 213),
    SELECT(1, "选择", 56327),
    EXCLUDE(2,"排除", 58121);

    private int code;
    private String desc;
    private int labelId;

    WorkflowScopeType(int code, String desc, int labelId){
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Returns null for any code other than 0, 1 or 2.
     */
    public static WorkflowScopeType getByCode(int code){
        for(WorkflowScopeType value : WorkflowScopeType.values()){
            if(value.getCode() == code){
                return value;
            }
        }
        return null;
    }

    public int getCode() { return code; }
    public String getDesc() { return desc; }
    public int getLabelId() { return labelId; }
}
