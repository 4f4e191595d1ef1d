/*
 * Answers whether adding is allowed from a node menu. Column data is attached only when adding is
 * allowed.
 */
package com.zalmevel.workflow.common.dto.pathdef.maintain;

import java.io.Serializable;
import java.util.Map;

public class WfpMaintainNodeMenuDataDTO implements Serializable {

    private boolean allowAdd;

    private Map<String,Object> columnData;

    public WfpMaintainNodeMenuDataDTO(boolean allowAdd, Map<String, Object> columnData) {
        this.allowAdd = allowAdd;
        this.columnData = columnData;
    }

    public WfpMaintainNodeMenuDataDTO(boolean allowAdd) {
        this.allowAdd = allowAdd;
    }

    public WfpMaintainNodeMenuDataDTO() {
    }

    /**
     * Builds an allowed answer that keeps the given map by reference; a null map is stored as
     * null.
     */
    public static WfpMaintainNodeMenuDataDTO allow(Map<String,Object> columnData) {
        return new WfpMaintainNodeMenuDataDTO(true,columnData);
    }

    /**
     * Builds a refused answer; columnData stays null, so any code that reads it must handle null.
     */
    public static WfpMaintainNodeMenuDataDTO not() {
        return new WfpMaintainNodeMenuDataDTO(false);
    }

    public boolean isAllowAdd() {
        return allowAdd;
    }

    public void setAllowAdd(boolean allowAdd) {
        this.allowAdd = allowAdd;
    }

    public Map<String, Object> getColumnData() {
        return columnData;
    }

    public void setColumnData(Map<String, Object> columnData) {
        this.columnData = columnData;
    }
}
