/*
 * Serializable pairing of one RequestIutRequestBaseEntity with a list of RequestIutDataEntity
 * rows. Both fields are null until set, and nothing ties the rows to the base entity.
 */
package com.zalmevel.workflow.common.entity.ofs;

import java.io.Serializable;
import java.util.List;

public class RequestIutEntity implements Serializable {
    private static final long serialVersionUID = 1069319736157033847L;

    private RequestIutRequestBaseEntity requestIutRequestBaseEntity;
    private List<RequestIutDataEntity> requestIutDataEntityList;


    public RequestIutRequestBaseEntity getRequestIutRequestBaseEntity() {
        return requestIutRequestBaseEntity;
    }

    public void setRequestIutRequestBaseEntity(RequestIutRequestBaseEntity requestIutRequestBaseEntity) {
        this.requestIutRequestBaseEntity = requestIutRequestBaseEntity;
    }

    /**
     * Returns the stored list itself, so edits through it change this object's rows.
     */
    public List<RequestIutDataEntity> getRequestIutDataEntityList() {
        return requestIutDataEntityList;
    }

    public void setRequestIutDataEntityList(List<RequestIutDataEntity> requestIutDataEntityList) {
        this.requestIutDataEntityList = requestIutDataEntityList;
    }
}
