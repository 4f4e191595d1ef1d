/*
 * Holds the outcome of converting one table: its table configuration, its column configuration and
 * a map from each old id to the new id assigned. appendConvertKeyMap creates the map lazily, so
 * getConvertKeyMap returns null until the first append or a setter call.
 */
package com.zalmevel.workflow.engine.version.entity;

import com.zalmevel.workflow.engine.version.constant.version.NewVersionConvertColumnCfg;
import com.zalmevel.workflow.engine.version.constant.version.NewVersionTableCfg;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 版本转换实体类
 */
public class NewVersionConvertEntity implements Serializable {

    /**
     * 表配置
     */
    private NewVersionTableCfg table;

    /**
     * 表对应的字段配置
     */
    private NewVersionConvertColumnCfg column;

    /**
     * 将老数据库对应的id转换成新数据的id
     * key:老数据库对应的id
     * value: 新数据库对应的id
     */
    private Map<Long, Long> convertKeyMap;

    public NewVersionTableCfg getTable() {
        return table;
    }

    public void setTable(NewVersionTableCfg table) {
        this.table = table;
    }

    public NewVersionConvertColumnCfg getColumn() {
        return column;
    }

    public void setColumn(NewVersionConvertColumnCfg column) {
        this.column = column;
    }

    public Map<Long, Long> getConvertKeyMap() {
        return convertKeyMap;
    }

    public void setConvertKeyMap(Map<Long, Long> convertKeyMap) {
        this.convertKeyMap = convertKeyMap;
    }

    /**
     * 追加执行结构之后的数据
     *
     * @param key
     * @param val
     */
    public void appendConvertKeyMap(long key, long val) {
        // Creates a HashMap on first use; a repeated old key overwrites the earlier value, e.g.
        // appending (5, 50) and then (5, 60) leaves 5 mapped to 60.
        if (null == convertKeyMap) {
            convertKeyMap = new HashMap<>();
        }
        convertKeyMap.put(key, val);
    }
}
