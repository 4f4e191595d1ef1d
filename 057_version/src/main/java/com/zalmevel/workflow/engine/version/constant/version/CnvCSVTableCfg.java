/*
 * Fixed list of column settings: each constant ties a NewVersionTableCfg table to one column, a
 * MultiDataTypeEnum kind, and an optional condition column paired with its value. The constants
 * hold data only and are read through getters.
 */
package com.zalmevel.workflow.engine.version.constant.version;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataTypeEnum;

/**
 * 【新版本表】需要转csv数字的字段配置
 **/
public enum CnvCSVTableCfg {
    WFP_NODE_REJECT_CSV(NewVersionTableCfg.WFP_NODE_REJECT, "reject_range", MultiDataTypeEnum.PATH_NODE, "reject_type", "2"),
    /**
     * This entry has no condition, so getCondition and getConditionValue both return null for it.
     */
    WFP_NODE_SIGNCONFIG(NewVersionTableCfg.WFP_NODE_SIGNCONFIG, "viewrange", MultiDataTypeEnum.PATH_NODE, null, null);

    private NewVersionTableCfg tableName;
    private String column;
    private MultiDataTypeEnum multiDataTypeEnum;
    private String condition;
    private String conditionValue;

    CnvCSVTableCfg(NewVersionTableCfg tableName, String column, MultiDataTypeEnum multiDataTypeEnum, String condition, String conditionValue) {
        this.tableName = tableName;
        this.column = column;
        this.multiDataTypeEnum = multiDataTypeEnum;
        this.condition = condition;
        this.conditionValue = conditionValue;
    }

    public NewVersionTableCfg getTableName() {
        return tableName;
    }

    public String getColumn() {
        // Lower-cased on every read, so callers get a lower-case name whatever case the constant
        // uses.
        return column.toLowerCase();
    }

    public String getCondition() {
        return condition;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public MultiDataTypeEnum getMultiDataTypeEnum() {
        return multiDataTypeEnum;
    }
}
