/*
 * Carries the consult settings of one node: it takes the node's consult setup from
 * WfpNodeConsultSetEntity and adds a time limit, a receiver range filter, an allow-all switch,
 * free-form extra data, a custom log entry and a limit-receiver setting. Every field is read and
 * written through plain accessors, with no checks and no defaults beyond Java's 0, false and null.
 */
package com.zalmevel.workflow.common.entity.core.flow.consul;

import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;

import java.util.Map;

public class ConsulConfigEntity extends WfpNodeConsultSetEntity {

    //允许的超时时间
    private long allowLimitTime;

    //执行咨询的过滤范围
    private RequestReceiverRangInfoEntity rangeFilter;

    /**
     * Defaults to false; this class does not reconcile it with rangeFilter, so both can be set at
     * once.
     */
    private boolean allowAll;

    //扩展信息
    private Map<String, Object> expandInfo;

    //自定义日志
    private CmdExecuteLogEntity cmdExecuteLogEntity;

    //限制咨询对象设置对象
    private WfpLimitReceiverRpcDTO limitReceiverConfig;


    public long getAllowLimitTime() {
        return allowLimitTime;
    }

    public void setAllowLimitTime(long allowLimitTime) {
        this.allowLimitTime = allowLimitTime;
    }

    public WfpLimitReceiverRpcDTO getLimitReceiverConfig() {
        return limitReceiverConfig;
    }

    public void setLimitReceiverConfig(WfpLimitReceiverRpcDTO limitReceiverConfig) {
        this.limitReceiverConfig = limitReceiverConfig;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it show up in this
     * entity.
     */
    public Map<String, Object> getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(Map<String, Object> expandInfo) {
        this.expandInfo = expandInfo;
    }

    public CmdExecuteLogEntity getCmdExecuteLogEntity() {
        return cmdExecuteLogEntity;
    }

    public void setCmdExecuteLogEntity(CmdExecuteLogEntity cmdExecuteLogEntity) {
        this.cmdExecuteLogEntity = cmdExecuteLogEntity;
    }

    public RequestReceiverRangInfoEntity getRangeFilter() {
        return rangeFilter;
    }

    public void setRangeFilter(RequestReceiverRangInfoEntity rangeFilter) {
        this.rangeFilter = rangeFilter;
    }

    public boolean isAllowAll() {
        return allowAll;
    }

    public void setAllowAll(boolean allowAll) {
        this.allowAll = allowAll;
    }
}
