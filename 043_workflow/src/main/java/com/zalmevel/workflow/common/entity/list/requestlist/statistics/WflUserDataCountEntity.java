/*
 * Carries a per-user figure: a user id, a count and a stayTime value, all primitive longs.
 */
package com.zalmevel.workflow.common.entity.list.requestlist.statistics;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * changing fields alters it.
 */
public class WflUserDataCountEntity implements Serializable {

    /**
     * 获取人员id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long userMasterId;

    /**
     * 获取台账代办数据量
     */
    private long dataCount;

    /**
     * Written to JSON as a string, like userMasterId, while dataCount stays a JSON number.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long stayTime;

    public long getUserMasterId() {
        return userMasterId;
    }

    public void setUserMasterId(long userMasterId) {
        this.userMasterId = userMasterId;
    }

    public long getDataCount() {
        return dataCount;
    }

    public void setDataCount(long dataCount) {
        this.dataCount = dataCount;
    }

    public long getStayTime() {
        return stayTime;
    }

    public void setStayTime(long stayTime) {
        this.stayTime = stayTime;
    }
}
