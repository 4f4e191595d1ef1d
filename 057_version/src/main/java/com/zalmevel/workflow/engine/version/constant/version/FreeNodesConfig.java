/*
 * Describes, as an enum with getters and setters, one column of a NewVersionTableCfg table
 * together with a relate column and a condition text. Its single constant points at the nodeid
 * column of WFP_NODE_FLOWCONTROL.
 */
package com.zalmevel.workflow.engine.version.constant.version;

/**
 * 配置正常节点的字段，这些字段会在升级时将自由节点id替换引用自由节点的正常节点id
 **/
public enum FreeNodesConfig {

    NODE_FLOWCONTROL(NewVersionTableCfg.WFP_NODE_FLOWCONTROL, "nodeid","自由节点id不替换",  "wfp_node.id");//按照正常节点id，过滤自由结点

    /**
     * 表名
     */
    private NewVersionTableCfg tableName;
    /**
     * 字段
     */
    private String column;
    /**
     * 关联字段
     */
    private String relateColumn;
    /**
     * 过滤条件
     */
    private String condition;

    /**
     * Arguments come in the order table, column, condition, relateColumn, which is not the field
     * order; in NODE_FLOWCONTROL the Chinese text is the condition and wfp_node.id the relate
     * column.
     */
    FreeNodesConfig(NewVersionTableCfg tableName, String column, String condition, String relateColumn) {
        this.tableName = tableName;
        this.column = column;
        this.condition = condition;
        this.relateColumn = relateColumn;
    }

    public NewVersionTableCfg getTableName() {
        return tableName;
    }

    /**
     * Enum constants are single shared instances, so any setter here changes the value every later
     * reader of NODE_FLOWCONTROL sees.
     */
    public void setTableName(NewVersionTableCfg tableName) {
        this.tableName = tableName;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getRelateColumn() {
        return relateColumn;
    }

    public void setRelateColumn(String relateColumn) {
        this.relateColumn = relateColumn;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
