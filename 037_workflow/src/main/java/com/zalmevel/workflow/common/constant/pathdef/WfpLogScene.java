/*
 * Enumerates the two deletion scenes, path and node, each with an integer type code, a display
 * name and a label resource id, and turns a stored code back into its constant by a linear scan.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * wfp日志场景类型枚举
 */
public enum WfpLogScene {
    /**
     *  删除路径
     */
    DEL_PAT(1, "路径", 210665),

    /**
     * 删除路径节点
     */
    DEL_PATH_NODE(0, "节点", 59833);


    /**
     * Codes here are 1 for path and 0 for node, the reverse of WfpLogType's codes.
     */
    private int type; // 类型  0:节点 1:路径
    private String name; // 类型名称
    private int labelId; // 依赖资源id

    WfpLogScene(int type, String name, int labelId) {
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

    /*-------- 静态方法 --------*/

    /**
     * 获取wfp日志场景类型枚举值
     * @param type
     * @return
     */
    public static WfpLogScene getWfpLogScene(int type){
        // Returns the first constant whose code matches, or null for any other code, so callers
        // must handle null.
        for (WfpLogScene wfpLogScene : values()) {
            if (wfpLogScene.getType() == type){
                return wfpLogScene;
            }
        }
        return null;
    }
}
