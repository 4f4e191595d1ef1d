/*
 * Fetches the requests whose timeouts fall within eight hours either side of the current time,
 * querying every data source on the slave.
 */
package com.zalmevel.workflow.core.cmd.limittime.scan;

import com.zalmevel.workflow.common.cfg.masterslave.MasterSlaveDatabaseUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.limittime.WfcLimitTimeDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取即将超时的流程 Cmd
 */
public class CalculateWillLimiTimeRequestCmd extends AbstractCommand<List<RequestBaseInfoEntity>> {

	@Autowired
	WfcLimitTimeDao wfcLimitTimeDao;

	@Override
	public List<RequestBaseInfoEntity> execute(CommandContext commandContext) {
		return this.getWillLimiTimeRequestInfo();
	}

	/**
	 * 获取前后8小时内的超时流程信息
	 *
	 * @return
	 */
	public List<RequestBaseInfoEntity> getWillLimiTimeRequestInfo() {
		// The query is routed to all data sources and read from the slave; finally undoes the
		// routing, the slave switch and the tenant.
		try {
			// 设置查询所有数据源
			RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
			// 切换slave库
			MasterSlaveDatabaseUtil.switchSlave();
			// 获取所有有效的流程基本信息
			List<RequestBaseInfoEntity> requestInfos = new ArrayList<>();
			// The window is 16 hours wide; at 12:00, for example, it covers 04:00 to 20:00. Each
			// bound reads the current date separately.
			LocalDateTime cstartDate = DateTimeUtil.getCurrentDate().minusHours(8);
			LocalDateTime endDate = DateTimeUtil.getCurrentDate().plusHours(8);
			// The DAO result replaces the empty list created above.
			requestInfos = wfcLimitTimeDao.getWillLimitTimeRequestInfo(cstartDate, endDate);
			return requestInfos;
		} finally {
			// 清除查询所有数据源
			RouteDSThreadLocal.getRouteThreadLocal().remove();
			// 清除切换slave
			MasterSlaveDatabaseUtil.removeMasterSlave();
			// 清除租户
			ShardingUtil.removeTenantKeyThreadLocal();
		}
	}
}
