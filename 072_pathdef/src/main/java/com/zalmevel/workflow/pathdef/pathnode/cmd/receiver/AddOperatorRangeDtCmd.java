/*
 * Builds and stores one operator range detail record. execute fills the caller's entity with a
 * generated id, a delete type of 0, the user's tenant key, the current create and update times and
 * the user as creator. It then runs the WfpReceiverRangeUtil security-level check, inserts the
 * entity through OperatorRangeDtDao and returns that same object.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpOperatorRangeDtEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.OperatorRangeDtDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class AddOperatorRangeDtCmd extends AbstractCommonCommand<WfpOperatorRangeDtEntity> {

	private WfpOperatorRangeDtEntity wfpOperatorRangeDtEntity;
	
	@Autowired
    private OperatorRangeDtDao operatorRangeDtDao;

    @Autowired
    private WfpReceiverRangeUtil wfpReceiverRangeUtil;
    
	public AddOperatorRangeDtCmd(WfpOperatorRangeDtEntity wfpOperatorRangeDtEntity,WeaUser user){
		this.wfpOperatorRangeDtEntity = wfpOperatorRangeDtEntity;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpOperatorRangeDtEntity execute(CommandContext commandContext) {
	    // The caller's entity is changed in place, so it keeps these values even if the check or
	    // the insert throws.
	    wfpOperatorRangeDtEntity.setId(IdGenerator.generate());
	    wfpOperatorRangeDtEntity.setDeleteType(0);
	    wfpOperatorRangeDtEntity.setTenantKey(user.getTenantKey());
	    wfpOperatorRangeDtEntity.setCreateTime(DateTimeUtil.getCurrentDate());
	    wfpOperatorRangeDtEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
	    wfpOperatorRangeDtEntity.setCreator(user.getUserId());
        // The detail entity goes in the second argument with the flag false, while
        // AddReceiverRangeDtCmd passes its entity first with true. The check runs after stamping
        // and before the insert.
        wfpReceiverRangeUtil.checkSecLevel(null, wfpOperatorRangeDtEntity, false, user);
	    operatorRangeDtDao.addRangeInfo(wfpOperatorRangeDtEntity);
		return wfpOperatorRangeDtEntity;
	}
}
