/*
 * Loads the requests whose timeouts may need calculating, for one request, one workflow or
 * neither, within a configurable look-back window. The query runs with the shard key, tenant and
 * slave-read settings held in thread locals. The finally block clears all three on every exit so
 * they do not carry over into later work on the same thread.
 */
package com.zalmevel.workflow.core.cmd.limittime.scan;

import com.zalmevel.workflow.common.cfg.masterslave.MasterSlaveDatabaseUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.limittime.WfcLimitTimeDao;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取可能需要需要计算超时的流程 Cmd
 */
public class CalculateLimiTimeRequestCmd extends AbstractCommand<List<RequestBaseInfoEntity>> {

	@Autowired
	private WfcGlobalConfigUtil wfcGlobalConfigUtil;
	@Autowired
	WfcLimitTimeDao wfcLimitTimeDao;

	private long requestId;
	// 流程ID
	private long workflowId;
	// 租户key
	private String tenantKey;

	/**
	 * The > 0 checks below treat a non-positive id as absent when choosing the shard key.
	 */
	public CalculateLimiTimeRequestCmd(long requestId, long workflowId, String tenantKey) {
		this.requestId = requestId;
		this.workflowId = workflowId;
		this.tenantKey = tenantKey;
	}

	@Override
	public List<RequestBaseInfoEntity> execute(CommandContext commandContext) {
		// 获取所有有效的流程基本信息
		return this.getLimiTimeRequestRequestInfo();
	}

	/**
	 * 获取有超时待处理的流程信息
	 *
	 * @return
	 */
	public List<RequestBaseInfoEntity> getLimiTimeRequestRequestInfo() {
		try {
			// 设置分表
			if (requestId > 0) {
				// A request id selects its own shard table. With only a workflow id the
				// recent-date shard is used, and with neither no shard key is set.
				RequestShardingTableUtil.addSharingKey(requestId);
			} else if (workflowId > 0) {
				// 无分表则采用当前日期的分表
				RequestShardingTableUtil.setKeyWfcSpareType2Recent();
			}

			// 设置租户
			ShardingUtil.setTenantKeyThreadLocal(tenantKey);

			// 获取超时流程查询的月份范围配置
			GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.MAX_OVRTIME_DATE_RANGE);
			// The window defaults to 6 months when the config is missing or not a positive
			// integer. For example, a value of "3" gives 3, while "0", "-2" or a non-numeric value
			// (read as -1) keep 6.
			int month = 6;
			if (config != null) {
				// 配置值
				int intValue = DataTransUtil.getIntValue(DataTransUtil.null2String(config.getConfigValue()), -1);
				// 确定流程时间范围
				month = intValue <= 0 ? month : intValue;
			}

			// Only requests after the current date minus this many months are queried.
			LocalDateTime startDateTime = DateTimeUtil.getCurrentDate().minusMonths(month);
			// 切换slave库
			MasterSlaveDatabaseUtil.switchSlave();
			// 获取有超时待处理的流程信息
			return wfcLimitTimeDao.getLimitTimeRequestInfo(requestId, workflowId, tenantKey, startDateTime, null);
		} finally {
			// 清除切换slave
			MasterSlaveDatabaseUtil.removeMasterSlave();
			// 清除分表
			RequestShardingTableUtil.removeSharingKey();
			// 清除租户
			ShardingUtil.removeTenantKeyThreadLocal();
		}
	}
}
