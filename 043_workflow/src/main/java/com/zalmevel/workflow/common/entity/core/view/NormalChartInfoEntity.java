/*
 * Payload for the normal flow chart: chart nodes and links keyed by Long id, the flow records, a
 * forecast flag with its data map, lists of node and link ids, and a flag for showing self flow.
 * No field has a default, so each getter returns null or false until set.
 */
package com.zalmevel.workflow.common.entity.core.view;

import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NormalChartInfoEntity implements Serializable {
    /**
     * Keyed by Long, so lookups must use a Long. A get with an Integer of the same number finds
     * nothing, because Long.equals rejects an Integer.
     */
    private Map<Long, ChartNodeEntity> nodeInfo;
    private List<RequestFlowInfoEntity> flowInfo;
    private Map<Long, ChartLinkEntity> linkInfo;
    /**
     * forecast and forecastMap are set separately, and nothing here clears the map when the flag
     * is false.
     */
    private boolean forecast;
    private Map<String,Object> forecastMap;
    /**
     * These id lists are kept apart from nodeInfo and linkInfo. Nothing here checks that their ids
     * appear in those maps.
     */
    private List<Long> authRespFlowNodeIds;
    private List<Long> authRespFlowLinkIds;
    //用于普通流转图功能，是否显示自流转
    private boolean showSelfTrend;

    public Map<Long, ChartNodeEntity> getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(Map<Long, ChartNodeEntity> nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public List<RequestFlowInfoEntity> getFlowInfo() {
        return flowInfo;
    }

    public void setFlowInfo(List<RequestFlowInfoEntity> flowInfo) {
        this.flowInfo = flowInfo;
    }

    public Map<Long, ChartLinkEntity> getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(Map<Long, ChartLinkEntity> linkInfo) {
        this.linkInfo = linkInfo;
    }

    public boolean isForecast() {
        return forecast;
    }

    public void setForecast(boolean forecast) {
        this.forecast = forecast;
    }

    public Map<String, Object> getForecastMap() {
        return forecastMap;
    }

    public void setForecastMap(Map<String, Object> forecastMap) {
        this.forecastMap = forecastMap;
    }

    public List<Long> getAuthRespFlowNodeIds() {
        return authRespFlowNodeIds;
    }

    public void setAuthRespFlowNodeIds(List<Long> authRespFlowNodeIds) {
        this.authRespFlowNodeIds = authRespFlowNodeIds;
    }

    public boolean isShowSelfTrend() {
        return showSelfTrend;
    }

    public void setShowSelfTrend(boolean showSelfTrend) {
        this.showSelfTrend = showSelfTrend;
    }

    public List<Long> getAuthRespFlowLinkIds() {
        return authRespFlowLinkIds;
    }

    public void setAuthRespFlowLinkIds(List<Long> authRespFlowLinkIds) {
        this.authRespFlowLinkIds = authRespFlowLinkIds;
    }
}
