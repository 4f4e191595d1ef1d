/*
 * Serializable bean pairing a source field id with a target field id; both ids are primitive
 * longs, so an unset mapping reads as 0, never null.
 */
package com.zalmevel.workflow.common.entity.core.flow.createrequest;

import java.io.Serializable;

public class FieldMappingEntity implements Serializable {
    private long fromFieldId;
    private long toFieldId;

    public long getFromFieldId() {
        return this.fromFieldId;
    }

    public void setFromFieldId(long fromFieldId) {
        this.fromFieldId = fromFieldId;
    }

    public long getToFieldId() {
        return this.toFieldId;
    }

    public void setToFieldId(long toFieldId) {
        this.toFieldId = toFieldId;
    }
}
