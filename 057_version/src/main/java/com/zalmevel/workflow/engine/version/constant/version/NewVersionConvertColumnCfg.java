/*
 * Maps column names that may hold ids to the table and column those ids point at, and gives each a
 * save type. getConvertColumns filters a table's real columns against a name-to-constant map, and
 * getSaveCfg builds a lookup from the target's "table.column" to a save type. Every key is read
 * through getColumnName, which lower-cases it, so mixed-case names such as subsetId are stored as
 * subsetid.
 */
package com.zalmevel.workflow.engine.version.constant.version;

import com.zalmevel.workflow.common.entity.version.DBTableColumnEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum  NewVersionConvertColumnCfg {
    /**
     * 字段名
     * 关联表
     * 关联字段
     * 保存字段：0-无需保存至ids_mapping；1-保存关联字段；
     */
    PRIMARY("id", null, null, 0),
    /**
     * WORKFLOWID, NODEID and MENUID are the only constants with saveType above 0 (1, 2, 3), so
     * they are the only entries getSaveCfg records.
     */
    WORKFLOWID("workflowid", NewVersionTableCfg.MAIN_WF, PRIMARY, 1 ),
    NODEID("nodeid", NewVersionTableCfg.MAIN_NODE , PRIMARY, 2),
    MENUID("menuid", NewVersionTableCfg.MAIN_MENU, PRIMARY, 3),
    GROUPID("groupid", NewVersionTableCfg.WFP_OPT_GROUP, PRIMARY, 0),
    GROUPDTTAILID("groupdetailid", NewVersionTableCfg.WFP_OPT_GROUPDT, PRIMARY, 0),
    OVERTIMEID("overtimeid", NewVersionTableCfg.WFP_OVERTIME, PRIMARY, 0),
    REMINDID("remindid", NewVersionTableCfg.WFP_OVERTIME_DT, PRIMARY, 0),
    ADDOPERATIONID("addoperationid", NewVersionTableCfg.WFP_ADDOPERATION, PRIMARY, 0),
    OBJID("objid", NewVersionTableCfg.MAIN_NODE, PRIMARY, 0),
    SRCNODEID("srcnodeid", NewVersionTableCfg.MAIN_NODE, PRIMARY, 0),
    DESTNODEID("destnodeid", NewVersionTableCfg.MAIN_NODE, PRIMARY, 0),
    SUBSETID("subsetId", NewVersionTableCfg.WFP_SUBSET, PRIMARY, 0),
    SUBDETAILID("subDetailId", NewVersionTableCfg.WFP_SUBSETDETAIL, PRIMARY, 0),
    TRINODEID("triNodeId", NewVersionTableCfg.MAIN_NODE, PRIMARY, 0),
    ARCHIVESETID("archiveSetId", NewVersionTableCfg.WFP_NODESUB, PRIMARY, 0),
    REMINDUSERGROUPID("remindusergroupid",NewVersionTableCfg.WFP_OPT_GROUP,PRIMARY,0 ),
    WFPRELATEFORMID("relate_formid",NewVersionTableCfg.WFP_RELATEFORM,PRIMARY,0 ),
    WORKFLOWCHARTID("chartId",NewVersionTableCfg.WFP_CHART,PRIMARY,0 ),
    LINKID("linkid",NewVersionTableCfg.WFP_LINK,PRIMARY,0 ),
    FLOWOBJECTNODEID("flowobjectnodeid",NewVersionTableCfg.MAIN_NODE,PRIMARY,0 ),
    /**
     * wfID lower-cases to workflowid, the same key as WORKFLOWID; getColumnMap puts in declaration
     * order, so wfID replaces WORKFLOWID in that map, while getSaveCfg still reads WORKFLOWID.
     */
    wfID("workflowId", NewVersionTableCfg.MAIN_WF,PRIMARY,0),
    NODE_EMPTYHANDLE("assign_node", NewVersionTableCfg.MAIN_NODE, PRIMARY, 0),
    /** 系统发送提醒配置表:接收对象 存路径用 */
    OPTMATRIXID("optMatrixId",NewVersionTableCfg.WFP_OPT_MATRIX,PRIMARY,0),
    TARGET_ID("target_id", NewVersionTableCfg.MAIN_NODE,PRIMARY,0),
    /** 关联事务id*/
    CPTBASEID("cptBaseid",NewVersionTableCfg.WFP_CPT_BASE,PRIMARY,0),
    /** 节点操作超时nodeId*/
    TARGET_NODEID("target_nodeid", NewVersionTableCfg.MAIN_NODE,PRIMARY,0),
    /**选择接收人output nodeId*/
    SELECT_NODEID("select_nodeid", NewVersionTableCfg.MAIN_NODE,PRIMARY,0),
    /** 节点验证字段升级 */
    TAB_CONFIG_ID("tab_config_id", NewVersionTableCfg.WFP_FLOWPAGE_TABCONFIG, PRIMARY, 0)
    ;

    /**
     * 字段名称
     */
    private String columnName;

    /**
     * 关联表
     */
    private NewVersionTableCfg relateTable;

    /**
     * 关联字段
     */
    private NewVersionConvertColumnCfg relateColumn;

    /**
     * 保存字段：0-无需保存至ids_mapping；1-保存关联字段；
     */
    private int saveType;

    NewVersionConvertColumnCfg(String columnName, NewVersionTableCfg relateTable,
                               NewVersionConvertColumnCfg relateColumn, int saveType) {
        this.columnName = columnName;
        this.relateTable = relateTable;
        this.relateColumn = relateColumn;
        this.saveType = saveType;
    }

    /**
     * 根据现有表存在字段获取需要转换数据的字段信息
     */
    public static List<NewVersionConvertColumnCfg> getConvertColumns(List<DBTableColumnEntity> columns, String tableName){
        // Passing true keeps PRIMARY, so a table's own id column is returned as a column to
        // convert too.
        Map<String, NewVersionConvertColumnCfg> columnMap = getColumnMap(true);
        List<NewVersionConvertColumnCfg> convertColumns = new ArrayList<>();
        // Output follows the input column order, and a name listed twice in the input is returned
        // twice.
        for(DBTableColumnEntity item : columns){
            String columnKey = item.getColumnName();
            // The match is exact and case-sensitive against lower-cased keys, so a column supplied
            // as subsetId does not match, while subsetid does.
            if(columnMap.containsKey(columnKey)){
                //表WFP_NODE中无需转换groupid字段
                if(tableName.equals(NewVersionTableCfg.MAIN_NODE.getTableName())
                        && "groupid".equals(columnKey)){
                    continue;
                }
                //wf_authority_control中无需转换target_id字段
                if(tableName.equals(NewVersionTableCfg.WFP_AUTHORITY_CONTROL.getTableName())
                        && "target_id".equals(columnKey)){
                    continue;
                }
                convertColumns.add(columnMap.get(columnKey));
            }
        }
        return convertColumns;
    }

    public static Map<String, Integer> getSaveCfg(){
        Map<String, Integer> saveCfg = new HashMap<>();
        for(NewVersionConvertColumnCfg item : NewVersionConvertColumnCfg.values()){
            if(item.getSaveType() > 0){
                // A saveType above 0 needs non-null relate table and column or this throws; for
                // NODEID the key is MAIN_NODE's table name followed by ".id", mapped to 2.
                String key = item.getRelateTable().getTableName()+"." +item.getRelateColumn().getColumnName();
                saveCfg.put(key, item.getSaveType());
            }
        }

        return saveCfg;
    }

    /**
     * Rebuilt on each call; a later constant with the same lower-cased name overwrites an earlier
     * one.
     */
    private static Map<String, NewVersionConvertColumnCfg> getColumnMap(boolean includePrimaryKey){
        Map<String, NewVersionConvertColumnCfg> columnMap = new HashMap<>();
        for(NewVersionConvertColumnCfg item : NewVersionConvertColumnCfg.values()){
            if(item == NewVersionConvertColumnCfg.PRIMARY && !includePrimaryKey){
                continue;
            }
            columnMap.put(item.getColumnName(), item);
        }

        return columnMap;
    }

    public String getColumnName() {
        return columnName.toLowerCase();
    }

    public NewVersionTableCfg getRelateTable() {
        return relateTable;
    }

    public NewVersionConvertColumnCfg getRelateColumn() {
        return relateColumn;
    }

    public int getSaveType() {
        return saveType;
    }
}
