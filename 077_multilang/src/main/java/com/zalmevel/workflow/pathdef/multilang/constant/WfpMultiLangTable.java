/*
 * Maps each kind of multilingual storage to the database table that holds its entries, exposed
 * through getStoredTableName.
 */
package com.zalmevel.workflow.pathdef.multilang.constant;

public enum WfpMultiLangTable {

    INPUT_MULTILANG_TABLENAME("wfp_multilangset"), //输入文本字段多语言存储表
    RICHTEXT_MULTILANG_TABLENAME("wfp_multilang_richtext"), //富文本字段多语言存储表
    WFBASE_TABLENAME("wfp_multilang_wfbase"), // 工作流基础信息表的多语言字段存储表名
    NODELINK_TABLENAME("wfp_multilang_nodelink"), // 节点连接表的多语言字段存储表名
    WFTYPE_TABLENAME("wfp_multilang_wftype"); // 工作流类型表多语言字段存储表名
    /**
     * Fixed per constant at declaration and never reassigned.
     */
    private String storedTableName;

    WfpMultiLangTable(String storedTableName) {
        this.storedTableName = storedTableName;
    }

    public String getStoredTableName() {
        return storedTableName;
    }
}
