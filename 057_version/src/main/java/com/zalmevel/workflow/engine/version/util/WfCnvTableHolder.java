/*
 * Caches column metadata per table name so repeated lookups skip the database query; a static
 * method reaches the Spring-injected helper through a static instance that is set once the bean is
 * initialized.
 */
package com.zalmevel.workflow.engine.version.util;

import com.zalmevel.workflow.common.entity.version.DBTableColumnEntity;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfCnvTableHolder {

    private final static Map<String, List<DBTableColumnEntity>> tableContainer = new ConcurrentHashMap<>();
    private static WfCnvTableHolder tableHolder;
    @Autowired
    private WfGlobalUtil globalUtil;

    /**
     * Publishes this bean through the static field, so any selectTableColumn call with a non-empty
     * name relies on this having run first.
     */
    @PostConstruct
    public void init(){
        tableHolder = this;
        tableHolder.globalUtil = globalUtil;
    }

    /**
     * Null or empty names get a new empty list that is not cached. Other names are lowercased
     * first, so "WFP_Menu" and "wfp_menu" share one entry, and later calls return the cached list
     * instance.
     */
    public static List<DBTableColumnEntity> selectTableColumn(String tableName){
        if (null == tableName || tableName.isEmpty()){
            return  new ArrayList<>();
        }
        String key = tableName.toLowerCase();
        if (tableContainer.containsKey(key)){
            return tableContainer.get(key);
        }
        List<DBTableColumnEntity> columnList = tableHolder.globalUtil.selectTableColumn(key);
        tableContainer.put(key, columnList);
        return columnList;
    }
}
