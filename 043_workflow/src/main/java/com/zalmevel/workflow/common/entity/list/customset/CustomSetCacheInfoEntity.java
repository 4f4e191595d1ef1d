/*
 * Holds one cached custom setting: its value text, a flag for whether it is the default, and a
 * long timestamp, with getters, setters and a field-by-field toString.
 */
package com.zalmevel.workflow.common.entity.list.customset;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class CustomSetCacheInfoEntity implements Serializable {
    private String setValue;
    private boolean defSet;
    /**
     * Jackson writes this long as a JSON string, so 123 serializes as "123"; readers of the cached
     * JSON must accept the quoted form.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long setTimeStamp;

    public CustomSetCacheInfoEntity() {
    }

    /**
     * Stores all three values as given with no checks, so setValue may be null.
     */
    public CustomSetCacheInfoEntity(String setValue, boolean defSet, long setTimeStamp) {
        this.setValue = setValue;
        this.defSet = defSet;
        this.setTimeStamp = setTimeStamp;
    }

    public String getSetValue() {
        return setValue;
    }

    public void setSetValue(String setValue) {
        this.setValue = setValue;
    }

    public boolean isDefSet() {
        return defSet;
    }

    public void setDefSet(boolean defSet) {
        this.defSet = defSet;
    }

    public long getSetTimeStamp() {
        return setTimeStamp;
    }

    public void setSetTimeStamp(long setTimeStamp) {
        this.setTimeStamp = setTimeStamp;
    }

    @Override
    public String toString() {
        return "CustomSetCacheInfoEntity{" +
                "setValue='" + setValue + '\'' +
                ", defSet=" + defSet +
                ", setTimeStamp=" + setTimeStamp +
                '}';
    }
}
