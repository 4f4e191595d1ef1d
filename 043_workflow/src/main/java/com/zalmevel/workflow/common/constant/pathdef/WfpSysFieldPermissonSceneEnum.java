/*
 * Defines the two scenes in which system field permission ranges apply, node and sharer, each with
 * a scene code, a name and a label id. getPermissonSence resolves a code back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef;

// 节点和共享人系统字段权限范围使用场景
public enum WfpSysFieldPermissonSceneEnum {
    NODE_SYS_PERMISSION(0, "节点系统字段权限", 0),
    SHARE_SYS_PERMISSION(1, "共享人系统字段权限", 0),
    ;

    private int sence;
    private String name;
    /**
     * Both constants currently have 0 here, so this value does not tell them apart.
     */
    private int labelId;

    WfpSysFieldPermissonSceneEnum(int sence, String name, int labelId) {
        this.sence = sence;
        this.name = name;
        this.labelId = labelId;
    }


    public int getSence() {
        return sence;
    }

    public String getName() {
        return name;
    }

    public int getLabelId() {
        return labelId;
    }

    /**
     * Matches on the scene code. For example, 1 gives SHARE_SYS_PERMISSION; any code other than 0
     * or 1 gives null.
     */
    public static WfpSysFieldPermissonSceneEnum getPermissonSence(int sence){
        for (WfpSysFieldPermissonSceneEnum permissonSenceEnum:WfpSysFieldPermissonSceneEnum.values()) {
            if(permissonSenceEnum.getSence() == sence){
                return permissonSenceEnum;
            }
        }
        return null;
    }
}
