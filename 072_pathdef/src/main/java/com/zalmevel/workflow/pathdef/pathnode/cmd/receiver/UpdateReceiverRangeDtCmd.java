/*
 * Stamps the given receiver range with the current time and saves it with
 * ReceiverRangeDao.updateRangeInfo, returning an empty map. No prior lookup is done and no log is
 * written.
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
 * 设置接收范围Cmd
 */
public class UpdateReceiverRangeDtCmd extends AbstractCommonCommand<Map<String, Object>> {

	private WfpReceiverRangeEntity wfpReceiverRangeEntity;
	
	@Autowired
	private ReceiverRangeDao receiverRangeDao;
	
	/**
	 * The user is stored in the inherited field; execute does not use it.
	 */
	public UpdateReceiverRangeDtCmd(WfpReceiverRangeEntity wfpReceiverRangeEntity, WeaUser user) {
		this.wfpReceiverRangeEntity = wfpReceiverRangeEntity;
		this.user = user;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		// The timestamp is written onto the caller's entity before saving, so that object is
		// modified in place.
		wfpReceiverRangeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		receiverRangeDao.updateRangeInfo(wfpReceiverRangeEntity);
		// The update's boolean result is discarded, and the same empty map is returned either way.
		return new HashMap<String, Object>();
	}

}
