/*
 * Maps each numeric entity type to its database table name and primary-key column name, so callers
 * can locate a row by type. getEntity resolves a type id to its constant.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum OperationTableEnum {

    OPERATE(1, "wfc_operate", "id"),

    REQUESTLOG(2, "wfc_requestlog", "id"),

    ONEBYONEHRM(3, "wfc_onebyone_hrm", "id"),

    /**
     * The only table here keyed by "requestid"; every other entry uses "id".
     */
    REQUESTBASE(4, "wfc_requestbase", "requestid"),


    FLOWINFO(5, "wfc_flow_info", "id"),

    FORK_INFO(6, "wfc_fork_info", "id"),

    OPERATE_CONSUL(7, "wfc_operate_consul", "id"),

    CURRENT_NODE(8, "wfc_currentnode", "id"),

    REAR_APPROVE_LOG(9, "wfc_rear_approve_log", "id"),

    MINUS_OPERATOR_LOG(10, "wfc_minusoperatorlogs", "id"),

    APPROVE_LOG(11, "wfc_approve_log", "id"),

    NODE_START_INFO(12, "wfc_node_start_info", "id"),

    MOBILE_INTERACT(13, "form_mobile_interact", "id"),

    FREE_NODE_PROP(14, "wfc_free_node_prop", "id"),

    FREE_NODE_PATH(15, "wfc_node_free_path", "id"),
    OPERATE_NEW(16, "wfc_operate_new", "id"),

    OPERATE_EMAIL(17, "wfc_operate_email", "id"),

    FREE_FLOW_PARALLEL(18, "wfc_free_flow_parallel", "id"),

    OPERATE_CSIGN(19, "wfc_operate_csign", "id"),

    WFPF_LINK(20, "wfpf_link", "id"),

    ;
    /**
     * The empty defaults are always replaced by the constructor.
     */
    private int id = 0;
    private String tableName = "";

    private String idColumnName = "";

    OperationTableEnum(int id, String tableName, String idColumnName) {
        this.id = id;
        this.tableName = tableName;
        this.idColumnName = idColumnName;
    }

    /**
     * Linear scan over values(). An unknown type such as 0 or 21 gives null, so callers must check
     * before reading the table name.
     */
    public static  OperationTableEnum getEntity(int entityType)
    {
        for (OperationTableEnum e : OperationTableEnum.values()) {
            if(e.id == entityType)
            {
                return  e;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdColumnName() {
        return idColumnName;
    }
}
