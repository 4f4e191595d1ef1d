/*
 * Records one predicted step of a request's path: the request, the forecast it belongs to, the
 * source and destination nodes joined by a link, a parent record, how many nodes remain, and
 * predicted times. All fields are boxed and start null, so a missing value is told apart from 0,
 * and the class sets no link between them; callers must fill them consistently.
 */
package com.zalmevel.workflow.common.entity.forecast;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;
import java.time.LocalDateTime;

public class ForecastDetailEntity extends BaseEntity implements Serializable {

    /**
     * Each Long id in this class goes to JSON as a string through ToStringSerializer, so digits
     * beyond double precision survive; a null id is written as JSON null.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long requestId;
    @JsonSerialize(using= ToStringSerializer.class)
    private Long forecastId;
    @JsonSerialize(using= ToStringSerializer.class)
    private Long srcNode;
    @JsonSerialize(using= ToStringSerializer.class)
    private Long destNode;
    @JsonSerialize(using= ToStringSerializer.class)
    private Long linkId;
    @JsonSerialize(using= ToStringSerializer.class)
    private Long parentId;

    private Integer remainingNode;


    private LocalDateTime arriveTime;

    private LocalDateTime currentNodeFastFinishTime;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getForecastId() {
        return forecastId;
    }

    public void setForecastId(Long forecastId) {
        this.forecastId = forecastId;
    }

    public Long getSrcNode() {
        return srcNode;
    }

    public void setSrcNode(Long srcNode) {
        this.srcNode = srcNode;
    }

    public Long getDestNode() {
        return destNode;
    }

    public void setDestNode(Long destNode) {
        this.destNode = destNode;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }

    public Integer getRemainingNode() {
        return remainingNode;
    }

    public void setRemainingNode(Integer remainingNode) {
        this.remainingNode = remainingNode;
    }

    public LocalDateTime getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(LocalDateTime arriveTime) {
        this.arriveTime = arriveTime;
    }

    public LocalDateTime getCurrentNodeFastFinishTime() {
        return currentNodeFastFinishTime;
    }

    public void setCurrentNodeFastFinishTime(LocalDateTime currentNodeFastFinishTime) {
        this.currentNodeFastFinishTime = currentNodeFastFinishTime;
    }
}
