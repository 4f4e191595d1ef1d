/*
 * Plain serializable record for one sync log entry, extending BaseEntity: a log type from
 * GlobalSyncLogEnum, an operation id, free-form detail text and the server address. It has no
 * logic of its own; every field is read and written through its getter and setter pair, and
 * nothing is checked or defaulted beyond Java's own field defaults.
 */
package com.zalmevel.workflow.common.entity.core.global;

import com.zalmevel.workflow.common.constant.core.global.GlobalSyncLogEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

public class GlobalSyncLodEntity  extends BaseEntity implements Serializable {


    /**
     * 日志类型
     */
    private GlobalSyncLogEnum logType;
    /**
     * 操作id
     */
    private long operateId;

    /**
     * 日志详情
     */
    private String logText;

    /**
     * 服务器ip信息
     */
    private String serviceIp;

    public GlobalSyncLogEnum getLogType() {
        return logType;
    }

    public void setLogType(GlobalSyncLogEnum logType) {
        this.logType = logType;
    }

    /**
     * operateId is a primitive long, so a record whose id was never set reads back as 0 rather
     * than null.
     */
    public long getOperateId() {
        return operateId;
    }

    public void setOperateId(long operateId) {
        this.operateId = operateId;
    }

    public String getLogText() {
        return logText;
    }

    public void setLogText(String logText) {
        this.logText = logText;
    }

    public String getServiceIp() {
        return serviceIp;
    }

    public void setServiceIp(String serviceIp) {
        this.serviceIp = serviceIp;
    }
}
