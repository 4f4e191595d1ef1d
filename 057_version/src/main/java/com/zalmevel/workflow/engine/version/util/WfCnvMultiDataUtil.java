/*
 * Indexes the MultiDataSceneEnum constants by table and column when the class loads. Names are
 * trimmed and lower-cased, and constants with a blank table or column are skipped. All three
 * lookup methods normalise their input the same way before reading these static maps.
 */
package com.zalmevel.workflow.engine.version.util;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class WfCnvMultiDataUtil {
    /**
     * Tables that have at least one indexed column.
     */
    private static Set<String> tableSet = new HashSet<>();
    /**
     * Maps a table to its columns, in enum declaration order.
     */
    private static Map<String, List<String>> tableColsMap = new HashMap<>();
    /**
     * Maps a "table.column" key to its scene. If two constants produce the same key, the later one
     * wins.
     */
    private static Map<String, MultiDataSceneEnum> sceneMap = new HashMap<>();

    static{
        MultiDataSceneEnum[] values = MultiDataSceneEnum.values();
        for (MultiDataSceneEnum item : values) {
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
                // Duplicate columns stay in the list.
                oldList.add(columnName);
                tableColsMap.put(tableName, oldList);
            }
        }
    }

    /**
     * Returns null both for a blank name and for a table that is not indexed. The returned list is
     * the shared index entry, so callers must not modify it.
     */
    public List<String> getMultiCols(String tableName){
        if(tableName == null || "".equals(tableName.trim())){
            return null;
        }
        return tableColsMap.get(tableName.trim().toLowerCase());
    }

    /**
     * Input (" Tab ", "COL") gives the key "tab.col". Either argument being null returns null.
     */
    public MultiDataSceneEnum getScene(String tableName, String colName) {
        if(tableName == null || colName == null){
            return null;
        }
        String key = tableName.trim().toLowerCase()+"."+colName.trim().toLowerCase();
        return sceneMap.get(key);
    }

    /**
     * True only when the normalised name has at least one indexed column.
     */
    public boolean needHandleMultiData(String tableName) {
        if(tableName == null || "".equals(tableName.trim())){
            return false;
        }
        return tableSet.contains(tableName.trim().toLowerCase());
    }
}
