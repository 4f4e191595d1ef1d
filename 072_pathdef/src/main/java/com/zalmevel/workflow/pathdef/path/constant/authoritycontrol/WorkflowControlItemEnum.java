/*
 * Lists the workflow-level control items. Each carries a numeric id, a fixed Chinese description,
 * an i18n label id and a flag marking it as a public-network item. getItem maps a stored id back
 * to its constant.
 */
package com.zalmevel.workflow.pathdef.path.constant.authoritycontrol;

/**
 * 工作流控制项
 */
public enum  WorkflowControlItemEnum {
    /**
     * 禁止修改工作流名称
     */
    FORBID_MODIFY_NAME(1,"禁止修改工作流名称",277383,true),

    /**
     * 禁止修改关联表单
     */
    FORBID_MODIFY_FORM(2,"禁止修改关联表单",277384,true);


    private int id;
    /**
     * 备注
     */
    private String desc;

    /**
     * 国际化label
     */
    private int labelId;

    /**
     * 是否是公网控制项
     */
    private boolean isPublic;

    public int getId () {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public int getLabelId() {
        return labelId;
    }

    public boolean isPublic () {
        return isPublic;
    }


    WorkflowControlItemEnum (int id, String desc, int labelId,boolean isPublic) {
        this.id = id;
        this.desc = desc;
        this.labelId = labelId;
        this.isPublic = isPublic;
    }

    /**
     * Compares each constant's id with the argument and returns the first match; with ids 1 and 2
     * unique, only those two values resolve and anything else returns null.
     */
    public static WorkflowControlItemEnum getItem(int id){
        for (WorkflowControlItemEnum item : WorkflowControlItemEnum.values()) {
            if(item.getId() == id){
                return item;
            }
        }
        return null;

    }
}
