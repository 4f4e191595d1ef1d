/*
 * Names the kinds of target id, each pairing a type string with the table and column that hold
 * that id, such as wfp_node.id for NODE_ID.
 */
package com.zalmevel.workflow.common.constant.formdef.external;

public enum WfTargetIdType {

    NODE_ID("NODE_ID", "wfp_node", "id"),
    WORKFLOW_ID("WORKFLOW_ID", "wfp_base", "id");

    private String type;

    private String tablename;

    private String columnname;

    private WfTargetIdType(String type, String tablename, String columnname){
        this.type = type;
        this.tablename = tablename;
        this.columnname = columnname;
    }
}
