/*
 * Stamps the given receiver range with the current time and saves it through ReceiverRangeDao,
 * then returns an empty map. It does no existence check and writes no operation log, so the DAO
 * result is ignored.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Execute command for updating receiver range
 */
public class UpdateReceiverRangeAdCmd extends AbstractCommonCommand<Map<String, Object>> {

	/**
	 * Caller-supplied range; its id selects the row to update and its other fields carry the new
	 * values.
	 */
	private WfpReceiverRangeEntity wfpReceiverRangeEntity;
	
	@Autowired
	private ReceiverRangeDao receiverRangeDao;
	
	/**
	 * The user is kept in the inherited user field even though execute never reads it.
	 */
	public UpdateReceiverRangeAdCmd(WfpReceiverRangeEntity wfpReceiverRangeEntity, WeaUser user) {
		this.wfpReceiverRangeEntity = wfpReceiverRangeEntity;
		this.user = user;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		// The update time is set on the caller's object itself, so the caller sees the new
		// timestamp after execute runs.
		wfpReceiverRangeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		receiverRangeDao.updateRangeInfo(wfpReceiverRangeEntity);
		// A fresh empty map is returned whether or not the update changed a row.
		return new HashMap<String, Object>();
	}
}
