/*
 * Describes one update against a synchronized table: the SyncTableEnum target, a String-keyed
 * value map, a list of keys named as date-time typed, a WHERE clause held as text, the changed
 * field names, a user-data update entity and request base info. The class only stores these
 * pieces, and every field apart from the table is filled through setters. How they become a
 * statement is decided by whoever reads the DTO.
 */
package com.zalmevel.workflow.common.dto.synctable;

import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateUserDataEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @descript: 同步表更新Dto
 **/
public class SyncUpdateDto implements Serializable {

    private SyncTableEnum syncTable;
    private RequestListUpdateUserDataEntity updateUserDataEntity;
    private Map<String, Object> valueMap;
    /**
     * Held apart from valueMap, and nothing here checks that its entries are keys of that map.
     */
    private List<String> dateTimeTypeKeyList;
    /**
     * Stored as raw text and returned unchanged; this class does no parsing or escaping.
     */
    private String syncTableSqlWhere;

    /**
     * Null until set, not an empty list.
     */
    private List<String> changedFieldList;

    private RequestBaseInfoEntity requestBaseInfo;

    public RequestBaseInfoEntity getRequestBaseInfo() {
        return requestBaseInfo;
    }

    public void setRequestBaseInfo(RequestBaseInfoEntity requestBaseInfo) {
        this.requestBaseInfo = requestBaseInfo;
    }

    /**
     * Leaves syncTable null along with every other field. The one-argument constructor below sets
     * only the table.
     */
    public SyncUpdateDto(){}

    public SyncUpdateDto(SyncTableEnum syncTable) {
        this.syncTable = syncTable;
    }

    public SyncTableEnum getSyncTable() {
        return syncTable;
    }

    public void setSyncTable(SyncTableEnum syncTable) {
        this.syncTable = syncTable;
    }

    public String getSyncTableSqlWhere() {
        return syncTableSqlWhere;
    }

    public void setSyncTableSqlWhere(String syncTableSqlWhere) {
        this.syncTableSqlWhere = syncTableSqlWhere;
    }

    public RequestListUpdateUserDataEntity getUpdateUserDataEntity() {
        return updateUserDataEntity;
    }

    public void setUpdateUserDataEntity(RequestListUpdateUserDataEntity updateUserDataEntity) {
        this.updateUserDataEntity = updateUserDataEntity;
    }

    public Map<String, Object> getValueMap() {
        return valueMap;
    }

    public void setValueMap(Map<String, Object> valueMap) {
        this.valueMap = valueMap;
    }

    public List<String> getDateTimeTypeKeyList() {
        return dateTimeTypeKeyList;
    }

    public void setDateTimeTypeKeyList(List<String> dateTimeTypeKeyList) {
        this.dateTimeTypeKeyList = dateTimeTypeKeyList;
    }

    public List<String> getChangedFieldList() {
        return changedFieldList;
    }

    public void setChangedFieldList(List<String> changedFieldList) {
        this.changedFieldList = changedFieldList;
    }
}
