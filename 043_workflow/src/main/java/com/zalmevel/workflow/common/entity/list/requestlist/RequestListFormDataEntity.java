/*
 * Holds one row of request-list form data: the data id, the request it belongs to, and field
 * values keyed by numeric field id. It is a plain mutable bean with a string form for logging.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import java.io.Serializable;
import java.util.Map;

/**
 * 请求列表表单实体
 *
 */
public class RequestListFormDataEntity implements Serializable {

    private static final long serialVersionUID = 4167573757250361132L;

    /**
     * 数据id
     */
    private long dataid;

    /**
     * 请求id
     */
    private long requestid;

    /**
     * 表单字段数据
     */
    private Map<Long, Object> formDatas;

    public RequestListFormDataEntity() {
    }

    /**
     * Leaves formDatas null, so callers must set the map before reading field values from it.
     */
    public RequestListFormDataEntity(long dataid, long requestid) {
        this.dataid = dataid;
        this.requestid = requestid;
    }

    public long getDataid() {
        return dataid;
    }

    public void setDataid(long dataid) {
        this.dataid = dataid;
    }

    public long getRequestid() {
        return requestid;
    }

    public void setRequestid(long requestid) {
        this.requestid = requestid;
    }

    public Map<Long, Object> getFormDatas() {
        return formDatas;
    }

    public void setFormDatas(Map<Long, Object> formDatas) {
        this.formDatas = formDatas;
    }

    @Override
    public String toString() {
        // Concatenates the map through its own toString, so an unset formDatas prints as the text
        // null.
        return "RequestListFormDataEntity{" +
                "dataid=" + dataid +
                ", requestid=" + requestid +
                ", formDatas=" + formDatas +
                '}';
    }
}
