/*
 * Carries the outcome of creating a new version of a flow segment: a success flag, the old and new
 * segment ids, an error log, and three maps from old to new keys for nodes, links and conditions.
 * The maps start as empty HashMaps, so a producer can fill them through the getters without
 * setting them first; the setters swap in a different map instance.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity.publicflow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WfpSegmentNewVersionResultEntity implements Serializable {
    /**
     * Defaults to false, so a result that is never marked successful reads as a failure.
     */
    private boolean success;

    /**
     * 旧片段id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long oldSegmentId;

    /**
     * 新片段id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long newSegmentId;


    /**
     * key：旧节点key
     * value：新节点key
     */
    private Map<Long,Long> nodeIdMap = new HashMap<>();
    /**
     * key：旧连线key
     * value：新连线key
     */
    private Map<Long,Long> linkIdMap = new HashMap<>();


    /**
     * key：旧条件key
     * value：新条件key
     */
    private Map<Long,Long> conditionKeyMap = new HashMap<>();

    /**
     * Null until set; toString then prints it as 'null'.
     */
    private String errLog;

    public long getOldSegmentId() {
        return oldSegmentId;
    }

    public void setOldSegmentId(long oldSegmentId) {
        this.oldSegmentId = oldSegmentId;
    }

    public long getNewSegmentId() {
        return newSegmentId;
    }

    public void setNewSegmentId(long newSegmentId) {
        this.newSegmentId = newSegmentId;
    }

    /**
     * Returns the live map, so puts through this getter change this result; the link and condition
     * getters behave the same way.
     */
    public Map<Long, Long> getNodeIdMap() {
        return nodeIdMap;
    }

    public void setNodeIdMap(Map<Long, Long> nodeIdMap) {
        this.nodeIdMap = nodeIdMap;
    }

    public Map<Long, Long> getLinkIdMap() {
        return linkIdMap;
    }

    public void setLinkIdMap(Map<Long, Long> linkIdMap) {
        this.linkIdMap = linkIdMap;
    }

    public Map<Long, Long> getConditionKeyMap() {
        return conditionKeyMap;
    }

    public void setConditionKeyMap(Map<Long, Long> conditionKeyMap) {
        this.conditionKeyMap = conditionKeyMap;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrLog() {
        return errLog;
    }

    public void setErrLog(String errLog) {
        this.errLog = errLog;
    }

    /**
     * Prints success, both segment ids, nodeIdMap, linkIdMap and errLog; conditionKeyMap does not
     * appear in the text.
     */
    @Override
    public String toString() {
        return "WfpSegmentNewVersionResultEntity{" +
                "success=" + success +
                ", oldSegmentId=" + oldSegmentId +
                ", newSegmentId=" + newSegmentId +
                ", nodeIdMap=" + nodeIdMap +
                ", linkIdMap=" + linkIdMap +
                ", errLog='" + errLog + '\'' +
                '}';
    }
}
