/*
 * Carries one time-setting name as a loggable record; the ElogTransform annotations on the class
 * and field supply the display name and label id used when the object is written to a log.
 */
package com.zalmevel.workflow.common.entity.list.applayset;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

/***
 * 流程列表时间设置日志实体类
 */
@ElogTransform(name = "默认查询时间设置",labelId = 262260)
public class ListTimeRangeLogEntity implements Serializable {

    private static final long serialVersionUID = 6082400551894775299L;
     @ElogTransform(name = "时间设置",labelId = 104741)
     private String timeSetName;

    public ListTimeRangeLogEntity() {
    }

    /**
     * The only state is this name, so the no-argument form logs a null value.
     */
    public ListTimeRangeLogEntity(String timeSetName) {
        this.timeSetName = timeSetName;
    }

    public String getTimeSetName() {
        return timeSetName;
    }

    public void setTimeSetName(String timeSetName) {
        this.timeSetName = timeSetName;
    }
}
