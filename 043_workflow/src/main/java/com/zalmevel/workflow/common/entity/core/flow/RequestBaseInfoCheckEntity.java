/*
 * Extends RequestBaseInfoEntity with a flow status and a data source, both boxed Integers that
 * stay null until set.
 */
package com.zalmevel.workflow.common.entity.core.flow;

public class RequestBaseInfoCheckEntity extends RequestBaseInfoEntity{
    private Integer flowstatus;
    private Integer datasrc;

    public Integer getFlowstatus() {
        return flowstatus;
    }

    public void setFlowstatus(Integer flowstatus) {
        this.flowstatus = flowstatus;
    }

    public Integer getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(Integer datasrc) {
        this.datasrc = datasrc;
    }
}
