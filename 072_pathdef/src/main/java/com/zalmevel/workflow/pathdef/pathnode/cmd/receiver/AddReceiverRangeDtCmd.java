/*
 * Stores one receiver range detail record. execute fills the caller's entity with a generated id,
 * delete type 0, the user's tenant key, the current create and update times and the creator. It
 * then runs the WfpReceiverRangeUtil security-level check, inserts through ReceiverRangeDtDao and
 * returns that same entity.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeDtEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDtDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class AddReceiverRangeDtCmd extends AbstractCommonCommand<WfpReceiverRangeDtEntity> {

	private WfpReceiverRangeDtEntity wfpReceiverRangeDtEntity;
	
	@Autowired
    private ReceiverRangeDtDao receiverRangeDtDao;

    @Autowired
    private WfpReceiverRangeUtil wfpReceiverRangeUtil;
    
	public AddReceiverRangeDtCmd(WfpReceiverRangeDtEntity wfpReceiverRangeDtEntity,WeaUser user){
		this.wfpReceiverRangeDtEntity = wfpReceiverRangeDtEntity;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpReceiverRangeDtEntity execute(CommandContext commandContext) {
	    wfpReceiverRangeDtEntity.setId(IdGenerator.generate());
	    wfpReceiverRangeDtEntity.setDeleteType(0);
	    wfpReceiverRangeDtEntity.setTenantKey(user.getTenantKey());
	    wfpReceiverRangeDtEntity.setCreateTime(DateTimeUtil.getCurrentDate());
	    wfpReceiverRangeDtEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
	    wfpReceiverRangeDtEntity.setCreator(user.getUserId());
        // The detail entity goes in the first argument with the flag true, while the operator
        // variant uses the second argument and false. The check comes after stamping and before
        // the insert, so the entity it receives already carries the tenant key and creator.
        wfpReceiverRangeUtil.checkSecLevel(wfpReceiverRangeDtEntity, null, true, user);
	    receiverRangeDtDao.addRangeInfo(wfpReceiverRangeDtEntity);
		return wfpReceiverRangeDtEntity;
	}
}
