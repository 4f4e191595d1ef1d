/*
 * Holds the SDK display setting as two int values plus a range list whose entries are untyped
 * string-keyed maps; the no-arg constructor and plain setters let serializers fill it field by
 * field.
 */
package com.zalmevel.workflow.common.dto.pathdef.applyset;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * sdk启用外部集成
 */
public class WfpSdkShowSetDTO implements Serializable {

    private int enableShow;

    private int rangeSelect;

    /**
     * Each map is one range entry with no fixed keys; the getter returns this same list, so edits
     * by a caller change this object.
     */
    private List<Map<String, Object>> rangeValue;

    public WfpSdkShowSetDTO(){
    }

    public int getEnableShow() {
        return enableShow;
    }

    public void setEnableShow(int enableShow) {
        this.enableShow = enableShow;
    }

    public int getRangeSelect() {
        return rangeSelect;
    }

    public void setRangeSelect(int rangeSelect) {
        this.rangeSelect = rangeSelect;
    }

    public List<Map<String, Object>> getRangeValue() {
        return rangeValue;
    }

    public void setRangeValue(List<Map<String, Object>> rangeValue) {
        this.rangeValue = rangeValue;
    }
}
