/*
 * Carries layout ids for a conversion step: an id-to-id map, a plain id list, and an open map of
 * extra parameters keyed by string.
 */
package com.zalmevel.workflow.common.entity.version;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfCnvLayoutDto implements Serializable {

    private Map<Long, Long> LayoutIdMap;

    private List<Long> LayoutIdList;

    private Map<String, Object> customParam;

    public Map<Long, Long> getLayoutIdMap() {
        return LayoutIdMap;
    }

    public void setLayoutIdMap(Map<Long, Long> layoutIdMap) {
        // The fields begin with a capital letter, so this assignment needs no this. prefix; the
        // parameter name differs from the field only in case.
        LayoutIdMap = layoutIdMap;
    }

    public List<Long> getLayoutIdList() {
        return LayoutIdList;
    }

    public void setLayoutIdList(List<Long> layoutIdList) {
        LayoutIdList = layoutIdList;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }
}
