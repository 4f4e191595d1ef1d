/*
 * Pairs each version table configuration with the name of its column that holds a permission id,
 * one constant per table and column pair, fixed by the constructor and read through the getters.
 */
package com.zalmevel.workflow.engine.version.constant.version;

public enum TransDataPermissionIdTableCFG {

    WF_SHARE_PERMISSIONID(NewVersionTableCfg.WF_SHARE, "permission_id"),

    WFP_NODE_FORM_RELATE(NewVersionTableCfg.WFP_NODE_FORM_RELATE,"permissionid"),

    ;

    private NewVersionTableCfg tableCfg;
    // 字段名
    private String columnName;

    /**
     * @return the tableCfg
     */
    public NewVersionTableCfg getTableCfg() {
        return tableCfg;
    }

    /**
     * @param tableCfg the tableCfg to set
     */
    public void setTableCfg(NewVersionTableCfg tableCfg) {
        this.tableCfg = tableCfg;
    }

    /**
     * @return the columnName
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * @param columnName the columnName to set
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    TransDataPermissionIdTableCFG(NewVersionTableCfg tableCfg, String columnName) {
        this.tableCfg = tableCfg;
        this.columnName = columnName;
    }

}
