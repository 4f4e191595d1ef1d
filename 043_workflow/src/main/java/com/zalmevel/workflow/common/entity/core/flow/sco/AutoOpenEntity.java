/*
 * Stores, for one request and log id, int open flags together with the scheduled and actual open
 * times. It also exposes the scheduled time as epoch milliseconds, with -1 when no time is set.
 */
package com.zalmevel.workflow.common.entity.core.flow.sco;

import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;

public class AutoOpenEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 2457592977477788208L;

    private long scoLogId;

    private long requestId;

    private int isOpen;

    /**
     * Local date-time with no zone or offset; only getAutoOpenMs turns it into an instant.
     */
    private LocalDateTime autoOpenTime;

    private int isManuallyOpen;

    private LocalDateTime realOpenTime;

    public long getScoLogId() {
        return scoLogId;
    }

    public void setScoLogId(long scoLogId) {
        this.scoLogId = scoLogId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public LocalDateTime getAutoOpenTime() {
        return autoOpenTime;
    }

    public void setAutoOpenTime(LocalDateTime autoOpenTime) {
        this.autoOpenTime = autoOpenTime;
    }

    public int getIsManuallyOpen() {
        return isManuallyOpen;
    }

    public void setIsManuallyOpen(int isManuallyOpen) {
        this.isManuallyOpen = isManuallyOpen;
    }

    public LocalDateTime getRealOpenTime() {
        return realOpenTime;
    }

    public void setRealOpenTime(LocalDateTime realOpenTime) {
        this.realOpenTime = realOpenTime;
    }

    /**
     * Returns -1 when no auto-open time is set. Otherwise DateTimeUtil converts the LocalDateTime
     * to a Date, and getTime() gives milliseconds since the epoch, so the zone used in that
     * conversion decides the number. Callers must test for -1 before treating the result as a
     * time.
     */
    public long getAutoOpenMs(){
        if(autoOpenTime == null){
            return -1;
        }
        return DateTimeUtil.localDateTimeToDate(autoOpenTime).getTime();
    }
}
