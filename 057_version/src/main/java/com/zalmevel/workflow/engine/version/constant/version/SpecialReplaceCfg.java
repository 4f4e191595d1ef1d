/*
 * Lists the tables that hold a reference to a condition. Each constant gives the table, the column
 * holding the reference, a SpecialReplaceType, an integer condition code and the column with the
 * row's source id. The two static methods filter on SpecialReplaceType.CONDITIONSETUTIL. Every
 * constant declares that type, so both methods currently return all seven entries in declaration
 * order.
 */
package com.zalmevel.workflow.engine.version.constant.version;

import java.util.ArrayList;
import java.util.List;

public enum SpecialReplaceCfg {

    CONDITION_LINK(NewVersionTableCfg.WFP_LINK, "conditionkey", SpecialReplaceType.CONDITIONSETUTIL, 2, "id"),// 流程连线
    CONDITION_GROUPDT(NewVersionTableCfg.WFP_OPT_GROUPDT, "conditionkey", SpecialReplaceType.CONDITIONSETUTIL, 3, "id"),// 行为设置
    CONDITION_ADDOPERATION(NewVersionTableCfg.WFP_ADDOPERATION, "conditionkey", SpecialReplaceType.CONDITIONSETUTIL, 5, "id"),// 自定义操作条件
    /**
     * Column names are mixed case here, but getColumn returns ruleid, and conditionkey for
     * CPTSETCONDITION.
     */
    SUBCONDITION(NewVersionTableCfg.WFP_SUBSET, "ruleId", SpecialReplaceType.CONDITIONSETUTIL, 7, "id"),// 触发流程
    CPTSETCONDITION(NewVersionTableCfg.WFP_CPT_SET, "conditionKey", SpecialReplaceType.CONDITIONSETUTIL, 9, "id"),// 动态抄送设置
    WFP_OVERTIME(NewVersionTableCfg.WFP_OVERTIME, "ruleid", SpecialReplaceType.CONDITIONSETUTIL, 11, "id"),// 超时处理方式配置
    WFP_RELATE_FORM_RANGE(NewVersionTableCfg.WFP_RELATE_FORM_RANGE, "condition_id", SpecialReplaceType.CONDITIONSETUTIL, 22, "id"),// 关联表单范围
    ;
    private NewVersionTableCfg tableName;
    private String column;
    private SpecialReplaceType specialReplaceType;
    /**
     * Each constant has a different code, and getCondition returns it unchanged.
     */
    private Integer condition;
    private String sourceIdColumn;

    SpecialReplaceCfg(NewVersionTableCfg tableName, String column, SpecialReplaceType specialReplaceType, Integer condition, String sourceIdColumn) {
        this.tableName = tableName;
        this.column = column;
        this.specialReplaceType = specialReplaceType;
        this.condition = condition;
        this.sourceIdColumn = sourceIdColumn;
    }

    public NewVersionTableCfg getTableName() {
        return tableName;
    }

    /**
     * Lowercases on every read and throws NullPointerException if column is null; every constant
     * here sets it.
     */
    public String getColumn() {
        return column.toLowerCase();
    }

    public SpecialReplaceType getSpecialReplaceType() {
        return specialReplaceType;
    }

    public Integer getCondition() {
        return condition;
    }

    public String getSourceIdColumn() {
        return sourceIdColumn.toLowerCase();
    }

    /**
     * Returns one lowercase table name per matching constant, taken from
     * NewVersionTableCfg.getTableName, starting with wfp_link.
     */
    public static List<String> getAllConditionsTableNames() {
        List<String> list = new ArrayList<>();
        for (SpecialReplaceCfg specialReplace : SpecialReplaceCfg.values()) {
            if (SpecialReplaceType.CONDITIONSETUTIL.equals(specialReplace.getSpecialReplaceType())) {
                list.add(specialReplace.getTableName().getTableName());
            }
        }
        return list;
    }

    public static List<SpecialReplaceCfg> getAllConditionsTable() {
        List<SpecialReplaceCfg> result = new ArrayList<>();
        for (SpecialReplaceCfg specialReplace : SpecialReplaceCfg.values()) {
            if (SpecialReplaceType.CONDITIONSETUTIL.equals(specialReplace.getSpecialReplaceType())) {
                result.add(specialReplace);
            }
        }
        return result;
    }
}
