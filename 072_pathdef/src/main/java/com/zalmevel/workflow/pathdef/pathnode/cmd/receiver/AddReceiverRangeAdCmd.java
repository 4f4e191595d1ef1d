/*
 * Inserts one receiver range Ad record. execute fills the caller's entity with a generated id,
 * delete type 0, the user's tenant key, the current time as both create and update time, and the
 * user as creator. It then passes the entity to ReceiverRangeAdDao and returns that same object.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeAdEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeAdDao;

import org.springframework.beans.factory.annotation.Autowired;

public class AddReceiverRangeAdCmd extends AbstractCommonCommand<WfpReceiverRangeAdEntity> {

	private WfpReceiverRangeAdEntity wfpReceiverRangeAdEntity;
	
	@Autowired
	private ReceiverRangeAdDao receiverRangeAdDao;

	
	public AddReceiverRangeAdCmd(WfpReceiverRangeAdEntity wfpReceiverRangeAdEntity,WeaUser user){
		this.wfpReceiverRangeAdEntity = wfpReceiverRangeAdEntity;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpReceiverRangeAdEntity execute(CommandContext commandContext) {
	    // Unlike the Dt commands, no security-level check runs before this insert. The insert
	    // result is not read, so the entity is returned either way.
	    wfpReceiverRangeAdEntity.setId(IdGenerator.generate());
	    wfpReceiverRangeAdEntity.setDeleteType(0);
	    wfpReceiverRangeAdEntity.setTenantKey(user.getTenantKey());
	    // Create and update times come from two separate getCurrentDate calls, so they can differ
	    // slightly.
	    wfpReceiverRangeAdEntity.setCreateTime(DateTimeUtil.getCurrentDate());
	    wfpReceiverRangeAdEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
	    wfpReceiverRangeAdEntity.setCreator(user.getUserId());
	    receiverRangeAdDao.addRangeInfo(wfpReceiverRangeAdEntity);
		return wfpReceiverRangeAdEntity;
	}
}
