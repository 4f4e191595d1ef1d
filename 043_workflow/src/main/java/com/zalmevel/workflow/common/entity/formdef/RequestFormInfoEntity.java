/*
 * Links a request to one related form and one data row through the related form id, the form
 * object and the data id.
 */
package com.zalmevel.workflow.common.entity.formdef;

import java.io.Serializable;

public class RequestFormInfoEntity implements Serializable {

    /**
     * Primitive long, so an unset id reads as 0, not null.
     */
    private long relateFormId;

    private WfpRelateFormEntity relateFormObj;

    private long dataId;

    public long getRelateFormId() {
        return relateFormId;
    }

    public void setRelateFormId(long relateFormId) {
        this.relateFormId = relateFormId;
    }

    public WfpRelateFormEntity getRelateFormObj() {
        return relateFormObj;
    }

    public void setRelateFormObj(WfpRelateFormEntity relateFormObj) {
        this.relateFormObj = relateFormObj;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }
}
