/*
 * Serializable carrier that pairs a log id with the list of link-detail records for that log,
 * built either empty or with the log id preset; linkLogBos stays null until set.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link;

import java.io.Serializable;
import java.util.List;

/**
 * 流转日志-异步
 */
public class LinkLogAsyncBean implements Serializable {

    private static final long serialVersionUID = -3717099610837263859L;

    /**
     * 日志Id
     */
    private long logId;

    /**
     * 明细
     */
    private List<LinkLogBo> linkLogBos;


    public List<LinkLogBo> getLinkLogBos() {
        return linkLogBos;
    }

    public void setLinkLogBos(List<LinkLogBo> linkLogBos) {
        this.linkLogBos = linkLogBos;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public LinkLogAsyncBean(){

    }

    /**
     * Sets only the log id; the detail list must be supplied separately through setLinkLogBos.
     */
    public LinkLogAsyncBean(long logId){
        this.logId = logId;
    }
}
