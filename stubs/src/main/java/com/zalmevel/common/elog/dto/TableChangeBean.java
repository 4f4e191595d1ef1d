// Stand-in for the platform's change-log (elog) changed-value pair; not this product's code.
package com.zalmevel.common.elog.dto;

import java.io.Serializable;

/** The old and the new value of one changed record, and where the record lives. */
public class TableChangeBean<T> implements Serializable {
    private T oldValue;
    private T newValue;
    private String tableName;
    private String dataid;
    private String belongDataid;
    private int isDetail;

    public T getOldValue() { return oldValue; }
    public void setOldValue(T oldValue) { this.oldValue = oldValue; }
    public T getNewValue() { return newValue; }
    public void setNewValue(T newValue) { this.newValue = newValue; }
    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getDataid() { return dataid; }
    public void setDataid(String dataid) { this.dataid = dataid; }
    public String getBelongDataid() { return belongDataid; }
    public void setBelongDataid(String belongDataid) { this.belongDataid = belongDataid; }
    public int getIsDetail() { return isDetail; }
    public void setIsDetail(int isDetail) { this.isDetail = isDetail; }
}
