/*
 * Names the columns that hold layout ids in node configuration tables. Each constant pairs a
 * NewVersionTableCfg table with one column, and the static helper lists the tables.
 */
package com.zalmevel.workflow.engine.version.constant.version;

import java.util.ArrayList;
import java.util.List;

public enum NodePermissionCfg {
    NODE_LAYOUT(NewVersionTableCfg.WFP_NODE_FORM_RELATE, "layoutid"),//节点表单
    M_NODE_LAYOUT(NewVersionTableCfg.WFP_NODE_FORM_RELATE, "m_layoutid");// 节点表单

    private NewVersionTableCfg tableName;//表名
    private String column;//字段

    NodePermissionCfg(NewVersionTableCfg tableName, String column) {
        this.tableName = tableName;
        this.column = column;
    }

    public NewVersionTableCfg getTableName() {
        return tableName;
    }

    public void setTableName(NewVersionTableCfg tableName) {
        this.tableName = tableName;
    }

    public String getColumn() {
        return column.toLowerCase();
    }

    public void setColumn(String column) {
        this.column = column;
    }

    /**
     * Adds one lowercase table name per constant and does not remove duplicates. Both constants
     * point at WFP_NODE_FORM_RELATE, so the result is wfp_node_form_relate twice.
     */
    public static List<String> getAllLayoutIdTableNames() {
        List<String> list = new ArrayList<>();
        for (NodePermissionCfg tableCfg : NodePermissionCfg.values()) {
            list.add(tableCfg.getTableName().getTableName());
        }
        return list;
    }
}
