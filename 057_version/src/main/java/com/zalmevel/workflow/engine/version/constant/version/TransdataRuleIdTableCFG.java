/*
 * Lists version tables together with the column in each that holds a rule or perform id, plus an
 * extra settings string that is null for all three constants. The two static helpers walk values()
 * in declaration order: one returns the table name taken from each NewVersionTableCfg, the other
 * returns the constants themselves. Setters change the shared constant for every caller.
 */
package com.zalmevel.workflow.engine.version.constant.version;

import java.util.ArrayList;
import java.util.List;

public enum TransdataRuleIdTableCFG {

    /**
     * The third argument fills otherSettings; each entry passes null, so getOtherSettings returns
     * null for it unless setOtherSettings is called.
     */
    WFP_SUBSETDETAIL_RULE_ID(NewVersionTableCfg.WFP_SUBSETDETAIL, "dataruleid", null),
    WFP_NODESUB_SUM_RULE_ID(NewVersionTableCfg.WFP_NODESUB_SUM, "dataruleid", null),
    WFP_ADDOPERATION_PERFORMID(NewVersionTableCfg.WFP_ADDOPERATEDETAIL, "performid", null),

    ;

    private NewVersionTableCfg tableCfg;
    // 字段名
    private String columnName;
    // 其他配置
    private String otherSettings;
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

    /**
     * @return the otherSettings
     */
    public String getOtherSettings() {
        return otherSettings;
    }

    /**
     * @param otherSettings the otherSettings to set
     */
    public void setOtherSettings(String otherSettings) {
        this.otherSettings = otherSettings;
    }

    TransdataRuleIdTableCFG(NewVersionTableCfg tableCfg, String columnName, String otherSettings) {
        this.tableCfg = tableCfg;
        this.columnName = columnName;
        this.otherSettings = otherSettings;
    }

    /**
     * 所有配置项对应的表名
     * @return
     */
    public static List<String> getAllNeedTableNames() {
        // Builds a new list on each call, so callers may change it freely; names follow constant
        // order, and no deduplication is done, so a table used by two constants would appear
        // twice.
        List<String> list = new ArrayList<>();
        for (TransdataRuleIdTableCFG tableCfg : TransdataRuleIdTableCFG.values()) {
            list.add(tableCfg.tableCfg.getTableName());
        }
        return list;
    }

    /**
     * 所有配置项
     * @return
     */
    public static List<TransdataRuleIdTableCFG> getAllNeedTables() {
        // Copies values() into a fresh mutable ArrayList, in declaration order.
        List<TransdataRuleIdTableCFG> list = new ArrayList<>();
        for (TransdataRuleIdTableCFG tableCfg : TransdataRuleIdTableCFG.values()) {
            list.add(tableCfg);
        }
        return list;
    }
}
