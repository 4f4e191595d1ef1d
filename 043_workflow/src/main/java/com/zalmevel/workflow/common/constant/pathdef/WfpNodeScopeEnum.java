/*
 * Defines how a setting picks workflow nodes: all nodes, only the selected ones, or all except the
 * selected ones. Each constant carries an int type, two display names and a label id.
 */
package com.zalmevel.workflow.common.constant.pathdef;

public enum WfpNodeScopeEnum {
    ALL(0,"全部","全部节点",56325),
    INCLUDE(1,"选择","选择节点",56348),
    EXCLUDE(2,"排除选择","排除节点",56349),
    ;

    private int type;
    private String name;
    /**
     * An alternative display text to name, ending in "节点" (node).
     */
    private String backName;
    private int labelId;

    WfpNodeScopeEnum(int type, String name, String backName, int labelId) {
        this.type = type;
        this.name = name;
        this.backName = backName;
        this.labelId = labelId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getBackName() {
        return backName;
    }

    public int getLabelId() {
        return labelId;
    }

    /**
     * Returns the constant whose type equals the argument. For example, 1 gives INCLUDE and 2
     * gives EXCLUDE; any value outside 0 to 2 gives null, which callers must check.
     */
    public static WfpNodeScopeEnum getNodeScope(int type){
        for (WfpNodeScopeEnum nodeScopeEnum:WfpNodeScopeEnum.values()) {
            if(nodeScopeEnum.getType() == type){
                return nodeScopeEnum;
            }
        }
        return null;
    }
}
