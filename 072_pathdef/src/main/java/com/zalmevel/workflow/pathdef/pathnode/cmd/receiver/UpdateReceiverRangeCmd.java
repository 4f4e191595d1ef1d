/*
 * Updates a receiver range and records an operation log describing the change. execute loads the
 * current row for the entity's id and the user's tenant, saves the new values with a refreshed
 * update time, and reloads the row. When the DAO reports success, doWriteLog picks a log subtype
 * from the old row's scene. It then writes the before and after snapshots against the owning node.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 修改接收范围Cmd
 */
public class UpdateReceiverRangeCmd extends AbstractCommonCommand<WfpReceiverRangeEntity> {

	private WfpReceiverRangeEntity wfpReceiverRangeEntity;
	
	@Autowired
	private ReceiverRangeDao receiverRangeDao;
	
	@Autowired
	private WfpNodeUtil wfpNodeUtil;
	
	public UpdateReceiverRangeCmd(WfpReceiverRangeEntity wfpReceiverRangeEntity, WeaUser user) {
		this.wfpReceiverRangeEntity = wfpReceiverRangeEntity;
		this.user = user;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpReceiverRangeEntity execute(CommandContext commandContext) {
		// The lookup is scoped by the user's tenant key, so an id belonging to another tenant is
		// treated as missing.
		WfpReceiverRangeEntity oldEntity = this.receiverRangeDao.selectById(wfpReceiverRangeEntity.getId(), this.user.getTenantKey());
		if (oldEntity == null) {
			// A missing row returns null and nothing is updated or logged.
			return null;
		}
		wfpReceiverRangeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		boolean result = receiverRangeDao.updateRangeInfo(wfpReceiverRangeEntity);
		
		// The row is reloaded after the update so the log stores what was actually persisted, not
		// just the caller's input.
		WfpReceiverRangeEntity newEntity = this.receiverRangeDao.selectById(wfpReceiverRangeEntity.getId(), this.user.getTenantKey());
		// A failed update skips the log but still returns the caller's entity below.
		if (result) {
			doWriteLog(oldEntity, newEntity);
		}
		// The caller's entity is returned, not the reloaded newEntity.
		return this.wfpReceiverRangeEntity;
	}

	/**
	 * Maps the old row's scene to a log subtype; a FORWARD range, for example, is logged as
	 * NODE_FORWARD_RECEIVER_SET.
	 */
	private void doWriteLog(WfpReceiverRangeEntity oldEntity, WfpReceiverRangeEntity newEntity) {
		ReceiverRangeSceneEnum scene = oldEntity.getScene();
		// With no scene there is no subtype to choose, so no log is written.
		if (scene == null) return;
		WfpLogEntity logEntity = new WfpLogEntity();
		switch(scene) {
			case FORWARD:
				logEntity.setSmallType(WfpLogSmallType.NODE_FORWARD_RECEIVER_SET);
				break;
				
			case CIRCULATE:
				logEntity.setSmallType(WfpLogSmallType.NODE_CIRCULATE_RECEIVER_SET);
				break;
				
			case TRANSFER:
				logEntity.setSmallType(WfpLogSmallType.NODE_TURNTODO_RECEIVER_SET);
				break;
				
			case CONSULTATION:
				logEntity.setSmallType(WfpLogSmallType.NODE_CONSULT_RECEIVER_SET);
				break;
				
			case ASSIGN_FLOW:
				logEntity.setSmallType(WfpLogSmallType.NODE_ASSIGN_FLOW_RECEIVER_SET);
				break;
				
			// ASSIGN_FLOW_ALONE and any scene not listed return before writing, so these updates
			// leave no log entry.
			case ASSIGN_FLOW_ALONE:
				return;
				
			default:
				return;
		}
		// The node id is turned into a string by concatenation; a null id would become the text
		// "null".
		logEntity.setTargetId(oldEntity.getNodeId() + "");
		// The node name is looked up for this user so the log can show a readable target.
		logEntity.setTargetName(wfpNodeUtil.getNodeNameById(oldEntity.getNodeId(), this.user));
		logEntity.setOperateType(WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldEntity);
		logEntity.setNewValues(newEntity);
		WfpLogUtil.writeLog(logEntity);
	}
}
