/*
 * Bundles the inputs and the result of one limit-time calculation for a request. The constructor
 * fixes the request's base info and its limit-time config. A LimitTimeTaskEntity can then be
 * attached, and the computed limit time is stored back through setLimitTime.
 */
package com.zalmevel.workflow.core.entity.limittime;

import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;

import java.io.Serializable;
import java.time.LocalDateTime;

public class CalLimitTimeTaskRunningDataEntity implements Serializable {

    private RequestBaseInfoEntity requestBaseInfo;

    private LimitTimeConfigDto configDto;

    /**
     * limitTimeTask has package access, so classes in this package can assign it directly without
     * going through setLimitTimeTask.
     */
    LimitTimeTaskEntity limitTimeTask;

    private LocalDateTime limitTime; // 计算得到的限时时间

    /**
     * No task or time is taken here, so getLimitTimeTask and getLimitTime return null until their
     * setters run.
     */
    public CalLimitTimeTaskRunningDataEntity(RequestBaseInfoEntity requestBaseInfo, LimitTimeConfigDto configDto) {
        this.requestBaseInfo = requestBaseInfo;
        this.configDto = configDto;
    }

    public RequestBaseInfoEntity getRequestBaseInfo() {
        return requestBaseInfo;
    }

    public void setRequestBaseInfo(
        RequestBaseInfoEntity requestBaseInfo) {
        this.requestBaseInfo = requestBaseInfo;
    }

    public LimitTimeConfigDto getConfigDto() {
        return configDto;
    }

    public void setConfigDto(LimitTimeConfigDto configDto) {
        this.configDto = configDto;
    }

    public LimitTimeTaskEntity getLimitTimeTask() {
        return limitTimeTask;
    }

    public void setLimitTimeTask(LimitTimeTaskEntity limitTimeTask) {
        this.limitTimeTask = limitTimeTask;
    }

    public LocalDateTime getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(LocalDateTime limitTime) {
        this.limitTime = limitTime;
    }
}
