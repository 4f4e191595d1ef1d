/*
 * Builds a static index of the MultiOrgSceneEnum constants by table and column when the class
 * loads, trimming and lower-casing names and skipping blank ones. The three lookups normalise
 * their input the same way before reading it.
 */
package com.zalmevel.workflow.engine.version.util;

import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class WfCnvMultiOrgDataUtil {
    /**
     * Tables with at least one indexed column.
     */
    private static Set<String> tableSet = new HashSet<>();
    /**
     * Maps a table to its column names, in enum order.
     */
    private static Map<String, List<String>> tableColsMap = new HashMap<>();
    /**
     * Maps "table.column" to its scene; a duplicate key keeps the later constant.
     */
    private static Map<String, MultiOrgSceneEnum> sceneMap = new HashMap<>();

    static{
        MultiOrgSceneEnum[] values = MultiOrgSceneEnum.values();
        for (MultiOrgSceneEnum item : values) {
            String tableName = DataTransUtil.null2String(item.getTableName()).trim().toLowerCase();
            String columnName = DataTransUtil.null2String(item.getColumnName()).trim().toLowerCase();
            if("".equals(tableName) || "".equals(columnName)){
                continue;
            }
            tableSet.add(tableName);
            String key = tableName+"."+columnName;
            sceneMap.put(key, item);
            List<String> oldList = tableColsMap.get(tableName);
            if(oldList == null){
                List<String> colList = new ArrayList<>();
                colList.add(columnName);
                tableColsMap.put(tableName, colList);
            }else{
                // Repeated columns are appended again, not merged.
                oldList.add(columnName);
                tableColsMap.put(tableName, oldList);
            }
        }
    }

    /**
     * Returns null for a blank or unknown table. The list returned is the one held in the index,
     * so changing it changes later lookups.
     */
    public List<String> getMultiCols(String tableName){
        if(tableName == null || "".equals(tableName.trim())){
            return null;
        }
        return tableColsMap.get(tableName.trim().toLowerCase());
    }

    /**
     * A table "Org " with column " ID" resolves to the key "org.id". A null argument gives null.
     */
    public MultiOrgSceneEnum getScene(String tableName, String colName) {
        if(tableName == null || colName == null){
            return null;
        }
        String key = tableName.trim().toLowerCase()+"."+colName.trim().toLowerCase();
        return sceneMap.get(key);
    }

    /**
     * Returns false for blank names and for tables without indexed columns.
     */
    public boolean needHandleMultiData(String tableName) {
        if(tableName == null || "".equals(tableName.trim())){
            return false;
        }
        return tableSet.contains(tableName.trim().toLowerCase());
    }
}
