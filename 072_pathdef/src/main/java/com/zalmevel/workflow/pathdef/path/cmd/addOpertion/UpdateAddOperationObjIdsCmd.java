/*
 * Replaces the detail rows of one add-operation record with a new ordered list of object ids.
 * execute looks up the record by id within the user's tenant and returns false if none is found.
 * Otherwise it removes the existing detail rows for that id, builds one detail entity per object
 * id and inserts them all in one batch. The record's workflow id is copied onto every new detail.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addOpertion;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperateDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDetailDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateAddOperationObjIdsCmd extends AbstractCommonCommand<Boolean> {
	/**
	 * Id of the add-operation record whose details are replaced; each new detail also stores it as
	 * its addOperationId.
	 */
	long id;
	List<Long> objIds;
	@Autowired
	AddOperationDetailDao addOperationDetailDao;
	@Autowired
	AddOperationDao addOperationDao;

	public BizLogContext getLogContext() {
		return null;
	}

	public UpdateAddOperationObjIdsCmd(long id, List<Long> objIds, WeaUser user) {
		this.id = id;
		this.objIds = objIds;
		this.user = user;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// Only the first match is used, and its workflow id goes onto every detail built below.
		List<WfpAddOperationEntity> alist = addOperationDao.getAddOperation(null, id, null, user.getTenantKey());
		if (alist.size() == 0) {
			return false;
		}
		WfpAddOperationEntity entity = alist.get(0);
		// This runs before the empty check, so a null or empty objIds list clears the details and
		// still returns true.
		addOperationDetailDao.realDeleteAddOperateDetail(id, false, user.getTenantKey());
		if (objIds == null || objIds.isEmpty()) {
			return true;
		}
		List<WfpAddOperateDetailEntity> list = new ArrayList<WfpAddOperateDetailEntity>();
		for (int i=0;i<objIds.size();i++) {
			WfpAddOperateDetailEntity detailEntity = new WfpAddOperateDetailEntity();
			detailEntity.setId(IdGenerator.generate());
			detailEntity.setWorkflowId(entity.getWorkflowId());
			detailEntity.setAddOperationId(id);
			detailEntity.setObjType(0);
			detailEntity.setObjId(objIds.get(i));
			detailEntity.setPerformId(-1L);
			// orderId follows list position, so objIds [7, 3] gives object 7 order 0 and object 3
			// order 1.
			detailEntity.setOrderId(i);
			detailEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
			detailEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
			detailEntity.setCreator(user.getUserId());
			detailEntity.setDeleteType(0);
			detailEntity.setTenantKey(user.getTenantKey());
			list.add(detailEntity);
		}
		this.addOperationDetailDao.insertAddOperateDetail(list);
		return true;
	}
}
