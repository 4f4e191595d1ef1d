/*
 * Loads, in one query, the overtime rows the scan must handle, but only when the running data asks
 * to load all; otherwise the command returns an empty list. The query runs on the slave with
 * routing to all data sources. It uses the request id, node id and tenant key from the running
 * data, plus a range from one day before to one day after the current date. Draft rows whose
 * trigger source is a default draft source are then dropped, and the elapsed time and row count go
 * to the command execution log.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.zalmevel.workflow.common.cfg.masterslave.MasterSlaveDatabaseUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.overtime.OvertimeOperateEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeRuningDataEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取需要处理超时的流程数据
 * 
 */
public class GetAlreadyOvertimeRequestInfoCmd extends AbstractOvertimeCommonCmd<List<OvertimeOperateEntity>> {
    
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    OvertimeDao overtimeDao;

    
    public GetAlreadyOvertimeRequestInfoCmd(OvertimeRuningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public List<OvertimeOperateEntity> execute(CommandContext commandContext){
        // An empty list, not null, is returned on this branch, so callers can iterate the result
        // without a check.
        if(!runningData.isLoadAll()) return new ArrayList<>();
        
        return getAlreadyOvertimeRequestInfo();
    }
    
    /**
     *  获取需要处理超时的requestid，一次性查出
     */
    public List<OvertimeOperateEntity> getAlreadyOvertimeRequestInfo() {
        try {
            // Routing to all data sources and the switch to the slave are thread-local state. The
            // finally block resets the routing, master/slave and tenant-key state on every exit,
            // including exceptions.
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
            
            MasterSlaveDatabaseUtil.switchSlave();
            
            long requestId = runningData.getRequestId();
            long nodeId = runningData.getNodeId();
            String tenantKey = runningData.getTenantKey();
            
            Date startTime = new Date();
            List<OvertimeOperateEntity> requestInfos = new ArrayList<>();
            // The range spans two days around the current date: with current date D the DAO
            // receives D minus one day and D plus one day.
            LocalDateTime cstartDate = DateTimeUtil.getCurrentDate().minusDays(1);
            LocalDateTime endDate = DateTimeUtil.getCurrentDate().plusDays(1);
            requestInfos = overtimeDao.getAlreadyOvertimeRequestInfo(requestId, nodeId, tenantKey, cstartDate, endDate);
            
            if(!requestInfos.isEmpty()) {
                // Only rows with flowstatus 0 whose trigger source is a default draft source are
                // removed; a row with status 0 and a non-draft trigger source, or any row with
                // status 1, is kept.
                requestInfos = requestInfos.stream().filter(e->e.getFlowstatus() != 0 
                        || e.getFlowstatus()==0 && !TriggerSourceEnum.getDraftDefaultTriggerSource().contains(TriggerSourceEnum.getTriggerSource(e.getTriggerSource())))
                        .collect(Collectors.toList());
            }

            Date endTime = new Date(); 
            // Always true when reached through execute, but the method is public and can be called
            // directly, in which case nothing is logged for running data that does not load all.
            if(runningData.isLoadAll()) {
                runningData.getCmdExecuteLogEntity().addExeCmdMsg("getAlreadyOvertimeRequestInfo查询所有数据耗时：" + OvertimeRuningDataEntity.getTimeInterval(startTime, endTime) + "  size:" + requestInfos.size());
            }
            
            return requestInfos;
        } finally {
            RouteDSThreadLocal.getRouteThreadLocal().remove();
            MasterSlaveDatabaseUtil.removeMasterSlave();
            ShardingUtil.removeTenantKeyThreadLocal();
        }
        
    }
    
}
