/*
 * Shared helpers for copying workflow configuration rows into a new version. They join column
 * names into a select list, choose which table groups to copy, rewrite audit fields on each copied
 * row, reorder row maps to a column list and batch insert them. Reordering and inserting delegate
 * to the injected global utility, so the column list given to sortMap should be the one passed to
 * batchInsertRecords, which keeps values aligned with their columns.
 */
package com.zalmevel.workflow.engine.version.util.version;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.version.DBTableColumnEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.version.constant.version.TableSortType;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 基础工具
 *
 *
 */
@Component
@Scope("prototype")
public class BaseCopyUtil {

    @Autowired
    private WfGlobalUtil wfGlobalUtil;


    /**
     *  子类复制使用
     *  批量插入数据
     * @param tableName
     * @param columnSet
     * @param resultDatalist
     * @return
     * @throws Exception
     */
    public boolean batchInsertRecords(String tableName, List<String> columnSet, List<LinkedHashMap<String, Object>> resultDatalist) throws Exception {
        return wfGlobalUtil.batchInsert(tableName, columnSet, resultDatalist);
    }


    /**
     *  获取所有的排序
     * @return
     */
    public List<TableSortType> getAlltableSortTypes(SaveTypeEnum saveType, WfpBelongType belongType, Boolean onlyCopyForm) {
        // The menu and receiver-range groups always come first. Six more groups are added only for
        // a COPY save whose belong type code is 0, and onlyCopyForm adds those same six plus four
        // more. onlyCopyForm is unboxed, so it must not be null, and belongType is read only on
        // COPY. Example: COPY with code 0 and onlyCopyForm false gives 8 entries, and a non-COPY
        // save with onlyCopyForm true gives 12.
        List<TableSortType> tableSortTypes = new ArrayList<>();
        tableSortTypes.add(TableSortType.MANIPULATIONMENU);
        tableSortTypes.add(TableSortType.RECEIVER_RANGE_DT);

        if (SaveTypeEnum.COPY == saveType) {
            if (belongType.getCode() == 0) {
                tableSortTypes.add(TableSortType.NODE);
                tableSortTypes.add(TableSortType.ADVANCED);
                tableSortTypes.add(TableSortType.FUNCTIONSET);
                tableSortTypes.add(TableSortType.FLOWSEETING);
                tableSortTypes.add(TableSortType.BASESET);
                tableSortTypes.add(TableSortType.WORKFLOWCHART);
            }
        }
        if (onlyCopyForm) {
            tableSortTypes.add(TableSortType.NODE);
            tableSortTypes.add(TableSortType.ADVANCED);
            tableSortTypes.add(TableSortType.FUNCTIONSET);
            tableSortTypes.add(TableSortType.FLOWSEETING);
            tableSortTypes.add(TableSortType.BASESET);
            tableSortTypes.add(TableSortType.WORKFLOWCHART);

            tableSortTypes.add(TableSortType.AUTOCONFIG);
            tableSortTypes.add(TableSortType.HISTORY);
            tableSortTypes.add(TableSortType.MARKNUM);
            tableSortTypes.add(TableSortType.SHARE);
        }
        return tableSortTypes;
    }


    /**
     *  直接排序数据 LinkedHashMap  保证插入数据库的字段和值是一致
     * @param realDataList
     * @param columns
     * @return
     */
    public List<LinkedHashMap<String, Object>> sortMap(List<Map<String, Object>> realDataList, List<String> columns) {
        return wfGlobalUtil.sortMap(realDataList, columns);
    }

    /**
     *  子类复制使用
     *  拼接字段
     * @param columns
     * @return
     */
    public String joinColumnStr(List<DBTableColumnEntity> columns) {
        // Builds a comma-separated select list, so columns id and name give "id,name". The
        // trailing comma is trimmed only when something was appended, so an empty list gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        for (DBTableColumnEntity item : columns) {
            sb.append(item.getColumnName()).append(",");
        }
        String sbStr = sb.toString();
        if (sbStr.length() > 0) {
            sbStr = sbStr.substring(0, sbStr.length() - 1);
        }
        return sbStr;
    }




    /**
     *  子类复制方法
     *  更新默认值 creator, create_time, update_time, datasrc
     * @param entries
     */
    public LinkedHashMap<String, Object> updateDefaultValues(Iterator<Map.Entry<String, Object>> entries, WeaUser user) {
        // Rebuilds the row in the iterator's order, which keeps column order for the later sort.
        // create_time and update_time get the current date, creator gets the given user's id, and
        // other pairs are copied unchanged.
        LinkedHashMap<String, Object> tempMap = new LinkedHashMap<>();
        while (entries.hasNext()) {
            Map.Entry<String, Object> entry = entries.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            switch (key) {
                case "create_time":
                case "update_time":
                    tempMap.put(key, DateTimeUtil.getCurrentDate());
                    break;
                case "creator":
                    tempMap.put(key, user.getUserId());
                    break;
                default:
                    // Any key containing datasrc also puts a datasrc entry with a null value
                    // before the original pair is copied.
                    if (key.contains("datasrc")) {
                        tempMap.put("datasrc", null);
                    }
                    tempMap.put(key, value);
                    break;
            }
        }
        return tempMap;
    }


    /**
     * Collects the tables of enum entries whose target id type is "id". distinct keeps the first
     * occurrence of each table in enum declaration order.
     */
    public static List<String> getMultiLangTable() {
        List<String> tables = new ArrayList<>();
        for (WfpMultiLangTableFieldConfEnum multiLangTableFieldConfEnum : WfpMultiLangTableFieldConfEnum.values()) {
            if ("id".equals(multiLangTableFieldConfEnum.getTargetIdType())) {
                tables.add(multiLangTableFieldConfEnum.getTable());
            }
        }
        tables = tables.stream().distinct().collect(Collectors.toList());
        return tables;
    }



}
