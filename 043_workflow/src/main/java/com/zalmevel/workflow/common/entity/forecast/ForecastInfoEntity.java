/*
 * Stores the header of one forecast for a request: who asked, the node the forecast starts from,
 * the source nodes, a finish time and count of nodes still to pass, whether the node is the last,
 * and ids of the forecast records around the current node. forecastDateTime and fromNodes are
 * plain strings whose layout this class neither builds nor checks. Only getShowFinishInfoType
 * holds logic.
 */
package com.zalmevel.workflow.common.entity.forecast;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;
import java.time.LocalDateTime;

public class ForecastInfoEntity extends BaseEntity implements Serializable {

    @JsonSerialize(using= ToStringSerializer.class)
    private Long requestId;
    @JsonSerialize(using= ToStringSerializer.class)
    private Long forecastUser; //操作人
    @JsonSerialize(using= ToStringSerializer.class)
    private Long forecastNode; //预测当前节点


    private String forecastDateTime;

    private String fromNodes; //来源节点


    // 是否最后一个节点
    private boolean end;

    /**
     * Starts at -1 rather than null; the getter only rewrites null to 0, so -1 means never set
     * while 0 can come from an explicit null.
     */
    private Integer showFinishInfoType = -1;

    /**
     * 预测完成时间
     */
    private LocalDateTime finishTime;

    /**
     * 未流转节点数
     */
    private Integer unfinishedNode;


    // 进入当前节点和离开当前节点的预测结束id
    private String lastForecastRecordIds;

    /**
     * Primitive int, so it reads 0 until set, unlike the boxed fields beside it.
     */
    private int forecastType;


    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getForecastUser() {
        return forecastUser;
    }

    public void setForecastUser(Long forecastUser) {
        this.forecastUser = forecastUser;
    }

    public Long getForecastNode() {
        return forecastNode;
    }

    public void setForecastNode(Long forecastNode) {
        this.forecastNode = forecastNode;
    }

    public String getFromNodes() {
        return fromNodes;
    }

    public void setFromNodes(String fromNodes) {
        this.fromNodes = fromNodes;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public String getForecastDateTime() {
        return forecastDateTime;
    }

    public String getLastForecastRecordIds() {
        return lastForecastRecordIds;
    }

    public void setLastForecastRecordIds(String lastForecastRecordIds) {
        this.lastForecastRecordIds = lastForecastRecordIds;
    }

    public void setForecastDateTime(String forecastDateTime) {
        this.forecastDateTime = forecastDateTime;
    }

    public int getForecastType() {
        return forecastType;
    }

    public void setForecastType(int forecastType) {
        this.forecastType = forecastType;
    }

    /**
     * Reads and also writes: a null field is replaced with 0 before return, so after
     * setShowFinishInfoType(null) the first get returns 0 and the field stays 0; -1 or any other
     * number is returned untouched.
     */
    public Integer getShowFinishInfoType() {

        if(showFinishInfoType==null){
            showFinishInfoType = 0;
        }
        return showFinishInfoType;
    }

    public void setShowFinishInfoType(Integer showFinishInfoType) {
        this.showFinishInfoType = showFinishInfoType;
    }

    public LocalDateTime getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(LocalDateTime finishTime) {
        this.finishTime = finishTime;
    }

    public Integer getUnfinishedNode() {
        return unfinishedNode;
    }

    public void setUnfinishedNode(Integer unfinishedNode) {
        this.unfinishedNode = unfinishedNode;
    }
}
