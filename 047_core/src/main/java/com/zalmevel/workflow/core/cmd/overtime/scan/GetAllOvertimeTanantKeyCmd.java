/*
 * Returns the tenant keys an overtime scan should cover. When the running data asks to load all,
 * it queries every data source on the slave database for tenant keys, passing the running data's
 * start time. Otherwise the result is just the running data's own tenant key in a one-element
 * list.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.zalmevel.workflow.common.cfg.masterslave.MasterSlaveDatabaseUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.overtime.OvertimeOperateEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeRuningDataEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAllOvertimeTanantKeyCmd  extends AbstractOvertimeCommonCmd<List<String>> {

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    OvertimeDao overtimeDao;

    List<OvertimeOperateEntity> alreadyOvertimeRequestInfo;

    public GetAllOvertimeTanantKeyCmd(OvertimeRuningDataEntity runningData, List<OvertimeOperateEntity> alreadyOvertimeRequestInfo) {
        super(runningData);
        this.alreadyOvertimeRequestInfo = alreadyOvertimeRequestInfo;
    }

    @Override
    public List<String> execute(CommandContext commandContext) {
        return this.getAllOvertimeTenantKey();
    }

    public List<String> getAllOvertimeTenantKey() {
        List<String> tenantKeyList = new ArrayList<>();
        String tenantKey = runningData.getTenantKey();
        if(runningData.isLoadAll()) {
            try {
                MasterSlaveDatabaseUtil.switchSlave();
                LocalDateTime cstartDate = runningData.getStartDateTime();
                //查询所有数据源
                RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
                tenantKeyList = overtimeDao.getAllOvertimeTenantKey(cstartDate);
            } finally {
                // Clears the data-source routing, the slave routing and the tenant thread-local
                // state even on failure, so later work on this thread does not inherit them.
                RouteDSThreadLocal.getRouteThreadLocal().remove();
                MasterSlaveDatabaseUtil.removeMasterSlave();
                ShardingUtil.removeTenantKeyThreadLocal();
            }
            return tenantKeyList;
        } else {
            // No lookup happens in this mode, and the tenant key is added exactly as the running
            // data holds it, even if null.
            tenantKeyList.add(tenantKey);
            return tenantKeyList;
        }
    }
}
