/*
 * Holds public segment data for a chart: a map from segment id to its link ids, a map from segment
 * id to a property map, two deprecated node ids and two display flags. Both maps start null, so
 * callers must set them or check for null before reading entries. showGroupFrame starts true and
 * quoteSegmentXml starts false.
 */
package com.zalmevel.workflow.common.entity.chart;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FlowChartPubSegmentInfoEntity implements Serializable {
    private Map<Long,List<Long>> segment2LinkIdsMap;
    private Map<Long, Map<String, Object>> segmentEntityMap;
    /**
     * Both deprecated ids read 0 until set, and their accessors still work.
     */
    @Deprecated
    private long publicChartStartNodeId;
    @Deprecated
    private long publicChartEndNodeId;
    private boolean showGroupFrame = true;
    private boolean quoteSegmentXml = false;

    public Map<Long, Map<String, Object>> getSegmentEntityMap() {
        return segmentEntityMap;
    }

    public void setSegmentEntityMap(Map<Long, Map<String, Object>> segmentEntityMap) {
        this.segmentEntityMap = segmentEntityMap;
    }

    public long getPublicChartStartNodeId() {
        return publicChartStartNodeId;
    }

    public void setPublicChartStartNodeId(long publicChartStartNodeId) {
        this.publicChartStartNodeId = publicChartStartNodeId;
    }

    public long getPublicChartEndNodeId() {
        return publicChartEndNodeId;
    }

    public void setPublicChartEndNodeId(long publicChartEndNodeId) {
        this.publicChartEndNodeId = publicChartEndNodeId;
    }

    public boolean isShowGroupFrame() {
        return showGroupFrame;
    }

    public void setShowGroupFrame(boolean showGroupFrame) {
        this.showGroupFrame = showGroupFrame;
    }

    public boolean isQuoteSegmentXml() {
        return quoteSegmentXml;
    }

    public void setQuoteSegmentXml(boolean quoteSegmentXml) {
        this.quoteSegmentXml = quoteSegmentXml;
    }

    public Map<Long, List<Long>> getSegment2LinkIdsMap() {
        return segment2LinkIdsMap;
    }

    public void setSegment2LinkIdsMap(Map<Long, List<Long>> segment2LinkIdsMap) {
        this.segment2LinkIdsMap = segment2LinkIdsMap;
    }
}
