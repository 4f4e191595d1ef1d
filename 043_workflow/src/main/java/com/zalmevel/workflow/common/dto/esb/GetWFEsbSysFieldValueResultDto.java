/*
 * Wraps a single map, esbParmaMap, keeping the caller's map reference; the getter returns null
 * until a map is set.
 */
package com.zalmevel.workflow.common.dto.esb;

import java.io.Serializable;
import java.util.Map;

public class GetWFEsbSysFieldValueResultDto implements Serializable {

    private Map<String, Object> esbParmaMap;

    public Map<String, Object> getEsbParmaMap() {
        return esbParmaMap;
    }

    public void setEsbParmaMap(Map<String, Object> esbParmaMap) {
        this.esbParmaMap = esbParmaMap;
    }
}
