/*
 * Describes one relation record for RPC transfer: its id, a delete marker, a relation type string
 * and the key of the related item.
 */
package com.zalmevel.workflow.common.entity.rpc;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class WfpRelateFormRpcEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after recompiling, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 1614221264708L;
    /**
     * id and relateKey go out as JSON strings, while the int deleteType stays a number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    private int deleteType;
    private String relateType;
    @JsonSerialize(using = ToStringSerializer.class)
    private long relateKey;

    /**
     * This is a static accessor for the serial constant. Jackson does not treat static methods as
     * bean properties, so it never appears in JSON.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getRelateType() {
        return relateType;
    }

    public void setRelateType(String relateType) {
        this.relateType = relateType;
    }

    public long getRelateKey() {
        return relateKey;
    }

    public void setRelateKey(long relateKey) {
        this.relateKey = relateKey;
    }
}
