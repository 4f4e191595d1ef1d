/*
 * Names the tables that are kept in sync and derives module-specific table names, share permission
 * ids and lock keys from them. getModuleTableMark maps a ModuleType to a short suffix.
 * getSdkSharePermissionId and getSdkTableName append that suffix, and getTableName falls back to
 * the base table name when a module has no suffix.
 */
package com.zalmevel.workflow.common.constant.synctable;

import com.zalmevel.workflow.common.constant.ModuleType;

import org.apache.commons.lang3.StringUtils;

public enum SyncTableEnum {

    WFC_OPERATE_TODO_DATA("wfc_operate_todo","用户待办冗余表"),
    WFC_OPERATE_DONE_DATA("wfc_operate_done","用户已办冗余表"),
    WFC_REQUESTBASE_DATA("wfc_requestbase","流程请求基本信息数据冗余表"),
    WFC_CURRENT_NODE_DATA("wfc_currentnode","流程请求当前节点表"),
    WFC_REQUESTBASE_PH_WFC_SHARE("wfc_requestbase_ph_wfc_share","共享权限表"),
    WFC_FORM_DATA("wfc_form_data","表单数据映射表");

    /**
     * This is the physical table name returned by getName, which differs from the built-in name()
     * that gives the constant identifier.
     */
    private String name;
    private String desc;

    private static final String SHARE_PERMISSION_ID = "share";

    public static final String SHARE_TABLENAME = "wfc_reqbase";

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    SyncTableEnum(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }


    /**
     * For ODOC this gives "share_odoc"; a null module, or one without a suffix, gives null.
     */
    public static String getSdkSharePermissionId(ModuleType moduleType) {
        if (moduleType==null){
            return null;
        }
        String moduleTableMark = getModuleTableMark(moduleType);
        if (StringUtils.isEmpty(moduleTableMark)){
            return null;
        }
        return SHARE_PERMISSION_ID +"_" +moduleTableMark;
    }

    /**
     * For the share table, the result is a fixed prefix followed by the permission id, so
     * WFC_REQUESTBASE_PH_WFC_SHARE with ODOC gives "wfc_reqbase_ph_share_odoc". Any other entry
     * gets the suffix appended, so WFC_FORM_DATA with EBUILDER gives "wfc_form_data_eb".
     */
    public static String getSdkTableName(SyncTableEnum sdkSyncTable, ModuleType moduleType) {
        if (sdkSyncTable==null|| moduleType==null){
            return null;
        }
        String moduleTableMark = getModuleTableMark(moduleType);
        if (StringUtils.isEmpty(moduleTableMark)){
            return null;
        }
        String tableName="";
        switch (sdkSyncTable){
            case WFC_REQUESTBASE_PH_WFC_SHARE:
                tableName="wfc_reqbase_ph_"+getSdkSharePermissionId(moduleType);
                break;
            default:
                tableName = sdkSyncTable.getName() + "_" + moduleTableMark;
                break;
        }
        return tableName;
    }

    /**
     * Returns null only when an argument is null; for a module outside the four mapped ones it
     * returns the plain name, such as "wfc_operate_todo".
     */
    public static String getTableName(SyncTableEnum sdkSyncTable, ModuleType moduleType) {
        if (sdkSyncTable==null|| moduleType==null){
            return null;
        }
        String sdkTableName = getSdkTableName(sdkSyncTable, moduleType);
        if (StringUtils.isEmpty(sdkTableName)){
            return sdkSyncTable.getName();
        }
        return sdkTableName;
    }

    /**
     * Matches the table name without regard to case and returns null when nothing matches; a null
     * argument throws NullPointerException.
     */
    public static SyncTableEnum getSyncTableByTableNameStr(String tableNameStr){
        for (SyncTableEnum value : SyncTableEnum.values()) {
            if(tableNameStr.equalsIgnoreCase(value.getName())){
                return value;
            }
        }
        return  null;
    }

    private static String getModuleTableMark(ModuleType moduleType) {
        if (moduleType==null){
            return null;
        }
        // Only ODOC, EBUILDER, FNA and FORMDATAREPORT have a suffix, and every other value falls
        // through to null.
        switch (moduleType){
            case ODOC:
                return "odoc";
            case EBUILDER:
                return "eb";
            case FNA:
                return "fna";
            case FORMDATAREPORT:
                return "formreport";
            default:
                break;
        }
        return null;
    }


    /**
     * The key is built from the constant identifier, not the table name, so WFC_FORM_DATA with
     * timestamp 1000 gives "SYNC_TABLE_WFC_FORM_DATA_1000".
     */
    public String getSyncTableLockKey(long timestamp){
        return "SYNC_TABLE_"+this.name()+"_"+timestamp;
    }

    public String getSyncTableLockKey4FirstMsgExecuted(long timestamp){
        return "SYNC_TABLE_"+this.name()+"_FIRST_MSG_EXECUTED_"+timestamp;
    }
}
