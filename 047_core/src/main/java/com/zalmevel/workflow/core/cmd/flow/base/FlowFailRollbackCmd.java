/*
 * Undoes the core-table changes recorded in the runtime data's rollback entries after a flow step
 * fails, handling one table per entry. Request-base columns are written back to their old values.
 * Current-node rows that were deleted are revived and rows that were added are marked deleted, and
 * each of these changes is also sent as a sync-table message. Approve-log rows that were added are
 * deleted. Any exception is logged and swallowed, so the method returns true whether or not every
 * entry was processed.
 */
package com.zalmevel.workflow.core.cmd.flow.base;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.entity.core.flow.ReqFlowRollBackTemplateDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.ApproveLogDao;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.synctable.CurrentNodeSyncTransEntity;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class FlowFailRollbackCmd extends RequestFlowCommonCommand<Boolean>{



	private static Logger logger = LoggerFactory.getLogger(FlowFailRollbackCmd.class);



	@Autowired
	CurrentNodeDao currentNodeDao;

	@Autowired
	RequestBaseDao requestBaseDao;

	@Autowired
	ApproveLogDao approveLogDao;


	/**
	 * The user comes from the runtime data. DAO calls use each entry's own tenantKey, while sync
	 * messages use this user's tenant key.
	 */
	public FlowFailRollbackCmd(RequestRuntimeDataEntity runtimeData) {
		this.runtimeData = runtimeData;
		user = runtimeData.getUser();
	}


	@Override
	public Boolean execute(CommandContext commandContext) {
		try{
			List<ReqFlowRollBackTemplateDataEntity> coreTableOldData =  runtimeData.getCoreTableOldData();
			// A null or empty list means nothing was recorded, so the method returns without
			// touching any table.
			if(coreTableOldData==null||coreTableOldData.size()==0){
				return true;
			}
			for (ReqFlowRollBackTemplateDataEntity rollBackTemplateData : coreTableOldData) {
				OperationTableEnum tableEnum = rollBackTemplateData.getTableName();
				// The keys are grouped by modification type (UPDATE, DELETE, ADD), and each case
				// below reads only the types it restores.
				Map<DataModifyTypeEnum, List<Long>> modifyKeys = rollBackTemplateData.getModifyKeys();
				Map<Long, Map<String, Object>> columnOldValue = rollBackTemplateData.getColumnOldValue();
				String tenantKey = rollBackTemplateData.getTenantKey();
				switch (tableEnum) {
					case REQUESTBASE:
						List<Long> keys = modifyKeys.get(DataModifyTypeEnum.UPDATE);
						if(keys!=null&&keys.size()>0){
							// Only the first UPDATE key is used. It serves as the request id whose
							// old column map is looked up in columnOldValue and passed to the DAO.
							long requestId = keys.get(0);
							if(columnOldValue!=null){
								Map<String, Object> modifyData = columnOldValue.get(requestId);
								if(modifyData!=null&&modifyData.size()>0){
									logger.info("requestbase rollback update requestId:{},modifyData:{}", requestId, JSON.toJSONString(modifyData));
									requestBaseDao.flowFailRollabck(requestId, tenantKey, modifyData);
								}
							}
						}
						break;
					case CURRENT_NODE:
						// restore deleted nodes (delete type 0) and mark newly added nodes as deleted (delete type 3)
						final LocalDateTime now = LocalDateTime.now();
						List<Long> delIds = modifyKeys.get(DataModifyTypeEnum.DELETE);
						if (delIds != null && delIds.size() > 0) {
							logger.info("currentnode rollback add requestId:{},modifyData:{}", runtimeData.getRequestId(), JSON.toJSONString(delIds));
							currentNodeDao.updateDeleteTypeById(delIds, tenantKey, 0, now);
							// The sync entity carries the same ids, workflow id, delete type and
							// time as the database update, so the synced copy matches.
							CurrentNodeSyncTransEntity currentNodeSyncTransEntity = new CurrentNodeSyncTransEntity(delIds, runtimeData.getWorkflowId(), 0, now, user.getTenantKey());
							SyncTableDto syncTableDto = currentNodeSyncTransEntity.getSyncTableDto();
							WfcSyncTableUtil.sendSyncTableDataMsg(syncTableDto);
						}
						List<Long> addIds = modifyKeys.get(DataModifyTypeEnum.ADD);
						if (addIds != null && addIds.size() > 0) {
							logger.info("currentnode rollback delete  requestId:{},modifyData:{}", runtimeData.getRequestId(), JSON.toJSONString(addIds));
							currentNodeDao.updateDeleteTypeById(addIds, tenantKey, 3, now);
							CurrentNodeSyncTransEntity currentNodeSyncTransEntity = new CurrentNodeSyncTransEntity(addIds, runtimeData.getWorkflowId(), 3, now, user.getTenantKey());
							SyncTableDto syncTableDto = currentNodeSyncTransEntity.getSyncTableDto();
							WfcSyncTableUtil.sendSyncTableDataMsg(syncTableDto);
						}
						break;
					case APPROVE_LOG:
						// addIds was declared in the CURRENT_NODE case. It is in scope here
						// because all cases share one switch block, and it is reassigned rather
						// than redeclared.
						addIds = modifyKeys.get(DataModifyTypeEnum.ADD);
						if(addIds!=null&&addIds.size()>0){
							logger.info("approvelog rollback delete  requestId:{},modifyData:{}", runtimeData.getRequestId(), JSON.toJSONString(addIds));
							// Added approve-log rows get delete type 3 like added current nodes,
							// but no sync message is sent for this table.
							approveLogDao.deleteById(runtimeData.getRequestId(),tenantKey,addIds,3,LocalDateTime.now());
						}
						break;
					default:
						break;
				}
			}
		}catch (Exception e){
			// The request id is logged with the exception. Entries after the failing one are
			// skipped, and the result is still true.
			logger.error("rollback fail requestId:{}",runtimeData.getRequestId(),e);
		}
		return true;
	}

}
