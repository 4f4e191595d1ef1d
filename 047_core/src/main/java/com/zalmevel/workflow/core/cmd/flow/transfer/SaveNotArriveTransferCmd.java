/*
 * Records one transfer row that links an operator id to a transfer id and reports whether the
 * insert wrote at least one row. The row also carries a generated id, the acting user's id and
 * tenant key, and the current date.
 */
package com.zalmevel.workflow.core.cmd.flow.transfer;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.core.flow.RequestTransferEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.RequestTransferDao;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveNotArriveTransferCmd extends AbstractCommand<Boolean> {

	@Autowired
	private RequestTransferDao transferDao;

	private Long operateId;
	private Long transferId;

	public SaveNotArriveTransferCmd(Long operateId,Long transferId,WeaUser user) {
		this.operateId = operateId;
		this.transferId = transferId;
		this.user = user;
	}

	/**
	 * Both ids are required. If either is null, nothing is written and false is returned, and the
	 * user is not read.
	 */
	@Override
	public Boolean execute(CommandContext commandContext) {
		RequestTransferEntity transferEntity = new RequestTransferEntity();
		if(operateId != null && transferId != null){
			transferEntity.setId(IdGenerator.generate());
			transferEntity.setOperatorId(operateId);
			transferEntity.setTransferId(transferId);
			transferEntity.setCreatorId(user.getUserId());
			transferEntity.setTenantKey(user.getTenantKey());
			transferEntity.setCreateTime(DateTimeUtil.getCurrentDate());

			// Success means the DAO reported a positive affected-row count, so a count of zero
			// maps to false.
			int result = transferDao.insert(transferEntity);

			return result > 0;
		}else{
			return false;
		}

	}

}
