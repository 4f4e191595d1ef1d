/*
 * Clears a request's timeout when one is still outstanding and, for modules that sync, sends a
 * message so the sync table also drops it. It returns true when there is nothing to clear and
 * otherwise the DAO's result. The shard key and tenant set at the start are removed in finally on
 * every path.
 */
package com.zalmevel.workflow.core.cmd.limittime.scan;

import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.limittime.WfcLimitTimeDao;
import com.zalmevel.workflow.core.entity.synctable.RequestBaseSyncTransEntity;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class ClearRequestLimitTimeCmd extends AbstractCommand<Boolean> {
	
	@Autowired
	WfcLimitTimeDao wfcLimitTimeDao;
	@Autowired
	RequestBaseDao requestBaseDao;

	private long requestId;
	// 流程ID
	private long workflowId;
	// 租户key
	private String tenantKey;
	
	
	/** 
	 * @param requestId
	 * @param workflowId
	 * @param tenantKey
	 */
	public ClearRequestLimitTimeCmd(long requestId, 
									long workflowId,
									String tenantKey) {
		
		super();
		this.requestId = requestId;
		this.workflowId = workflowId;
		this.tenantKey = tenantKey;
	}

	
	@Override
	public Boolean execute(CommandContext commandContext) {
		boolean rs = true;
		try {
			//设置分表
			RequestShardingTableUtil.addSharingKey(requestId);
			ShardingUtil.setTenantKeyThreadLocal(tenantKey);
			// The request is looked up under the shard key and tenant set just above.
			RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId,tenantKey);
			if(requestBaseInfo == null 
					|| requestBaseInfo.getLimitTime() == null 
					|| OvertimeIsprocessedEnum.isHandleSuccess(requestBaseInfo.getLimitTimeProcessed())){
				// A missing request, no limit time, or a timeout already counted as handled means
				// nothing to clear, and true is returned.
				return rs;
			}
			LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
			// The same timestamp is used for the clear and for the sync update time.
			rs = wfcLimitTimeDao.clearLimitTime(requestId, workflowId,currentDate, tenantKey);
			if(requestBaseInfo != null && WfcSyncTableUtil.unNeedSyncModule.contains(requestBaseInfo.getModule())) {
				// Modules listed in unNeedSyncModule stop here with the DAO result and send no
				// sync message.
				return rs;
			}
			RequestBaseSyncTransEntity requestBaseSyncTransEntity = new RequestBaseSyncTransEntity(requestId, workflowId, tenantKey);
			requestBaseSyncTransEntity.setUpdateTime(currentDate);
			requestBaseSyncTransEntity.setLimitTime(null);
			// The sync update only touches non-deleted rows whose processed state is null or is
			// not 3 or 8.
			String appendSqlWhere=" and delete_type = 0 and (limit_time_processed is null or limit_time_processed not in (3, 8))";
			SyncTableDto syncTableDto = requestBaseSyncTransEntity.getSyncTableDto(appendSqlWhere);
			// When the entity yields no sync payload no message is sent; the result stays the
			// DAO's value either way.
			if(syncTableDto != null) {
				//发送清除超时时间的同步消息
				WfcSyncTableUtil.sendSyncTableDataMsg(syncTableDto);
			}
		} finally {
			//清除分表
			RequestShardingTableUtil.removeSharingKey();
			//清除租户
			ShardingUtil.removeTenantKeyThreadLocal();
		}
		return rs;
	}

	
	
}
