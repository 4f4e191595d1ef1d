/*
 * Holds the outcome of copying one segment: the new segment's ID and old-to-new ID maps for its
 * nodes, links and flow conditions. Private fields are reached only through plain getters and
 * setters, which store and return the maps by reference.
 */
package com.zalmevel.workflow.engine.version.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 流程分段相关切换
 */
public class WfCnvSegmentEntity implements Serializable {

    // 新分段ID
    private long newSegmentId;

    // 分段节点ID集合
    private Map<Long, Long> segNodeIdMap;

    // 分段分支ID集合
    private Map<Long, Long> segLinkIdMap;

    // 分段流转条件ID集合
    private Map<Long, Long> conditionIdMap;

    /**
     * newSegmentId is a primitive long, so it reads as 0 until the setter is called.
     */
    public long getNewSegmentId() {
        return newSegmentId;
    }

    public void setNewSegmentId(long newSegmentId) {
        this.newSegmentId = newSegmentId;
    }

    public Map<Long, Long> getSegNodeIdMap() {
        return segNodeIdMap;
    }

    public void setSegNodeIdMap(Map<Long, Long> segNodeIdMap) {
        this.segNodeIdMap = segNodeIdMap;
    }

    public Map<Long, Long> getSegLinkIdMap() {
        return segLinkIdMap;
    }

    public void setSegLinkIdMap(Map<Long, Long> segLinkIdMap) {
        this.segLinkIdMap = segLinkIdMap;
    }

    public Map<Long, Long> getConditionIdMap() {
        return conditionIdMap;
    }

    public void setConditionIdMap(Map<Long, Long> conditionIdMap) {
        this.conditionIdMap = conditionIdMap;
    }

    @Override
    public String toString() {
        // Prints the three maps through their own toString, so the output grows with their size.
        return "WfCnvSegmentEntity{" +
            "newSegmentId=" + newSegmentId +
            ", segNodeIdMap=" + segNodeIdMap +
            ", segLinkIdMap=" + segLinkIdMap +
            ", conditionIdMap=" + conditionIdMap +
            '}';
    }

}
