/*
 * Defines the two control-setting groups, workflow (id 1) and node (id 2), and turns a stored
 * numeric id back into its constant.
 */
package com.zalmevel.workflow.pathdef.path.constant.authoritycontrol;

/**
 * 管控设置分组
 */
public enum AuthorityControlGroupEnum {

    /**
     * 工作流管控分组
     */
    WORKFLOW(1),

    /**
     * 节点管控分组
     */
    NODE(2);


    private int id;

    public int getId() {
        return id;
    }

    AuthorityControlGroupEnum(int id) {
        this.id = id;
    }

    /**
     * Scans every constant for an equal id; any id other than 1 or 2 yields null, so callers must
     * check the result before use.
     */
    public static AuthorityControlGroupEnum getGroup(int id){
        for (AuthorityControlGroupEnum item : AuthorityControlGroupEnum.values()) {
            if(item.getId() == id){
                return item;
            }
        }
        return null;

    }

}
