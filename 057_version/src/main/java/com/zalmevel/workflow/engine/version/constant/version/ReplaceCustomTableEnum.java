/*
 * Pairs NewVersionTableCfg tables with the column names marked for custom field replacement. Each
 * constant gives a main-table column, a detail-table column and an integer save type. Either
 * column may be null or empty. The getters lowercase non-null names and pass null through, so
 * callers can tell which columns an entry uses. Several constants can point at the same table, for
 * example the four on WFP_TITLE_CONFIG.
 */
package com.zalmevel.workflow.engine.version.constant.version;

/**
 * 自定义字段枚举表
 */
public enum ReplaceCustomTableEnum {
    NODE_TITLE(NewVersionTableCfg.WFP_TITLE_CONFIG, "submit_title", "old_submit_title", 1),// 流程标题
    /**
     * The detail column is an empty string rather than null, and getFieldColumnName returns it as
     * is, so a null check alone does not treat it as absent.
     */
    LIST_TITLE(NewVersionTableCfg.WFP_TITLE_CONFIG, "list_custom_content", "", 1),// 清单标题
    CREATORVALUECTXID(NewVersionTableCfg.WFP_SUBSETDETAIL, "creatorValueCtxId", null, 0),// 指定进入子流程明细主字段
    CONTEXTFIELD(NewVersionTableCfg.WFP_CONTEXT, "field_key", null, 0),// 相r字段
    WFP_OPT_GROUPDT(NewVersionTableCfg.WFP_OPT_GROUPDT, "objectid", null, 0),// 相r字段
    CRAETORVALUE(NewVersionTableCfg.WFP_SUBSETDETAIL, null, "creatorValue", 1), // 指定进入子流程明细值字段
    DIFF_FIELD_ID(NewVersionTableCfg.WFP_SUBSET, "diffFieldId", null, 0), // 触发子流程明细值字段
    /**
     * The detail column is declared in upper case; getFieldColumnName returns target_field.
     */
    WFP_OPT_MATRIXRULE(NewVersionTableCfg.WFP_OPT_MATRIXRULE, null, "TARGET_FIELD", 0),// 字段冲突设置
    WFP_NODE_ROBOTSET(NewVersionTableCfg.WFP_NODE_ROBOTSET, "intervene_field", "", 0),// 机器人设置
    /**
     * This is one of four constants on WFP_SUBSETDETAIL, each naming a different column of that
     * table, so a search by table must gather every match.
     */
    VALUE_SET(NewVersionTableCfg.WFP_SUBSETDETAIL, null, "valueSet", 1),
    SPLIT_SET(NewVersionTableCfg.WFP_SUBSETDETAIL, null, "splitSet", 1),
    wfp_remind_content_context(NewVersionTableCfg.WFP_REMIND_CONTENT, "cus_content", null, 1),// 流程提醒内容
    wfp_remind_content_title(NewVersionTableCfg.WFP_REMIND_CONTENT, "title", null, 1),// 流程提醒标题配置
    wfp_water_mark_showvalue(NewVersionTableCfg.WFP_WATER_MARK, "wm_text", null, 1),// 流程文字水印
    wfp_water_mark_text(NewVersionTableCfg.WFP_WATER_MARK, "wm_origin_text", null, 1),// 流程文字水印
    wfp_flow_page_title(NewVersionTableCfg.WFP_TITLE_CONFIG, "flow_page_title", null, 1),// 流程页面标题
    WFP_VARIABLES_MAPPING(NewVersionTableCfg.WFP_VARIABLES_MAPPING, "contextid", null, 0),// 关联字段设置
    wfp_page_title(NewVersionTableCfg.WFP_TITLE_CONFIG, "page_title", null, 1),// 页面标题
    WFP_LIMIT_TIME(NewVersionTableCfg.WFP_LIMIT_TIME, "datefield", null, 0),// 时限设置
    WFP_LIMIT_TIME_DT(NewVersionTableCfg.WFP_LIMIT_TIME_DT, "custom_workflow_creator_objid", null, 0),// 时限设置
    WFP_NODE_ROBOTSET_WAIT(NewVersionTableCfg.WFP_NODE_ROBOTSET, "wait_time_field", null, 0),// 机器人等待赋值时间时间字段
    ;
    private NewVersionTableCfg tableName;//表名
    private String contextColumnName;// 要替换的主表字段名
    private String fieldColumnName;// 要替换的明细表字段名
    /**
     * Only stored and returned here; the constants use the values 0 and 1.
     */
    private int savaType;// 保存的类型 如:1 为json

    ReplaceCustomTableEnum(NewVersionTableCfg tableName, String contextColumnName,String fieldColumnName, int savaType) {
        this.tableName = tableName;
        this.contextColumnName = contextColumnName;
        this.fieldColumnName = fieldColumnName;
        this.savaType = savaType;
    }

    public NewVersionTableCfg getTableName() {
        return tableName;
    }

    public void setTableName(NewVersionTableCfg tableName) {
        this.tableName = tableName;
    }

    /**
     * Lowercases on read, so creatorValueCtxId becomes creatorvaluectxid, and returns null without
     * throwing when the column is unset.
     */
    public String getContextColumnName() {
        return contextColumnName != null ? contextColumnName.toLowerCase() : null;
    }

    public void setContextColumnName(String contextColumnName) {
        this.contextColumnName = contextColumnName;
    }

    public String getFieldColumnName() {
        return fieldColumnName != null ? fieldColumnName.toLowerCase() : null;
    }

    public void setFieldColumnName(String fieldColumnName) {
        this.fieldColumnName = fieldColumnName;
    }

    public int getSavaType() {
        return savaType;
    }

    public void setSavaType(int savaType) {
        this.savaType = savaType;
    }
}
