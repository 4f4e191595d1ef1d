/*
 * Describes tables that are copied into a new version but have no workflow id column of their own,
 * so each one is reached through a parent table. Each constant names the table, its parent table,
 * the linking column, a copy type number, the column named for separate copying and an optional
 * extra filter. The entries form a chain of parents: wfp_custommenu_action and wfp_node_menulang
 * hang off wfp_node_menu, and the custommenu rule tables hang off wfp_custommenu_action. Setters
 * change the shared constant for every caller.
 */
package com.zalmevel.workflow.engine.version.constant.version;

/**
 * @description: 需要新增版本但是是无workflowId的表
 */
public enum WfpSaveNewVersionNoWorkflowIdEnum {

    /**
     * 节点操作目录 ： wfp_node_menu、wfp_custommenu_action
     */
    WFP_CUSTOMMENU_ACTION(
            "wfp_custommenu_action",
            "wfp_node_menu",
            "menuid", 3, "id",
            " menutype = 'custom'"),

    // wfp_custommenu_action触发规则
    WFP_CUSTOMMENU_SUBMIT(
            "wfp_custommenu_submit","wfp_custommenu_action","actionid",-1,"id", null),

    WFP_CUSTOMMENU_SELECTFLOW(
            "wfp_custommenu_selectflow","wfp_custommenu_action","actionid",-1,"id", null),

    WFP_CUSTOMMENU_INTERVENTION(
            "wfp_custommenu_intervention","wfp_custommenu_action","actionid",-1,"id", null),

    /**
     * The constant name is spelled CONSOUL while its table name is wfp_custommenu_consul, so
     * name() and getTableName() give different strings.
     */
    WFP_CUSTOMMENU_CONSOUL(
            "wfp_custommenu_consul","wfp_custommenu_action","actionid",-1,"id", null),

    WFP_CUSTOMMENU_FORWARD(
            "wfp_custommenu_forward","wfp_custommenu_action","actionid",-1,"id", null),

    WFP_CUSTOMMENU_CC(
            "wfp_custommenu_cc","wfp_custommenu_action","actionid",-1,"id", null),

    WFP_CUSTOMMENU_CIRCULATE(
            "wfp_custommenu_circulate","wfp_custommenu_action","actionid",-1,"id", null),

    //节点操作目录语言
    WFP_NODE_MENULANG(
            "wfp_node_menulang","wfp_node_menu","menuid",3,"id", null),
    /**
     * Like the other custommenu rule tables, this one links through actionid to
     * wfp_custommenu_action with copy type -1, while the two tables under wfp_node_menu use 3.
     */
    WFP_CUSTOMMENU_REJECT(
            "wfp_custommenu_reject","wfp_custommenu_action","actionid",-1,"id", null),

    WFP_CUSTOMMENU_ADD_ACTION(
            "wfp_custommenu_add_action", "wfp_custommenu_action", "actionid", -1, "id", null
    ),
    ;

    // 表名
    private String tableName;
    // 父表名称
    private String parentTableName;

    // 对应字段名称
    private String column;
    // copy类型
    private int saveType;

    // 新表需要单独copy特定字段
    private String transColumns;

    /**
     * 其他过滤条件
     */
    private String haveOtherCondition;

    /**
     * Only WFP_CUSTOMMENU_ACTION has a condition, the SQL text " menutype = 'custom'" with a
     * leading space; every other constant returns null here.
     */
    public String getHaveOtherCondition() {
        return haveOtherCondition;
    }

    public void setHaveOtherCondition(String haveOtherCondition) {
        this.haveOtherCondition = haveOtherCondition;
    }

    /**
     * Arguments come in the order table, parent table, linking column, copy type, transColumns,
     * extra condition; every entry passes "id" as transColumns.
     */
    WfpSaveNewVersionNoWorkflowIdEnum(String tableName,
                                      String parentTableName,
                                      String column,
                                      int saveType,
                                      String transColumns,
                                      String haveOtherCondition ) {
        this.tableName = tableName;
        this.parentTableName = parentTableName;
        this.column = column;
        this.saveType = saveType;
        this.transColumns = transColumns;
        this.haveOtherCondition = haveOtherCondition;
    }
    /**
     * @return the tableName
     */
    public String getTableName() {
        return tableName;
    }
    /**
     * @param tableName the tableName to set
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    /**
     * @return the column
     */
    public String getColumn() {
        return column;
    }
    /**
     * @param column the column to set
     */
    public void setColumn(String column) {
        this.column = column;
    }
    /**
     * copy类型
     *
     * @return
     */
    public int getSaveType() {
        return saveType;
    }

    /**
     * copy类型
     * @param saveType
     */
    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }
    /**
     * @return the transColumns
     */
    public String getTransColumns() {
        return transColumns;
    }
    /**
     * @param transColumns the transColumns to set
     */
    public void setTransColumns(String transColumns) {
        this.transColumns = transColumns;
    }
    /**
     * @return the parentTableName
     */
    public String getParentTableName() {
        return parentTableName;
    }
    /**
     * @param parentTableName the parentTableName to set
     */
    public void setParentTableName(String parentTableName) {
        this.parentTableName = parentTableName;
    }

}
